/*
 * One size option with unit, price, old price, product id and colour code.
 */
package com.lanridor.wishstore_msf.obj;

public class ProductSizeObject {
        public String Size,Unit, UnitPrice,ProductId, OldPrice, ColorCode;

}
