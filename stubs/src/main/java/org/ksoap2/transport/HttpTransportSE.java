// Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE (SOAP client library), written from
// the callers in manager/HttpManager.java: one SOAP 1.1 POST per call over HttpURLConnection.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Sends envelope.bodyOut (a SoapObject: an element named after the method, in its namespace,
 * with one child per property holding the XML-escaped text of the value) inside a SOAP 1.1
 * envelope, and puts the first element of the reply body into envelope.bodyIn as a SoapObject
 * whose properties are the texts of its child elements. A SOAP Fault throws SoapFault; an HTTP
 * error status throws IOException; a reply that is not XML throws XmlPullParserException.
 */
public class HttpTransportSE {

    private static final int TIMEOUT = 20000;

    private final String url;
    /**
     * Never read by this stub; in ksoap2, setting it keeps the request and reply text in
     * requestDump and responseDump, which this stub does not have.
     */
    public boolean debug;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = createRequest(envelope).getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // The content type is always SOAP 1.1's here because envelope.version is never read;
            // ksoap2 picks the schema namespaces from the version, and for version 1.2 sends
            // application/soap+xml.
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(request);
            } finally {
                out.close();
            }
            int status = connection.getResponseCode();
            if (status >= 400) {
                byte[] error = readAll(connection.getErrorStream());
                // A fault comes with status 500; anything else is a plain HTTP error.
                if (error.length > 0) {
                    try {
                        parseResponse(error);
                    } catch (SoapFault fault) {
                        throw fault;
                    } catch (Exception notSoap) {
                        // not a SOAP reply: report the status below
                    }
                }
                throw new IOException("HTTP " + status + " from " + url);
            }
            envelope.bodyIn = parseResponse(readAll(connection.getInputStream()));
        } finally {
            connection.disconnect();
        }
    }

    private static String createRequest(SoapEnvelope envelope) {
        SoapObject body = (SoapObject) envelope.bodyOut;
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(SoapEnvelope.ENV).append("\"><soap:Body>");
        if (body != null) {
            // XML names carry no spaces, so a name given with a stray blank is sent trimmed.
            String name = body.getName().trim();
            String ns = body.getNamespace();
            if (ns == null || ns.length() == 0) {
                sb.append('<').append(name).append('>');
            } else {
                name = "n0:" + name;
                sb.append('<').append(name).append(" xmlns:n0=\"").append(escape(ns)).append("\">");
            }
            for (int i = 0; i < body.getPropertyCount(); i++) {
                String child = body.getPropertyName(i).trim();
                Object value = body.getProperty(i);
                if (value == null) {
                    sb.append('<').append(child).append("/>");
                } else {
                    // Values are sent as bare text without the xsi:type attributes that ksoap2's
                    // serialization envelope writes by default.
                    sb.append('<').append(child).append('>').append(escape(value.toString()))
                            .append("</").append(child).append('>');
                }
            }
            sb.append("</").append(name).append('>');
        }
        sb.append("</soap:Body></soap:Envelope>");
        return sb.toString();
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&apos;");
                break;
            case '\r':
                sb.append("&#13;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the first element of the soap Body as a SoapObject, or null when the body is empty.
     */
    private static SoapObject parseResponse(byte[] xml) throws IOException, XmlPullParserException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setExpandEntityReferences(false);
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception unsupported) {
                // not every parser knows this feature
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            // report through the exception only, not on stderr
            builder.setErrorHandler(new DefaultHandler());
            document = builder.parse(new ByteArrayInputStream(xml));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new XmlPullParserException("reply is not XML: " + e.getMessage());
        }
        Element root = document.getDocumentElement();
        if (root == null || !"Envelope".equals(localName(root))) {
            throw new XmlPullParserException("reply is not a SOAP envelope");
        }
        Element body = firstChildElement(root, "Body");
        if (body == null) {
            throw new XmlPullParserException("SOAP envelope has no Body");
        }
        Element response = firstChildElement(body, null);
        if (response == null) {
            return null;
        }
        if ("Fault".equals(localName(response))) {
            throw new SoapFault(childText(response, "faultcode"), childText(response, "faultstring"));
        }
        SoapObject result = new SoapObject(response.getNamespaceURI(), localName(response));
        for (Node n = response.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                // Each child becomes a String of its whole text, even a child with elements of its
                // own; ksoap2 gives a nested SoapObject for such a child and a SoapPrimitive for a
                // text-only one.
                result.addProperty(localName(n), n.getTextContent());
            }
        }
        return result;
    }

    private static Element firstChildElement(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE
                    && (localName == null || localName.equals(localName(n)))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String childText(Element parent, String localName) {
        Element child = firstChildElement(parent, localName);
        return child == null ? null : child.getTextContent();
    }

    private static String localName(Node node) {
        String name = node.getLocalName();
        if (name == null) {
            name = node.getNodeName();
            int colon = name.indexOf(':');
            if (colon >= 0) {
                name = name.substring(colon + 1);
            }
        }
        return name;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
