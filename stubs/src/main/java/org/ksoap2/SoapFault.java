// Stand-in for ksoap2's org.ksoap2.SoapFault (SOAP client library), written from the callers
// in manager/HttpManager.java: thrown by HttpTransportSE.call when the reply is a SOAP Fault.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
