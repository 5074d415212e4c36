// Stand-in for the ksoap2-android library (org.ksoap2); not the real library. Written from the
// app's callers (webcalls/*): only the members they use.
package org.ksoap2;

import java.io.IOException;

/** A SOAP fault answered by the server; the message is the fault's faultstring. */
public class SoapFault extends IOException {

    public SoapFault(String faultstring) {
        super(faultstring);
    }
}
