/*
 * Walks each doctor job end to end as the user would: screens are opened with the extras their
 * callers pass, driven by clicks and typing, and checked both on screen and in the server's
 * binding and notice state. Every test builds on DoctorTestCase, so it starts on a freshly
 * restarted server and sets up its doctor or nutritionist with employed(). Where a replacement is
 * involved, a replace request is filed and the server clock moved 61 s ahead. The private helpers
 * open the my-doctor screen for a type, file the replace request through RPCService, read doctor
 * names and advice texts out of list adapters, and rebuild the follow-up notice intent from the
 * server's stored notice.
 */
package com.jalvovo.bloodsugar.ui.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.dto.Doctor;
import com.jalvovo.bloodsugar.rpc.dto.DoctorAdvice;
import com.jalvovo.bloodsugar.ui.doctor.activity.DoctorAppraiseActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.DoctorDetailActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.DoctorFzDetailActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.DoctorListActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.DoctorUpdateActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.MyDoctorDetailActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.UpdateDoctorListActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.UpdateGroomDoctorListActivity;
import com.jalvovo.bloodsugar.ui.doctoradvice.DoctorAdviceActivity;
import com.jalvovo.bloodsugar.ui.doctoradvice.DoctorAdviceDetailActivity;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.DoctorAdviceService;

