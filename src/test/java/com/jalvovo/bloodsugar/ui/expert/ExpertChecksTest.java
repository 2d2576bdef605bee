package com.jalvovo.bloodsugar.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.ExpertForumDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ExpertService;

/** The checks, empty lists and error replies of the expert-article jobs. */
@RunWith(RobolectricTestRunner.class)
public class ExpertChecksTest extends ExpertTestCase {

	private static final String BLANK = "留言内容不能为空白哦~";

	/** The reply screen of comment 1 of article 1, opened from its row as the article screen opens it. */
	private static ExpertSencondCommentDetail firstComment() throws Exception {
		ExpertForumDetailActivity article = article("1");
		row(comments(article), 1).findViewById(R.id.tv_number).performClick();
		ExpertSencondCommentDetail comment = openNext(article, ExpertSencondCommentDetail.class);
		settle();
		return comment;
	}

	/** DOC-21, DOC-22: a blank comment, reply to the comment or reply to a reply is refused, nothing stored. */
	@Test
	public void blankCommentsAreRefused() throws Exception {
		int before = written().size();
		ExpertForumDetailActivity article = article("3");
		click(article, R.id.detail_message_bt);
		write(article, "   ");
		assertEquals(BLANK, toast());
		assertEquals(View.VISIBLE, article.findViewById(R.id.expert_detail_hint).getVisibility());

		ExpertSencondCommentDetail comment = firstComment();
		click(comment, R.id.second_message_bt);
		write(comment, "  ");
		assertEquals(BLANK, toast());
		row(replies(comment), 1).findViewById(R.id.tv_number).performClick();
		write(comment, "\n ");
		assertEquals(BLANK, toast());
		assertEquals("2", text(comment, R.id.second_tv_number));
		assertEquals(before, written().size());
	}

	/**
	 * DOC-17, DOC-18, DOC-22: a category without articles shows the empty hint; one related article
	 * leaves the other two slots without room (a tap there would look up a missing article); a
	 * comment without replies shows the reply hint; the user's own reply offers no reply; 100
	 * comments count as "99+".
	 */
	@Test
	public void shortAndLongLists() throws Exception {
		ExpertForumActivity other = open(ExpertForumActivity.class,
				intent(ExpertForumActivity.class).putExtra("type", ExpertForumActivity.EXPERT_OTHER));
		settle();
		assertEquals(View.VISIBLE, other.findViewById(R.id.tv_list_hint).getVisibility());
		ExpertForumDetailActivity sport = article("3");
		assertEquals("科学减重，控糖更轻松", text(sport, R.id.lableTitle1));
		assertEquals(View.GONE, sport.findViewById(R.id.lableimg2).getVisibility());
		assertEquals(0, sport.findViewById(R.id.lableTitle2).getWidth() + sport.findViewById(R.id.lableTitle3).getWidth());

		ExpertSencondCommentDetail comment = firstComment();
		assertEquals(View.GONE, row(replies(comment), 0).findViewById(R.id.tv_number).getVisibility()); // 演示用户's own
		assertEquals(View.VISIBLE, row(replies(comment), 1).findViewById(R.id.tv_number).getVisibility());
		assertEquals(View.GONE, comment.findViewById(R.id.expertscond_hint).getVisibility());
		ExpertForumDetailActivity article = article("1");
		row(comments(article), 0).findViewById(R.id.tv_number).performClick(); // comment 2, no replies
		ExpertSencondCommentDetail unanswered = openNext(article, ExpertSencondCommentDetail.class);
		settle();
		assertEquals(View.VISIBLE, unanswered.findViewById(R.id.expertscond_hint).getVisibility());
		assertEquals(0, replies(unanswered).getCount());

		synchronized (server.state()) { // article 2 has one comment; 99 more from its readers
			for (int i = 0; i < 99; i++) {
				ExpertService.Comment c = new ExpertService.Comment();
				c.id = String.valueOf(server.state().nextId(ExpertService.COMMENTS));
				c.blogId = "2";
				c.commentId = "10101";
				c.type = "1";
				c.content = "第" + i + "条";
				c.createTime = now();
				written().add(c);
			}
		}
		assertEquals("99+", text(article("2"), R.id.expert_detail_number));
	}

	/** DOC-17: a collected article uncollected (and read for the first time) loses one collect and gains one read in its row. */
	@Test
	public void rowFollowsAnUncollect() throws Exception {
		ExpertForumActivity all = open(ExpertForumActivity.class, intent(ExpertForumActivity.class));
		settle();
		ListView list = list(all);
		int position = row(list, item -> "3".equals(((ExpertForumDto) item).getDoctBlogId()));
		assertEquals("5 1", text(row(list, position), R.id.expert_number) + " "
				+ text(row(list, position), R.id.expert_collect_number));
		tap(list, position);
		Intent asked = started(all, ExpertForumDetailActivity.class);
		ExpertForumDetailActivity article = open(ExpertForumDetailActivity.class, asked);
		settle();
		click(article, R.id.expert_collect);
		settle();
		assertEquals("已取消收藏", toast());
		back(all, asked, article);
		assertEquals("6 0", text(row(list, position), R.id.expert_number) + " "
				+ text(row(list, position), R.id.expert_collect_number));
		assertEquals("0", ((ExpertForumDto) list.getItemAtPosition(position)).getFlag());
	}

	/**
	 * DOC-18, DOC-19, DOC-21: an article the server no longer has: "no data", no related articles or
	 * comments; collecting it and commenting on it are refused.
	 */
	@Test
	public void missingArticle() throws Exception {
		int before = written().size();
		ExpertForumDetailActivity article = article("99");
		assertEquals(string(R.string.rpc_error_502), toast());
		assertEquals(View.GONE, article.findViewById(R.id.expert_jianyi_layout).getVisibility());
		assertEquals(View.VISIBLE, article.findViewById(R.id.expert_detail_hint).getVisibility());
		assertEquals(View.GONE, article.findViewById(R.id.expert_detail_number).getVisibility());

		click(article, R.id.expert_collect);
		settle();
		assertEquals(string(R.string.rpc_error_501), toast());
		assertTrue(article.findViewById(R.id.expert_collect).isEnabled());
		click(article, R.id.detail_message_bt);
		write(article, "还能看到吗？");
		assertEquals(string(R.string.rpc_error), toast());
		assertEquals(before, written().size());
	}
}
