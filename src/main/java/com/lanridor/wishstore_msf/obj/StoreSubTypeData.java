/*
 * Serializable record for a store sub-type, tied to a parent type through ParentId, with its
 * colour, image and type text.
 */
package com.lanridor.wishstore_msf.obj;

import java.io.Serializable;

public class StoreSubTypeData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String StoreTypeId;
	public String ParentId;
	public String StoreTypeColor;
	public String StoreTypeImage;
	public String StoreTypes;
}
