/*
 * Serializable order summary in which every field is a String except isPaid, a boolean that starts
 * false. Status fields such as isCompleted, isCanceled and isDelevered are strings as well, so
 * testing them needs a string comparison.
 */
package com.lanridor.wishstore_msf.obj;

import java.io.Serializable;

public class OrderListObject implements Serializable {

    public String
            OrderId,
            CustomerId,
            OrderNumber,
            DeliveryCharges,
            OrderAmount,
            OrderGrossTotal,
            OrderDate,
            PaymentId,
            Invoice,
            PaymentType,
            StoreName,
            ShippingAddress,
            isCompleted,
            isCanceled,
            isDelevered, OrderStatus,
            StoreMobile, QRCodePath, CancelDate, OrderTrackingNumber;

    public boolean isPaid;


}
