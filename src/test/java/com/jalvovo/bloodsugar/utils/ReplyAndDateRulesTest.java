/*
 * Checks the shared helpers that screens and remote calls rely on, one rule per test method: which
 * reply texts `StringUtils.isError` flags, trimming of numeric text, MD5 text for passwords,
 * reformatting and day-counting of server date strings, and JSON parsing into `LoginDto`. Each
 * test calls the helpers directly and compares fixed expected strings.
 */
package com.jalvovo.bloodsugar.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.core.type.TypeReference;
import com.jalvovo.bloodsugar.rpc.dto.LoginDto;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules every remote call and screen rests on: reply test, number text, dates, JSON. */
@RunWith(RobolectricTestRunner.class)
public class ReplyAndDateRulesTest {

	@Test
	public void aReplyIsUsableOnlyWhenItHasText() {
		// `isError` must answer false for null, empty text and the literal word "null", and true
		// for any other text, even an error-looking code or an empty JSON object.
		assertFalse(StringUtils.isError(null));
		assertFalse(StringUtils.isError(""));
		assertFalse(StringUtils.isError("null"));
		assertTrue(StringUtils.isError("-502"));
		assertTrue(StringUtils.isError("{}"));
	}

	@Test
	public void numberTextLosesTrailingZerosAndDot() {
		// Trailing zeros go first and then a bare dot, so "5.0" becomes "5" while "120" keeps its
		// zero because it has no dot.
		assertEquals("5", StringUtils.subZeroAndDot("5.0"));
		assertEquals("6.5", StringUtils.subZeroAndDot("6.50"));
		assertEquals("120", StringUtils.subZeroAndDot("120"));
	}

	@Test
	public void passwordsAreSentAsLowerCaseMd5() {
		// The expected value is a 32-character lower-case hex digest; upper-case output would fail
		// this check.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", UrlUtils.md5("123456"));
	}

	@Test
	public void serverTimesAreReformattedAndDaysCounted() {
		assertEquals("07:08", AbDateUtil.getStringByFormat("2026-03-05 07:08:09", AbDateUtil.dateFormatHM));
		assertEquals("2026-03", AbDateUtil.getStringByFormat("2026-03-05", AbDateUtil.dateFormatYM));
		assertEquals("03-05", AbDateUtil.getStringByFormat("2026-03-05 07:08", "MM-dd"));

		Calendar today = Calendar.getInstance();
		Calendar lateYesterday = Calendar.getInstance();
		lateYesterday.add(Calendar.DAY_OF_MONTH, -1);
		lateYesterday.set(Calendar.HOUR_OF_DAY, 23);
		// Late yesterday at 23:xx and now may be only a few hours apart, yet the answer is -1, so
		// days are counted by calendar date rather than in 24-hour blocks.
		assertEquals(-1, AbDateUtil.getOffectDay(lateYesterday.getTimeInMillis(), today.getTimeInMillis()));
		assertEquals(0, AbDateUtil.getOffectDay(today.getTimeInMillis(), today.getTimeInMillis()));

		String now = AbDateUtil.getStringByFormat(today.getTimeInMillis(), AbDateUtil.dateFormatYMDHM);
		// The expected text is the prefix 今天 followed by `now` from index 11 onward, which is the
		// part after the date.
		assertEquals("今天 " + now.substring(11), AbDateUtil.formatDateStr2Desc1(now, "MM-dd"));
		String yesterday = AbDateUtil.getStringByFormat(lateYesterday.getTimeInMillis(), AbDateUtil.dateFormatYMDHM);
		// The hour was set to 23 above, so it is written out literally and only the text from
		// index 14 is taken from the formatted time.
		assertEquals("昨天 23:" + yesterday.substring(14), AbDateUtil.formatDateStr2Desc1(yesterday, "MM-dd"));
	}

	@Test
	public void jsonIgnoresUnknownKeysAndEmptyTextIsNull() {
		// The unknown key "extra" must be skipped rather than fail the parse.
		LoginDto dto = Json.fromJson("{\"userId\":\"7\",\"status\":\"2\",\"extra\":1}", new TypeReference<LoginDto>() {});
		assertEquals("7", dto.getUserId());
		assertEquals("2", dto.getStatus());
		// Empty input yields null instead of throwing.
		assertNull(Json.fromJson("", new TypeReference<LoginDto>() {}));
	}
}
