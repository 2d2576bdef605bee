/*
 * Shows a weekly grid of blood sugar reminders for one type: seven day rows, each with eight time
 * slots whose times appear in the header text views. On create it reads the type id from the
 * intent and loads that type's alarms from DBHelp. Each alarm is filed into the row of its day and
 * the slot of its drug_id, and its time fills that slot's header. Tapping a slot icon adds or
 * removes an in-memory alarm for that day and slot, and each such change rebuilds all rows.
 * Tapping a slot header opens a picker that retimes every alarm in that slot. Nothing is written
 * until save, which deletes all alarms loaded at start and adds the current grid through
 * Alarms203.
 */
package com.jalvovo.bloodsugar.ui.alarms203.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.alarms203.Alarm203;
import com.jalvovo.bloodsugar.ui.alarms203.Alarm203.DaysOfWeek;
import com.jalvovo.bloodsugar.ui.alarms203.database.DBHelp;
import com.jalvovo.bloodsugar.ui.alarms203.service.Alarms203;
import com.jalvovo.bloodsugar.ui.input.other.popup.OtherMmPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.utils.AbStrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 血糖提醒
 */
public class AlarmsSugarAlertActivity extends BaseActivity implements OnClickListener {

    /**
     * Holds the seven day rows; setAdd and setRemove empty it and add fresh rows so each row's
     * icons and tags match allAlarms.
     */
    private LinearLayout all;
    /**
     * Slot time headers. initView tags each one 1 to 8, the same number an alarm carries in
     * drug_id for that slot.
     */
    private TextView time1, time2, time3, time4, time5, time6, time7, time8;
    private DBHelp dbHelp;
    /**
     * String resources for the day labels, indexed by row 0 to 6. getAlertView uses the same row
     * index as the DaysOfWeek position it sets on new alarms.
     */
    private int[] days = {R.string.yi, R.string.er, R.string.san, R.string.si,
            R.string.wu, R.string.liu, R.string.qi};
    /**
     * Per-day alarm lists, outer index = row 0 to 6. Replaced by getAlarmOfWeek, then edited in
     * place by the icon and time handlers; save writes exactly these lists.
     */
    private List<List<Alarm203>> allAlarms = new ArrayList<List<Alarm203>>();
    /**
     * Alarms as read from the database at start. On save each one is deleted by id before
     * allAlarms is written back, so removals and retimings replace the stored set.
     */
    private List<Alarm203> old = new ArrayList<Alarm203>();
    private int typeId;
    /**
     * Slot times as "hour:minutes" strings, index = drug_id - 1, read by setTime.
     */
    private String[] newTime;
    /**
     * Default slot times, kept for any slot that no loaded alarm has as its drug_id.
     */
    private String[] oldTime = new String[]{"03:00", "07:00", "09:00",
            "12:00", "14:00", "18:00", "20:00", "22:00"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarms_sugar_alert_layout);
        initView();
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        dbHelp = new DBHelp(this);

        // The extra must be present and its string form must be an integer, or this throws a
        // NullPointerException or NumberFormatException. Every alarm loaded, created and marked as
        // saved uses this type id.
        typeId = Integer.parseInt(getIntent().getSerializableExtra("typeId")
                .toString());

        all = (LinearLayout) findViewById(R.id.all);

        time1 = (TextView) findViewById(R.id.time1);
        time2 = (TextView) findViewById(R.id.time2);
        time3 = (TextView) findViewById(R.id.time3);
        time4 = (TextView) findViewById(R.id.time4);
        time5 = (TextView) findViewById(R.id.time5);
        time6 = (TextView) findViewById(R.id.time6);
        time7 = (TextView) findViewById(R.id.time7);
        time8 = (TextView) findViewById(R.id.time8);
        // The tags let the shared timeClickListener and the popup callback know which slot was
        // tapped; the number is matched against drug_id.
        time1.setTag(1);
        time2.setTag(2);
        time3.setTag(3);
        time4.setTag(4);
        time5.setTag(5);
        time6.setTag(6);
        time7.setTag(7);
        time8.setTag(8);
        time1.setOnClickListener(timeClickListener);
        time2.setOnClickListener(timeClickListener);
        time3.setOnClickListener(timeClickListener);
        time4.setOnClickListener(timeClickListener);
        time5.setOnClickListener(timeClickListener);
        time6.setOnClickListener(timeClickListener);
        time7.setOnClickListener(timeClickListener);
        time8.setOnClickListener(timeClickListener);

