/*
 * Serializable category record that also carries its subcategory list, an expandad flag starting
 * false, and a storeId string.
 */
package com.lanridor.wishstore_msf.obj;

import java.io.Serializable;
import java.util.List;

public class MainCategoriesDataNew implements Serializable {

    public String CategoryId, ParentId,CategoryImage, CategoryName, CategoryDesc;
    public boolean expandad;
    public List<SubCategoryProduct> subCategoryList;
    public String storeId;

}
