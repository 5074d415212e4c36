/*
 * One line of an order, with ids, quantity, prices, taxes and totals, plus name, thumbnail and QR
 * code path, all stored as strings.
 */
package com.lanridor.wishstore_msf.obj;

public class OrderProductListObject {

    public String
            OrderDetailId,
            OrderId,
            ProductId,
            Quantity,
            Price,
            Tax,
            PriceTotal,
            TaxTotal,
            PriceWithTax,
            Total,
            GrossTotal,
            DetailName,
            ProductThumb, QRCodePath; ;
}
