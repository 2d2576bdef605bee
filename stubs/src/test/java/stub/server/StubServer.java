package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the app's remote servers (api.example, api.health.example, ws.example,
 * images.example, image.example): one HTTP server that the app reaches as its HTTP proxy
 * (-Dhttp.proxyHost / -Dhttp.proxyPort), so requests arrive in proxy form (absolute URI) and the
 * host is ignored. SOAP calls are routed on the path segment after "/services/" (or the first
 * segment, e.g. ImgWebService) plus the trimmed SOAP method name; plain HTTP requests go to the
 * registered {@link HttpRoute}s (uploaded files). Specification: shared/gaps/server.md.
 *
 * <p>In tests: {@code StubServer s = new StubServer(); s.start(0); ... s.getPort(); s.stop();}.
 * By hand: {@code main [port [bind address]]} (default 8089, 127.0.0.1).
 */
public class StubServer {

	public static final int DEFAULT_PORT = 8089;
	private static final Logger LOG = Logger.getLogger("stub.server");

	private final State state;
	private final Registry registry = new Registry();
	private HttpServer server;
	private ExecutorService executor;

	public StubServer() {
		this(defaultModules());
	}

	public StubServer(List<ServiceModule> modules) {
		state = new State();
		state.loadSeeds();
		for (ServiceModule m : modules) {
			m.register(registry, state);
		}
	}

	/** The services this server answers. */
	public static List<ServiceModule> defaultModules() {
		return new ArrayList<ServiceModule>(Arrays.<ServiceModule>asList(
				new ImgWebService(),
				new SysUserService(),
				new ThirdPartyService(),
				new UserProfileService(),
				new BloodSugarService(),
				new UserNoopsService(),
				new BloodPressureService(),
				new WeightService(),
				new Hba1cService(),
				new DailyRecordsService(),
				new RemindService(),
				new DailyService(),
				new DietService(),
				new SportService(),
				new BoxService(),
				new UrineService(),
				new ProfileExtraService(),
				new GlucoseControlService(),
				new CollectService(),
				new FollowService(),
				new HealthAdviceService(),
				new DoctorService(),
				new DoctorAdviceService(),
				new ConsultService(),
				new ExpertService(),
				new AnnouncementService(),
				new EventService(),
				new GoHealthService(),
				new RechargeService(),
				new ActivityOrderService(),
				new ShopService(),
				new WebPagesService(),
				new HomePageService(),
				new PredictionService(),
				new SettingService(),
				new RecordTabService(),
				new ReportHistoryService(),
				new UepinGoodsService(),
				new ForumReadService(),
				new SidebarReadService()));
	}

	public State state() {
		return state;
	}

	public Registry registry() {
		return registry;
	}

