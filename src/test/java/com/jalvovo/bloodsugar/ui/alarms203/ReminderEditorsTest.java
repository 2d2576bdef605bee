/*
 * Works the reminder editor screens as a user would and reads the result back from the reminder
 * store through AlarmsTestCase. Each editor is opened with its alert type as the typeId extra,
 * edited with clicks and the time picker, and saved with addAlert. The stored alarms are then
 * compared as sorted "day HH:mm #drug on|off" strings, and the type's enable flag is checked.
 * Several tests reopen an editor to see the saved state and change it again. The drug list is
 * tested on its own and also as the picker that the medication editor starts for a result.
 */
package com.jalvovo.bloodsugar.ui.alarms203;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsAddDrugAlertActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsAddPreeuerAlertActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSleepAlertActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSportAlertActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSugarAlertActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsUrineAlertActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.ChoiceDrugActivity;
import com.jalvovo.bloodsugar.ui.alarms203.dto.Drug203Dto;
import com.jalvovo.bloodsugar.ui.alarms203.service.Alarms203;
import com.jalvovo.bloodsugar.view.AbWheelView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** RP-A5..A8: the sugar grid, the time-row editors, the medication editor and the drug list. */
@RunWith(RobolectricTestRunner.class)
public class ReminderEditorsTest extends AlarmsTestCase {

	/** The time-row editors with the alert type their callers give (plan home, plan list, health advice). */
	private static final Object[][] ROW_EDITORS = {{AlarmsAddPreeuerAlertActivity.class, 42},
			{AlarmsSleepAlertActivity.class, 44}, {AlarmsSportAlertActivity.class, 49}, {AlarmsUrineAlertActivity.class, 45}};

	/**
	 * Each ROW_EDITORS entry pairs an activity class with an alert type. The unchecked cast holds
	 * because every first element is an Activity subclass.
	 */
	@SuppressWarnings("unchecked")
	private static Activity editor(Object[] editor) {
		Class<? extends Activity> screen = (Class<? extends Activity>) editor[0];
		// The second element is unboxed and passed as an int extra under typeId.
		return open(screen, intent(screen).putExtra("typeId", (Integer) editor[1]));
	}

	/** Row {@code row} of an editor's time list. */
	private static View timeRow(Activity editor, int row) {
		return ((LinearLayout) editor.findViewById(R.id.allTimes)).getChildAt(row);
	}

	private static void tap(View row, int id) {
		row.findViewById(id).performClick();
		// A click may post work to the main looper; idling runs it so the next check sees the
		// updated row.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sugarGridStoresOneReminderPerTickedDayAtTheSlotsTime() throws Exception {
		AlarmsSugarAlertActivity grid = open(AlarmsSugarAlertActivity.class,
				intent(AlarmsSugarAlertActivity.class).putExtra("typeId", 41));
		// The slot starts at 07:00 while type 41 has nothing stored.
		assertEquals("07:00", text(grid, R.id.time2));
		click(grid, R.id.time2);
		pick(-1, 7, 30);
		LinearLayout days = grid.findViewById(R.id.all);
		// Day rows start with Monday at row 0, and describe() prints that day as 1. Rows 0 and 2
		// therefore appear as days 1 and 3 below.
		tap(days.getChildAt(0), R.id.alert2); // Monday, after breakfast
		tap(days.getChildAt(2), R.id.alert2); // Wednesday
		click(grid, R.id.addAlert);
		// One reminder per ticked day, each at the slot's time and with drug id 2.
		assertEquals(Arrays.asList("1 07:30 #2 on", "3 07:30 #2 on"), alarms(41));
		assertEquals(1, typeEnable(41));
		// Saving also schedules an alarm, and its broadcast carries a reminder of this type.
		assertEquals(41, carried(scheduled()).type_id);

		// opened again it shows them; Monday's is taken off
		grid = open(AlarmsSugarAlertActivity.class, intent(AlarmsSugarAlertActivity.class).putExtra("typeId", 41));
		assertEquals("07:30", text(grid, R.id.time2));
		days = grid.findViewById(R.id.all);
		// A drawable on the tick icon marks a stored day; tapping it again unticks Monday.
		assertNotNull(((ImageView) days.getChildAt(0).findViewById(R.id.alert2)).getDrawable());
		tap(days.getChildAt(0), R.id.alert2);
		click(grid, R.id.addAlert);
		assertEquals(Collections.singletonList("3 07:30 #2 on"), alarms(41));
	}

