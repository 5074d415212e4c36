/*
 * Serializable category record made of string fields, with a fixed serialVersionUID.
 */
package com.lanridor.wishstore_msf.obj;

import java.io.Serializable;

public class MainCategoriesData implements Serializable{
    private static final long serialVersionUID = 1L;

    public String CategoryId, ParentId,CategoryImage, CategoryName, CategoryDesc;
}
