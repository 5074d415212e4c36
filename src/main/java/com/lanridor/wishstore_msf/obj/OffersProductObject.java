/*
 * Offered product with int product and category ids and string details.
 */
package com.lanridor.wishstore_msf.obj;

public class OffersProductObject {
    public int ProductId, CategoryId;
    public String ProductName, ProductThumb, UnitPrice;
}
