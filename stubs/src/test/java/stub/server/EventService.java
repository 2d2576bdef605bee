package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for {@code activityWebService} (server.md §1 rows 151-152; doctor.md jobs 27-28,
 * EventListActivity, EventsActivity, RechargeDetailActivity): selectActivity (the events on the
 * shelf, paged, flag "2" = ongoing only; or with orderNumber: the event of that activity order)
 * and updateHeat (one more view). Events and activity orders come from {@link #SEED}
 * ({@link #EVENTS}, {@link #ORDERS}). Each event's page {@link #pageUrl} is served by this module
 * as a small HTML page (plain GET on the events host), so a WebView load stays on this machine.
 */
public class EventService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "activityWebService";
	public static final String SEED = "events.json";
	public static final String EVENTS = "events";
	public static final String ORDERS = "activityOrders";
	/** Host of the event pages (the app's orders page lives there too). */
	public static final String HOST = "www.events-host.example";
	static final String[] METHODS = {"selectActivity", "updateHeat"};
	/** ActivityOrderDto keys (+ activityId, userId) of an order. */
	static final String[] ORDER_KEYS = {"orderNumber", "activityId", "userId", "consignee", "receivingAddress",
			"contactInformation", "createTime", "orderFlag"};
	private static final Pattern PAGE = Pattern.compile("^activity/([^/]+)\\.html$");

	/** An event. */
	public static final class Event {
		public String id;
		public String title;
		public String imageUrl;
		/** "1" upcoming, "2" ongoing. */
		public String flag;
		public String area;
		public String timeStr;
		public int heat;
		/** False = taken off the shelf (not listed; its orders answer "-502"). */
		public boolean onShelf = true;
		/** Text of the event page. */
		public String description;
	}

	private State state;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		loadSeeds(state);
		registry.soap(SERVICE, METHODS, this);
		registry.route(this::page);
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "selectActivity":
			return selectActivity(c);
		case "updateHeat":
			return updateHeat(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	// ---- stores (callers hold the State lock) ---------------------------------------------------

	/** Events by id, in seed order. */
	public static Map<String, Event> events(State state) {
		return state.store(EVENTS, LinkedHashMap::new);
	}

	/** Activity orders by orderNumber (ActivityOrderDto keys + activityId, userId). */
	public static Map<String, ObjectNode> orders(State state) {
		return state.store(ORDERS, LinkedHashMap::new);
	}

	/** The page of the event: http://www.events-host.example/activity/&lt;id&gt;.html. */
	public static String pageUrl(String id) {
		return "http://" + HOST + "/activity/" + id + ".html";
	}

	// ---- calls ---------------------------------------------------------------------------------

	/**
	 * With orderNumber: [the event of that order] while it is on the shelf, else "-502" (unknown
	 * order too). Otherwise a page (page from 1, pageSize) of the events on the shelf in seed
	 * order, only the ongoing ones (flag "2") when flag is sent: EventDto array {id, url, title,
	 * imageUrl, flag, area, timeStr, heat (text)}; "-502" for an empty page.
	 */
	String selectActivity(SoapCall c) {
		List<Event> rows = new ArrayList<Event>();
		String orderNumber = c.str("orderNumber");
		if (orderNumber != null) {
			ObjectNode order = orders(state).get(orderNumber);
			Event e = order == null ? null : events(state).get(order.path("activityId").asText());
			if (e != null && e.onShelf) {
				rows.add(e);
			}
		} else {
			String flag = c.str("flag");
			List<Event> all = new ArrayList<Event>();
			for (Event e : events(state).values()) {
				if (e.onShelf && (flag == null || flag.equals(e.flag))) {
					all.add(e);
				}
			}
			rows = RecordKit.page(all, c);
		}
		if (rows.isEmpty()) {
			return "-502";
		}
		ArrayNode arr = Jsons.arr();
		for (Event e : rows) {
			ObjectNode o = Jsons.obj();
			o.put("id", e.id);
			o.put("url", pageUrl(e.id));
			o.put("title", e.title);
			o.put("imageUrl", RecordKit.text(e.imageUrl));
			o.put("flag", e.flag);
			o.put("area", RecordKit.text(e.area));
			o.put("timeStr", RecordKit.text(e.timeStr));
			o.put("heat", String.valueOf(e.heat));
			arr.add(o);
		}
		return Jsons.write(arr);
	}

	/** Heat of event id + 1: "-200"; "-502" unknown event, "-501" no id. */
	String updateHeat(SoapCall c) {
		String id = c.str("id");
		if (id == null) {
			return "-501";
		}
		Event e = events(state).get(id);
		if (e == null) {
			return "-502";
		}
		e.heat++;
		return "-200";
	}

	/** GET http://www.events-host.example/activity/&lt;id&gt;.html: the event's page; null for other requests. */
	HttpRoute.Reply page(HttpRoute.Request request) {
		if ((!"GET".equals(request.method) && !"HEAD".equals(request.method)) || !HOST.equalsIgnoreCase(request.host)) {
			return null;
		}
		Matcher m = PAGE.matcher(request.relativePath());
		if (!m.find()) {
			return null;
		}
		Event e;
		synchronized (state) {
			e = events(state).get(m.group(1));
		}
		if (e == null) {
			return null;
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(e.title) + "</title></head>"
				+ "<body><h1>" + html(e.title) + "</h1><p>" + html(RecordKit.text(e.area)) + " · "
				+ html(RecordKit.text(e.timeStr)) + "</p><p>" + html(RecordKit.text(e.description)) + "</p></body></html>";
		return HttpRoute.Reply.text(200, "text/html; charset=utf-8", html);
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- seeds ---------------------------------------------------------------------------------

	private static void loadSeeds(State state) {
		JsonNode seed = Seeds.read(SEED);
		if (seed == null) {
			return;
		}
		for (JsonNode n : seed.path("events")) {
			Event e = new Event();
			e.id = Jsons.text(n.get("id"));
			e.title = Jsons.text(n.get("title"));
			e.imageUrl = Jsons.text(n.get("imageUrl"));
			e.flag = Jsons.text(n.get("flag"));
			e.area = Jsons.text(n.get("area"));
			e.timeStr = Jsons.text(n.get("timeStr"));
			e.heat = n.path("heat").asInt();
			e.onShelf = n.path("onShelf").asBoolean(true);
			e.description = Jsons.text(n.get("description"));
			if (e.id == null || e.title == null || !("1".equals(e.flag) || "2".equals(e.flag))) {
				throw new IllegalStateException("bad event in " + SEED + ": " + n);
			}
			events(state).put(e.id, e);
		}
		for (JsonNode n : seed.path("orders")) {
			ObjectNode o = Jsons.obj();
			for (String k : ORDER_KEYS) {
				o.put(k, RecordKit.text(Jsons.text(n.get(k))));
			}
			if (o.get("orderNumber").asText().isEmpty() || !events(state).containsKey(o.get("activityId").asText())) {
				throw new IllegalStateException("bad activity order in " + SEED + ": " + n);
			}
			orders(state).put(o.get("orderNumber").asText(), o);
		}
	}
}
