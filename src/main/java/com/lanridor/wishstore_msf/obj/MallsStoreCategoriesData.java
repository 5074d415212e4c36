/*
 * Serializable category record carrying its subcategory list and an isOpen flag that starts false.
 */
package com.lanridor.wishstore_msf.obj;

import java.io.Serializable;
import java.util.List;

public class MallsStoreCategoriesData implements Serializable {
    public String CategoryId, ParentId,CategoryImage, CategoryName, CategoryDesc;
    public List<SubCategoryMallsStore> subCategoryList;
    public boolean isOpen;
}
