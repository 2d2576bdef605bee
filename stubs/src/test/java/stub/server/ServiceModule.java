package stub.server;

/**
 * Stand-in server part: a group of handlers (one class per web service). A module registers its
 * SOAP operations and raw HTTP routes; {@link StubServer#defaultModules()} lists the modules.
 */
public interface ServiceModule {

	void register(Registry registry, State state);
}
