/*
 * Serializable mall entry with an int Id and image, URL, name, location and LatLong strings.
 */
package com.lanridor.wishstore_msf.obj;

import java.io.Serializable;

public class Malls implements Serializable {

   public String Image, URL, Name,Location,LatLong;
    public int Id;

}
