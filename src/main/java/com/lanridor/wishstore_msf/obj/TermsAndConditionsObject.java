/*
 * Plain holder for one terms-and-conditions entry, with its id, heading and description text.
 */
package com.lanridor.wishstore_msf.obj;

public class TermsAndConditionsObject {
	public String TermsId;
	public  String Heading;
	public String Description;
	public TermsAndConditionsObject(){}
}
