// Stand-in for the ksoap2-android library (org.ksoap2); not the real library. Written from the
// app's callers (webcalls/*): only the members they use.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * SOAP 1.1 over HTTP: posts the envelope's request to the URL and puts the method's result
 * (the text of the first child of the response element in soap:Body) into the envelope.
 */
public class HttpTransportSE {

    private static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final int TIMEOUT_MS = 20000;

    private final String url;

    /** Set by the callers; nothing is kept for debugging. */
    public boolean debug;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * Sends the request held by the envelope and stores the result in it.
     *
     * @throws SoapFault when the server answers a soap:Fault
     * @throws IOException on a connection failure or an HTTP status other than 200
     * @throws XmlPullParserException when the response is not a readable SOAP envelope
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        String request = buildRequest((SoapObject) envelope.bodyOut);
        byte[] requestBytes = request.getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(requestBytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(requestBytes);
            out.close();

            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] body = in == null ? new byte[0] : readAll(in);

            if (status == HttpURLConnection.HTTP_OK) {
                envelope.bodyIn = readResult(body);
                return;
            }
            if (status == HttpURLConnection.HTTP_INTERNAL_ERROR && body.length > 0) {
                // A fault comes back with status 500; readResult throws it as a SoapFault.
                try {
                    readResult(body);
                } catch (XmlPullParserException notSoap) {
                    // not an envelope: reported as the HTTP failure below
                }
            }
            throw new IOException("HTTP request failed, HTTP status: " + status);
        } finally {
            connection.disconnect();
        }
    }

    private static String buildRequest(SoapObject request) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(ENV_NS).append("\"")
                .append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
        sb.append("<soap:Body>");
        sb.append('<').append(request.getName())
                .append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            PropertyInfo property = request.getPropertyInfo(i);
            Object value = property.getValue();
            if (value == null) {
                sb.append('<').append(property.getName()).append("/>");
            } else {
                sb.append('<').append(property.getName()).append('>')
                        .append(escape(String.valueOf(value)))
                        .append("</").append(property.getName()).append('>');
            }
        }
        sb.append("</").append(request.getName()).append('>');
        sb.append("</soap:Body></soap:Envelope>");
        return sb.toString();
    }

    private static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Returns the result text, or null when there is no result element; throws a fault. */
    private static String readResult(byte[] body) throws SoapFault, XmlPullParserException, IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        } catch (SAXException e) {
            throw new XmlPullParserException("Unreadable SOAP response: " + e.getMessage());
        } catch (ParserConfigurationException e) {
            throw new XmlPullParserException("No XML parser: " + e.getMessage());
        }

        Element soapBody = firstChildElement(document.getDocumentElement(), ENV_NS, "Body");
        if (soapBody == null) {
            throw new XmlPullParserException("SOAP response has no Body");
        }
        Element response = firstChildElement(soapBody, null, null);
        if (response == null) {
            return null;
        }
        if (ENV_NS.equals(response.getNamespaceURI()) && "Fault".equals(response.getLocalName())) {
            throw new SoapFault(childText(response, "faultstring"));
        }
        Element result = firstChildElement(response, null, null);
        return result == null ? null : result.getTextContent();
    }

    /** The first child element, or the first with that namespace and local name when given. */
    private static Element firstChildElement(Element parent, String namespace, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            if (localName == null
                    || (localName.equals(n.getLocalName()) && namespace.equals(n.getNamespaceURI()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String childText(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && localName.equals(n.getLocalName())) {
                return n.getTextContent();
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
