/*
 * Banner entry for an image slider. The five-argument constructor fills the banner and store
 * fields, but not name or imagePath, which are set only by assigning the public fields. The empty
 * constructor leaves every field null.
 */
package com.lanridor.wishstore_msf.obj;

public class ImageSliderObject {
    public String name;
    public String imagePath;

    public String BannerId;
    public String StoreId;
    public String  BannerImage;
    public String  BannerImageName;
    public String StoreName;

    public ImageSliderObject(String bannerId, String storeId, String bannerImage, String bannerImageName, String storeName) {
        BannerId = bannerId;
        StoreId = storeId;
        BannerImage = bannerImage;
        BannerImageName = bannerImageName;
        StoreName = storeName;
    }
    public ImageSliderObject(){

    }
}
