package stub.server;

/**
 * Stand-in server part: thrown by a handler to answer with HTTP 500 and a SOAP Fault
 * (the app's ksoap2 call then yields null, i.e. rpc_error).
 */
public class SoapFault extends Exception {

	private static final long serialVersionUID = 1L;

	public SoapFault(String message) {
		super(message);
	}
}
