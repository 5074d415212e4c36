/*
 * Plain holder for a venue name and its evenrow value, filled through the public fields after the
 * empty constructor.
 */
package com.lanridor.wishstore_msf.obj;

public class VenueObject {

	public String VenueName;
	public String evenrow;
	public VenueObject(){}
}
