/*
 * Serializable brand entry with an int Id and image, URL and name strings.
 */
package com.lanridor.wishstore_msf.obj;

import java.io.Serializable;

public class Brands implements Serializable {

    public int Id;
    public String Image, URL, Name;

}