	@Test
	public void timeRowEditorsStoreARowsTimeOnEachTickedDay() throws Exception {
		for (Object[] e : ROW_EDITORS) {
			Activity editor = editor(e);
			click(editor, R.id.addTime);
			// The new row's time is set through the picker before any day is ticked.
			tap(timeRow(editor, 0), R.id.times);
			pick(-1, 8, 15);
			tap(timeRow(editor, 0), R.id.er);
			tap(timeRow(editor, 0), R.id.qi);
			assertEquals("08:15", ((TextView) timeRow(editor, 0).findViewById(R.id.times)).getText().toString());
			click(editor, R.id.addAlert);
			int typeId = (Integer) e[1];
			// For each of the four editors, the row's two ticks are stored as days 2 and 7 with no
			// drug (#0); the class name prefixes any failure message.
			assertEquals(e[0] + "", Arrays.asList("2 08:15 #0 on", "7 08:15 #0 on"), alarms(typeId));
			assertEquals(1, typeEnable(typeId));

			// Reopened, the editor already lists the saved row as row 0 without addTime. Unticking
			// er drops only that day.
			editor = editor(e);
			tap(timeRow(editor, 0), R.id.er);
			click(editor, R.id.addAlert);
			assertEquals(e[0] + "", Collections.singletonList("7 08:15 #0 on"), alarms(typeId));
		}
	}

	@Test
	public void aRowAddedAfterOneAt2359DefaultsToMidnight() throws Exception {
		for (Object[] e : ROW_EDITORS) {
			Activity editor = editor(e);
			click(editor, R.id.addTime);
			tap(timeRow(editor, 0), R.id.times);
			pick(-1, 23, 59);
			tap(timeRow(editor, 0), R.id.er);
			// The second row keeps its default time. Following a row at 23:59, it is stored as
			// 00:00 on the day ticked with san, shown as day 3.
			click(editor, R.id.addTime);
			tap(timeRow(editor, 1), R.id.san);
			click(editor, R.id.addAlert);
			assertEquals(e[0] + "", Arrays.asList("2 23:59 #0 on", "3 00:00 #0 on"), alarms((Integer) e[1]));
		}
	}

	@Test
	public void editorsRefuseASecondEmptyRowATimeAlreadyUsedAndADoseOrReminderWithoutDrug() throws Exception {
		// The medication editor, with type 43, joins the row editors for these refusals only.
		Object[][] editors = Arrays.copyOf(ROW_EDITORS, ROW_EDITORS.length + 1);
		editors[ROW_EDITORS.length] = new Object[] {AlarmsAddDrugAlertActivity.class, 43};
		for (Object[] e : editors) {
			// A stored reminder at 08:15 on Monday loads as row 0. The first addTime then gives
			// row 1, and the second is refused while row 1 has no time.
			Alarms203.addAlarm(app(), reminder((Integer) e[1], 0, 8, 15, 1));
			Activity editor = editor(e);
			click(editor, R.id.addTime);
			click(editor, R.id.addTime);
			assertEquals(e[0] + "", "有未设置的提醒", toast());
			View added = timeRow(editor, 1);
			String before = ((TextView) added.findViewById(R.id.times)).getText().toString();
			tap(added, R.id.times);
			// 08:15 clashes with row 0, so the pick is refused and the row keeps its earlier text.
			pick(-1, 8, 15);
			assertEquals(e[0] + "", "已有相同提醒", toast());
			assertEquals(before, ((TextView) added.findViewById(R.id.times)).getText().toString());
		}
		// the medication panel: a dose needs a drug, and so does the reminder
		AlarmsAddDrugAlertActivity drugs = open(AlarmsAddDrugAlertActivity.class,
				intent(AlarmsAddDrugAlertActivity.class).putExtra("typeId", 43));
		// Row 0 is the 08:15 reminder stored by the loop. Ticking san opens the drug panel for
		// that day with no drug chosen yet.
		tap(timeRow(drugs, 0), R.id.san);
		assertEquals("选择用药", text(drugs, R.id.drugName));
		click(drugs, R.id.drugUnit);
		// Setting a dose and starting the reminder are both refused without a drug, and the panel
		// stays open.
		assertEquals("请选择药品", toast());
		click(drugs, R.id.startAlert);
		assertEquals("没用选择药品", toast());
		assertEquals(View.VISIBLE, drugs.findViewById(R.id.show).getVisibility());
	}

