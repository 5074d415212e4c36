/*
 * Payment option with a string id and name and an int imagId.
 */
package com.lanridor.wishstore_msf.obj;

public class PaymentModeObject {

    public String id, name;
    public int imagId;

}
