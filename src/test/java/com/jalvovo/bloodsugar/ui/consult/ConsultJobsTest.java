/*
 * Drives the consult chat screen against the stub server: sending text, a voice take and a cropped
 * gallery picture, replaying history, and switching between doctor and nutritionist. Each test
 * calls employed with the same two ids the chat intent carries as docId and groomDocId, opens the
 * screen through consult, and acts on it. It then reads the result back as "me:"/"other:" strings
 * built from the list adapter's rows, usually compared as one whole list. The static helpers are
 * package-visible, and ConsultChecksTest reuses them.
 */
package com.jalvovo.bloodsugar.ui.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.ConsultService;
import com.jalvovo.bloodsugar.ui.doctor.DoctorTestCase;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/** The consult chat jobs, the chat opened as the doctor page opens it. */
@RunWith(RobolectricTestRunner.class)
public class ConsultJobsTest extends DoctorTestCase {

	/** The chat as MainDoctorFragment.startConsult opens it. */
	static ConsultActivity consult(String consultType) throws Exception {
		Intent intent = intent(ConsultActivity.class);
		intent.putExtra("docId", "5001");
		intent.putExtra("groomDocId", "8001");
		intent.putExtra("consultType", consultType);
		ConsultActivity chat = open(ConsultActivity.class, intent);
		// Settles before returning, so callers see the screen after its first load.
		settle();
		return chat;
	}

	/** The texts shown in the chat rows, oldest first, "me:" or "other:" before each. */
	static List<String> rows(ConsultActivity chat) {
		List<String> out = new ArrayList<String>();
		// A row is labelled by the first of the two text views it holds, checking me before other.
		for (View row : views(chat)) {
			TextView me = (TextView) row.findViewById(R.id.chatlist_text_me);
			TextView other = (TextView) row.findViewById(R.id.chatlist_text_other);
			if (me != null) {
				out.add("me:" + me.getText());
			} else if (other != null) {
				out.add("other:" + other.getText());
			}
		}
		return out;
	}