	@Test
	public void medicationReminderTakesADrugFromTheListAndItsDose() throws Exception {
		AlarmsAddDrugAlertActivity editor = open(AlarmsAddDrugAlertActivity.class,
				intent(AlarmsAddDrugAlertActivity.class).putExtra("typeId", 43));
		click(editor, R.id.addTime);
		tap(timeRow(editor, 0), R.id.times);
		pick(-1, 21, 0);
		tap(timeRow(editor, 0), R.id.san);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.show).getVisibility());
		click(editor, R.id.drugName);
		// Tapping the drug name starts ChoiceDrugActivity for a result with request code 200. The
		// list is opened with that same intent, so it sees what the editor sent.
		ShadowActivity.IntentForResult choose = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(200, choose.requestCode);
		ChoiceDrugActivity list = open(ChoiceDrugActivity.class, choose.intent);
		ListView drugs = list.findViewById(R.id.mList);
		int metformin = 0;
		// Finds the row by name rather than by a fixed position.
		while (!"盐酸二甲双胍0.5g".equals(((Drug203Dto) drugs.getItemAtPosition(metformin)).getName())) {
			metformin++;
		}
		// Choosing a row finishes the list with result code 100 and the drug as a serializable
		// extra. That result is handed back to the editor as Android would deliver it.
		drugs.performItemClick(null, metformin, metformin);
		assertEquals(100, shadowOf(list).getResultCode());
		Drug203Dto drug = (Drug203Dto) shadowOf(list).getResultIntent().getSerializableExtra("drug");
		shadowOf(editor).receiveResult(choose.intent, 100, shadowOf(list).getResultIntent());
		assertEquals("盐酸二甲双胍0.5g", text(editor, R.id.drugName));

		click(editor, R.id.drugUnit);
		View dose = popup();
		((AbWheelView) dose.findViewById(R.id.wheelView2)).setCurrentItem(1);
		((AbWheelView) dose.findViewById(R.id.wheelView3)).setCurrentItem(0);
		((AbWheelView) dose.findViewById(R.id.wheelView4)).setCurrentItem(0);
		// With the wheels at positions 1, 0 and 0, OK shows the dose as "1.0片". It stores the dose
		// on the drug's row as quantity 1 plus unit.
		dose.findViewById(R.id.button_ok).performClick();
		assertEquals("1.0片", text(editor, R.id.drugUnit));
		Drug203Dto stored = db().getDrugById(drug.get_id());
		assertEquals("1片", stored.getQuantity() + stored.getUnit());

		click(editor, R.id.startAlert);
		// Starting the reminder closes the panel; the day is stored only when addAlert saves.
		assertEquals(View.GONE, editor.findViewById(R.id.show).getVisibility());
		click(editor, R.id.addAlert);
		// The reminder is stored on day 3, the day ticked with san, with the chosen drug's id.
		assertEquals(Collections.singletonList("3 21:00 #" + drug.get_id() + " on"), alarms(43));
		assertEquals(1, typeEnable(43));

		// opened again, the day shows its drug and dose; the reminder is removed
		editor = open(AlarmsAddDrugAlertActivity.class, intent(AlarmsAddDrugAlertActivity.class).putExtra("typeId", 43));
		tap(timeRow(editor, 0), R.id.san);
		assertEquals("盐酸二甲双胍0.5g 1片", text(editor, R.id.drugName) + " " + text(editor, R.id.drugUnit));
		// closeAlert removes the whole row, so row 0 is gone and saving leaves type 43 with no
		// alarms.
		click(editor, R.id.closeAlert);
		assertNull(timeRow(editor, 0));
		click(editor, R.id.addAlert);
		assertEquals(Collections.emptyList(), alarms(43));
	}

	/** Long-press on a row and pick "delete" from the context menu. */
	private static void deleteRow(ListView drugs, int position) {
		drugs.showContextMenuForChild(drugs.getChildAt(position));
		ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Clicks position 0 of the menu dialog's list; idling lets the deletion and the list
		// refresh run.
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String first(ListView drugs) {
		return ((Drug203Dto) drugs.getItemAtPosition(0)).getName();
	}

	@Test
	public void drugListAddsAndDeletesTheUsersOwnDrugs() throws Exception {
		ChoiceDrugActivity list = open(ChoiceDrugActivity.class, intent(ChoiceDrugActivity.class));
		ListView drugs = list.findViewById(R.id.mList);
		int builtIn = drugs.getCount();
		click(list, R.id.btnAddDrug);
		assertEquals(View.VISIBLE, list.findViewById(R.id.full_main).getVisibility());
		// Once the form is submitted and hidden, the typed name becomes the list's first row.
		type(list, R.id.mDrugName, "阿司匹林100mg");
		click(list, R.id.btn_submit);
		assertEquals(View.GONE, list.findViewById(R.id.full_main).getVisibility());
		assertEquals(builtIn + 1, drugs.getCount());
		assertEquals("阿司匹林100mg", first(drugs));

		deleteRow(drugs, 0);
		assertEquals(builtIn, drugs.getCount());
		// Deleting also removes the name from the drug store, not only from the list.
		assertFalse(db().drugIsExistByName(new String[] {"阿司匹林100mg"}));
	}

	@Test
	public void drugListRefusesAnEmptyOrKnownNameAndDeletingABuiltInDrug() throws Exception {
		ChoiceDrugActivity list = open(ChoiceDrugActivity.class, intent(ChoiceDrugActivity.class));
		ListView drugs = list.findViewById(R.id.mList);
		int builtIn = drugs.getCount();
		click(list, R.id.btnAddDrug);
		// Submitting with nothing typed is refused. A name already listed is refused too, and the
		// count stays the same.
		click(list, R.id.btn_submit);
		assertEquals("请输入药品名称", toast());
		type(list, R.id.mDrugName, "诺和锐");
		click(list, R.id.btn_submit);
		assertEquals("该药品已存在", toast());
		assertEquals(builtIn, drugs.getCount());

		String name = first(drugs);
		deleteRow(drugs, 0);
		// Row 0 is a built-in drug, so deletion is refused and the row stays in place.
		assertEquals("系统药品不能删除", toast());
		assertEquals(name, first(drugs));
		assertEquals(builtIn, drugs.getCount());
	}
}