	/** Starts on 127.0.0.1:port (0 = a free port). */
	public synchronized StubServer start(int port) throws IOException {
		return start(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
	}

	public synchronized StubServer start(InetSocketAddress address) throws IOException {
		if (server != null) {
			throw new IllegalStateException("already started");
		}
		server = HttpServer.create(address, 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				exchange(exchange);
			}
		});
		final AtomicInteger n = new AtomicInteger();
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-server-" + n.incrementAndGet());
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.start();
		LOG.info("stub server listening on " + server.getAddress().getHostString() + ":" + getPort());
		return this;
	}

	public synchronized int getPort() {
		if (server == null) {
			throw new IllegalStateException("not started");
		}
		return server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
			executor = null;
			LOG.info("stub server stopped");
		}
	}

	// ---- one exchange ------------------------------------------------------

	private void exchange(HttpExchange ex) throws IOException {
		try {
			HttpRoute.Request req = request(ex);
			for (HttpRoute route : registry.routes()) {
				HttpRoute.Reply reply = route.handle(req);
				if (reply != null) {
					LOG.info(req.method + " " + req.host + req.path + " -> " + reply.status);
					send(ex, reply.status, reply.contentType, reply.body);
					return;
				}
			}
			if ("POST".equals(req.method)) {
				soap(ex, req);
			} else {
				LOG.info(req.method + " " + req.host + req.path + " -> 404");
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			LOG.log(Level.WARNING, "request failed", e);
			send(ex, 500, Soap.CONTENT_TYPE, Soap.fault(String.valueOf(e)));
		} finally {
			ex.close();
		}
	}

	private void soap(HttpExchange ex, HttpRoute.Request req) throws IOException {
		String service = serviceOf(req.path);
		Soap.Request sr;
		JsonNode json;
		try {
			sr = Soap.parse(req.body);
			json = Jsons.parse(sr.json);
		} catch (IOException e) {
			LOG.warning("POST " + req.host + req.path + ": " + e.getMessage());
			send(ex, 500, Soap.CONTENT_TYPE, Soap.fault(e.getMessage()));
			return;
		}
		SoapHandler handler = registry.find(service, sr.method);
		if (handler == null) {
			LOG.warning("no handler for " + Registry.key(service, sr.method) + " (" + req.host + ")");
			send(ex, 500, Soap.CONTENT_TYPE, Soap.fault("unknown operation " + Registry.key(service, sr.method)));
			return;
		}
		SoapCall call = new SoapCall(service, sr.method, sr.namespace, req.host, json);
		String result;
		try {
			synchronized (state) {
				result = handler.handle(call);
			}
		} catch (SoapFault f) {
			LOG.info(call + " -> fault " + f.getMessage());
			send(ex, 500, Soap.CONTENT_TYPE, Soap.fault(f.getMessage()));
			return;
		} catch (Exception e) {
			LOG.log(Level.WARNING, call + " failed", e);
			send(ex, 500, Soap.CONTENT_TYPE, Soap.fault(String.valueOf(e)));
			return;
		}
		LOG.info(call + " -> " + shorten(result));
		send(ex, 200, Soap.CONTENT_TYPE, Soap.response(sr.method, sr.namespace, result));
	}

	/** Segment after "/services/" (trimmed), else the first path segment ("ImgWebService"). */
	static String serviceOf(String path) {
		String p = path == null ? "" : path;
		int i = p.lastIndexOf("/services/");
		String rest = i >= 0 ? p.substring(i + "/services/".length()) : HttpRoute.Request.normalize(p);
		while (rest.startsWith("/")) {
			rest = rest.substring(1);
		}
		int slash = rest.indexOf('/');
		if (slash >= 0) {
			rest = rest.substring(0, slash);
		}
		return rest.trim();
	}

	private static HttpRoute.Request request(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = uri.getHost();
		if (host == null) {
			host = ex.getRequestHeaders().getFirst("Host");
		}
		String path = uri.getPath() == null ? "/" : uri.getPath();
		return new HttpRoute.Request(ex.getRequestMethod().toUpperCase(), host == null ? "" : host, path,
				uri.getRawQuery(), ex.getRequestHeaders(), readAll(ex.getRequestBody()));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int r;
		while ((r = in.read(buf)) > 0) {
			out.write(buf, 0, r);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		if (head || body.length == 0) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String shorten(String s) {
		if (s == null) {
			return "(no return)";
		}
		return s.length() > 300 ? s.substring(0, 300) + "...(" + s.length() + " chars)" : s;
	}

	// ---- by hand -----------------------------------------------------------

	/** Args: [port (default 8089)] [bind address (default 127.0.0.1)]. Stops on Ctrl-C. */
	public static void main(String[] args) throws Exception {
		if (System.getProperty("java.util.logging.SimpleFormatter.format") == null) {
			System.setProperty("java.util.logging.SimpleFormatter.format", "%1$tT %3$s: %5$s%6$s%n");
		}
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		InetAddress bind = args.length > 1 ? InetAddress.getByName(args[1]) : InetAddress.getLoopbackAddress();
		final StubServer s = new StubServer();
		s.start(new InetSocketAddress(bind, port));
		System.out.println("Stub server on " + bind.getHostAddress() + ":" + s.getPort()
				+ " - point the app at it with -Dhttp.proxyHost=" + bind.getHostAddress()
				+ " -Dhttp.proxyPort=" + s.getPort());
		System.out.println("Operations: " + s.registry().operations());
		final CountDownLatch done = new CountDownLatch(1);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				s.stop();
				System.out.println("Stub server stopped");
				done.countDown();
			}
		});
		done.await();
	}
}
