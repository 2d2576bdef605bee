package com.jalvovo.bloodsugar.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.DoctorTestCase;

import java.util.List;

import stub.server.ExpertService;

/** The expert-article screens: a fresh stand-in server per test (collects, reads, comments). */
public abstract class ExpertTestCase extends DoctorTestCase {

	/** The article screen as the list, the push and the home card open it (extra {@code id}). */
	protected static ExpertForumDetailActivity article(String id) throws Exception {
		ExpertForumDetailActivity screen = open(ExpertForumDetailActivity.class,
				intent(ExpertForumDetailActivity.class).putExtra("id", id));
		settle();
		return screen;
	}

	/** The comment box {@code from} opened last: the text typed and sent ("发表"), its result handed back. */
	protected static void write(Activity from, String content) throws Exception {
		Intent asked = started(from, ExpertMessageActivity.class);
		ExpertMessageActivity box = open(ExpertMessageActivity.class, asked);
		type(box, R.id.et_sc, content);
		click(box, R.id.btn_submit);
		shadowOf(from).receiveResult(asked, shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());
		settle();
	}

	/** The row view the list's adapter draws at that position. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static ListView comments(Activity article) {
		return (ListView) article.findViewById(R.id.message_list);
	}

	protected static ListView replies(Activity comment) {
		return (ListView) comment.findViewById(R.id.second_message_list);
	}

	/** Back from the article screen: its result handed to the screen that opened it for {@code asked}. */
	protected static void back(Activity opener, Intent asked, ExpertForumDetailActivity article) {
		click(article, R.id.btnBack);
		assertEquals(300, shadowOf(article).getResultCode());
		shadowOf(opener).receiveResult(asked, 300, shadowOf(article).getResultIntent());
	}

	/** All stored comments and replies, in the order written. */
	protected static List<ExpertService.Comment> written() {
		synchronized (server.state()) {
			return ExpertService.comments(server.state());
		}
	}

	protected static ExpertService.Comment last() {
		List<ExpertService.Comment> all = written();
		return all.get(all.size() - 1);
	}
}
