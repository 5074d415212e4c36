/*
 * Serializable entry holding a category name, an Id and a MallId, all strings.
 */
package com.lanridor.wishstore_msf.obj;

import java.io.Serializable;

public class MallsBrandsMainObject implements Serializable {
                public String
                                CategoryName,
                                Id,
                                MallId;
}
