/*
 * Lets the user edit the timed alerts for one alert type, shown as rows that each hold one time of
 * day and seven weekday toggles. On start, the stored alerts for the type id from the launching
 * intent are read and grouped into rows by equal hour and minute, and each row is inflated into
 * the list container. Taps on a row's time or weekday icons edit the in-memory groups in
 * alarmsoftime and then rebuild every row view, so row positions and view tags keep matching the
 * list. Nothing is written until the save button is pressed: it deletes the alerts first loaded
 * and adds back every alert left in the groups.
 */
package com.jalvovo.bloodsugar.ui.alarms203.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.alarms203.Alarm203;
import com.jalvovo.bloodsugar.ui.alarms203.database.DBHelp;
import com.jalvovo.bloodsugar.ui.alarms203.service.Alarms203;
import com.jalvovo.bloodsugar.ui.input.other.popup.OtherMmPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.utils.AbStrUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlarmsOxygenAlertActivity extends BaseActivity implements OnClickListener {

    private TextView names;
    private RelativeLayout showBg;
    /**
     * Parsed from the string form of the intent extra, so a missing extra throws at toString. It
     * is stamped on every new alert and is used both to load the alerts and to update the type
     * after saving.
     */
    private int typeId;
    private DBHelp dbHelp;
    private TextView addTime;
    private LinearLayout allTimes;
    /**
     * Holds one inner list per displayed row, in row order. Each inner list holds the alerts that
     * share that row's time, one per ticked weekday. A row is empty only after addTime appends it
     * and before a day is ticked.
     */
    private List<List<Alarm203>> alarmsoftime = new ArrayList<List<Alarm203>>();
    /**
     * Holds the alerts loaded from the database when the screen opened. Saving deletes each of
     * these by id before re-adding the edited groups, so rows removed on screen also disappear
     * from storage.
     */
    private List<Alarm203> old = new ArrayList<Alarm203>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarms_add_drug_alert_layout);
        initView();
    }

    private void initView() {
        names = (TextView) findViewById(R.id.names);
        names.setText(R.string.alarms_xueyang_title);
        showBg = (RelativeLayout) findViewById(R.id.showBg);
        showBg.setBackgroundResource(R.drawable.ic_alarm_xy);
        typeId = Integer.parseInt(getIntent().getSerializableExtra("typeId").toString());
        dbHelp = new DBHelp(this);
        addTime = (TextView) findViewById(R.id.addTime);
        addTime.setOnClickListener(this);
        allTimes = (LinearLayout) findViewById(R.id.allTimes);
        old = dbHelp.getAlertByTypeId(typeId);
        // Grouping only merges neighbours, so rows come out right only when the loaded alerts have
        // equal times next to each other.
        alarmsoftime = getAlarmOfTime(old);
        for (int i = 0; i < alarmsoftime.size(); i++) {
            allTimes.addView(getTimeView(alarmsoftime.get(i), i));
        }
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.addAlert).setOnClickListener(this);
    }

    /**
     * The listeners below capture alarmsa, position and this row's views. Because of that, each
     * structural change rebuilds all rows instead of patching this one.
     */
    private View getTimeView(final List<Alarm203> alarmsa, final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.alarm_drug_time_item, null);
        final TextView times = (TextView) view.findViewById(R.id.times);
        final ImageView yi = (ImageView) view.findViewById(R.id.yi);
        final ImageView er = (ImageView) view.findViewById(R.id.er);
        final ImageView san = (ImageView) view.findViewById(R.id.san);
        final ImageView si = (ImageView) view.findViewById(R.id.si);
        final ImageView wu = (ImageView) view.findViewById(R.id.wu);
        final ImageView liu = (ImageView) view.findViewById(R.id.liu);
        final ImageView qi = (ImageView) view.findViewById(R.id.qi);
        // A filled row shows its first alert's time, since every alert in a group shares it.
        if (alarmsa.size() > 0) {
            times.setText(AbStrUtil.dateTimeFormat(alarmsa.get(0).hour + ":" + alarmsa.get(0).minutes));
        } else {
            // An empty row is always the last one, since addTime appends it. It gets a suggested
            // time one minute after the row above it, or one minute after now if it is the only
            // row.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String str = formatter.format(curDate);
            String[] strs = str.split(":");
            int hh = Integer.parseInt(strs[0]);
            int mm = Integer.parseInt(strs[1]);
            if (alarmsoftime.size() > 1) {
                int hour = alarmsoftime.get(alarmsoftime.size() - 2).get(0).hour;
                int minutes = alarmsoftime.get(alarmsoftime.size() - 2).get(0).minutes;
                // The minute carries into the hour and the hour wraps at the day's end. For
                // example, 23:59 gives (23 + 60/60) % 24 = 0 and 60 % 60 = 0, so 0:0 is passed on
                // for formatting.
                times.setText(AbStrUtil.dateTimeFormat((hour + (minutes + 1) / 60) % 24 + ":" + (minutes + 1) % 60));
            } else {
                times.setText(AbStrUtil.dateTimeFormat((hh + (mm + 1) / 60) % 24 + ":" + (mm + 1) % 60));
            }
        }
        // Marks the weekday icon for each alert and tags it with that alert's 1-based index in the
        // group. The click handler uses this index to remove that exact alert.
        for (int i = 0; i < alarmsa.size(); i++) {
            Alarm203.DaysOfWeek daysOfWeek = new Alarm203.DaysOfWeek(alarmsa.get(i).daysOfWeek.getCoded());
            int index = daysOfWeek.getDayIndex();
            // Day index values 1 to 7 select the icons in their on-screen order; any other value
            // marks nothing.
            switch (index) {
                case 1:
                    yi.setImageResource(R.drawable.wanzi);
                    yi.setTag(i + 1);
                    break;
                case 2:
                    er.setImageResource(R.drawable.wanzi);
                    er.setTag(i + 1);
                    break;
                case 3:
                    san.setImageResource(R.drawable.wanzi);
                    san.setTag(i + 1);
                    break;
                case 4:
                    si.setImageResource(R.drawable.wanzi);
                    si.setTag(i + 1);
                    break;
                case 5:
                    wu.setImageResource(R.drawable.wanzi);
                    wu.setTag(i + 1);
                    break;
                case 6:
                    liu.setImageResource(R.drawable.wanzi);
                    liu.setTag(i + 1);
                    break;
                case 7:
                    qi.setImageResource(R.drawable.wanzi);
                    qi.setTag(i + 1);
                    break;

                default:
                    break;
            }
        }

        // A single listener serves the time label and all seven day icons, telling them apart by
        // view id.
        OnClickListener dClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Alarm203 newAlarm203;
                int tag;
                switch (v.getId()) {
                    case R.id.times:
                        // A new time is refused with a toast when any other row already has an
                        // alert at that hour and minute. Otherwise every alert in this row gets
                        // the new time and only the label is updated, without a rebuild.
                        OtherMmPopup mmPopup = new OtherMmPopup(AlarmsOxygenAlertActivity.this, new MyInfoBasePopup.Change() {
                            @Override
                            public void change(int flag, String s, int arg1) {
                                String b = null;
                                String[] ts = s.split(":");
                                int h = Integer.parseInt(ts[0].trim());
                                int m = Integer.parseInt(ts[1].trim());
                                for (int i = 0; i < alarmsoftime.size(); i++) {
                                    if (i == position) {
                                        continue;
                                    }
                                    for (int j = 0; j < alarmsoftime.get(i).size(); j++) {
                                        Alarm203 alarm203 = alarmsoftime.get(i).get(j);
                                        if (alarm203.hour == h && alarm203.minutes == m) {
                                            b = "1";
                                        }
                                    }
                                }
                                if (b == null) {
                                    for (int i = 0; i < alarmsoftime.get(position).size(); i++) {
                                        alarmsoftime.get(position).get(i).hour = h;
                                        alarmsoftime.get(position).get(i).minutes = m;
                                    }
                                    times.setText(s);
                                } else {
                                    Toast.makeText(AlarmsOxygenAlertActivity.this, "已有相同提醒", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        });
                        mmPopup.show(findViewById(R.id.base));
                        break;
                    case R.id.yi:
                        // An icon with no image is an unticked day. Ticking it adds a new alert
                        // for weekday 0, at the time read back from this row's label. Unticking
                        // removes the alert whose index is stored in the tag. The following icons
                        // repeat this with weekday values 1 to 6.
                        if (yi.getDrawable() == null) {
                            yi.setImageResource(R.drawable.sports_nao);
                            newAlarm203 = getNewAlert(0, times.getText().toString());
                            alarmsoftime.get(position).add(newAlarm203);
                        } else {
                            yi.setImageDrawable(null);
                            tag = Integer.parseInt(yi.getTag().toString());
                            alarmsoftime.get(position).remove(tag - 1);
                        }
                        // The rebuild drops the row if its last day was just unticked, and it
                        // renumbers the tags of the remaining alerts.
                        refreshTimeRows(position);
                        break;
                    case R.id.er:
                        if (er.getDrawable() == null) {
                            er.setImageResource(R.drawable.sports_nao);
                            newAlarm203 = getNewAlert(1, times.getText().toString());
                            alarmsoftime.get(position).add(newAlarm203);
                        } else {
                            er.setImageDrawable(null);
                            tag = Integer.parseInt(er.getTag().toString());
                            alarmsoftime.get(position).remove(tag - 1);
                        }
                        refreshTimeRows(position);
                        break;
                    case R.id.san:
                        if (san.getDrawable() == null) {
                            san.setImageResource(R.drawable.sports_nao);
                            newAlarm203 = getNewAlert(2, times.getText().toString());
                            alarmsoftime.get(position).add(newAlarm203);
                        } else {

                            san.setImageDrawable(null);
                            tag = Integer.parseInt(san.getTag().toString());
                            alarmsoftime.get(position).remove(tag - 1);
                        }
                        refreshTimeRows(position);
                        break;
                    case R.id.si:
                        if (si.getDrawable() == null) {
                            si.setImageResource(R.drawable.sports_nao);
                            newAlarm203 = getNewAlert(3, times.getText().toString());
                            alarmsoftime.get(position).add(newAlarm203);
                        } else {

                            si.setImageDrawable(null);
                            tag = Integer.parseInt(si.getTag().toString());
                            alarmsoftime.get(position).remove(tag - 1);
                        }
                        refreshTimeRows(position);
                        break;
                    case R.id.wu:
                        if (wu.getDrawable() == null) {
                            wu.setImageResource(R.drawable.sports_nao);
                            newAlarm203 = getNewAlert(4, times.getText().toString());
                            alarmsoftime.get(position).add(newAlarm203);
                        } else {

                            wu.setImageDrawable(null);
                            tag = Integer.parseInt(wu.getTag().toString());
                            alarmsoftime.get(position).remove(tag - 1);
                        }
                        refreshTimeRows(position);
                        break;
                    case R.id.liu:
                        if (liu.getDrawable() == null) {
                            liu.setImageResource(R.drawable.sports_nao);
                            newAlarm203 = getNewAlert(5, times.getText().toString());
                            alarmsoftime.get(position).add(newAlarm203);

                        } else {
                            liu.setImageDrawable(null);
                            tag = Integer.parseInt(liu.getTag().toString());
                            alarmsoftime.get(position).remove(tag - 1);
                        }
                        refreshTimeRows(position);
                        break;
                    case R.id.qi:
                        if (qi.getDrawable() == null) {
                            yi.setImageResource(R.drawable.sports_nao);
                            newAlarm203 = getNewAlert(6, times.getText().toString());
                            alarmsoftime.get(position).add(newAlarm203);

                        } else {
                            qi.setImageDrawable(null);
                            tag = Integer.parseInt(qi.getTag().toString());
                            alarmsoftime.get(position).remove(tag - 1);
                        }
                        refreshTimeRows(position);
                        break;

                    default:
                        break;
                }
            }
        };
        yi.setOnClickListener(dClickListener);
        er.setOnClickListener(dClickListener);
        san.setOnClickListener(dClickListener);
        si.setOnClickListener(dClickListener);
        wu.setOnClickListener(dClickListener);
        liu.setOnClickListener(dClickListener);
        qi.setOnClickListener(dClickListener);
        times.setOnClickListener(dClickListener);
        return view;
    }

    /**
     * Removes the group at position once it is empty, then re-inflates every row so each row's
     * captured position and tags match the current list. For example, unticking the only day of
     * the first of three rows leaves two rows, at positions 0 and 1.
     */
    private void refreshTimeRows(int position) {
        if (alarmsoftime.get(position).size() == 0) {
            alarmsoftime.remove(position);
        }
        allTimes.removeAllViews();
        for (int i = 0; i < alarmsoftime.size(); i++) {
            allTimes.addView(getTimeView(alarmsoftime.get(i), i));
        }
    }

    /**
     * Builds an enabled, non-vibrating alert for this type. Its time is parsed from text such as
     * 8:30, with each part trimmed, and it repeats on the single weekday given by type. Text
     * without a colon, or with non-numeric parts, throws.
     */
    private Alarm203 getNewAlert(int type, String time) {
        Alarm203 alarm203 = new Alarm203();
        String[] times = time.split(":");
        int nh = Integer.parseInt(times[0].trim());
        int nm = Integer.parseInt(times[1].trim());
        alarm203.hour = nh;
        alarm203.minutes = nm;
        alarm203.type_id = typeId;
        alarm203.vibrate = false;
        Alarm203.DaysOfWeek mDaysOfWeek = new Alarm203.DaysOfWeek(0);
        mDaysOfWeek.set(type, true);
        alarm203.enabled = true;
        alarm203.daysOfWeek = mDaysOfWeek;
        return alarm203;
    }

    /**
     * 按照时间分组
     */
    private List<List<Alarm203>> getAlarmOfTime(List<Alarm203> alarms) {
        // Walks the alerts once and starts a new group whenever an alert's time differs from the
        // previous one. Each group is added when it closes or when the last alert is reached. For
        // example, 8:00, 8:00, 9:00 gives [[8:00, 8:00], [9:00]], and an empty input gives an
        // empty list. Equal times that are not adjacent end up in separate groups.
        List<List<Alarm203>> listAlarms = new ArrayList<List<Alarm203>>();
        int hour = 0;
        int minu = 0;
        List<Alarm203> alarmsT = null;
        for (int i = 0; i < alarms.size(); i++) {
            Alarm203 alarm203 = alarms.get(i);
            // The first alert opens a group. A list of a single alert must be added here, because
            // no later iteration runs to close the group.
            if (i == 0) {
                alarmsT = new ArrayList<Alarm203>();
                alarmsT.add(alarm203);
                hour = alarm203.hour;
                minu = alarm203.minutes;
                if (alarms.size() < 2) {
                    listAlarms.add(alarmsT);
                }
                continue;
            }
            if (alarm203.hour == hour && alarm203.minutes == minu) {
                alarmsT.add(alarm203);
                if (i == alarms.size() - 1) {
                    listAlarms.add(alarmsT);
                }
            } else {
                listAlarms.add(alarmsT);
                alarmsT = new ArrayList<Alarm203>();
                hour = alarm203.hour;
                minu = alarm203.minutes;
                alarmsT.add(alarm203);
                if (i == alarms.size() - 1) {
                    listAlarms.add(alarmsT);
                }
            }

        }
        return listAlarms;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addTime:
                // Only one unfilled row may exist at a time: a new empty row is refused while any
                // group is still empty.
                int tag = 0;
                for (int i = 0; i < alarmsoftime.size(); i++) {
                    if (alarmsoftime.get(i).size() == 0) {
                        tag = 1;
                    }
                }
                if (tag == 1) {
                    Toast.makeText(this, "有未设置的提醒", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<Alarm203> alarm203s = new ArrayList<Alarm203>();
                // The empty group shows a suggested time. It turns into real alerts only when one
                // of its weekdays is ticked.
                alarmsoftime.add(alarm203s);
                allTimes.removeAllViews();
                for (int i = 0; i < alarmsoftime.size(); i++) {
                    allTimes.addView(getTimeView(alarmsoftime.get(i), i));
                }
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.addAlert:
                // Saving replaces rather than compares: every alert loaded at start is deleted,
                // then every alert in the groups is added. Empty groups simply contribute nothing.
                for (int i = 0; i < old.size(); i++) {
                    Alarms203.deleteAlarm(this, old.get(i).id);
                }
                for (int i = 0; i < alarmsoftime.size(); i++) {
                    List<Alarm203> group = alarmsoftime.get(i);
                    for (int j = 0; j < group.size(); j++) {
                        Alarms203.addAlarm(this, group.get(j));
                    }
                }
                dbHelp.updateTypeById(1, typeId);
                finish();
                break;
        }

    }

}
