/*
 * Serializable set of payment request strings with a fixed serialVersionUID.
 */
package com.lanridor.wishstore_msf.obj;

import java.io.Serializable;

public class PaymentDataPOJO implements Serializable {
    private static final long serialVersionUID = 1L;

    public String txnid, amount,productinfo,firstname,email,phone,surl,furl,paymentTypeId;
}
