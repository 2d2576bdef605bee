package stub.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the recharges (settings-box-web.md jobs 9-11, server.md rows 127 and
 * 144): {@code rechargeWebService.insertRecharge} (a recharge card: the seeded cards of
 * doctor.json, see {@link DoctorKit#redeem}) and {@code sidebarWebService.getAlipay} (the online
 * recharge: a new recharge order and the URL of its page, which this module serves). The page
 * lists the plans of {@link #SEED} and answers unpaid: no page and no app call pays. Only a test
 * pays, with {@link #pay}; the paid plan is then a recharge like a card's (becomedueRechargeUser,
 * Doctor.dayNumber).
 */
public class RechargeService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "rechargeWebService";
	public static final String SIDEBAR_SERVICE = "sidebarWebService";
	public static final String SEED = "recharge.json";
	static final String STORE = "onlineRecharge";
	/** Path of an order's page below the getAlipay url base. */
	static final String PAGE_PATH = "/BloodSugarWebService_V4.1/wap/recharge/";
	private static final Pattern PAGE = Pattern.compile("^wap/recharge/([A-Za-z0-9]+)\\.html$");

	/** A plan the recharge page offers (seed). */
	public static final class Plan {
		public String id, name, userType, dayNumber, money;
	}

	/** An online recharge order (one per getAlipay call). */
	public static final class Order {
		public String orderNo, userId, loginId, createTime;
		/** Plan id once paid, else null. */
		public String paidPlan;
		public String paidTime;
	}

	static final class Data {
		final List<Plan> plans = new ArrayList<Plan>();
		final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	}

	private State state;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		synchronized (state) {
			data(state);
		}
		registry.soap(SERVICE, "insertRecharge", this);
		registry.soap(SIDEBAR_SERVICE, "getAlipay", this);
		registry.route(this::page);
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "insertRecharge":
			return insertRecharge(c);
		case "getAlipay":
			return getAlipay(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	// ---- store (callers hold the State lock) ---------------------------------------------------

	static Data data(State state) {
		return state.store(STORE, () -> {
			Data d = new Data();
			JsonNode seed = Seeds.read(SEED);
			if (seed != null) {
				for (JsonNode n : seed.path("plans")) {
					Plan p = new Plan();
					p.id = Jsons.text(n.get("id"));
					p.name = Jsons.text(n.get("name"));
					p.userType = Jsons.text(n.get("userType"));
					p.dayNumber = Jsons.text(n.get("dayNumber"));
					p.money = Jsons.text(n.get("money"));
					if (p.id == null || p.name == null || p.dayNumber == null || p.money == null
							|| !("5".equals(p.userType) || "8".equals(p.userType) || "9".equals(p.userType))) {
						throw new IllegalStateException("bad plan in " + SEED + ": " + n);
					}
					d.plans.add(p);
				}
			}
			return d;
		});
	}

	static Plan plan(State state, String id) {
		for (Plan p : data(state).plans) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	// ---- for tests -----------------------------------------------------------------------------

	/**
	 * Pays the online recharge order with the plan: the plan becomes a recharge of the order's
	 * user (order number = the recharge's orderNo). Returns the order number, or null when the
	 * order or plan is unknown or the order is paid already.
	 */
	public static String pay(State state, String orderNo, String planId) {
		synchronized (state) {
			Order o = data(state).orders.get(orderNo);
			Plan p = plan(state, planId);
			if (o == null || p == null || o.paidPlan != null) {
				return null;
			}
			DoctorKit.Recharge r = new DoctorKit.Recharge();
			r.userId = o.userId;
			r.loginId = o.loginId;
			r.userType = p.userType;
			r.dayNumber = p.dayNumber;
			r.money = p.money;
			r.orderNo = o.orderNo;
			r.createTime = state.now();
			DoctorKit.data(state).recharges.add(r);
			o.paidPlan = p.id;
			o.paidTime = r.createTime;
			return o.orderNo;
		}
	}

	/** The order number of the user's latest getAlipay call, or null. */
	public static String latestOrder(State state, String userId) {
		synchronized (state) {
			String last = null;
			for (Order o : data(state).orders.values()) {
				if (o.userId.equals(userId)) {
					last = o.orderNo;
				}
			}
			return last;
		}
	}

	// ---- calls ---------------------------------------------------------------------------------

	/**
	 * Redeems a recharge card for loginId: the LastRechargeUser object of the new recharge;
	 * "-501" a key missing or no such user, "-502" unknown card or wrong password, "-505" used,
	 * "-506" expired, "-507" issued to another account.
	 */
	String insertRecharge(SoapCall c) {
		String loginId = c.str("loginId");
		String account = c.str("account");
		String password = c.str("password");
		if (loginId == null || account == null || password == null) {
			return "-501";
		}
		Object r = DoctorKit.redeem(state, loginId, account, password);
		if (r instanceof String) {
			return "-504".equals(r) ? "-501" : (String) r;
		}
		return Jsons.write(DoctorKit.rechargeJson(state, (DoctorKit.Recharge) r));
	}

	/**
	 * A new online recharge order of userId and the URL of its page on the url base sent
	 * ("&lt;url&gt;/BloodSugarWebService_V4.1/wap/recharge/&lt;orderNo&gt;.html"); "-501" without
	 * userId, "-502" no such user.
	 */
	String getAlipay(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		State.User u = state.user(userId);
		if (u == null) {
			return "-502";
		}
		Order o = new Order();
		o.orderNo = "ZX" + state.now("yyyyMMddHHmmss") + state.nextId(STORE);
		o.userId = userId;
		o.loginId = c.str("loginId", u.loginId);
		o.createTime = state.now();
		data(state).orders.put(o.orderNo, o);
		String base = c.str("url", "http://api.example");
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + PAGE_PATH + o.orderNo + ".html";
	}

	/**
	 * GET .../wap/recharge/&lt;orderNo&gt;.html[?plan=id] (any host): the order, the plans and its
	 * state; a chosen plan shows its price, and the order stays unpaid until {@link #pay}.
	 */
	HttpRoute.Reply page(HttpRoute.Request request) {
		if (!PageKit.isGet(request)) {
			return null;
		}
		Matcher m = PAGE.matcher(PageKit.appPath(request));
		if (!m.find()) {
			return null;
		}
		String chosen = PageKit.param(PageKit.params(request), "plan");
		StringBuilder b = new StringBuilder("<h1>在线充值</h1>");
		synchronized (state) {
			Order o = data(state).orders.get(m.group(1));
			if (o == null) {
				return PageKit.notFound("订单不存在");
			}
			b.append("<p>订单号：").append(PageKit.html(o.orderNo)).append("</p><p>用户：")
					.append(PageKit.html(state.displayName(o.userId))).append("</p>");
			if (o.paidPlan != null) {
				Plan p = plan(state, o.paidPlan);
				b.append("<p id=\"state\">支付状态：已支付</p><p>").append(PageKit.html(p.name)).append("，")
						.append(PageKit.html(p.dayNumber)).append("天，￥").append(PageKit.html(p.money))
						.append("</p><p class=\"hint\">已到账，可在充值记录中查看</p>");
				return PageKit.page(200, "在线充值", b.toString(), null);
			}
			b.append("<p id=\"state\">支付状态：未支付</p>");
			Plan p = chosen == null ? null : plan(state, chosen);
			if (p != null) {
				b.append("<div class=\"row\">已选择：").append(PageKit.html(p.name)).append("，")
						.append(PageKit.html(p.dayNumber)).append("天，应付 <span class=\"num\">￥")
						.append(PageKit.html(p.money)).append("</span><p class=\"hint\">支付完成后自动到账</p></div>");
			}
			b.append("<h2>选择充值套餐</h2>");
			for (Plan q : data(state).plans) {
				b.append("<div class=\"row\"><a href=\"").append(PageKit.html(o.orderNo)).append(".html?plan=")
						.append(PageKit.encode(q.id)).append("\">").append(PageKit.html(q.name)).append("</a> ")
						.append(PageKit.html(q.dayNumber)).append("天 <span class=\"num\">￥")
						.append(PageKit.html(q.money)).append("</span></div>");
			}
		}
		return PageKit.page(200, "在线充值", b.toString(), null);
	}
}
