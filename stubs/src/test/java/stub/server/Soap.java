package stub.server;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Stand-in server part: SOAP 1.1 transport of the app's ksoap2 calls (manager/HttpManager).
 * Request: Envelope / Body / one element named after the method (any namespace) with one child
 * {@code json}. Reply: {@code <{method}Response><return>TEXT</return></{method}Response>}, or an
 * HTTP 500 Fault.
 */
public final class Soap {

	public static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String CONTENT_TYPE = "text/xml; charset=utf-8";

	private Soap() {
	}

	/** The parts of a SOAP request the server uses. */
	public static final class Request {
		/** Local name of the body element, trimmed. */
		public final String method;
		/** Namespace of the body element ("" when none). */
		public final String namespace;
		/** Text of the {@code json} child, or null when there is none. */
		public final String json;

		Request(String method, String namespace, String json) {
			this.method = method;
			this.namespace = namespace;
			this.json = json;
		}
	}

	public static Request parse(byte[] body) throws IOException {
		Document doc;
		try {
			DocumentBuilder builder = factory().newDocumentBuilder();
			builder.setErrorHandler(null);
			doc = builder.parse(new InputSource(new ByteArrayInputStream(body)));
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		} catch (org.xml.sax.SAXException e) {
			throw new IOException("not a SOAP envelope: " + e.getMessage());
		}
		Element envelope = doc.getDocumentElement();
		if (envelope == null || !"Envelope".equals(localName(envelope))) {
			throw new IOException("no SOAP Envelope");
		}
		Element bodyEl = child(envelope, "Body");
		if (bodyEl == null) {
			throw new IOException("no SOAP Body");
		}
		Element call = firstElement(bodyEl);
		if (call == null) {
			throw new IOException("empty SOAP Body");
		}
		String ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
		Element json = child(call, "json");
		return new Request(localName(call).trim(), ns, json == null ? null : json.getTextContent());
	}

	/** Reply envelope; a null text gives a response element with no child. */
	public static byte[] response(String method, String namespace, String text) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV_NS).append("\"><soap:Body>");
		String name = method + "Response";
		if (namespace != null && !namespace.isEmpty()) {
			sb.append("<ns1:").append(name).append(" xmlns:ns1=\"").append(escape(namespace)).append("\">");
		} else {
			sb.append('<').append(name).append('>');
		}
		if (text != null) {
			sb.append("<return>").append(escape(text)).append("</return>");
		}
		if (namespace != null && !namespace.isEmpty()) {
			sb.append("</ns1:").append(name).append('>');
		} else {
			sb.append("</").append(name).append('>');
		}
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	public static byte[] fault(String message) {
		String s = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + ENV_NS + "\"><soap:Body><soap:Fault>"
				+ "<faultcode>soap:Server</faultcode><faultstring>" + escape(message == null ? "" : message)
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/** XML text escape; drops characters XML 1.0 cannot carry. */
	public static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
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
			default:
				if (c < 0x20 && c != '\t' && c != '\n' && c != '\r') {
					break;
				}
				if (c == 0xFFFE || c == 0xFFFF) {
					break;
				}
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static DocumentBuilderFactory factory() throws ParserConfigurationException {
		DocumentBuilderFactory f;
		try {
			// the JDK's own parser, also when a sandbox class loader offers another implementation
			f = DocumentBuilderFactory.newInstance(
					"com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", null);
		} catch (Throwable t) {
			f = DocumentBuilderFactory.newInstance();
		}
		f.setNamespaceAware(true);
		f.setExpandEntityReferences(false);
		try {
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		} catch (ParserConfigurationException e) {
			// not supported by this parser: the envelope is still read
		}
		return f;
	}

	private static String localName(Node n) {
		String ln = n.getLocalName();
		if (ln == null) {
			ln = n.getNodeName();
			int colon = ln.indexOf(':');
			if (colon >= 0) {
				ln = ln.substring(colon + 1);
			}
		}
		return ln;
	}

	private static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && localName.equals(localName(n).trim())) {
				return (Element) n;
			}
		}
		return null;
	}

	private static Element firstElement(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}
}
