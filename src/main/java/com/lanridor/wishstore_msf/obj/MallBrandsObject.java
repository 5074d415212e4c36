/*
 * Serializable store record for mall brands in which every field is a public String. It holds
 * identity, contact, address and store type fields, plus values named OrderPlaced, Cancelled,
 * Completed, Delivered, InTransit, TotalAmount and Total. Because these are strings too, any
 * arithmetic on them needs parsing first.
 */
package com.lanridor.wishstore_msf.obj;

import java.io.Serializable;

public class MallBrandsObject implements Serializable {
    public String
                StoreId,
                StoreName,
                InvitationKey,
                LatLong,
                StoreNumber,
                StoreImage,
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
                TotalAmount,
                OrderPlaced,
                Cancelled,
                Completed,
                Delivered,
                Total,
                InTransit;
}
