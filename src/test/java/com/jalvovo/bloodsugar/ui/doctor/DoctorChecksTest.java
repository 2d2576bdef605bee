/*
 * Drives the doctor screens into their refusal paths and checks that each stops with the expected
 * toast, stays open, and leaves the server's binding as it was. DoctorTestCase restarts the server
 * before every test, so bindings, replace requests and advices made in one test never reach
 * another. Most tests first employ a doctor through the app's own remote call. Screens are opened
 * with the extras their callers pass, settle() follows each click whose answer comes from the
 * server, and the outcome is read from the latest toast, the finishing flag or the server's
 * binding.
 */
package com.jalvovo.bloodsugar.ui.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.ui.doctor.activity.DoctorAppraiseActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.DoctorDetailActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.DoctorFzDetailActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.DoctorListActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.DoctorUpdateActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.UpdateDoctorListActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.UpdateGroomDoctorListActivity;
import com.jalvovo.bloodsugar.ui.doctoradvice.DoctorAdviceActivity;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks and refusals of the doctor jobs. */
@RunWith(RobolectricTestRunner.class)
public class DoctorChecksTest extends DoctorTestCase {

	/** DOC-8: each rating row is asked for in turn; DOC-9: a reason is needed. */
	@Test
	public void ratingAndReplaceNeedTheirFields() throws Exception {
		employed("5001", null);
		Intent intent = intent(DoctorAppraiseActivity.class);
		intent.putExtra("id", "5001");
		intent.putExtra("type", "5");
		DoctorAppraiseActivity rate = open(DoctorAppraiseActivity.class, intent);
		// Submitting with no row chosen names the service row as missing, and each later submit
		// fills exactly one more row. The toasts therefore trace the order in which the screen
		// checks the rows: service, then reply, then status.
		click(rate, R.id.tvRests);
		assertEquals(string(R.string.doctor_appraise_service_null), toast());
		click(rate, R.id.service_tow);
		click(rate, R.id.tvRests);
		assertEquals(string(R.string.doctor_appraise_replace_null), toast());
		click(rate, R.id.reply_one);
		click(rate, R.id.tvRests);
		assertEquals(string(R.string.doctor_appraise_status_null), toast());
		// With the status row still empty the screen stays open, so no rating was sent.
		assertFalse(rate.isFinishing());

		Intent ask = intent(DoctorUpdateActivity.class);
		ask.putExtra("id", "5001");
		ask.putExtra("type", "5");
		DoctorUpdateActivity replace = open(DoctorUpdateActivity.class, ask);
		// OK with no reason typed is refused by a toast, and rcStatus stays at "0" as employing
		// left it, so no replace request reached the server.
		click(replace, R.id.ok);
		assertEquals(string(R.string.doctor_update_reason), toast());
		assertEquals("0", binding("5").rcStatus);
	}

