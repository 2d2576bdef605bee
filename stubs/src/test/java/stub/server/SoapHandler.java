package stub.server;

/**
 * Stand-in server part: one SOAP operation ("service/method") of the app's web services.
 * Returns the reply string put into {@code <return>}; null gives a response element with no
 * child (the client then reads null). Throw {@link SoapFault} for an HTTP 500 SOAP fault.
 */
public interface SoapHandler {

	String handle(SoapCall call) throws Exception;
}
