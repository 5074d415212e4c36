/*
 * Offer entry with id, image, name and offers image, all strings.
 */
package com.lanridor.wishstore_msf.obj;

public class OffersHuntObject {
    public String Id, Image, Name, OffersImage;
}
