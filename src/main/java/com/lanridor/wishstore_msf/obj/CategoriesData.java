/*
 * Category record with parent id, image, name, description and visibility, all strings.
 */
package com.lanridor.wishstore_msf.obj;

public class CategoriesData {
    public String CategoryId, ParentId,CategoryImage, CategoryName, CategoryDesc,isVisible;
}
