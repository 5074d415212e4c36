/*
 * Serializable address record with every field a public String; the fixed serialVersionUID pins
 * its serialized version.
 */
package com.lanridor.wishstore_msf.obj;

import java.io.Serializable;

public class AddressObject implements Serializable{
    private static final long serialVersionUID = 1L;

    public String CustomerId,AddressId,Name,Address1,Address2, City,State,ZIP,Mobile, AddressType;
}