	/** The chat rows as the list draws them (without the list's header and footer). */
	static List<View> views(ConsultActivity chat) {
		// The chat list sits inside PullDownView, so its inner ListView is asked for the adapter.
		ListView list = ((PullDownView) chat.findViewById(R.id.list)).getListView();
		Adapter adapter = list.getAdapter();
		List<View> out = new ArrayList<View>();
		// With no adapter yet the result is empty; passing no view to reuse asks the adapter to
		// build each row anew.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Header and footer rows carry neither chat text view and are dropped, so index 0 is
			// the first chat row.
			if (row.findViewById(R.id.chatlist_text_me) != null || row.findViewById(R.id.chatlist_text_other) != null) {
				out.add(row);
			}
		}
		return out;
	}

	/** A message the user sent earlier to doctor 5001, through the app's own remote call. */
	static void sentEarlier(String content, String voiceUrl, String seconds, String imgUrl) throws Exception {
		// Type "1" marks a text message and "2" one with a voice URL; the test fails unless the
		// call answers with what 3.
		assertEquals(3, GuiceContainer.get(ConsultService.class).addMessagesRecords(USER, voiceUrl.isEmpty() ? "1" : "2",
				content, voiceUrl, seconds, "5001", imgUrl, now(), "2", "5").what);
	}

	static void say(ConsultActivity chat, String words) throws Exception {
		// Types, sends and settles in one step without checking that a row was added, which lets
		// the recharge test assert that none was.
		type(chat, R.id.chat_bottom_edittext, words);
		click(chat, R.id.chat_bottom_sendbutton);
		settle();
	}

	/** DOC-1: a text goes to my doctor, who answers from his seed texts. */
	@Test
	public void sendText() throws Exception {
		employed("5001", "8001");
		ConsultActivity chat = consult("yisheng");
		assertEquals("医生-林清远", text(chat, R.id.mTitle));
		assertEquals("剩余医生免费咨询天数7天", text(chat, R.id.tx_miaoshu));
		// The send button stays hidden until the box holds text.
		assertEquals(View.GONE, chat.findViewById(R.id.chat_bottom_sendbutton).getVisibility());
		type(chat, R.id.chat_bottom_edittext, "血糖偏高怎么办");
		assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_bottom_sendbutton).getVisibility());
		click(chat, R.id.chat_bottom_sendbutton);
		settle();
		// The whole list: the doctor's greeting, the sent text and his answer, oldest first.
		assertEquals("[other:您好，我是您的医生，以后有血糖方面的问题可以随时在这里咨询我。, me:血糖偏高怎么办, other:请把最近三天的空腹和餐后血糖都记录下来，我看过后再帮您调整方案。]",
				rows(chat).toString());
	}

	/** Presses or releases the hold-to-talk button (no idle: the recording ring's endless rotation would run the clock on). */
	static void touch(ConsultActivity chat, int action) {
		// Down time and event time are 0 and the point is (5,5), inside the button; the event is
		// recycled once dispatched.
		MotionEvent e = MotionEvent.obtain(0, 0, action, 5, 5, 0);
		chat.findViewById(R.id.button_yy).dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * DOC-2: a voice held for more than 3 s is recorded, uploaded and sent. Under Robolectric the
	 * recording ring's endless rotation runs the looper clock on, so the take may end at the 30 s cap
	 * before the release; its length is therefore not checked.
	 */
	@Test
	public void sendVoice() throws Exception {
		employed("5001", "8001");
		final ConsultActivity chat = consult("yisheng");
		// Switches the bottom bar from the text box to the hold-to-talk button.
		click(chat, R.id.chat_bottom_qiehuan);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.button_yy).getVisibility());
		assertEquals(View.GONE, chat.findViewById(R.id.chat_bottom_edittext).getVisibility());
		touch(chat, MotionEvent.ACTION_DOWN);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.rela_yy).getVisibility());
		// A file with the AMR header is written as record_sound.amr in the files directory, so a
		// take of that name exists when the button is released.
		FileOutputStream amr = new FileOutputStream(new File(chat.getFilesDir(), "record_sound.amr"));
		amr.write("#!AMR\n".getBytes("UTF-8"));
		amr.close();
		// 4200 ms on the looper clock is past the 3 s a take must last.
		later(4200);
		touch(chat, MotionEvent.ACTION_UP);
		assertEquals(View.GONE, chat.findViewById(R.id.rela_yy).getVisibility());
		// Up to 300 rounds of a 20 ms real sleep plus a 20 ms clock advance, about 6 s in all, for
		// the upload and the doctor's voice reply; the asserts below fail if the reply never
		// comes.
		for (int i = 0; i < 300 && !rows(chat).contains("other:语音已收到，我听过了，请您按时记录血糖，有变化随时告诉我。"); i++) {
			Thread.sleep(20);
			later(20);
		}
		List<View> rows = views(chat);
		assertEquals(3, rows.size());
		// Row 1 is the user's voice, between greeting and reply: its Re_jdt is shown and its
		// length label ends in " '".
		assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.Re_jdt).getVisibility());
		assertTrue(((TextView) rows.get(1).findViewById(R.id.tx_me_time)).getText().toString().endsWith(" '"));
	}

	/** DOC-3: a picture from the gallery is cropped, uploaded and sent. */
	@Test
	public void sendPicture() throws Exception {
		employed("5001", "8001");
		ConsultActivity chat = consult("yisheng");
		click(chat, R.id.chat_bottom_look);
		// Here the popup's cancleButton is the choice that starts the gallery chooser.
		popup().findViewById(R.id.cancleButton).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
		// The chooser hands back a media URI, and the chat answers it by starting a crop.
		shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop is asked for an output 250 wide, and the result handed back is a 250x250 bitmap
		// under "data".
		assertEquals(250, crop.intent.getIntExtra("outputX", 0));
		shadowOf(chat).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
		settle();
		List<View> rows = views(chat);
		// The picture row has empty text, hence "me:" with nothing after it.
		assertEquals("[other:您好，我是您的医生，以后有血糖方面的问题可以随时在这里咨询我。, me:, other:图片已收到，我看过了，请继续保持记录。]",
				rows(chat).toString());
		assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.mImage).getVisibility());
	}

	/** DOC-4: the history holds a voice, which plays, and a picture, which opens large. */
	@Test
	public void historyVoiceAndPicture() throws Exception {
		employed("5001", "8001");
		// Before the chat opens, a 2 s voice at voice/a1.amr and a picture at consult/p1.jpg are
		// sent, in that order.
		sentEarlier("", "voice/a1.amr", "2", "");
		sentEarlier("", "", null, "consult/p1.jpg");
		ConsultActivity chat = consult("yisheng");
		List<View> rows = views(chat);
		// Five rows, with the voice at index 1 and the picture at index 3; if the count differs
		// the row texts are printed.
		assertEquals(rows(chat).toString(), 5, rows.size());
		View voice = rows.get(1);
		assertEquals("2 '", ((TextView) voice.findViewById(R.id.tx_me_time)).getText().toString());
		// voice_a1.amr is written to the files directory before the click, so a file of that name
		// exists when playback starts.
		File file = new File(chat.getFilesDir(), "voice_a1.amr");
		FileOutputStream cached = new FileOutputStream(file);
		cached.write(new byte[] {1, 2, 3});
		cached.close();
		// Tells the shadow player that this source lasts 2000 ms with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new MediaInfo(2000, 0));
		final MediaPlayer[] player = new MediaPlayer[1];
		// The create listener captures the player the chat builds, so its playing state can be
		// polled.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer created, ShadowMediaPlayer shadow) {
				player[0] = created;
			}
		});
		voice.findViewById(R.id.Re_jdt).performClick();
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return player[0] != null && player[0].isPlaying();
		});
		// 2500 ms is past the 2000 ms length, so playback has ended and the row's SE_jdt image
		// must show you3.
		later(2500);
		assertEquals(R.drawable.you3, shadowOf(((ImageView) voice.findViewById(R.id.SE_jdt)).getDrawable()).getCreatedFromResId());

		View picture = rows.get(3);
		assertEquals(View.VISIBLE, picture.findViewById(R.id.mImage).getVisibility());
		picture.findViewById(R.id.mImage).performClick();
		// Tapping the picture starts AmplificationActivity with the picture's relative URL;
		// opening that screen and tapping rela_image finishes it.
		Intent large = started(chat, AmplificationActivity.class);
		assertEquals("consult/p1.jpg", large.getStringExtra("url"));
		AmplificationActivity shown = open(AmplificationActivity.class, large);
		shown.findViewById(R.id.rela_image).performClick();
		assertTrue(shown.isFinishing());
	}

	/** DOC-5: tvRests turns the chat to the nutritionist and back. */
	@Test
	public void switchDoctorAndNutritionist() throws Exception {
		employed("5001", "8001");
		ConsultActivity chat = consult("yisheng");
		say(chat, "血糖偏高怎么办");
		// tvRests switches sides; afterwards the list holds only the nutritionist's greeting, and
		// the doctor's text is not shown.
		click(chat, R.id.tvRests);
		settle();
		assertEquals("营养师-陈晓禾", text(chat, R.id.mTitle));
		assertEquals("咨询医生", text(chat, R.id.tvRests));
		assertEquals("[other:您好，我是您的营养师，饮食方面有疑问欢迎随时咨询。]", rows(chat).toString());
		say(chat, "水果能吃吗");
		assertEquals("[other:您好，我是您的营养师，饮食方面有疑问欢迎随时咨询。, me:水果能吃吗, other:建议主食定量，先吃蔬菜再吃主食，水果放在两餐之间吃。]", rows(chat).toString());
		click(chat, R.id.tvRests);
		settle();
		assertEquals("医生-林清远", text(chat, R.id.mTitle));
		// Back on the doctor's side, the earlier message is loaded again.
		assertTrue(rows(chat).contains("me:血糖偏高怎么办"));
	}
}
