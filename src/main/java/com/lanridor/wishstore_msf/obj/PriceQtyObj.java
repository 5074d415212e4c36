/*
 * One unit and price option for a product, including its old price.
 */
package com.lanridor.wishstore_msf.obj;

public class PriceQtyObj {


        public String Unit, UnitPrice,ProductId,UnitQuantity, OldPrice;;
}
