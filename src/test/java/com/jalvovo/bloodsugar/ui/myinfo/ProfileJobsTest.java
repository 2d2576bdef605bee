/*
 * Drives the personal-info, glucose-control profile, intro animation, meal-time and collection
 * screens under Robolectric against the stub server, using the helpers inherited from
 * ProfileTestCase and its parents. Each test opens a screen with open(intent(...)), lets loading
 * finish with settle(), acts through clicks, popups and pickers, then checks the shown text, the
 * toast, the values stored on the server, Configure and the sent broadcasts. Tests that overwrite
 * a seed profile value put it back in a finally block, so later tests still read the seed data.
 */
package com.jalvovo.bloodsugar.ui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.ExpertForumDto;
import com.jalvovo.bloodsugar.rpc.dto.HealthAdviceDto;
import com.jalvovo.bloodsugar.ui.expert.ExpertForumDetailActivity;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import stub.server.State;

/** RP-P1, P2, P3, P5, P6: personal info, the glucose-control profile, its intro animation, my collections, the meal times. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends ProfileTestCase {

	/**
	 * Returns the actions of every broadcast the application has sent so far, in the order they
	 * were sent, so a test can check that a save announced its change.
	 */
	private static List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			actions.add(i.getAction());
		}
		return actions;
	}

	@Test
	public void personalInfoShowsTheProfileTakesAnAvatarAndSavesTheChanges() throws Exception {
		// as a conditioning task (pages 6) opens it
		UserInfoActivity form = open(UserInfoActivity.class, intent(UserInfoActivity.class));
		// Waits for the profile load; the first assertion compares the seed user's name, birth
		// date, height, weight, area and diabetes type joined by spaces.
		settle();
		assertEquals("演示用户 1970-06-15 170cm 65kg 北京市 2型", text(form, R.id.et_name) + " "
				+ text(form, R.id.et_birth) + " " + text(form, R.id.tv_height_right) + " "
				+ text(form, R.id.tv_weight_right) + " " + text(form, R.id.et_area) + " " + text(form, R.id.et_tlblx));

		// avatar: a photo from the camera goes to the crop screen
		shadowOf(form.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// The camera option is taken only with a camera feature and mounted external storage, so
		// both are set before the avatar row is tapped.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(form, R.id.rl_heard);
		popup().findViewById(R.id.confirmButton).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is started with request code 1 and told to write into temp.jpg; the same file
		// Uri must then come back as the data of the crop request.
		assertEquals("1 " + MediaStore.ACTION_IMAGE_CAPTURE + " temp.jpg", camera.requestCode + " "
				+ camera.intent.getAction() + " " + shot.getLastPathSegment());
		shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(shot, shadowOf(form).getNextStartedActivityForResult().intent.getData());
		// or a picture from the gallery, cropped to 150x150, goes up to the image service
		click(form, R.id.rl_heard);
		popup().findViewById(R.id.cancleButton).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
		Intent get = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("0 " + Intent.ACTION_CHOOSER + " " + Intent.ACTION_GET_CONTENT + " image/*",
				gallery.requestCode + " " + gallery.intent.getAction() + " " + get.getAction() + " " + get.getType());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
		ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
		// The picked picture is sent to the crop action with request code 2 and a 150x150 output
		// size.
		assertEquals("2 com.android.camera.action.CROP " + picture + " 150x150", crop.requestCode + " "
				+ crop.intent.getAction() + " " + crop.intent.getData() + " " + crop.intent.getIntExtra("outputX", 0)
				+ "x" + crop.intent.getIntExtra("outputY", 0));
		// A bitmap of the requested crop size stands in as the cropped image returned in the
		// "data" extra.
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		settle();
		// The upload is taken to be the last file the stub server stored; it must belong to the
		// user and carry the DOCINFO type.
		State.StoredFile avatar;
		synchronized (server.state()) {
			List<State.StoredFile> files = server.state().files();
			avatar = files.get(files.size() - 1);
		}
		assertEquals(USER + " DOCINFO", avatar.userId + " " + avatar.type);

		type(form, R.id.et_name, "王小明");
		click(form, R.id.rl_weight);
		// The weight picker's index is the weight minus 3, so index 67 selects the 70 kg that the
		// next assertion reads back.
		pick(70 - 3);
		meal(form, R.id.rl_food_eat_morning, 7, 0);
		meal(form, R.id.rl_food_eat_center, 12, 0);
		meal(form, R.id.rl_food_eat_night, 18, 30);
		assertEquals("70kg 07:00 12:00 18:30", text(form, R.id.tv_weight_right) + " " + text(form, R.id.tv_food_monning)
				+ " " + text(form, R.id.tv_food_center) + " " + text(form, R.id.tv_food_night));
		click(form, R.id.tvRests);
		// The save button must finish the form before the toast and the server values are checked.
		waitUntilFinishing(form);
		assertEquals("修改成功", toast());
		// The profile must hold the new name, weight (stored without the unit), three meal times
		// and the uploaded file's path as the head portrait.
		assertEquals("王小明 70 07:00 12:00 18:30 " + avatar.path, profile(USER, "name") + " " + profile(USER, "weight")
				+ " " + profile(USER, "breakfastTime") + " " + profile(USER, "lunchTime") + " "
				+ profile(USER, "dinnerTime") + " " + profile(USER, "headPortrait"));
		Configure configure = GuiceContainer.get(Configure.class);
		// The saved nickname and avatar path must also reach the local Configure store, and an
		// update_user_data broadcast must go out.
		assertEquals("王小明 " + avatar.path, configure.getUserNickName() + " " + configure.getUserHeadPortrait());
		assertTrue(broadcasts().contains("update_user_data"));
	}

	/** A name with the saved account list's separators in it is kept whole in the user's saved account. */
	@Test
	public void personalInfoKeepsANameWithACommaOrAnAtInTheSavedAccount() throws Exception {
		String name = profile(USER, "name");
		// Seeds the saved account list with an entry in the @-separated form the login writes, so
		// the save has a stored account to update.
		GuiceContainer.get(Configure.class).saveUsers("10001@13700000001@0@123456@@演示用户"); // as the login saved it
		try {
			UserInfoActivity form = open(UserInfoActivity.class, intent(UserInfoActivity.class));
			settle();
			type(form, R.id.et_name, "小明,@1");
			click(form, R.id.tvRests);
			waitUntilFinishing(form);
			// The first saved member must carry the full name, comma and @ included, and keep its
			// password 123456, so the separators did not split the entry.
			assertEquals("小明,@1 123456", form.getSPMembers().get(0).getNickName() + " " + form.getSPMembers().get(0).getPassword());
		} finally {
			synchronized (server.state()) {
				// Restores the seed name on the server, whatever the test outcome.
				server.state().profileForWrite(USER).set("name", name);
			}
		}
	}

	/** A stored height with decimals opens the height picker at its whole centimetres, and the profile forms take it. */
	@Test
	public void personalInfoOpensTheHeightPickerOnADecimalHeight() throws Exception {
		String height = profile(USER, "height");
		synchronized (server.state()) {
			// Stores a height with a decimal part, which the form must show as 170.5cm before the
			// picker is used.
			server.state().profileForWrite(USER).set("height", "170.5");
		}
		try {
			UserInfoActivity form = open(UserInfoActivity.class, intent(UserInfoActivity.class));
			settle();
			assertEquals("170.5cm", text(form, R.id.tv_height_right));
			click(form, R.id.rl_height);
			// Confirming the picker at its open position shows 170cm, so it opened on the whole
			// centimetres of 170.5.
			pick(-1);
			assertEquals("170cm", text(form, R.id.tv_height_right));

			// both profile forms take the decimal height
			UserInfoActivity info = open(UserInfoActivity.class, intent(UserInfoActivity.class));
			settle();
			click(info, R.id.tvRests);
			waitUntilFinishing(info);
			assertEquals("修改成功", toast());
			UserControlActivity control = open(UserControlActivity.class, intent(UserControlActivity.class));
			settle();
			click(control, R.id.btn_submit); // checked past the height (its later fields may be empty here)
			// Only the height range message is excluded here; other messages about empty later
			// fields may still appear.
			assertNotEquals("身高应在20-280cm之间", toast());
		} finally {
			synchronized (server.state()) {
				// Puts back the seed height so later tests read the original value.
				server.state().profileForWrite(USER).set("height", height);
			}
		}
	}

	@Test
	public void conditioningProfileSavesTheDiabetesDetailsAndShowsThemAgain() throws Exception {
		// as the intro animation and the conditioning tasks open it
		UserControlActivity form = open(UserControlActivity.class, intent(UserControlActivity.class));
		settle();
		assertEquals("1970-06-15 170cm 2型", text(form, R.id.et_birth) + " " + text(form, R.id.tv_height_right) + " "
				+ text(form, R.id.et_tlblx));
		// Picks a diagnosis date 400 days before today; its shown text is kept because the server
		// must store exactly that string.
		date(form, R.id.rl_qzrq, -400);
		String confirmed = text(form, R.id.et_qzrq);
		choose(form, R.id.rl_zlfs, R.id.my_info_zlfs_2);
		choose(form, R.id.rl_dxtpl, R.id.my_info_dxtpl_3);
		choose(form, R.id.rl_wgzxdxt, R.id.my_info_wgzxdxt_2);
		tick(form, R.id.rl_qtjb, R.id.my_info_qtjb_2, R.id.my_info_qtjb_5);
		click(form, R.id.btn_shhzyz_shi);
		meal(form, R.id.rl_food_eat_morning, 7, 0);
		meal(form, R.id.rl_food_eat_center, 12, 0);
		meal(form, R.id.rl_food_eat_night, 18, 30);
		click(form, R.id.btn_submit);
		waitUntilFinishing(form);
		assertEquals("保存成功", toast());
		// Each choice is stored as a code: ticked boxes 2 and 5 become "2,5", the yes button
		// stores surgery as 1, and treatment option 2, frequency option 3 and awareness option 2
		// store 2, 2 and 0.
		assertEquals("2 " + confirmed + " 2 2 0 2,5 1 07:00 12:00 18:30", profile(USER, "diabetesType") + " "
				+ profile(USER, "confirmedDate") + " " + profile(USER, "treat") + " " + profile(USER, "hypoglycaemia")
				+ " " + profile(USER, "asymptomatic") + " " + profile(USER, "otherDisease") + " "
				+ profile(USER, "surgery") + " " + profile(USER, "breakfastTime") + " " + profile(USER, "lunchTime")
				+ " " + profile(USER, "dinnerTime"));
		// The conditioning save must send both update_user_data and main_health_jh.
		assertTrue(broadcasts().containsAll(Arrays.asList("update_user_data", "main_health_jh")));

		// A second form loads the saved codes back and must show them as the option strings, the
		// ticked diseases joined by a comma.
		UserControlActivity again = open(UserControlActivity.class, intent(UserControlActivity.class));
		settle();
		assertEquals(confirmed + " " + again.getString(R.string.my_info_zlfs_2) + " "
				+ again.getString(R.string.my_info_dxtpl_3) + " " + again.getString(R.string.my_info_wgzxdxt_2) + " "
				+ again.getString(R.string.my_info_qtjb_2) + "," + again.getString(R.string.my_info_qtjb_5)
				+ " 07:00 12:00 18:30", text(again, R.id.et_qzrq) + " " + text(again, R.id.et_zlfs) + " "
				+ text(again, R.id.et_dxtpl) + " " + text(again, R.id.et_wgzxdxt) + " " + text(again, R.id.et_qtjb)
				+ " " + text(again, R.id.tv_food_monning) + " " + text(again, R.id.tv_food_center) + " "
				+ text(again, R.id.tv_food_night));
		// The yes button must come back selected.
		assertTrue(again.findViewById(R.id.btn_shhzyz_shi).isSelected());
	}

	@Test
	public void introAnimationEndsInTheConditioningProfile() throws Exception {
		// as the home screen's glucose-info entry (R.id.ll_yc) opens it
		IndexGlucoseInfoActivity intro = open(IndexGlucoseInfoActivity.class,
				intent(IndexGlucoseInfoActivity.class).putExtra("flag", "false"));
		// Running the main looper's queue lets the animation finish, after which the intro starts
		// the profile form and finishes itself.
		shadowOf(Looper.getMainLooper()).idle();
		started(intro, UserControlActivity.class);
		assertTrue(intro.isFinishing());
	}

	@Test
	public void mealTimesPickerReturnsTheThreeTimes() throws Exception {
		// Only morning and lunch are passed in; dinner has no extra and the picker opens at 18:30
		// on its own.
		UserInfoEatSelActivity meals = open(UserInfoEatSelActivity.class, intent(UserInfoEatSelActivity.class)
				.putExtra("morning", "06:30").putExtra("center", "11:30"));
		click(meals, R.id.tv_center);
		// Changes lunch to 12:15 while morning stays at the 06:30 it was given.
		pick(12, 15);
		click(meals, R.id.tv_night);
		pick(); // opens at 18:30
		click(meals, R.id.btn_ok);
		assertTrue(meals.isFinishing());
		Intent result = shadowOf(meals).getResultIntent();
		// The screen returns result code 5 with all three times as string extras, including the
		// dinner default.
		assertEquals("5 06:30 12:15 18:30", shadowOf(meals).getResultCode() + " " + result.getStringExtra("morning")
				+ " " + result.getStringExtra("center") + " " + result.getStringExtra("night"));
	}
	/** Ids (or titles) of the rows of a list that hold items of that type. */
	private static <T> List<String> rows(ListView list, Class<T> type, Function<T, String> key) {
		// Keeps only list positions holding an item of the given class, so header, footer or other
		// rows are skipped, and maps each to the key given.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (type.isInstance(item)) {
				out.add(key.apply(type.cast(item)));
			}
		}
		return out;
	}

	/** RP-P5: my collected advices and articles (latest collected first); an article uncollected on its screen leaves the list. */
	@Test
	public void myCollectionsListAdvicesAndArticles() throws Exception {
		CollectActivity mine = open(CollectActivity.class, intent(CollectActivity.class));
		settle();
		ListView advices = (ListView) mine.findViewById(R.id.health_list);
		// Advices are listed by id, the latest collected first.
		assertEquals(Arrays.asList("1", "2"), rows(advices, HealthAdviceDto.class, HealthAdviceDto::getHealthAdviceId));

		click(mine, R.id.specialist_bt);
		settle();
		// The articles tab wraps its list inside a PullDownView, so the ListView is fetched from
		// it.
		ListView articles = ((PullDownView) mine.findViewById(R.id.special_list)).getListView();
		assertEquals(Arrays.asList("糖尿病患者怎样做好血糖自我监测", "运动降糖要注意什么"),
				rows(articles, ExpertForumDto.class, ExpertForumDto::getTitle));
		// Position 1 is the first article, as the id "1" sent to the detail screen and the one
		// article left afterwards show.
		articles.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult asked = shadowOf(mine).getNextStartedActivityForResult();
		// The list waits for the detail screen under request code 300 so it can refresh on return.
		assertEquals(300, asked.requestCode);
		assertEquals("1", asked.intent.getStringExtra("id"));
		// The detail screen is opened by hand with the intent the list sent, since Robolectric
		// only records the start.
		ExpertForumDetailActivity article = open(ExpertForumDetailActivity.class, asked.intent);
		settle();
		click(article, R.id.expert_collect);
		settle();
		assertEquals("已取消收藏", toast());
		click(article, R.id.btnBack);
		// The detail screen's result code and intent are handed back to the collection screen,
		// which reloads and drops the uncollected article.
		shadowOf(mine).receiveResult(asked.intent, shadowOf(article).getResultCode(), shadowOf(article).getResultIntent());
		settle();
		assertEquals(Arrays.asList("运动降糖要注意什么"), rows(articles, ExpertForumDto.class, ExpertForumDto::getTitle));
	}
}
