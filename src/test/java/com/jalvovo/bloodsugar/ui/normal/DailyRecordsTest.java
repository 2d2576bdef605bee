package com.jalvovo.bloodsugar.ui.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.rpc.dto.NormalDataDto;
import com.jalvovo.bloodsugar.rpc.dto.PressuerDto;
import com.jalvovo.bloodsugar.rpc.dto.SugerDto;
import com.jalvovo.bloodsugar.ui.input.RecordTestCase;
import com.jalvovo.bloodsugar.ui.input.weight.dto.WeightDto;

import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.State;

/** RP-N1: the daily records list: grouped by day, filtered by type and dates, rows deleted. */
@RunWith(RobolectricTestRunner.class)
public class DailyRecordsTest extends RecordTestCase {

	private static final String FOLLOWED = "10002";

	/** A row as shown: "day-label | name time value1value2value3" (day label only on a day's first row). */
	private static String shown(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		String day = row.findViewById(R.id.ll_title_time).getVisibility() == View.VISIBLE
				? ((TextView) row.findViewById(R.id.tv_title_time)).getText().toString() : "";
		return day + " | " + t(row, R.id.tv_name) + " " + t(row, R.id.tv_time) + " " + t(row, R.id.tv_value1)
				+ t(row, R.id.tv_value2) + t(row, R.id.tv_value3);
	}

	private static String t(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Rows loaded (the list without its header and footer). */
	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void sugar(String userId, String value, String time) throws Exception {
		SugerDto dto = new SugerDto();
		dto.setUserId(userId);
		dto.setBsEntryFlag("1");
		dto.setBsValue(value);
		dto.setBsEntryTime(time);
		dto.setBsEntryType("0");
		dto.setAppAuthId("100000");
		assertEquals(1, GuiceContainer.get(InputService.class).insertSuger(dto).what);
	}

	@SuppressWarnings("unchecked")
	private static List<NormalDataDto> stored(String type) throws Exception {
		return (List<NormalDataDto>) GuiceContainer.get(RPCService.class).dailyList(USER, null, null, type, "1", "100").obj;
	}

	@Test
	public void browseFilterAndDeleteDailyRecords() throws Exception {
		// 31 records (one more than a page): sugar on March 1..29, pressure and weight on March 30
		for (int d = 1; d <= 29; d++) {
			sugar(USER, "6.5", String.format("2025-03-%02d 07:00:00", d));
		}
		PressuerDto bp = new PressuerDto();
		bp.setUserId(USER);
		bp.setHighPressure("150");
		bp.setLowPressure("85");
		bp.setHeartRate("70");
		bp.setBpEntryTime("2025-03-30 08:00:00");
		bp.setBpEntryType("0");
		bp.setAppAuthId("100000");
		assertEquals(1, GuiceContainer.get(InputService.class).insertPressuer(bp).what);
		WeightDto kg = new WeightDto();
		kg.setUserId(Integer.parseInt(USER));
		kg.setWeight(65);
		kg.setBmi(22.5);
		kg.setBwrEntryTime("2025-03-30 07:30:00");
		assertEquals(1, GuiceContainer.get(SportService.class).setWeight(kg).what);

		// as the doctor page opens the user's own records
		Intent own = intent(NormalActivity.class);
		own.putExtra("userId", USER);
		own.putExtra("isFollow", false);
		NormalActivity screen = open(NormalActivity.class, own);
		settle();
		ListView list = list(screen);
		assertEquals("日常记录 全部 30", text(screen, R.id.mTitle) + " " + text(screen, R.id.tvRests) + " " + rows(list));
		assertEquals("2025-03-30 | 血压 08:00 150/85mmhg 70bpm", shown(list, 1));
		assertEquals(" | 体重 07:30 65kg 正常", shown(list, 2));
		assertEquals("2025-03-29 | 血糖 07:00 6.5mmol/l 空腹", shown(list, 3));
		assertEquals("2025-03-02 | 血糖 07:00 6.5mmol/l 空腹", shown(list, 30));

		// a row tapped opens its look screen
		list.performItemClick(null, 3, 3);
		started(screen, SugerLookActivity.class);

		// the pressure row deleted: gone from the list and the server, March 1 pulled in from page 2
		delete(list, 1);
		assertEquals(30, rows(list));
		assertEquals("2025-03-30 | 体重 07:30 65kg 正常", shown(list, 1));
		assertEquals("2025-03-01 | 血糖 07:00 6.5mmol/l 空腹", shown(list, 30));
		assertEquals(0, stored("2").size());

		// type filter: sugar only
		click(screen, R.id.tvRests);
		popup().findViewById(R.id.tv_suger).performClick();
		settle();
		assertEquals("血糖 29", text(screen, R.id.tvRests) + " " + rows(list));
		// date range March 2..3
		click(screen, R.id.tv_start_time);
		pick(125, 2, 1);
		click(screen, R.id.tv_end_time);
		pick(125, 2, 2);
		settle();
		assertEquals("2025-03-02 2025-03-03 2", text(screen, R.id.tv_start_time) + " "
				+ text(screen, R.id.tv_end_time) + " " + rows(list));
		assertEquals("2025-03-03 | 血糖 07:00 6.5mmol/l 空腹", shown(list, 1));

		// a followed user's records, as the sugar push opens them (type as text): no delete
		State.User other = new State.User();
		other.userId = FOLLOWED;
		other.userName = "王芳";
		server.state().addUser(other);
		sugar(FOLLOWED, "9.1", "2025-03-05 07:00:00");
		Intent push = intent(NormalActivity.class);
		push.putExtra("userId", FOLLOWED);
		push.putExtra("isFollow", true);
		push.putExtra("type", "1");
		NormalActivity followed = open(NormalActivity.class, push);
		settle();
		ListView theirs = list(followed);
		assertEquals("血糖 1", text(followed, R.id.tvRests) + " " + rows(theirs));
		assertEquals("2025-03-05 | 血糖 07:00 9.1mmol/l 空腹", shown(theirs, 1));
		assertNull(theirs.getOnItemLongClickListener());
	}

	@Test
	public void startAfterEndAndARefusedDeleteAreReported() throws Exception {
		// a start day after the end day is refused; the same record deleted from two screens: the second fails
		sugar(USER, "5.0", "2025-05-01 07:00:00");
		historyRefusals(NormalActivity.class, new Predicate<Object>() {
			@Override
			public boolean test(Object item) {
				return "2025-05-01 07:00:00".equals(((NormalDataDto) item).getTime());
			}
		});
	}
}
