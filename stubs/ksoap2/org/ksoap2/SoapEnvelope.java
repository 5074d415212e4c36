// Stand-in for the ksoap2-android library (org.ksoap2); not the real library. Written from the
// app's callers (webcalls/*): only the members they use.
package org.ksoap2;

/**
 * A SOAP envelope: holds the outgoing body (the request object) and, after a call, the incoming
 * body (the method's result).
 */
public class SoapEnvelope {

    /** SOAP 1.1, the only version the app asks for. */
    public static final int VER11 = 110;

    /** The request object to send (a SoapObject). */
    public Object bodyOut;

    /** The result read from the response, or null when the response held no result. */
    public Object bodyIn;

    /** Only SOAP 1.1 is spoken; the version is not kept. */
    public SoapEnvelope(int version) {
    }
}
