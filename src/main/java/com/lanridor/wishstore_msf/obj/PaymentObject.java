/*
 * Serializable group of payment strings, including transaction id, amount, customer details, furl,
 * surl and transaction_mode.
 */
package com.lanridor.wishstore_msf.obj;

import java.io.Serializable;

public class PaymentObject implements Serializable {



    public String
                txnid, amount,productinfo,firstname,phone,email,
                furl,surl,cust_id,userid, transaction_mode;



}