        // This points at the same array as oldTime rather than copying it, so getAlarmOfWeek
        // writes its stored times over the defaults in place.
        newTime = oldTime;

        // Order matters: getAlarmOfWeek needs dbHelp and typeId set above, and it fills newTime,
        // which setTime reads next.
        allAlarms = getAlarmOfWeek();
        setTime();
        // getAlarmOfWeek always returns seven lists, so get(i) stays in range for each row.
        for (int i = 0; i < 7; i++) {
            all.addView(getAlertView(i, allAlarms.get(i)));
        }

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.addAlert).setOnClickListener(this);
    }

    /**
     * Builds one day row. The eight icons start empty, and an icon is drawn for each alarm in
     * alarm203s whose drug_id is 1 to 8. That icon's tag is the alarm's position in the list,
     * which the click handler later passes to setRemove. The drawable is the slot's state: an
     * empty icon adds an alarm, a filled one removes it. Example: a list of [drug_id 3, drug_id 7]
     * fills alert3 with tag 0 and alert7 with tag 1.
     */
    private View getAlertView(final int index, List<Alarm203> alarm203s) {

        View view = LayoutInflater.from(this).inflate(
                R.layout.alarms_sugar_alert_item, null);

        TextView day = (TextView) view.findViewById(R.id.day);
        day.setText(days[index]);

        ImageView alert1 = (ImageView) view.findViewById(R.id.alert1);
        ImageView alert2 = (ImageView) view.findViewById(R.id.alert2);
        ImageView alert3 = (ImageView) view.findViewById(R.id.alert3);
        ImageView alert4 = (ImageView) view.findViewById(R.id.alert4);
        ImageView alert5 = (ImageView) view.findViewById(R.id.alert5);
        ImageView alert6 = (ImageView) view.findViewById(R.id.alert6);
        ImageView alert7 = (ImageView) view.findViewById(R.id.alert7);
        ImageView alert8 = (ImageView) view.findViewById(R.id.alert8);

        // If the list holds two alarms with the same drug_id, the later position overwrites the
        // icon's tag.
        for (int i = 0; i < alarm203s.size(); i++) {
            Alarm203 alarm203 = alarm203s.get(i);
            switch (alarm203.drug_id) {
                case 1:
                    alert1.setImageResource(R.drawable.sports_nao);
                    alert1.setTag(i);
                    break;
                case 2:
                    alert2.setImageResource(R.drawable.sports_nao);
                    alert2.setTag(i);
                    break;
                case 3:
                    alert3.setImageResource(R.drawable.sports_nao);
                    alert3.setTag(i);
                    break;
                case 4:
                    alert4.setImageResource(R.drawable.sports_nao);
                    alert4.setTag(i);
                    break;
                case 5:
                    alert5.setImageResource(R.drawable.sports_nao);
                    alert5.setTag(i);
                    break;
                case 6:
                    alert6.setImageResource(R.drawable.sports_nao);
                    alert6.setTag(i);
                    break;
                case 7:
                    alert7.setImageResource(R.drawable.sports_nao);
                    alert7.setTag(i);
                    break;
                case 8:
                    alert8.setImageResource(R.drawable.sports_nao);
                    alert8.setTag(i);
                    break;
            }
        }

        // One listener serves all eight icons and picks the slot by view id. It captures index,
        // the row's day, so new alarms and removals apply to this row's list.
        OnClickListener alertClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.alert1:
                        // No image means no alarm in this slot for this day. A new one is built at
                        // the slot's current header time, enabled, without vibration, and set for
                        // this day only.
                        if (alert1.getDrawable() == null) {
                            alert1.setImageResource(R.drawable.sports_nao);
                            // The header text must split on ':' into at least two integer parts;
                            // for example "07:00" gives hour 7 and minutes 0. Any other shape
                            // throws here.
                            String[] tString1 = time1.getText().toString()
                                    .split(":");
                            Alarm203 alarm203 = new Alarm203();
                            alarm203.drug_id = 1;
                            alarm203.type_id = typeId;
                            alarm203.hour = Integer.parseInt(tString1[0].trim());
                            alarm203.minutes = Integer.parseInt(tString1[1]
                                    .trim());
                            // Starts with no days and sets only this row's position, so the new
                            // alarm repeats on a single weekday.
                            DaysOfWeek mDaysOfWeek = new DaysOfWeek(0);
                            mDaysOfWeek.set(index, true);
                            alarm203.daysOfWeek = mDaysOfWeek;
                            alarm203.vibrate = false;
                            alarm203.enabled = true;
                            setAdd(index, alarm203);
                        } else {
                            // A filled icon means an alarm exists. Its tag is that alarm's
                            // position in this day's list, set when the row was built.
                            alert1.setImageDrawable(null);
                            setRemove(index,
                                    Integer.parseInt(alert1.getTag().toString()));
                        }
                        break;
                    case R.id.alert2:
                        if (alert2.getDrawable() == null) {
                            alert2.setImageResource(R.drawable.sports_nao);
                            String[] tString1 = time2.getText().toString()
                                    .split(":");
                            Alarm203 alarm203 = new Alarm203();
                            alarm203.drug_id = 2;
                            alarm203.type_id = typeId;
                            alarm203.hour = Integer.parseInt(tString1[0].trim());
                            alarm203.minutes = Integer.parseInt(tString1[1]
                                    .trim());
                            DaysOfWeek mDaysOfWeek = new DaysOfWeek(0);
                            mDaysOfWeek.set(index, true);
                            alarm203.vibrate = false;
                            alarm203.enabled = true;
                            alarm203.daysOfWeek = mDaysOfWeek;
                            setAdd(index, alarm203);
                        } else {
                            alert2.setImageDrawable(null);
                            setRemove(index,
                                    Integer.parseInt(alert2.getTag().toString()));

                        }
                        break;
                    case R.id.alert3:
                        if (alert3.getDrawable() == null) {
                            alert3.setImageResource(R.drawable.sports_nao);
                            String[] tString1 = time3.getText().toString()
                                    .split(":");
                            Alarm203 alarm203 = new Alarm203();
                            alarm203.drug_id = 3;
                            alarm203.type_id = typeId;
                            alarm203.hour = Integer.parseInt(tString1[0].trim());
                            alarm203.minutes = Integer.parseInt(tString1[1]
                                    .trim());
                            DaysOfWeek mDaysOfWeek = new DaysOfWeek(0);
                            mDaysOfWeek.set(index, true);
                            alarm203.vibrate = false;
                            alarm203.enabled = true;
                            alarm203.daysOfWeek = mDaysOfWeek;
                            setAdd(index, alarm203);
                        } else {
                            alert3.setImageDrawable(null);
                            setRemove(index,
                                    Integer.parseInt(alert3.getTag().toString()));
                        }
                        break;
                    case R.id.alert4:
                        if (alert4.getDrawable() == null) {
                            alert4.setImageResource(R.drawable.sports_nao);
                            String[] tString1 = time4.getText().toString()
                                    .split(":");
                            Alarm203 alarm203 = new Alarm203();
                            alarm203.drug_id = 4;
                            alarm203.type_id = typeId;
                            alarm203.hour = Integer.parseInt(tString1[0].trim());
                            alarm203.minutes = Integer.parseInt(tString1[1]
                                    .trim());
                            DaysOfWeek mDaysOfWeek = new DaysOfWeek(0);
                            mDaysOfWeek.set(index, true);
                            alarm203.vibrate = false;
                            alarm203.enabled = true;
                            alarm203.daysOfWeek = mDaysOfWeek;
                            setAdd(index, alarm203);
                        } else {
                            alert4.setImageDrawable(null);
                            setRemove(index,
                                    Integer.parseInt(alert4.getTag().toString()));
                        }
                        break;
                    case R.id.alert5:
                        if (alert5.getDrawable() == null) {
                            alert5.setImageResource(R.drawable.sports_nao);
                            String[] tString1 = time5.getText().toString()
                                    .split(":");
                            Alarm203 alarm203 = new Alarm203();
                            alarm203.drug_id = 5;
                            alarm203.type_id = typeId;
                            alarm203.hour = Integer.parseInt(tString1[0].trim());
                            alarm203.minutes = Integer.parseInt(tString1[1]
                                    .trim());
                            DaysOfWeek mDaysOfWeek = new DaysOfWeek(0);
                            mDaysOfWeek.set(index, true);
                            alarm203.vibrate = false;
                            alarm203.enabled = true;
                            alarm203.daysOfWeek = mDaysOfWeek;
                            setAdd(index, alarm203);
                        } else {
                            alert5.setImageDrawable(null);

                            setRemove(index,
                                    Integer.parseInt(alert5.getTag().toString()));
                        }
                        break;
                    case R.id.alert6:
                        if (alert6.getDrawable() == null) {
                            alert6.setImageResource(R.drawable.sports_nao);
                            String[] tString1 = time6.getText().toString()
                                    .split(":");
                            Alarm203 alarm203 = new Alarm203();
                            alarm203.drug_id = 6;
                            alarm203.type_id = typeId;
                            alarm203.hour = Integer.parseInt(tString1[0].trim());
                            alarm203.minutes = Integer.parseInt(tString1[1]
                                    .trim());
                            DaysOfWeek mDaysOfWeek = new DaysOfWeek(0);
                            mDaysOfWeek.set(index, true);
                            alarm203.vibrate = false;
                            alarm203.enabled = true;
                            alarm203.daysOfWeek = mDaysOfWeek;
                            setAdd(index, alarm203);
                        } else {
                            alert6.setImageDrawable(null);

                            setRemove(index,
                                    Integer.parseInt(alert6.getTag().toString()));
                        }
                        break;
                    case R.id.alert7:
                        if (alert7.getDrawable() == null) {
                            alert7.setImageResource(R.drawable.sports_nao);
                            String[] tString1 = time7.getText().toString()
                                    .split(":");
                            Alarm203 alarm203 = new Alarm203();
                            alarm203.drug_id = 7;
                            alarm203.type_id = typeId;
                            alarm203.hour = Integer.parseInt(tString1[0].trim());
                            alarm203.minutes = Integer.parseInt(tString1[1]
                                    .trim());
                            DaysOfWeek mDaysOfWeek = new DaysOfWeek(0);
                            mDaysOfWeek.set(index, true);
                            alarm203.vibrate = false;
                            alarm203.enabled = true;
                            alarm203.daysOfWeek = mDaysOfWeek;
                            setAdd(index, alarm203);
                        } else {
                            alert7.setImageDrawable(null);

                            setRemove(index,
                                    Integer.parseInt(alert7.getTag().toString()));
                        }
                        break;
                    case R.id.alert8:
                        if (alert8.getDrawable() == null) {
                            alert8.setImageResource(R.drawable.sports_nao);
                            String[] tString1 = time8.getText().toString()
                                    .split(":");
                            Alarm203 alarm203 = new Alarm203();
                            alarm203.drug_id = 8;
                            alarm203.type_id = typeId;
                            alarm203.hour = Integer.parseInt(tString1[0].trim());
                            alarm203.minutes = Integer.parseInt(tString1[1]
                                    .trim());
                            DaysOfWeek mDaysOfWeek = new DaysOfWeek(0);
                            mDaysOfWeek.set(index, true);
                            alarm203.vibrate = false;
                            alarm203.enabled = true;
                            alarm203.daysOfWeek = mDaysOfWeek;
                            setAdd(index, alarm203);
                        } else {
                            alert8.setImageDrawable(null);

                            setRemove(index,
                                    Integer.parseInt(alert8.getTag().toString()));
                        }
                        break;
                }
            }
        };
        alert1.setOnClickListener(alertClickListener);
        alert2.setOnClickListener(alertClickListener);
        alert3.setOnClickListener(alertClickListener);
        alert4.setOnClickListener(alertClickListener);
        alert5.setOnClickListener(alertClickListener);
        alert6.setOnClickListener(alertClickListener);
        alert7.setOnClickListener(alertClickListener);
        alert8.setOnClickListener(alertClickListener);

        return view;
    }

    /**
     * Appends the alarm to the day's list and rebuilds every row so the new icon gets its tag.
     * Only memory changes; the database is written on save.
     */
    private void setAdd(int index, Alarm203 alarm203) {
        allAlarms.get(index).add(alarm203);
        for (int i = 0; i < allAlarms.size(); i++) {
            System.out.println(allAlarms.get(i).size());
        }

        // The whole container is emptied first, otherwise the seven new rows would be appended
        // below the old ones.
        all.removeAllViews();
        for (int i = 0; i < 7; i++) {
            all.addView(getAlertView(i, allAlarms.get(i)));
        }
    }

    /**
     * Removes one alarm from a day's list and rebuilds all rows. flag is the position taken from
     * the icon's tag.
     */
    private void setRemove(int index, int flag) {
        // flag is an int, so List.remove(int) removes by position, not by matching an Alarm203.
        // Later positions shift down by one; for example, removing 0 from [3, 7] leaves the
        // drug_id 7 alarm at 0.
        allAlarms.get(index).remove(flag);

        // Rebuilding reassigns tags to the shifted positions, so a later tap removes the alarm it
        // shows.
        all.removeAllViews();
        for (int i = 0; i < 7; i++) {
            all.addView(getAlertView(i, allAlarms.get(i)));
        }
    }

    /**
     * Shared by all eight slot headers. The tapped view is passed on so the popup callback can
     * read its slot tag and update its text.
     */
    private OnClickListener timeClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showPopup((TextView) v);
        }
    };

    /**
     * Opens a time picker anchored on the base view. Its callback receives the chosen time as an
     * "hour:minutes" string in obj; the flag and arg1 arguments are ignored.
     */
    private void showPopup(final TextView v) {
        OtherMmPopup mmPopup = new OtherMmPopup(this, new MyInfoBasePopup.Change() {

            @Override
            public void change(int flag, String obj, int arg1) {
                String[] ts = obj.split(":");
                int h = Integer.parseInt(ts[0].trim().trim());
                int m = Integer.parseInt(ts[1].trim().trim());
                // The slot number comes from the header's tag. Every alarm in every day with that
                // drug_id takes the new time; for example, picking "08:30" on time2 sets hour 8
                // and minutes 30 on each slot-2 alarm.
                int flags = Integer.parseInt(v.getTag().toString());
                for (int i = 0; i < allAlarms.size(); i++) {
                    List<Alarm203> as = allAlarms.get(i);
                    for (int j = 0; j < as.size(); j++) {
                        if (as.get(j).drug_id == flags) {
                            allAlarms.get(i).get(j).hour = h;
                            allAlarms.get(i).get(j).minutes = m;
                        }
                    }
                }
                // New alarms in this slot read their time from this header text, so later icon
                // taps use the picked time too.
                v.setText(obj);
            }
        });
        mmPopup.show(findViewById(R.id.base));
    }

    /**
     * Loads this type's alarms, keeps the list in old for deletion on save, and returns seven
     * per-day lists. Each alarm goes into the list for its DaysOfWeek day index minus one. Its
     * hour and minutes also become the slot time in newTime[drug_id - 1].
     */
    private List<List<Alarm203>> getAlarmOfWeek() {
        List<Alarm203> dbList = dbHelp.getAlertByTypeIdOrderWeek(typeId);
        old = dbList;
        System.out.println(dbList.size() + "dbList");
        // Seven lists are created up front so days with no alarms still get an empty row and
        // getAlertView a non-null list.
        List<List<Alarm203>> allList = new ArrayList<List<Alarm203>>();
        for (int i = 0; i < 7; i++) {
            List<Alarm203> l = new ArrayList<Alarm203>();
            allList.add(l);
        }
        for (int i = 0; i < dbList.size(); i++) {// 吧数据库取出的数据按星期排列
            int in = dbList.get(i).daysOfWeek.getDayIndex();
            int types = dbList.get(i).drug_id;
            DaysOfWeek dOfWeek = new DaysOfWeek(dbList.get(i).daysOfWeek
                    .getCoded());
            System.out.println(dOfWeek.getCoded() + "--");
            int[] selectDays = dOfWeek.getSelectDays();
            for (int j = 0; j < selectDays.length; j++) {
            }
            Alarm203 alarm203 = dbList.get(i);
            // The day index must be 1 to 7; any other value makes get(in - 1) throw
            // IndexOutOfBoundsException.
            allList.get(in - 1).add(dbList.get(i));
            // When several days hold an alarm for the same slot, the last one in query order sets
            // the slot time. Numbers are joined without padding, so hour 7, minutes 5 gives "7:5";
            // setTime passes it through AbStrUtil.dateTimeFormat before display.
            if (types == 1) {
                newTime[0] = alarm203.hour + ":" + alarm203.minutes;
            } else if (types == 2) {
                newTime[1] = alarm203.hour + ":" + alarm203.minutes;
            } else if (types == 3) {
                newTime[2] = alarm203.hour + ":" + alarm203.minutes;
            } else if (types == 4) {
                newTime[3] = alarm203.hour + ":" + alarm203.minutes;
            } else if (types == 5) {
                newTime[4] = alarm203.hour + ":" + alarm203.minutes;
            } else if (types == 6) {
                newTime[5] = alarm203.hour + ":" + alarm203.minutes;
            } else if (types == 7) {
                newTime[6] = alarm203.hour + ":" + alarm203.minutes;
            } else if (types == 8) {
                newTime[7] = alarm203.hour + ":" + alarm203.minutes;
            }
        }
        return allList;
    }

    /**
     * Handles the back and save buttons. Back finishes without writing anything, so all in-memory
     * edits are dropped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.addAlert:

                // Every alarm read at start is deleted by id before any is added. This way removed
                // icons stay removed, and retimed or new alarms are stored as the grid now shows
                // them.
                for (int i = 0; i < old.size(); i++) {
                    Alarms203.deleteAlarm(this, old.get(i).id);
                }

                // Adds each alarm of each day in row order, including ones first loaded from the
                // database that are still in the grid.
                for (int i = 0; i < allAlarms.size(); i++) {
                    List<Alarm203> list = allAlarms.get(i);
                    for (int j = 0; j < list.size(); j++) {
                        Alarms203.addAlarm(this, list.get(j));
                    }
                }

                // 设置血糖闹钟已经设置
                dbHelp.updateTypeById(1, typeId);
                finish();
                break;
        }
    }

    /**
     * Copies the eight slot times into the headers, index = slot - 1. It must run after
     * getAlarmOfWeek so stored times replace the defaults.
     */
    private void setTime() {
        time1.setText(AbStrUtil.dateTimeFormat(newTime[0]));
        time2.setText(AbStrUtil.dateTimeFormat(newTime[1]));
        time3.setText(AbStrUtil.dateTimeFormat(newTime[2]));
        time4.setText(AbStrUtil.dateTimeFormat(newTime[3]));
        time5.setText(AbStrUtil.dateTimeFormat(newTime[4]));
        time6.setText(AbStrUtil.dateTimeFormat(newTime[5]));
        time7.setText(AbStrUtil.dateTimeFormat(newTime[6]));
        time8.setText(AbStrUtil.dateTimeFormat(newTime[7]));
    }

}
