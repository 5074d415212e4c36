/*
 * Serializable category record holding a name, an image, a description and a ParentId that points
 * to its parent category.
 */
package com.lanridor.wishstore_msf.obj;

import java.io.Serializable;

public class SubCategoryMallsStore implements Serializable {
	
	public String CategoryId;
	public String CategoryName;
	public String CategoryImage;
	public String CategoryDesc;
	public String ParentId;

}
