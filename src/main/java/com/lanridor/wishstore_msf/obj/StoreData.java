/*
 * Store record returned in lists by AreaServices and handed to the store list adapters. Besides
 * store details, it can carry one product name and product id and a FavouriteId. Every field is a
 * String, so Total must be parsed before any arithmetic.
 */
package com.lanridor.wishstore_msf.obj;

public class StoreData {
    public String
            StoreId,
            StoreName,
            InvitationKey,
            LatLong,
            StoreNumber,
            StoreImage,
            CategoryId,
            City,
            Address1,
            Address2,
            State,
            Zip,
            StoreTypeName,
            Phone,
            Mobile1,
            Mobile2,
            StoreTypeColor,
            StoretypeId,
            Total;

    public String productName;
    public String productId;

    public String FavouriteId;
}
