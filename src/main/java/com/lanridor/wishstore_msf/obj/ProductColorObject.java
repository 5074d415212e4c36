/*
 * Holds one colour code name; ProductObject keeps a list of these.
 */
package com.lanridor.wishstore_msf.obj;

public class ProductColorObject {
    public String ColorCodeName;
}
