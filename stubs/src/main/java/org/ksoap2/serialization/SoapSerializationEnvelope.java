// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (SOAP client
// library), written from the callers in manager/HttpManager.java.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * The first property of the reply element, or null when there is no reply element or it
     * has no child.
     */
    public Object getResponse() {
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject response = (SoapObject) bodyIn;
        return response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }
}
