/*
 * Serializable store type with its colour, image and type text, the list of its sub-types, and a
 * flag marking whether it is selected.
 */
package com.lanridor.wishstore_msf.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreTypeData  implements Serializable {
	
	public String StoreTypeId;
	public String StoreTypeColor;
	public String StoreTypeImage;
	public String StoreTypes;
	
	public  ArrayList<StoreSubTypeData> storeSubType;
	public  boolean selected;
	
}
