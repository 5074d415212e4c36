// Stand-in for the ksoap2-android library (org.ksoap2); not the real library. Written from the
// app's callers (webcalls/*): only the members they use.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

/** The envelope the webcalls fill with a SoapObject and read the result from. */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Set by the callers for ASP.NET-style services; parameters are always written unqualified. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The method's result: an object whose toString() is the text of the result element, or
     * null when the response held no result element. A fault was already thrown by the call.
     */
    public Object getResponse() throws SoapFault {
        return bodyIn;
    }
}
