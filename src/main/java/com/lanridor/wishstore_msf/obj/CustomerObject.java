/*
 * Customer record with an int id and name, mobile and email strings.
 */
package com.lanridor.wishstore_msf.obj;

public class CustomerObject {
    public int CustomerId;
    public String Name,Mobile,EmailAddress;
}
