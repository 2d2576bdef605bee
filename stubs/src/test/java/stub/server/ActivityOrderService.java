package stub.server;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for {@code activityWebService.selectActivityOrder} (server.md row 153;
 * settings-box-web.md job 12, the activity tab of RechargeDetailActivity): the user's activity
 * orders, held by {@link EventService#orders} (seeded from events.json).
 */
public class ActivityOrderService implements ServiceModule, SoapHandler {

	/** ActivityOrderDto keys. */
	static final String[] KEYS = {"orderNumber", "consignee", "receivingAddress", "contactInformation", "orderFlag",
			"createTime"};

	private State state;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		registry.soap(EventService.SERVICE, "selectActivityOrder", this);
	}

	@Override
	public String handle(SoapCall c) {
		return selectActivityOrder(c);
	}

	/**
	 * A page (page from 1, pageSize) of userId's orders, newest first: ActivityOrderDto array
	 * (orderFlag "1" unpaid, "2" cancelled, "3"/"5" paid, "4" done); "-502" for an empty page,
	 * "-501" without userId.
	 */
	String selectActivityOrder(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		List<ObjectNode> mine = new ArrayList<ObjectNode>();
		for (ObjectNode o : EventService.orders(state).values()) {
			if (userId.equals(o.path("userId").asText())) {
				mine.add(o);
			}
		}
		Collections.sort(mine, new Comparator<ObjectNode>() {
			@Override
			public int compare(ObjectNode a, ObjectNode b) {
				return b.path("createTime").asText().compareTo(a.path("createTime").asText());
			}
		});
		List<ObjectNode> rows = RecordKit.page(mine, c);
		if (rows.isEmpty()) {
			return "-502";
		}
		ArrayNode out = Jsons.arr();
		for (ObjectNode o : rows) {
			ObjectNode r = Jsons.obj();
			for (String k : KEYS) {
				r.put(k, o.path(k).asText());
			}
			out.add(r);
		}
		return Jsons.write(out);
	}
}
