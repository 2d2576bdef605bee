package stub.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

/**
 * Stand-in for {@code healthAdviceWebService/selReportHistoryInfo} (start-and-shell.md §5 row J16,
 * AnalyseActivity): AnalyseDto {path} of the report page that {@link WebPagesService} serves
 * (wap/jsp/bloodAnal/reports/tpl/report.html), relative to
 * http://api.example/BloodSugarWebService_V4.1 as the app prefixes it. pageType "overall" / "bs" /
 * "bp" is the report type; type is the period ending today: "1" one week, "2" two weeks, "3" one
 * month, "4" two months (the days since the same day of the earlier month, plus today), "5" the
 * sent begTime..endTime (yyyy-MM-dd). "-501" no or unknown userId, another pageType or type, or
 * for "5" a missing or unreadable day, a start after the end or an end after today.
 */
public class ReportHistoryService implements ServiceModule, SoapHandler {

	public static final String SERVICE = CollectService.ADVICE_SERVICE;

	private State state;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		registry.soap(SERVICE, "selReportHistoryInfo", this);
	}

	@Override
	public String handle(SoapCall c) {
		String userId = c.userId();
		String pageType = c.str("pageType");
		if (userId == null || state.user(userId) == null
				|| !("overall".equals(pageType) || "bs".equals(pageType) || "bp".equals(pageType))) {
			return "-501";
		}
		LocalDate today = LocalDate.now(state.clock());
		LocalDate beg;
		LocalDate end = today;
		String type = c.str("type", "");
		if ("1".equals(type)) {
			beg = today.minusDays(6);
		} else if ("2".equals(type)) {
			beg = today.minusDays(13);
		} else if ("3".equals(type)) {
			beg = today.minusMonths(1).plusDays(1);
		} else if ("4".equals(type)) {
			beg = today.minusMonths(2).plusDays(1);
		} else if ("5".equals(type)) {
			beg = day(c.str("begTime"));
			end = day(c.str("endTime"));
			if (beg == null || end == null || beg.isAfter(end) || end.isAfter(today)) {
				return "-501";
			}
		} else {
			return "-501";
		}
		ObjectNode o = Jsons.obj();
		o.put("path", "/" + WebPagesService.reportUrl(userId, pageType, beg, end).substring(WebPagesService.APP.length()));
		return Jsons.write(o);
	}

	private static LocalDate day(String text) {
		if (text == null || text.length() < 10) {
			return null;
		}
		try {
			return LocalDate.parse(text.substring(0, 10));
		} catch (DateTimeParseException e) {
			return null;
		}
	}
}
