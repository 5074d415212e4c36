/*
 * Serializable product row holding customer and store ids, prices, quantity and flags, all as
 * strings. It has both categoryID and CategoryId, which Java treats as two separate fields. The
 * fixed serialVersionUID pins the serialized version.
 */
package com.lanridor.wishstore_msf.obj;

import java.io.Serializable;

public class ProductsData implements Serializable {
    private static final long serialVersionUID = -7668328359677447523L;
    public String
            CustomerId,
            StoreId,
            categoryID,
            ProductId,
            ProductName,
            ProductThumb,
            QualityType,
            UnitPrice,
            Unit,
            MinQty,
            Size, OldUnitPrice,
            UnitQuantity,
            qty,
            isNew,
            isFavoriates,
            CategoryId;
}
