/*
 * Walks the expert-article screens in Robolectric, opening each activity with the intent the
 * previous screen started, then checking the drawn rows, the share sheet and the stub server's
 * state. ExpertTestCase's helpers open an article, type into the comment box and hand results
 * back; the two private helpers here read the server's read counts and collect set under its state
 * lock. Row updates appear only after settle() has run the pending work and back() has delivered
 * the article's result to the list that opened it.
 */
package com.jalvovo.bloodsugar.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.ExpertForumCommentDto;
import com.jalvovo.bloodsugar.rpc.dto.ExpertForumDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import stub.server.CollectService;
import stub.server.ExpertService;

/** One walk through each expert-article job, each screen opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class ExpertJobsTest extends ExpertTestCase {

	/** Titles of the article rows (the list has a header row and a footer). */
	private static List<String> titles(ListView list) {
		// Scans every adapter position and keeps only ExpertForumDto items, so other entries such
		// as the header and footer are skipped; an index in the result therefore need not equal a
		// list position.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof ExpertForumDto) {
				out.add(((ExpertForumDto) item).getTitle());
			}
		}
		return out;
	}

	private static int reads(String doctBlogId) {
		synchronized (server.state()) {
			// The article's "number" field in the stub server's record is its read count; the lock
			// on the shared state matches the other helpers here.
			return CollectService.articles(server.state()).get(doctBlogId).path("number").asInt();
		}
	}

	private static boolean collected(String doctBlogId) {
		// True when the server's collect set for USER holds the id.
		synchronized (server.state()) {
			return CollectService.collectedArticles(server.state(), USER).contains(doctBlogId);
		}
	}

	/** DOC-17: the sugar card's articles; an article read and collected updates its row; all articles page by 10. */
	@Test
	public void browseArticles() throws Exception {
		ExpertForumActivity sugar = open(ExpertForumActivity.class,
				intent(ExpertForumActivity.class).putExtra("type", ExpertForumActivity.EXPERT_SUGER));
		settle();
		ListView list = list(sugar);
		assertEquals(Arrays.asList("低血糖的识别与处理", "糖尿病患者怎样做好血糖自我监测"), titles(list));
		// Position 0 is the header, so position 1 draws the first title, which the tap below shows
		// is article "4".
		View row = row(list, 1);
		assertEquals("李医生 主任医师", text(row, R.id.expert_forum_type));
		assertEquals("6 0", text(row, R.id.expert_number) + " " + text(row, R.id.expert_collect_number));

		tap(list, 1);
		Intent asked = started(sugar, ExpertForumDetailActivity.class);
		assertEquals("4", asked.getStringExtra("id"));
		ExpertForumDetailActivity article = open(ExpertForumDetailActivity.class, asked);
		settle();
		click(article, R.id.expert_collect);
		settle();
		// back() checks result code 300 and passes the article's result intent to the list, which
		// is what redraws the row.
		back(sugar, asked, article);
		row = row(list, 1);
		// Opening article 4 for the first time counted one read (6 to 7), and the collect raised 0
		// to 1; the item's flag "1" marks it collected.
		assertEquals("7 1", text(row, R.id.expert_number) + " " + text(row, R.id.expert_collect_number));
		assertEquals("1", ((ExpertForumDto) list.getItemAtPosition(1)).getFlag());

		ExpertForumActivity all = open(ExpertForumActivity.class, intent(ExpertForumActivity.class));
		settle();
		ListView rows = list(all);
		// The first page holds 10 titles; clicking the last row, the "more" footer, appends the
		// next page, so the 11th title lands at index 10.
		assertEquals(10, titles(rows).size());
		assertEquals("口服降糖药的服用时间", titles(rows).get(0));
		row(rows, rows.getCount() - 1).performClick(); // "more" at the foot
		settle();
		assertEquals(11, titles(rows).size());
		assertEquals("糖尿病患者怎样做好血糖自我监测", titles(rows).get(10));
	}

	/** DOC-18: an article (push 23 gives its id): content, author, related articles, comments; read once. */
	@Test
	public void readAnArticle() throws Exception {
		ExpertForumDetailActivity article = article("1");
		assertEquals("糖尿病患者怎样做好血糖自我监测", text(article, R.id.title));
		assertEquals("李医生 主任医师", text(article, R.id.expert_detail_author) + " " + text(article, R.id.expert_detail_type));
		// The shadow records the HTML handed to loadDataWithBaseURL; the assertion message prints
		// it if the prefix check fails.
		String html = shadowOf((MyWebView) article.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.startsWith("<span style=\"font-size:18px;\"><p>血糖自我监测是调整饮食"));
		assertEquals("低血糖的识别与处理 口服降糖药的服用时间 睡不好也会让血糖升高", text(article, R.id.lableTitle1) + " "
				+ text(article, R.id.lableTitle2) + " " + text(article, R.id.lableTitle3));
		assertEquals("2", text(article, R.id.expert_detail_number));
		ListView comments = comments(article);
		assertEquals("记录本坚持了三个月，复诊时医生说很有帮助。", text(row(comments, 0), R.id.tv_content));
		assertEquals("刘女士 2", text(row(comments, 1), R.id.name) + " " + text(row(comments, 1), R.id.tv_number));
		// This user had read article 1 before, so opening it leaves the count at 12.
		assertEquals(12, reads("1")); // read before: not counted again

		click(article, R.id.lableTitle1);
		// A tap on a related title finishes this screen and starts a new one, so the next screen
		// is taken from the finishing activity.
		assertTrue(article.isFinishing());
		ExpertForumDetailActivity related = openNext(article, ExpertForumDetailActivity.class);
		settle();
		assertEquals("低血糖的识别与处理", text(related, R.id.title));
		assertEquals(7, reads("4"));
		// A second opening by the same user leaves article 4 at 7 reads.
		article("4");
		assertEquals(7, reads("4"));
	}

	/** DOC-19: collect, then uncollect the article; the server's collect set follows. */
	@Test
	public void collectAndUncollect() throws Exception {
		ExpertForumDetailActivity article = article("2");
		click(article, R.id.expert_collect);
		settle();
		assertEquals("收藏成功", toast());
		assertTrue(collected("2"));
		click(article, R.id.expert_collect);
		settle();
		assertEquals("已取消收藏", toast());
		assertFalse(collected("2"));
		click(article, R.id.btnBack);
		// After collect then uncollect, the result flag "0" reports the final, uncollected state.
		assertEquals("0", shadowOf(article).getResultIntent().getStringExtra("flag"));
	}

	/** DOC-20: the share sheet gets the article's link for this user. */
	@Test
	public void shareAnArticle() throws Exception {
		OnekeyShare.reset();
		ExpertForumDetailActivity article = article("5");
		click(article, R.id.ivRests);
		OnekeyShare share = OnekeyShare.getLastShare();
		// The link joins article id 5 with the user id 10001.
		String link = "http://www.share.example/h5/article/5-10001.html";
		assertEquals(link, share.getUrl());
		assertEquals(link, share.getTitleUrl());
		assertEquals("糖尿病患者的早餐怎么吃" + link, share.getText());
		// The default text is the title followed by the link; the QQ share keeps only the title.
		assertEquals("糖尿病患者的早餐怎么吃", share.shareTo(new QQ()).getText());
	}

	/** DOC-21: a comment on an article without any: stored, toasted, counted and listed. */
	@Test
	public void commentOnAnArticle() throws Exception {
		ExpertForumDetailActivity article = article("3");
		assertEquals(View.VISIBLE, article.findViewById(R.id.expert_detail_hint).getVisibility());
		click(article, R.id.detail_message_bt);
		// The surrounding spaces are trimmed before storing, as the stored content below shows.
		write(article, " 饭后散步半小时，血糖果然平稳了。 ");
		assertEquals("发表成功", toast());
		ExpertService.Comment stored = last();
		assertEquals("3 10001 饭后散步半小时，血糖果然平稳了。", stored.blogId + " " + stored.commentId + " " + stored.content);
		// A top-level comment has no parentId; commentId holds the writer's id 10001.
		assertNull(stored.parentId);
		// The count goes from 0 to 1, becomes visible, and the empty hint hides.
		assertEquals("1", text(article, R.id.expert_detail_number));
		assertEquals(View.VISIBLE, article.findViewById(R.id.expert_detail_number).getVisibility());
		assertEquals(View.GONE, article.findViewById(R.id.expert_detail_hint).getVisibility());
		assertEquals("演示用户", text(row(comments(article), 0), R.id.name));
	}

	/** DOC-22: a comment's replies; reply to the comment, then to a reply (which targets that reply's author). */
	@Test
	public void replyToACommentAndToAReply() throws Exception {
		ExpertForumDetailActivity article = article("1");
		// Position 1 draws comment 1 (position 0 is comment 2); tapping its count opens that
		// comment's replies with the comment as the "dto" extra.
		row(comments(article), 1).findViewById(R.id.tv_number).performClick();
		Intent asked = started(article, ExpertSencondCommentDetail.class);
		assertEquals("1", ((ExpertForumCommentDto) asked.getSerializableExtra("dto")).getId());
		ExpertSencondCommentDetail comment = open(ExpertSencondCommentDetail.class, asked);
		settle();
		assertEquals("糖尿病患者怎样做好血糖自我监测", text(comment, R.id.doctorBlog_title));
		assertEquals("李医生 主任医师", text(comment, R.id.expert_userTypeName));
		assertEquals("刘女士 2", text(comment, R.id.second_name) + " " + text(comment, R.id.second_tv_number));
		ListView replies = replies(comment);
		assertEquals(2, replies.getCount());
		// Reply text is prefixed with "回复", the target's name and a line break.
		assertEquals("回复演示用户：\n谢谢，我试试。", text(row(replies, 1), R.id.tv_content));

		click(comment, R.id.second_message_bt);
		write(comment, "记得同时记下吃了什么。");
		assertEquals("发表成功", toast());
		ExpertService.Comment reply = last();
		// A reply to the comment has parentId 1 and type 1, and its replyId is 10101, the comment
		// author's id.
		assertEquals("1 1 10001 10101", reply.parentId + " " + reply.type + " " + reply.commentId + " " + reply.replyId);
		assertEquals("3", text(comment, R.id.second_tv_number));
		assertEquals(3, replies.getCount());

		row(replies, 1).findViewById(R.id.tv_number).performClick(); // 刘女士's reply
		write(comment, "不客气，坚持记录。");
		assertEquals("发表成功", toast());
		reply = last();
		// Replying to 刘女士's reply gives type 2; replyId stays 10101 because she wrote that reply
		// too.
		assertEquals("1 2 10001 10101", reply.parentId + " " + reply.type + " " + reply.commentId + " " + reply.replyId);
		assertEquals("4", text(comment, R.id.second_tv_number));
		// The new reply is appended at position 3 and addressed to 刘女士.
		assertEquals("回复刘女士：\n不客气，坚持记录。", text(row(replies, 3), R.id.tv_content));
	}
}
