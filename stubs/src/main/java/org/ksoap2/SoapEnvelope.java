// Stand-in for ksoap2's org.ksoap2.SoapEnvelope (SOAP client library), written from the callers
// in manager/HttpManager.java: only the members they use.
package org.ksoap2;

/**
 * A SOAP 1.1 envelope: bodyOut is the request body element (a SoapObject), bodyIn the first
 * element of the reply body after HttpTransportSE.call.
 */
public class SoapEnvelope {

    public static final int VER10 = 100;

    /** Namespace of the SOAP 1.1 envelope. */
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