/** One walk through each doctor job, each screen opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class DoctorJobsTest extends DoctorTestCase {

	/**
	 * Opens the my-doctor screen for type "5" (doctor) or "8" (nutritionist) and settles it, so
	 * the profile loaded from the server is already shown when the caller reads it.
	 */
	private static MyDoctorDetailActivity myDoctor(String type) throws Exception {
		Intent intent = intent(MyDoctorDetailActivity.class);
		intent.putExtra("type", type);
		MyDoctorDetailActivity screen = open(MyDoctorDetailActivity.class, intent);
		settle();
		return screen;
	}

	/** The user asked (through the app's own call) to replace that doctor. */
	private static void replaceAsked(String doctId, String type) throws Exception {
		// The request goes through RPCService so it is stored as the app stores it. Asserting what
		// equals 1 stops the test here if the call fails, rather than at a later, less clear step.
		assertEquals(1, GuiceContainer.get(RPCService.class).insertReplaceDoc(doctId, "换一位", type).what);
	}

	/** Names of the rows of a list with a header row. */
	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		// Position 0 is the header, so the loop starts at 1, and items that are not a Doctor are
		// skipped. An empty result therefore means no doctor rows are shown.
		for (int i = 1; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof Doctor) {
				out.add(((Doctor) item).getDoctName());
			}
		}
		return out;
	}

	/** Texts of the advice rows. */
	private static List<String> contents(ListView list) {
		List<String> out = new ArrayList<String>();
		// Starts at 0 and keeps only DoctorAdvice items, so a header row is dropped by its type
		// rather than by its position.
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof DoctorAdvice) {
				out.add(((DoctorAdvice) item).getContent());
			}
		}
		return out;
	}

	/** The follow-up notice as the home card hands it to the notice screen. */
	private static Intent followUp() {
		// Reads the user's stored follow-up notices straight from server state. The test expects
		// exactly one, the notice made when the doctor was employed.
		List<ObjectNode> notices = DoctorAdviceService.followUps(server.state(), USER);
		assertEquals(1, notices.size());
		ObjectNode n = notices.get(0);
		Intent intent = intent(DoctorFzDetailActivity.class);
		// Copies the five fields as text extras under the same keys DoctorFzDetailActivity is
		// opened with elsewhere, so the screen gets what the home card would pass.
		for (String key : new String[] {"id", "name", "state", "time", "hosp"}) {
			intent.putExtra(key, n.path(key).asText());
		}
		return intent;
	}

	/** DOC-7 and DOC-8: my doctor's profile, then rate him once. */
	@Test
	public void viewAndRateMyDoctor() throws Exception {
		// Both a doctor and a nutritionist are employed, so the type "8" screen opened below shows
		// its own profile beside the doctor's.
		employed("5001", "8001");
		MyDoctorDetailActivity screen = myDoctor("5");
		assertEquals("林清远", text(screen, R.id.mName));
		assertEquals("主任医师", text(screen, R.id.mPost));
		assertEquals("东城社区医院", text(screen, R.id.mHospital));
		assertEquals("患者数127人", text(screen, R.id.mUserCode));
		// Before any replace request the button shows my_doctor_normal. Later tests see it switch
		// to my_doctor_warn while the request is pending and to my_doctor_update_normal once it is
		// approved.
		assertEquals(string(R.string.my_doctor_normal), text(screen, R.id.ll_btn));
		assertEquals("陈晓禾", text(myDoctor("8"), R.id.mName));

		// The rate action hands the doctor's id to the rating screen. With all three rows and a
		// comment filled, the submit succeeds and the screen finishes with the success toast.
		click(screen, R.id.tvRests);
		Intent asked = started(screen, DoctorAppraiseActivity.class);
		assertEquals("5001", asked.getStringExtra("id"));
		DoctorAppraiseActivity rate = open(DoctorAppraiseActivity.class, asked);
		click(rate, R.id.service_five);
		click(rate, R.id.reply_four);
		click(rate, R.id.state_three);
		type(rate, R.id.et_content, "很耐心");
		click(rate, R.id.tvRests);
		settle();
		assertTrue(rate.isFinishing());
		assertEquals(string(R.string.doctor_appraise_200), toast());

		// A freshly opened my-doctor screen refuses a second rating with doctor_appraisal_error,
		// so the rating just made blocks another.
		click(myDoctor("5"), R.id.tvRests);
		assertEquals(string(R.string.doctor_appraisal_error), toast());
	}

	/** DOC-9: the request is stored as pending, the my-doctor screen follows it. */
	@Test
	public void askToReplaceMyDoctor() throws Exception {
		employed("5001", null);
		MyDoctorDetailActivity screen = myDoctor("5");
		// The replace button passes the doctor's id to DoctorUpdateActivity. Once a reason is
		// typed and sent, the binding's rcStatus becomes "1".
		click(screen, R.id.ll_btn);
		Intent asked = started(screen, DoctorUpdateActivity.class);
		assertEquals("5001", asked.getStringExtra("id"));
		DoctorUpdateActivity replace = open(DoctorUpdateActivity.class, asked);
		type(replace, R.id.et_content, "回复太慢");
		click(replace, R.id.ok);
		settle();
		assertEquals("1", binding("5").rcStatus);
		// The my-doctor screen opened before the request already shows the warning text and a
		// disabled button, without being reopened.
		assertEquals(string(R.string.my_doctor_warn), text(screen, R.id.ll_btn));
		assertFalse(screen.findViewById(R.id.ll_btn).isEnabled());

		// Submitting the confirmation popup is what finishes the replace screen.
		popup().findViewById(R.id.btn_submit).performClick();
		assertTrue(replace.isFinishing());
	}

	/** DOC-10 and DOC-12: after approval the user picks a recommended doctor, employs him and submits. */
	@Test
	public void pickTheReplacementDoctor() throws Exception {
		employed("5001", null);
		replaceAsked("5001", "5");
		// With the clock 61 s ahead the request is past the 60 s approval wait. The button then
		// offers the picker and passes it the old doctor's name and code.
		serverLater(61);
		MyDoctorDetailActivity screen = myDoctor("5");
		assertEquals(string(R.string.my_doctor_update_normal), text(screen, R.id.ll_btn));
		click(screen, R.id.ll_btn);
		Intent asked = started(screen, UpdateDoctorListActivity.class);
		assertEquals("林清远", asked.getStringExtra("old_doctor_name"));
		assertEquals("100501", asked.getStringExtra("old_code"));
		UpdateDoctorListActivity pick = open(UpdateDoctorListActivity.class, asked);
		settle();
		ListView list = (ListView) pick.findViewById(R.id.list_doc);
		// The picker's list has no header row: two recommended doctors at positions 0 and 1.
		assertEquals(2, list.getCount());
		assertEquals("周若兰", ((Doctor) list.getItemAtPosition(0)).getDoctName());

		tap(list, 0);
		DoctorDetailActivity profile = openNext(pick, DoctorDetailActivity.class);
		assertEquals("周若兰", text(profile, R.id.mName));
		assertEquals("南湖人民医院", text(profile, R.id.mHospital));
		// Submit stays disabled until a doctor is employed on his profile. Confirming the employ
		// popup finishes the profile and enables submit.
		assertFalse(pick.findViewById(R.id.btn_submit).isEnabled());
		click(profile, R.id.btn_employ);
		popup().findViewById(R.id.btn_submit).performClick();
		assertTrue(profile.isFinishing());
		assertTrue(pick.findViewById(R.id.btn_submit).isEnabled());

		click(pick, R.id.btn_submit);
		settle();
		assertTrue(pick.isFinishing());
		// Submitting moves the binding to the picked doctor and sets rcStatus to "3". The
		// my-doctor screen opened earlier now shows the new name and the changed-this-month text.
		assertEquals("5002", binding("5").doctId);
		assertEquals("3", binding("5").rcStatus);
		assertEquals("周若兰", text(screen, R.id.mName));
		assertEquals("本月已更改", text(screen, R.id.ll_btn));
	}

	/** DOC-10 for the nutritionist: tags, list, employ, submit. */
	@Test
	public void pickTheReplacementNutritionist() throws Exception {
		employed(null, "8001");
		replaceAsked("8001", "8");
		serverLater(61);
		MyDoctorDetailActivity screen = myDoctor("8");
		click(screen, R.id.ll_btn);
		UpdateGroomDoctorListActivity pick = openNext(screen, UpdateGroomDoctorListActivity.class);
		// Filtering goes through the tag popup: ticking one tag and submitting reloads the list,
		// which then holds a single nutritionist.
		click(pick, R.id.rl_groom_doc);
		View tags = popup();
		tags.findViewById(R.id.doc_groom_tag_3).performClick(); // 孕期饮食
		tags.findViewById(R.id.btn_submit).performClick();
		settle();
		ListView list = (ListView) pick.findViewById(R.id.list_groom_doc);
		assertEquals(1, list.getCount());
		assertEquals("吴语桐", ((Doctor) list.getItemAtPosition(0)).getDoctName());
		tap(list, 0);
		DoctorDetailActivity profile = openNext(pick, DoctorDetailActivity.class);
		click(profile, R.id.btn_employ);
		popup().findViewById(R.id.btn_submit).performClick();
		click(pick, R.id.btn_submit);
		settle();
		assertTrue(pick.isFinishing());
		assertEquals("8002", binding("8").doctId);
	}

	/** DOC-13: a search that finds nobody empties the list and shows the hint. */
	@Test
	public void searchFindingNobodyEmptiesTheList() throws Exception {
		employed("5001", null);
		Intent push = intent(DoctorListActivity.class);
		push.putExtra("id", "5001");
		push.putExtra("type", "5");
		DoctorListActivity all = open(DoctorListActivity.class, push);
		settle();
		ListView list = ((PullDownView) all.findViewById(R.id.doctor_list)).getListView();
		// names() skips the header, so three doctors are listed before any search.
		assertEquals(3, names(list).size());
		click(all, R.id.tvRests);
		// Typing alone runs the search, with no button pressed. A term that matches nobody leaves
		// no doctor rows and shows the list hint.
		type(all, R.id.et_search_doctor, "没有这位医生");
		settle();
		assertEquals(0, names(list).size());
		assertEquals(View.VISIBLE, all.findViewById(R.id.tv_list_hint).getVisibility());
	}

	/** DOC-13 and DOC-12: push "医生变更" opens the list; search, area, level order; change to the picked doctor. */
	@Test
	public void browseAllDoctorsAndChange() throws Exception {
		employed("5001", null);
		Intent push = intent(DoctorListActivity.class);
		push.putExtra("id", "5001");
		push.putExtra("type", "5");
		push.putExtra("old_doctor_name", "林清远");
		DoctorListActivity all = open(DoctorListActivity.class, push);
		settle();
		ListView list = ((PullDownView) all.findViewById(R.id.doctor_list)).getListView();
		// The default order, then btn_level reorders the same three doctors. Picking the first
		// area leaves only the doctor from that area.
		assertEquals(Arrays.asList("周若兰", "韩志诚", "苏明哲"), names(list));

		click(all, R.id.btn_level);
		settle();
		assertEquals(Arrays.asList("苏明哲", "周若兰", "韩志诚"), names(list));
		click(all, R.id.rl_area);
		ListView areas = (ListView) popup().findViewById(R.id.list);
		settle();
		areas.performItemClick(null, 0, 0); // 北京市
		settle();
		assertEquals(Arrays.asList("韩志诚"), names(list));

		click(all, R.id.tvRests);
		settle();
		// tvRests shows the search box. Typing a term narrows the list to the one matching doctor,
		// and search_cancel closes the box again.
		assertEquals(View.VISIBLE, all.findViewById(R.id.search_doctor).getVisibility());
		type(all, R.id.et_search_doctor, "妊娠");
		settle();
		assertEquals(Arrays.asList("周若兰"), names(list));
		click(all, R.id.search_cancel);

		// The tapped row passes on the pushed id and the old doctor's name. Employing on the
		// profile changes the binding at once, with no picker submit, to 5002 with rcStatus "3".
		tap(list, 1);
		Intent asked = started(all, DoctorDetailActivity.class);
		assertEquals("5001", asked.getStringExtra("id"));
		assertEquals("林清远", asked.getStringExtra("old_doctor_name"));
		DoctorDetailActivity profile = open(DoctorDetailActivity.class, asked);
		click(profile, R.id.btn_employ);
		popup().findViewById(R.id.btn_submit).performClick();
		settle();
		assertEquals("5002", binding("5").doctId);
		assertEquals("3", binding("5").rcStatus);
	}

	/** DOC-14: the follow-up notice the doctor sent on binding is accepted. */
	@Test
	public void acceptFollowUp() throws Exception {
		employed("5001", null);
		// Employing the doctor left one follow-up notice, which is read back from the server into
		// the intent the home card would send.
		Intent card = followUp();
		assertEquals("林清远", card.getStringExtra("name"));
		DoctorFzDetailActivity notice = open(DoctorFzDetailActivity.class, card);
		assertEquals("东城社区医院", text(notice, R.id.tv_hosp));
		// Accepting finishes the notice screen. Reading the notice again through followUp() shows
		// its stored state is now "2".
		click(notice, R.id.btn_ok);
		settle();
		assertTrue(notice.isFinishing());
		assertEquals("2", followUp().getStringExtra("state"));
	}

	/** DOC-15 and DOC-16: the advices of my doctor, read one, delete one; an advice opened by id. */
	@Test
	public void readAndDeleteAdvices() throws Exception {
		employed("5001", null);
		DoctorAdviceActivity advices = open(DoctorAdviceActivity.class, intent(DoctorAdviceActivity.class));
		settle();
		// Position 0 of this list is a header, so the first advice sits at position 1; contents()
		// leaves the header out by its type.
		ListView rows = list(advices);
		assertEquals(Arrays.asList("建议三个月内复查一次糖化血红蛋白。", "近期血糖控制尚可，请继续按时服药，不要自行停药或减量。",
				"请每天至少监测空腹和早餐后2小时血糖，并按时记录。"), contents(rows));
		DoctorAdvice first = (DoctorAdvice) rows.getItemAtPosition(1);

		// Tapping the row opens the detail screen, which must show the same text as the tapped
		// item.
		tap(rows, 1);
		DoctorAdviceDetailActivity detail = openNext(advices, DoctorAdviceDetailActivity.class);
		settle();
		assertEquals(first.getContent(), text(detail, R.id.TX_content));

		// The list drops to two rows. A newly opened advice screen loads the same two from the
		// server, so the delete reached the server and not only the adapter.
		delete(rows, 1);
		assertEquals(2, contents(rows).size());
		DoctorAdviceActivity again = open(DoctorAdviceActivity.class, intent(DoctorAdviceActivity.class));
		settle();
		assertEquals(contents(rows), contents(list(again)));

		// Opened by id alone, the detail screen loads its text from the server. Position 1 now
		// holds the advice that was second before the delete.
		Intent push = intent(DoctorAdviceDetailActivity.class);
		push.putExtra("id", ((DoctorAdvice) rows.getItemAtPosition(1)).getDoctAdviceId());
		DoctorAdviceDetailActivity byId = open(DoctorAdviceDetailActivity.class, push);
		settle();
		assertEquals("近期血糖控制尚可，请继续按时服药，不要自行停药或减量。", text(byId, R.id.TX_content));
	}
}
