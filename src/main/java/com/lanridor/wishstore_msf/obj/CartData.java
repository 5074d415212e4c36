/*
 * One cart line, with ids, product details and prices as strings; Quantity is the only int field.
 */
package com.lanridor.wishstore_msf.obj;

public class CartData {
    public String CartId, CustomerId, StoreId, StoreName, ProductId, CategoryId, ProductName,
                  ProductThumb, QualityType, UnitPrice, Unit, MinQty, Size, UnitQuantity, isNew,isFavoriates;
    public int Quantity;
}
