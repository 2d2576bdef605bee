package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the WebView pages (settings-box-web.md jobs 37-42, §5 "Other URLs"),
 * served on the report hosts {@link #HOSTS} below "BloodSugarWebService_V4.x/" (any version), and
 * for {@code sysUserService.getQuestionLink} (server.md row 14). Pages are built from the stored
 * records and {@link #SEED}; links to app screens call the bridge {@code Android.pushScreen(url)}
 * with a URL relative to http://app-server.example/ ({@link #BASE}).
 * <ul>
 * <li>wap/jsp/bloodAnal/reports/tpl/: form.html (periods to report on), list.html (one report per
 * month with records), report.html (figures of the records of userId, reporttype bs / bp /
 * overall, begTime..endTime; the overall one calls {@code Android.getReportsDate(begin, end)}).</li>
 * <li>wap/jsp/eva/tpl/: begin.html (the risk test; its script POSTs save.html and pushes the
 * result), save.html, result.html?id, advice.html?id, list.html?userId (the user's results).</li>
 * <li>wap/jsp/followUp/doctorFollowUpDetail/tpl/: list.jsp, form.jsp (script
 * {@code UEUA.followup.setSubmit()} POSTs save.jsp, then pushes the result page), save.jsp,
 * result.jsp. Counter sfCount = the user's follow-ups not yet filled in.</li>
 * <li>wap/jsp/chronic/tpl/question.html?type: a chronic-disease questionnaire (getQuestionLink
 * gives the four links; the app adds userId), saved by POSTing the same page.</li>
 * </ul>
 */
public class WebPagesService implements ServiceModule, SoapHandler {

	public static final String SEED = "web_pages.json";
	static final String STORE = "webPages";
	/** Hosts of these pages (the app loads them from each of these). */
	public static final Set<String> HOSTS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
			"api.sugarapp.example", "api.health-service.example", "app-server.example", "api.example")));
	/** What the app puts before a relative page URL. */
	public static final String BASE = "http://app-server.example/";
	/** Start of the relative URLs given to pushScreen. */
	static final String APP = "BloodSugarWebService_V4.1/";
	static final String REPORTS = "wap/jsp/bloodAnal/reports/tpl/";
	static final String EVA = "wap/jsp/eva/tpl/";
	static final String FLUP = "wap/jsp/followUp/doctorFollowUpDetail/tpl/";
	static final String CHRONIC = "wap/jsp/chronic/tpl/";
	static final String[] QUESTIONNAIRES = {"diabetes", "pressuer", "everyday", "history"};

	/** A question; no options = free text. */
	static final class Question {
		String id, text;
		final List<String> options = new ArrayList<String>();
		final List<Integer> scores = new ArrayList<Integer>();
		boolean optional;
	}

	static final class Level {
		int min;
		String level;
		final List<String> advice = new ArrayList<String>();
	}

	static final class Questionnaire {
		String type, title;
		final List<Question> questions = new ArrayList<Question>();
	}

	/** Answers of a form (question id -> option text or free text) and when they were given. */
	static final class Answers {
		final Map<String, String> values = new LinkedHashMap<String, String>();
		String time;
	}

	static final class FollowUp {
		String id, userId, doctName, title, createTime;
		final List<Question> questions = new ArrayList<Question>();
		Answers answers;
	}

	static final class Evaluation {
		long id;
		String userId, time, level;
		int score;
		Answers answers;
	}

	static final class Data {
		String evaTitle = "风险评估";
		final List<Question> evaQuestions = new ArrayList<Question>();
		final List<Level> levels = new ArrayList<Level>();
		final Map<String, Questionnaire> questionnaires = new LinkedHashMap<String, Questionnaire>();
		final List<FollowUp> followUps = new ArrayList<FollowUp>();
		final List<Evaluation> evaluations = new ArrayList<Evaluation>();
		/** userId + "/" + questionnaire type -> answers. */
		final Map<String, Answers> questionnaireAnswers = new LinkedHashMap<String, Answers>();
	}

	private State state;

	@Override
	public void register(Registry registry, final State state) {
		this.state = state;
		synchronized (state) {
			data(state);
		}
		registry.soap(SysUserService.SERVICE, "getQuestionLink", this);
		state.counter("sfCount", new State.Counter() {
			@Override
			public int count(String userId) {
				int n = 0;
				for (FollowUp f : data(state).followUps) {
					if (f.userId.equals(userId) && f.answers == null) {
						n++;
					}
				}
				return n;
			}
		});
		registry.route(this::page);
	}

	@Override
	public String handle(SoapCall c) {
		return getQuestionLink();
	}

	/** QuestionLinkDto {diabetes, pressuer, everyday, history}: the questionnaire pages; "-503" when none is seeded. */
	String getQuestionLink() {
		Data d = data(state);
		if (d.questionnaires.isEmpty()) {
			return "-503";
		}
		ObjectNode o = Jsons.obj();
		for (String type : d.questionnaires.keySet()) {
			o.put(type, BASE + APP + CHRONIC + "question.html?type=" + type);
		}
		return Jsons.write(o);
	}

	// ---- store and seed (callers hold the State lock) ------------------------------------------

	static Data data(State state) {
		return state.store(STORE, WebPagesService::load);
	}

	private static Data load() {
		Data d = new Data();
		JsonNode seed = Seeds.read(SEED);
		if (seed == null) {
			return d;
		}
		JsonNode eva = seed.path("evaluation");
		d.evaTitle = eva.path("title").asText(d.evaTitle);
		for (JsonNode q : eva.path("questions")) {
			d.evaQuestions.add(question(q));
		}
		for (JsonNode n : eva.path("levels")) {
			Level l = new Level();
			l.min = n.path("min").asInt();
			l.level = n.path("level").asText();
			for (JsonNode a : n.path("advice")) {
				l.advice.add(a.asText());
			}
			d.levels.add(l);
		}
		Collections.sort(d.levels, new Comparator<Level>() {
			@Override
			public int compare(Level a, Level b) {
				return Integer.compare(a.min, b.min);
			}
		});
		for (String type : QUESTIONNAIRES) {
			JsonNode n = seed.path("questionnaires").get(type);
			if (n != null) {
				Questionnaire qn = new Questionnaire();
				qn.type = type;
				qn.title = n.path("title").asText(type);
				for (JsonNode q : n.path("questions")) {
					qn.questions.add(question(q));
				}
				d.questionnaires.put(type, qn);
			}
		}
		for (JsonNode n : seed.path("followUps")) {
			FollowUp f = new FollowUp();
			f.id = Jsons.text(n.get("id"));
			f.userId = Jsons.text(n.get("userId"));
			f.doctName = RecordKit.text(Jsons.text(n.get("doctName")));
			f.title = Jsons.text(n.get("title"));
			f.createTime = Jsons.text(n.get("createTime"));
			for (JsonNode q : n.path("questions")) {
				f.questions.add(question(q));
			}
			if (f.id == null || f.userId == null || f.title == null || f.createTime == null || f.questions.isEmpty()) {
				throw new IllegalStateException("bad follow-up in " + SEED + ": " + n);
			}
			if (n.has("answers")) {
				f.answers = new Answers();
				Iterator<Map.Entry<String, JsonNode>> it = n.path("answers").fields();
				while (it.hasNext()) {
					Map.Entry<String, JsonNode> e = it.next();
					f.answers.values.put(e.getKey(), e.getValue().asText());
				}
				f.answers.time = n.path("answerTime").asText(f.createTime);
			}
			d.followUps.add(f);
		}
		return d;
	}

	private static Question question(JsonNode n) {
		Question q = new Question();
		q.id = Jsons.text(n.get("id"));
		q.text = Jsons.text(n.get("text"));
		q.optional = n.path("optional").asBoolean(false);
		for (JsonNode o : n.path("options")) {
			q.options.add(o.isObject() ? o.path("text").asText() : o.asText());
			q.scores.add(o.path("score").asInt(0));
		}
		if (q.id == null || q.text == null) {
			throw new IllegalStateException("bad question in " + SEED + ": " + n);
		}
		return q;
	}

	// ---- routing -------------------------------------------------------------------------------

	HttpRoute.Reply page(HttpRoute.Request r) {
		if (r.host == null || !HOSTS.contains(r.host.toLowerCase(Locale.ROOT))) {
			return null;
		}
		String path = PageKit.appPath(r);
		boolean get = PageKit.isGet(r);
		boolean post = "POST".equals(r.method);
		if (!path.startsWith("wap/") || !(get || post)) {
			return null;
		}
		Map<String, String> p = PageKit.params(r);
		synchronized (state) {
			if (get && path.equals(REPORTS + "form.html")) {
				return reportForm(p);
			}
			if (get && path.equals(REPORTS + "list.html")) {
				return reportList(p);
			}
			if (get && path.equals(REPORTS + "report.html")) {
				return report(p);
			}
			if (get && path.equals(EVA + "begin.html")) {
				return evaBegin(p);
			}
			if (post && path.equals(EVA + "save.html")) {
				return evaSave(p);
			}
			if (get && path.equals(EVA + "result.html")) {
				return evaResult(p, false);
			}
			if (get && path.equals(EVA + "advice.html")) {
				return evaResult(p, true);
			}
			if (get && path.equals(EVA + "list.html")) {
				return evaList(p);
			}
			if (get && path.equals(FLUP + "list.jsp")) {
				return flupList(p);
			}
			if (get && (path.equals(FLUP + "form.jsp") || path.equals(FLUP + "result.jsp"))) {
				return flupPage(p);
			}
			if (post && path.equals(FLUP + "save.jsp")) {
				return flupSave(p);
			}
			if (path.equals(CHRONIC + "question.html")) {
				return questionnaire(p, post);
			}
		}
		return null;
	}

	private State.User user(Map<String, String> p) {
		return state.user(PageKit.param(p, "userId"));
	}

	private static HttpRoute.Reply noUser() {
		return PageKit.notFound("用户不存在");
	}

	// ---- reports ---------------------------------------------------------------------------------

	static String reportUrl(String userId, String type, LocalDate beg, LocalDate end) {
		return APP + REPORTS + "report.html?userId=" + PageKit.encode(userId) + "&reporttype=" + type + "&begTime=" + beg
				+ "&endTime=" + end;
	}

	private static String typeName(String type) {
		return "bs".equals(type) ? "血糖" : "bp".equals(type) ? "血压" : "overall".equals(type) ? "健康" : null;
	}

	/** Record times ("yyyy-MM-dd HH:mm:ss") of the user for the report type. */
	private List<String> recordTimes(String userId, String type) {
		List<String> out = new ArrayList<String>();
		if (!"bp".equals(type)) {
			for (BloodSugarService.Reading x : BloodSugarService.readingsOf(state, userId)) {
				out.add(x.bsEntryTime);
			}
		}
		if (!"bs".equals(type)) {
			for (BloodPressureService.Reading x : BloodPressureService.readingsOf(state, userId)) {
				out.add(x.bpEntryTime);
			}
		}
		return out;
	}

	private static int countIn(List<String> times, LocalDate beg, LocalDate end) {
		int n = 0;
		for (String t : times) {
			if (in(t, beg, end)) {
				n++;
			}
		}
		return n;
	}

	private static boolean in(String time, LocalDate beg, LocalDate end) {
		if (time == null || time.length() < 10) {
			return false;
		}
		String day = time.substring(0, 10);
		return day.compareTo(beg.toString()) >= 0 && day.compareTo(end.toString()) <= 0;
	}

	HttpRoute.Reply reportForm(Map<String, String> p) {
		State.User u = user(p);
		String type = RecordKit.text(PageKit.param(p, "reporttype"));
		String name = typeName(type);
		if (u == null || name == null) {
			return u == null ? noUser() : PageKit.notFound("reporttype");
		}
		List<String> times = recordTimes(u.userId, type);
		LocalDate today = LocalDate.now(state.clock());
		StringBuilder b = new StringBuilder("<h1>").append(name).append("分析报告</h1><p>")
				.append(PageKit.html(state.displayName(u.userId))).append("，请选择报告时段：</p>");
		for (int days : new int[] {7, 30, 90}) {
			LocalDate beg = today.minusDays(days - 1);
			b.append("<div class=\"row\"><button onclick=\"").append(PageKit.html(PageKit.push(
					reportUrl(u.userId, type, beg, today)))).append("\">最近").append(days).append("天</button> <span class=\"hint\">")
					.append(countIn(times, beg, today)).append("条记录</span></div>");
		}
		return PageKit.page(200, name + "分析报告", b.toString(), null);
	}

	HttpRoute.Reply reportList(Map<String, String> p) {
		State.User u = user(p);
		String type = RecordKit.text(PageKit.param(p, "reporttype"));
		String name = typeName(type);
		if (u == null || name == null) {
			return u == null ? noUser() : PageKit.notFound("reporttype");
		}
		TreeMap<String, Integer> months = new TreeMap<String, Integer>(Collections.<String>reverseOrder());
		for (String t : recordTimes(u.userId, type)) {
			if (t != null && t.length() >= 7) {
				Integer n = months.get(t.substring(0, 7));
				months.put(t.substring(0, 7), n == null ? 1 : n + 1);
			}
		}
		StringBuilder b = new StringBuilder("<h1>").append(name).append("报告历史</h1>");
		if (months.isEmpty()) {
			b.append("<p class=\"hint\">暂无报告</p>");
		}
		for (Map.Entry<String, Integer> e : months.entrySet()) {
			YearMonth m = YearMonth.parse(e.getKey());
			b.append("<div class=\"row\" onclick=\"").append(PageKit.html(PageKit.push(
					reportUrl(u.userId, type, m.atDay(1), m.atEndOfMonth())))).append("\">").append(m.getYear()).append("年")
					.append(String.format(Locale.ROOT, "%02d", m.getMonthValue())).append("月").append(name)
					.append("报告 <span class=\"hint\">").append(e.getValue()).append("条记录</span></div>");
		}
		return PageKit.page(200, name + "报告历史", b.toString(), null);
	}

	private LocalDate date(String text, LocalDate def) {
		if (text == null || text.length() < 10) {
			return def;
		}
		try {
			return LocalDate.parse(text.substring(0, 10));
		} catch (DateTimeParseException e) {
			return def;
		}
	}

	HttpRoute.Reply report(Map<String, String> p) {
		State.User u = user(p);
		String type = RecordKit.text(PageKit.param(p, "reporttype"));
		String name = typeName(type);
		if (u == null || name == null) {
			return u == null ? noUser() : PageKit.notFound("reporttype");
		}
		LocalDate end = date(PageKit.param(p, "endTime"), LocalDate.now(state.clock()));
		LocalDate beg = date(PageKit.param(p, "begTime"), end.minusDays(29));
		StringBuilder b = new StringBuilder("<h1>").append(name).append("分析报告</h1><p>")
				.append(PageKit.html(state.displayName(u.userId))).append("　").append(beg).append(" 至 ").append(end)
				.append("</p>");
		if (!"bp".equals(type)) {
			sugarPart(b, u.userId, beg, end);
		}
		if (!"bs".equals(type)) {
			pressurePart(b, u.userId, beg, end);
		}
		String script = "overall".equals(type) ? "if(window.Android&&Android.getReportsDate){Android.getReportsDate("
				+ PageKit.js(beg.toString()) + "," + PageKit.js(end.toString()) + ");}" : null;
		return PageKit.page(200, name + "分析报告", b.toString(), script);
	}

	private void sugarPart(StringBuilder b, String userId, LocalDate beg, LocalDate end) {
		List<BloodSugarService.Reading> rows = new ArrayList<BloodSugarService.Reading>();
		for (BloodSugarService.Reading x : BloodSugarService.readingsOf(state, userId)) {
			if (in(x.bsEntryTime, beg, end)) {
				rows.add(x);
			}
		}
		b.append("<h2>血糖</h2>");
		if (rows.isEmpty()) {
			b.append("<p class=\"hint\">这段时间没有血糖记录</p>");
			return;
		}
		double sum = 0, max = Double.NEGATIVE_INFINITY, min = Double.POSITIVE_INFINITY;
		int high = 0, normal = 0, low = 0;
		for (BloodSugarService.Reading x : rows) {
			double v = RecordKit.num(x.bsValue);
			sum += v;
			max = Math.max(max, v);
			min = Math.min(min, v);
			high += "3".equals(x.exceptionFlag) ? 1 : 0;
			normal += "2".equals(x.exceptionFlag) ? 1 : 0;
			low += "1".equals(x.exceptionFlag) ? 1 : 0;
		}
		b.append("<p>测量 <span class=\"num\" id=\"bsCount\">").append(rows.size()).append("</span> 次，平均 <span class=\"num\">")
				.append(RecordKit.oneDecimal(sum / rows.size())).append("</span> mmol/L，最高 ").append(RecordKit.oneDecimal(max))
				.append("，最低 ").append(RecordKit.oneDecimal(min)).append("</p><p>偏高 ").append(high).append(" 次，正常 ")
				.append(normal).append(" 次，偏低 ").append(low).append(" 次</p><table><tr><th>时间</th><th>血糖</th><th>状态</th></tr>");
		for (int i = rows.size() - 1; i >= 0; i--) {
			BloodSugarService.Reading x = rows.get(i);
			b.append("<tr><td>").append(PageKit.html(x.bsEntryTime)).append("</td><td>").append(PageKit.html(x.bsValue))
					.append("</td><td>").append(PageKit.html(BloodSugarService.stateText(x.exceptionFlag))).append("</td></tr>");
		}
		b.append("</table>");
	}

	private void pressurePart(StringBuilder b, String userId, LocalDate beg, LocalDate end) {
		List<BloodPressureService.Reading> rows = new ArrayList<BloodPressureService.Reading>();
		for (BloodPressureService.Reading x : BloodPressureService.readingsOf(state, userId)) {
			if (in(x.bpEntryTime, beg, end)) {
				rows.add(x);
			}
		}
		b.append("<h2>血压</h2>");
		if (rows.isEmpty()) {
			b.append("<p class=\"hint\">这段时间没有血压记录</p>");
			return;
		}
		double high = 0, low = 0;
		double maxHigh = Double.NEGATIVE_INFINITY, maxLow = Double.NEGATIVE_INFINITY;
		for (BloodPressureService.Reading x : rows) {
			high += RecordKit.num(x.highPressure);
			low += RecordKit.num(x.lowPressure);
			maxHigh = Math.max(maxHigh, RecordKit.num(x.highPressure));
			maxLow = Math.max(maxLow, RecordKit.num(x.lowPressure));
		}
		b.append("<p>测量 <span class=\"num\" id=\"bpCount\">").append(rows.size()).append("</span> 次，平均 <span class=\"num\">")
				.append(Math.round(high / rows.size())).append("/").append(Math.round(low / rows.size()))
				.append("</span> mmHg，最高 ").append(Math.round(maxHigh)).append("/").append(Math.round(maxLow))
				.append("</p><table><tr><th>时间</th><th>收缩压/舒张压</th><th>心率</th></tr>");
		for (int i = rows.size() - 1; i >= 0; i--) {
			BloodPressureService.Reading x = rows.get(i);
			b.append("<tr><td>").append(PageKit.html(x.bpEntryTime)).append("</td><td>").append(PageKit.html(x.highPressure))
					.append("/").append(PageKit.html(x.lowPressure)).append("</td><td>")
					.append(PageKit.html(RecordKit.text(x.heartRate))).append("</td></tr>");
		}
		b.append("</table>");
	}

	// ---- evaluation ----------------------------------------------------------------------------

	/**
	 * Relative result page of an evaluation. It ends with the time as a timestamp text
	 * ("yyyy-MM-dd HH:mm:ss.0"), which the app's share cuts up: the last 21 characters less the
	 * last 5 are the time shown, the url less its last 11 is the link shared.
	 */
	static String evaResultUrl(Evaluation e) {
		return APP + EVA + "result.html?id=" + e.id + "&time=" + e.time + ".0";
	}

	/** Radio buttons (value = option index) or a text field per question, numbered. */
	private static void questions(StringBuilder b, List<Question> qs, Answers filled) {
		int no = 1;
		for (Question q : qs) {
			String v = filled == null ? null : filled.values.get(q.id);
			b.append("<div class=\"row\"><p>").append(no++).append(". ").append(PageKit.html(q.text)).append("</p>");
			if (q.options.isEmpty()) {
				b.append("<input type=\"text\" name=\"").append(PageKit.html(q.id)).append("\" value=\"")
						.append(PageKit.html(RecordKit.text(v))).append("\">");
			}
			for (int i = 0; i < q.options.size(); i++) {
				b.append("<label><input type=\"radio\" name=\"").append(PageKit.html(q.id)).append("\" value=\"").append(i)
						.append("\"").append(q.options.get(i).equals(v) ? " checked" : "").append("> ")
						.append(PageKit.html(q.options.get(i))).append("</label> ");
			}
			b.append("</div>");
		}
	}

	/** JS array literal of the question ids and texts: [[id, text, isText, optional], ...]. */
	private static String questionsJs(List<Question> qs) {
		StringBuilder b = new StringBuilder("[");
		for (Question q : qs) {
			b.append(b.length() > 1 ? "," : "").append("[").append(PageKit.js(q.id)).append(",").append(PageKit.js(q.text))
					.append(",").append(q.options.isEmpty()).append(",").append(q.optional).append("]");
		}
		return b.append("]").toString();
	}

	/** Script: collect(QS) gives "id=value&..." or alerts the first unanswered question and gives null. */
	private static final String COLLECT = "function collect(QS){var a=[];for(var i=0;i<QS.length;i++){var q=QS[i],v='';"
			+ "if(q[2]){var t=document.querySelector('input[name=\"'+q[0]+'\"]');v=t?t.value.replace(/^\\s+|\\s+$/g,''):'';}"
			+ "else{var c=document.querySelector('input[name=\"'+q[0]+'\"]:checked');v=c?c.value:'';}"
			+ "if(v===''&&!q[3]){alert('请回答：'+q[1]);return null;}a.push(encodeURIComponent(q[0])+'='+encodeURIComponent(v));}"
			+ "return a.join('&');}"
			+ "function post(url,body){var x=new XMLHttpRequest();x.open('POST',url,false);"
			+ "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');x.send(body);return JSON.parse(x.responseText);}";

	/**
	 * The answers of a form post: option index -> option text, free text as sent; null (and the
	 * missing question's text in problem[0]) when a required one is missing or an index is bad.
	 */
	private static Answers answers(List<Question> qs, Map<String, String> p, String[] problem) {
		Answers a = new Answers();
		for (Question q : qs) {
			String v = PageKit.param(p, q.id);
			if (v != null && !q.options.isEmpty()) {
				int i = (int) RecordKit.idNumber(v);
				v = String.valueOf(i).equals(v) && i >= 0 && i < q.options.size() ? q.options.get(i) : null;
			}
			if (v == null && !q.optional) {
				problem[0] = q.text;
				return null;
			}
			if (v != null) {
				a.values.put(q.id, v);
			}
		}
		return a;
	}

	HttpRoute.Reply evaBegin(Map<String, String> p) {
		State.User u = user(p);
		if (u == null) {
			return noUser();
		}
		Data d = data(state);
		StringBuilder b = new StringBuilder("<h1>").append(PageKit.html(d.evaTitle)).append("</h1><p class=\"hint\">共")
				.append(d.evaQuestions.size()).append("题，请按实际情况选择</p>");
		questions(b, d.evaQuestions, null);
		b.append("<button onclick=\"submitEva()\">提交评估</button>");
		String script = "var UID=" + PageKit.js(u.userId) + ",QS=" + questionsJs(d.evaQuestions) + ";" + COLLECT
				+ "function submitEva(){var a=collect(QS);if(a===null){return;}var r=post('save.html','userId='+encodeURIComponent(UID)+'&'+a);"
				+ "if(r.code==200){" + "if(window.Android&&Android.pushScreen){Android.pushScreen(r.url);}else{location.href='result.html?id='+r.id;}"
				+ "}else{alert(r.msg);}}";
		return PageKit.page(200, d.evaTitle, b.toString(), script);
	}

	/** POST: stores the user's answers: {code:200, id, url (relative result page)}; {code:501, msg} otherwise. */
	HttpRoute.Reply evaSave(Map<String, String> p) {
		ObjectNode o = Jsons.obj();
		State.User u = user(p);
		Data d = data(state);
		String[] problem = new String[1];
		Answers a = u == null ? null : answers(d.evaQuestions, p, problem);
		if (a == null) {
			o.put("code", 501);
			o.put("msg", u == null ? "用户不存在" : "请回答：" + problem[0]);
			return PageKit.json(o);
		}
		Evaluation e = new Evaluation();
		e.id = state.nextId("evaluation");
		e.userId = u.userId;
		e.time = state.now();
		e.answers = a;
		for (Question q : d.evaQuestions) {
			String v = a.values.get(q.id);
			int i = v == null ? -1 : q.options.indexOf(v);
			e.score += i < 0 ? 0 : q.scores.get(i);
		}
		e.level = level(d, e.score).level;
		a.time = e.time;
		d.evaluations.add(e);
		o.put("code", 200);
		o.put("id", e.id);
		o.put("url", evaResultUrl(e));
		return PageKit.json(o);
	}

	private static Level level(Data d, int score) {
		Level out = null;
		for (Level l : d.levels) {
			if (score >= l.min) {
				out = l;
			}
		}
		if (out == null) {
			out = new Level();
			out.level = "";
		}
		return out;
	}

	private Evaluation evaluation(Map<String, String> p) {
		long id = RecordKit.idNumber(RecordKit.text(PageKit.param(p, "id")));
		for (Evaluation e : data(state).evaluations) {
			if (e.id == id) {
				return e;
			}
		}
		return null;
	}

	/** result.html?id (score, level, answers, a link to the advice) or advice.html?id. */
	HttpRoute.Reply evaResult(Map<String, String> p, boolean advice) {
		Evaluation e = evaluation(p);
		if (e == null) {
			return PageKit.notFound("评估结果不存在");
		}
		Data d = data(state);
		StringBuilder b = new StringBuilder("<h1>").append(advice ? "健康建议" : "评估结果").append("</h1><p>")
				.append(PageKit.html(state.displayName(e.userId))).append("　").append(PageKit.html(e.time))
				.append("</p><p>得分 <span class=\"num\" id=\"score\">").append(e.score).append("</span>，<span id=\"level\">")
				.append(PageKit.html(e.level)).append("</span></p>");
		if (advice) {
			for (String s : level(d, e.score).advice) {
				b.append("<div class=\"row\">").append(PageKit.html(s)).append("</div>");
			}
		} else {
			for (Question q : d.evaQuestions) {
				b.append("<div class=\"row\">").append(PageKit.html(q.text)).append("：")
						.append(PageKit.html(RecordKit.text(e.answers.values.get(q.id)))).append("</div>");
			}
			b.append("<button onclick=\"").append(PageKit.html("if(window.Android&&Android.pushScreen){Android.pushScreen("
					+ PageKit.js(APP + EVA + "advice.html?id=" + e.id) + ");}else{location.href='advice.html?id=" + e.id + "';}"))
					.append("\">查看健康建议</button>");
		}
		return PageKit.page(200, advice ? "健康建议" : "评估结果", b.toString(), null);
	}

	HttpRoute.Reply evaList(Map<String, String> p) {
		State.User u = user(p);
		if (u == null) {
			return noUser();
		}
		StringBuilder b = new StringBuilder("<h1>评估历史</h1>");
		List<Evaluation> all = data(state).evaluations;
		int n = 0;
		for (int i = all.size() - 1; i >= 0; i--) {
			Evaluation e = all.get(i);
			if (e.userId.equals(u.userId)) {
				n++;
				b.append("<div class=\"row\" onclick=\"").append(PageKit.html(PageKit.push(evaResultUrl(e)))).append("\">")
						.append(PageKit.html(e.time)).append("　").append(PageKit.html(e.level)).append(" <span class=\"num\">")
						.append(e.score).append("分</span></div>");
			}
		}
		if (n == 0) {
			b.append("<p class=\"hint\">暂无评估记录</p>");
		}
		return PageKit.page(200, "评估历史", b.toString(), null);
	}

	// ---- doctor follow-up ----------------------------------------------------------------------

	/** Form (status 0) or result (status 1) page of a follow-up, relative. */
	static String flupUrl(FollowUp f) {
		return f.answers == null
				? APP + FLUP + "form.jsp?userId=" + PageKit.encode(f.userId) + "&flupId=" + PageKit.encode(f.id) + "&status=0"
				: APP + FLUP + "result.jsp?flupId=" + PageKit.encode(f.id) + "&status=1";
	}

	private FollowUp followUp(Map<String, String> p) {
		String id = PageKit.param(p, "flupId");
		for (FollowUp f : data(state).followUps) {
			if (f.id.equals(id)) {
				return f;
			}
		}
		return null;
	}

	HttpRoute.Reply flupList(Map<String, String> p) {
		State.User u = user(p);
		if (u == null) {
			return noUser();
		}
		List<FollowUp> mine = new ArrayList<FollowUp>();
		for (FollowUp f : data(state).followUps) {
			if (f.userId.equals(u.userId)) {
				mine.add(f);
			}
		}
		Collections.sort(mine, new Comparator<FollowUp>() {
			@Override
			public int compare(FollowUp a, FollowUp b) {
				return b.createTime.compareTo(a.createTime);
			}
		});
		long page = Math.max(1, RecordKit.idNumber(RecordKit.text(PageKit.param(p, "page"))));
		long size = RecordKit.idNumber(RecordKit.text(PageKit.param(p, "pageSize")));
		size = size < 1 ? 15 : size;
		StringBuilder b = new StringBuilder("<h1>随访记录</h1>");
		if (mine.isEmpty()) {
			b.append("<p class=\"hint\">暂无随访记录</p>");
		}
		for (long i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
			FollowUp f = mine.get((int) i);
			b.append("<div class=\"row\" onclick=\"").append(PageKit.html(PageKit.push(flupUrl(f)))).append("\">")
					.append(PageKit.html(f.title)).append("<br><span class=\"hint\">").append(PageKit.html(f.doctName))
					.append("　").append(PageKit.html(f.createTime)).append("</span> <span class=\"num\">")
					.append(f.answers == null ? "待填写" : "已完成").append("</span></div>");
		}
		if (page * size < mine.size()) {
			b.append("<p><a href=\"list.jsp?userId=").append(PageKit.encode(u.userId)).append("&amp;pageSize=").append(size)
					.append("&amp;page=").append(page + 1).append("\">下一页</a></p>");
		}
		return PageKit.page(200, "随访记录", b.toString(), null);
	}

	/** form.jsp (the form while not filled in, else the answers) or result.jsp (the answers). */
	HttpRoute.Reply flupPage(Map<String, String> p) {
		FollowUp f = followUp(p);
		if (f == null) {
			return PageKit.notFound("随访不存在");
		}
		StringBuilder b = new StringBuilder("<h1>").append(PageKit.html(f.title)).append("</h1><p class=\"hint\">")
				.append(PageKit.html(f.doctName)).append("　").append(PageKit.html(f.createTime)).append("</p>");
		if (f.answers != null) {
			for (Question q : f.questions) {
				b.append("<div class=\"row\">").append(PageKit.html(q.text)).append("：")
						.append(PageKit.html(RecordKit.text(f.answers.values.get(q.id)))).append("</div>");
			}
			b.append("<p class=\"hint\">已于").append(PageKit.html(f.answers.time)).append("提交</p>");
			return PageKit.page(200, f.title, b.toString(),
					"var UEUA={followup:{setSubmit:function(){alert('该随访已提交');}}};");
		}
		questions(b, f.questions, null);
		String script = "var FID=" + PageKit.js(f.id) + ",QS=" + questionsJs(f.questions) + ";" + COLLECT
				+ "var UEUA={followup:{setSubmit:function(){var a=collect(QS);if(a===null){return;}"
				+ "var r=post('save.jsp','flupId='+encodeURIComponent(FID)+'&'+a);"
				+ "if(r.code==200){if(window.Android&&Android.pushScreen){Android.pushScreen(r.url);}else{location.href='result.jsp?flupId='+FID+'&status=1';}}"
				+ "else{alert(r.msg);}}}};";
		return PageKit.page(200, f.title, b.toString(), script);
	}

	/** POST: stores the answers: {code:200, url (relative result page)}; {code:501|502, msg} otherwise. */
	HttpRoute.Reply flupSave(Map<String, String> p) {
		ObjectNode o = Jsons.obj();
		FollowUp f = followUp(p);
		String[] problem = new String[1];
		Answers a = f == null || f.answers != null ? null : answers(f.questions, p, problem);
		if (a == null) {
			o.put("code", f != null && f.answers != null ? 502 : 501);
			o.put("msg", f == null ? "随访不存在" : f.answers != null ? "该随访已提交" : "请回答：" + problem[0]);
			return PageKit.json(o);
		}
		a.time = state.now();
		f.answers = a;
		o.put("code", 200);
		o.put("url", flupUrl(f));
		return PageKit.json(o);
	}

	// ---- chronic-disease questionnaires ------------------------------------------------------------

	/** GET: the questionnaire (filled with the user's saved answers); POST: saves them first. */
	HttpRoute.Reply questionnaire(Map<String, String> p, boolean post) {
		Questionnaire qn = data(state).questionnaires.get(RecordKit.text(PageKit.param(p, "type")));
		State.User u = user(p);
		if (qn == null || u == null) {
			return qn == null ? PageKit.notFound("问卷不存在") : noUser();
		}
		String key = u.userId + "/" + qn.type;
		String note = null;
		Answers shown = data(state).questionnaireAnswers.get(key);
		if (post) {
			String[] problem = new String[1];
			Answers a = answers(qn.questions, p, problem);
			if (a == null) {
				note = "请回答：" + problem[0];
			} else {
				a.time = state.now();
				data(state).questionnaireAnswers.put(key, a);
				shown = a;
				note = "提交成功";
			}
		}
		StringBuilder b = new StringBuilder("<h1>").append(PageKit.html(qn.title)).append("</h1>");
		if (note != null) {
			b.append("<p id=\"note\" class=\"num\">").append(PageKit.html(note)).append("</p>");
		}
		if (shown != null) {
			b.append("<p class=\"hint\">上次提交：").append(PageKit.html(shown.time)).append("</p>");
		}
		b.append("<form method=\"post\" action=\"question.html?type=").append(PageKit.encode(qn.type)).append("&amp;userId=")
				.append(PageKit.encode(u.userId)).append("\">");
		questions(b, qn.questions, shown);
		b.append("<button type=\"submit\">提交</button></form>");
		return PageKit.page(200, qn.title, b.toString(), null);
	}
}
