/*
 * Tests the consult chat's limits against the stub server. Earlier messages are placed on past
 * days before the chat opens, and the remaining-day line follows from how many such days there
 * are. The tests check the recharge popup that replaces a send once no day is left, and the
 * refusals of blank, overlong and server-rejected input.
 */
package com.jalvovo.bloodsugar.ui.consult;

import static com.jalvovo.bloodsugar.ui.consult.ConsultJobsTest.consult;
import static com.jalvovo.bloodsugar.ui.consult.ConsultJobsTest.rows;
import static com.jalvovo.bloodsugar.ui.consult.ConsultJobsTest.say;
import static com.jalvovo.bloodsugar.ui.consult.ConsultJobsTest.sentEarlier;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.DoctorTestCase;
import com.jalvovo.bloodsugar.ui.setting.RechargeActivity;
import com.jalvovo.bloodsugar.ui.setting.RechargeDetailActivity;
import com.jalvovo.bloodsugar.ui.setting.RechargeHtmlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The consult chat's days, recharge offers and refusals. */
@RunWith(RobolectricTestRunner.class)
public class ConsultChecksTest extends DoctorTestCase {

	/** The user wrote to the doctor on each of the last {@code days} days. */
	private static void wroteOnPastDays(int days) throws Exception {
		// Counts down so the messages go in oldest first; d days back is an offset of -d*86400
		// seconds, for example -604800 for 7 days.
		for (int d = days; d >= 1; d--) {
			serverLater(-d * 86400L);
			sentEarlier("血糖偏高", "", null, "");
		}
		// Back to offset zero, so the chat and any later sends run at the present time.
		serverLater(0);
	}

	/** DOC-6: with no free or paid day left a send opens the recharge offer instead. */
	@Test
	public void rechargeWhenNoDaysLeft() throws Exception {
		employed("5001", "8001");
		wroteOnPastDays(7);
		ConsultActivity chat = consult("yisheng");
		assertEquals("剩余咨询有效天数0天", text(chat, R.id.tx_miaoshu));
		// The send must not add a row; the chat shows the recharge popup instead.
		int shown = rows(chat).size();
		say(chat, "还能问吗");
		assertEquals(shown, rows(chat).size());
		popup().findViewById(R.id.ll_zx).performClick();
		started(chat, RechargeHtmlActivity.class);
		// Each popup option is reached through a fresh send click that brings the popup back.
		click(chat, R.id.chat_bottom_sendbutton);
		popup().findViewById(R.id.ll_fwk).performClick();
		started(chat, RechargeActivity.class);
		click(chat, R.id.chat_bottom_sendbutton);
		popup().findViewById(R.id.cancel).performClick();
		assertNull(shadowOf(chat).getNextStartedActivity());
		click(chat, R.id.image_wenhao);
		started(chat, RechargeDetailActivity.class);
	}

	/** Blank text is refused, over 400 characters only warned, and a send the server refuses (-503) is reported. */
	@Test
	public void refusals() throws Exception {
		employed("5001", "8001");
		// Six past days leave one free day, so sends are still allowed at first.
		wroteOnPastDays(6);
		ConsultActivity chat = consult("yisheng");
		assertEquals("剩余医生免费咨询天数1天", text(chat, R.id.tx_miaoshu));
		say(chat, "   ");
		assertEquals("不能发布空白消息", toast());
		assertEquals("", text(chat, R.id.chat_bottom_edittext));

		StringBuilder many = new StringBuilder();
		for (int i = 0; i < 401; i++) {
			many.append('糖');
		}
		type(chat, R.id.chat_bottom_edittext, many.toString());
		assertEquals("咨询内容不可超过400字", toast());
		// Past 400 characters the text is kept in full and the send button stays; only the toast
		// warns.
		assertEquals(401, text(chat, R.id.chat_bottom_edittext).length());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_bottom_sendbutton).getVisibility());

		// A seventh past day is added after the chat has loaded, so the chat still shows a day
		// left and lets the send through, and the server's refusal is what gets reported.
		serverLater(-7 * 86400L);
		sentEarlier("血糖偏高", "", null, "");
		serverLater(0);
		say(chat, "今天血糖偏高");
		assertEquals("咨询信息发送失败，请稍后再试！", toast());
		assertEquals(true, chat.findViewById(R.id.chat_bottom_sendbutton).isEnabled());
	}
}
