/*
 * Serializable product record holding catalogue fields as strings, plus the selection state of one
 * item. It also holds lists of colour, size and price options, and no constructor fills those
 * lists.
 */
package com.lanridor.wishstore_msf.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductObject implements Serializable {


        public String
                ProductId,
                StoreId,
                StoreName,
                categoryId,
                ProductName,
                ProductShortDesc,
                ProductDesc,
                QualityType,
                UnitPrice, OldUnitPrice,
                MinQty,
                Size,
                UnitQuantity,
                Unit,
                ProductImage,
                BrandName,
                isNew,
                isAvailable,
                priceAdded, unitAdded, unitQtyAdded, productIdAdded,OldPriceAdded,ProductThumb,ProductSKU,ColorCode;


        /**
         * Per-item selection state, starting unselected and not on the wishlist.
         */
        public boolean isProductAdded = false, wishlist = false;

        /**
         * Starts at zero until an amount is chosen.
         */
        public int qty = 0;


        /**
         * Stays null until assigned, like sizeList and priceQtyList, so check for null before
         * iterating.
         */
        public ArrayList<ProductColorObject> colorList;

        public ProductObject(){

        }


        public ArrayList<ProductSizeObject> sizeList;

        public ArrayList<PriceQtyObj> priceQtyList;
        public boolean isSizeAvailable;
        public boolean isColorCodeAvailable;
        public String ProductTags;
}
