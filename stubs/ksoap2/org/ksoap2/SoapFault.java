// Stand-in for the ksoap2-android library (org.ksoap2); not the real library. Written from the
// app's callers (webcalls/*): only the members they use.
package org.ksoap2;

import java.io.IOException;

/** A SOAP fault answered by the server; the message is the fault's faultstring. */
public class SoapFault extends IOException {

    /** The fault's faultcode element text, or null. */
    public final String faultcode;

    /** The fault's faultstring element text, or null. */
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