	/** DOC-10: the code search wants 6 characters; a full doctor found by code is refused (-505). */
	@Test
	public void replacementSearchAndFullDoctor() throws Exception {
		employed("5001", null);
		// A replace request is stored and the server clock run 61 s ahead, past the 60 s after
		// which the request is approved, so the picker can go on to submit.
		GuiceContainer.get(RPCService.class).insertReplaceDoc("5001", "换一位", "5");
		serverLater(61);
		Intent intent = intent(UpdateDoctorListActivity.class);
		intent.putExtra("id", "5001");
		intent.putExtra("old_doctor_name", "林清远");
		intent.putExtra("old_code", "100501");
		intent.putExtra("type", "5");
		UpdateDoctorListActivity pick = open(UpdateDoctorListActivity.class, intent);
		settle();
		// An empty code gives the hint text and a 5-character code the length message; only the
		// 6-character code below is sent as a search.
		click(pick, R.id.btn_search_doc);
		assertEquals(string(R.string.select_doctor_doc_et_hint), toast());
		type(pick, R.id.et_doc_code, "10050");
		click(pick, R.id.btn_search_doc);
		assertEquals(string(R.string.select_doctor_doc_search_length), toast());

		type(pick, R.id.et_doc_code, "100504");
		click(pick, R.id.btn_search_doc);
		settle();
		// The code search opens the found doctor's profile, and employing him there and confirming
		// the popup returns to the picker, whose submit the server then refuses.
		DoctorDetailActivity profile = openNext(pick, DoctorDetailActivity.class);
		assertEquals("苏明哲", text(profile, R.id.mName));
		click(profile, R.id.btn_employ);
		popup().findViewById(R.id.btn_submit).performClick();
		click(pick, R.id.btn_submit);
		settle();
		// The toast is the rpc_update_doctor_502 string, the picker stays open and the binding
		// still points at 5001, so a refused change keeps the old doctor.
		assertEquals(string(R.string.rpc_update_doctor_502), toast());
		assertFalse(pick.isFinishing());
		assertEquals("5001", binding("5").doctId);

		Intent groom = intent(UpdateGroomDoctorListActivity.class);
		groom.putExtra("id", "8001");
		groom.putExtra("type", "8");
		UpdateGroomDoctorListActivity nutritionist = open(UpdateGroomDoctorListActivity.class, groom);
		// The nutritionist picker refuses a code search with nothing typed. Confirming the tag
		// popup with no tag ticked gives the literal prompt toast.
		click(nutritionist, R.id.btn_search_groom_doc);
		assertEquals(string(R.string.select_doctor_groom_doc_et_hint), toast());
		click(nutritionist, R.id.rl_groom_doc);
		popup().findViewById(R.id.btn_submit).performClick();
		assertEquals("请您勾选", toast());
	}

	/** DOC-13: a doctor with 500 patients opens the "full" popup instead of his profile. */
	@Test
	public void fullDoctorInTheListIsNotOffered() throws Exception {
		employed("5001", null);
		Intent push = intent(DoctorListActivity.class);
		push.putExtra("id", "5001");
		push.putExtra("type", "5");
		DoctorListActivity all = open(DoctorListActivity.class, push);
		settle();
		ListView list = ((PullDownView) all.findViewById(R.id.doctor_list)).getListView();
		// The list's header row takes position 0, so position 3 is the third doctor. Tapping him
		// starts no activity and shows the popup instead, which is then closed through its submit
		// button.
		tap(list, 3); // 苏明哲
		assertNull(shadowOf(all).getNextStartedActivity());
		popup().findViewById(R.id.btn_submit).performClick();
	}

	/** DOC-14: an unknown notice cannot be answered; a declined one only closes. */
	@Test
	public void followUpRefusals() throws Exception {
		// No doctor is employed here and the fresh server holds no notice with this id, so
		// declining it fails with the submit-failed toast and the screen stays open.
		Intent intent = intent(DoctorFzDetailActivity.class);
		intent.putExtra("id", "999999");
		intent.putExtra("name", "林清远");
		intent.putExtra("state", "1");
		intent.putExtra("time", now());
		intent.putExtra("hosp", "东城社区医院");
		DoctorFzDetailActivity notice = open(DoctorFzDetailActivity.class, intent);
		click(notice, R.id.btn_no);
		settle();
		assertEquals("提交失败", toast());
		assertFalse(notice.isFinishing());
	}

	/** DOC-15: the same advice deleted from two screens: the second delete fails. */
	@Test
	public void deletingAnAdviceTwiceFails() throws Exception {
		// Both advice screens load the list before either deletes, so the second still shows the
		// row the first removed. Position 1 is the first advice below the header, and deleting it
		// a second time must fail with the delete-error toast.
		employed("5001", null);
		DoctorAdviceActivity first = open(DoctorAdviceActivity.class, intent(DoctorAdviceActivity.class));
		DoctorAdviceActivity second = open(DoctorAdviceActivity.class, intent(DoctorAdviceActivity.class));
		settle();
		delete(list(first), 1);
		delete(list(second), 1);
		assertEquals(string(R.string.food_list_pop_del_error), toast());
	}
}
