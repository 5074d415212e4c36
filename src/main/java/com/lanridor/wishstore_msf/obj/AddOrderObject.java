/*
 * Plain holder for five public string fields that describe an order to add.
 */
package com.lanridor.wishstore_msf.obj;

public class AddOrderObject {
    public String
            Mobile,
            AddressId,
            OrderDetailString,
            ExpectedDeliveryDate,
            PaymentParams;
}
