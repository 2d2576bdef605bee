/*
 * Edits the weekly urine test alarms for one typeId, grouped by time of day. initView loads the
 * alarms from DBHelp and groups consecutive alarms that share an hour and minute with
 * getAlarmOfTime. It then builds one row per group with getTimeView. Clicks on a row change the
 * group's time or toggle a weekday, and they edit only the in-memory alarmsoftime.
 * refreshTimeViews then rebuilds every row. Saving deletes each alarm loaded at start, re-adds
 * every alarm still held in the groups through Alarms203, and then updates the type row in DBHelp.
 */
package com.jalvovo.bloodsugar.ui.alarms203.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

public class AlarmsUrineAlertActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Holds one inflated row per group, in the same order as alarmsoftime.
     */
    private LinearLayout allTimes;
    private int typeId;
    /**
     * Each inner list holds the alarms for one time of day, with one alarm per ticked weekday. An
     * inner list is empty only for a row just added through addTime.
     */
    private List<List<Alarm203>> alarmsoftime = new ArrayList<List<Alarm203>>();
    private DBHelp dbHelp;
    private TextView addTime;
    private TextView names;
    private RelativeLayout showBg;
    /**
     * These are the alarms as loaded. The groups hold the same Alarm203 objects, so time edits
     * change these objects too, but alarms removed from a group stay in this list and are deleted
     * on save.
     */
    private List<Alarm203> old = new ArrayList<Alarm203>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarms_add_drug_alert_layout);
        initView();
    }

    private void initView()
    {
        names = (TextView)findViewById(R.id.names);
        names.setText(R.string.alarms_urine_test_text);
        showBg = (RelativeLayout)findViewById(R.id.showBg);
        showBg.setBackgroundResource(R.drawable.ic_alarm_nj);
        // The typeId extra must be present and numeric, or this line throws.
        typeId = Integer.parseInt(getIntent().getSerializableExtra("typeId")
                .toString());

        typeId = Integer.parseInt(getIntent().getSerializableExtra("typeId")
                .toString());
        dbHelp = new DBHelp(this);
        addTime = (TextView)findViewById(R.id.addTime);
        addTime.setOnClickListener(this);

        allTimes = (LinearLayout)findViewById(R.id.allTimes);
        // Only alarms next to each other in this list can share a group, so the order of the list
        // decides the grouping.
        List<Alarm203> alertByTypeId = dbHelp.getAlertByTypeId(typeId);
        old = alertByTypeId;
        alarmsoftime = getAlarmOfTime(alertByTypeId);
        // Each row receives its group index as position. The listeners and tags inside the row
        // depend on that index.
        for (int i = 0; i < alarmsoftime.size(); i++)
        {
            allTimes.addView(getTimeView(alarmsoftime.get(i), i));
        }
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.addAlert).setOnClickListener(this);

    }

    /**
     * Builds the row for the group at position. The row has a time label and seven weekday icons.
     * Each ticked icon carries a tag, and one click listener captures position, the label and the
     * icons.
     */
    private View getTimeView(List<Alarm203> alarmsa, final int position)
    {
        View view = LayoutInflater.from(this).inflate(
                R.layout.alarm_drug_time_item, null);
        final TextView times = (TextView)view.findViewById(R.id.times);
        final ImageView yi = (ImageView)view.findViewById(R.id.yi);
        final ImageView er = (ImageView)view.findViewById(R.id.er);
        final ImageView san = (ImageView)view.findViewById(R.id.san);
        final ImageView si = (ImageView)view.findViewById(R.id.si);
        final ImageView wu = (ImageView)view.findViewById(R.id.wu);
        final ImageView liu = (ImageView)view.findViewById(R.id.liu);
        final ImageView qi = (ImageView)view.findViewById(R.id.qi);
        String timeText;

        // All alarms in a group share a time, so the first one supplies the label.
        if (alarmsa.size() > 0)
        {
            times
                    .setText(AbStrUtil.dateTimeFormat(alarmsa.get(0).hour + ":"
                            + alarmsa.get(0).minutes));
        } else
        {
            // An empty group is always the last one, because addTime only appends it. Its default
            // time is one minute after the previous row's time if one exists, and otherwise one
            // minute after now. For example, 23:59 gives (23 + 60/60) % 24 = 0 and 60 % 60 = 0.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

            timeText = formatter.format(curDate);
            String[] strs = timeText.split(":");
            int hh = Integer.parseInt(strs[0]);
            int mm = Integer.parseInt(strs[1]);
            if (alarmsoftime.size() > 1)
            {
                // Index size()-2 is the row before the empty last row. It has a first alarm,
                // because addTime never adds a row while another row is empty.
                int hour = alarmsoftime.get(alarmsoftime.size() - 2).get(0).hour;
                int minutes = alarmsoftime.get(alarmsoftime.size() - 2).get(0).minutes;
                times.setText(AbStrUtil.dateTimeFormat(((hour + (minutes + 1) / 60) % 24) + ":" + ((minutes + 1) % 60)));
            } else
            {
                times.setText(AbStrUtil.dateTimeFormat(((hh + (mm + 1) / 60) % 24) + ":" + ((mm + 1) % 60)));
            }
        }

        // Each alarm marks one icon. getDayIndex values 1 to 7 map to yi through qi, and any other
        // value marks nothing. The tag i + 1 stores the alarm's 1-based position in the group so
        // that a later click can remove that alarm.
        for (int i = 0; i < alarmsa.size(); i++)
        {
            Alarm203.DaysOfWeek daysOfWeek = new Alarm203.DaysOfWeek(
                    alarmsa.get(i).daysOfWeek.getCoded());

            int index = daysOfWeek.getDayIndex();
            switch (index)
            {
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
        // The times label opens a time picker. Each weekday icon adds or removes the alarm for its
        // day in this group.
        final View.OnClickListener dClickListener = new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                switch (view.getId())
                {
                    case R.id.times:
                        OtherMmPopup mmPopup = new OtherMmPopup(AlarmsUrineAlertActivity.this, new MyInfoBasePopup.Change()
                        {
                            String b;

                            @Override
                            public void change(int flag, String obj, int extra)
                            {
                                // The picker's value is split as hour:minute, and each part is
                                // trimmed before it is parsed.
                                String[] ts = obj.split(":");
                                int h = Integer.parseInt(ts[0].trim());
                                int m = Integer.parseInt(ts[1].trim());
                                // b is reset on every call so that an earlier rejection does not
                                // block a later choice.
                                b = null;
                                for (int i = 0; i < alarmsoftime.size(); i++)
                                {
                                    // The row's own group is skipped, so picking its current time
                                    // again is not counted as a duplicate.
                                    if (i != position)
                                    {
                                        for (int j = 0; j < alarmsoftime.get(i)
                                                .size(); j++)
                                        {
                                            Alarm203 alarm203 = alarmsoftime
                                                    .get(i).get(j);
                                            if (alarm203.hour == h
                                                    && alarm203.minutes == m)
                                            {
                                                b = "1";
                                            }
                                        }
                                    }
                                }
                                // With no clash, every alarm in the group moves to the new time.
                                // An empty group has no alarms, so only its label changes, and
                                // getNewAlert later reads the time from that label.
                                if (b == null)
                                {
                                    for (int i = 0; i < alarmsoftime
                                            .get(position).size(); i++)
                                    {
                                        alarmsoftime.get(position).get(i).hour = h;
                                        alarmsoftime.get(position).get(i).minutes = m;
                                    }
                                    times.setText(obj);
                                } else
                                {
                                    Toast.makeText(
                                            AlarmsUrineAlertActivity.this,
                                            "已有相同提醒", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                        mmPopup.show(findViewById(R.id.base));
                        break;

                    case R.id.yi:
                        // A null drawable counts as not ticked, and a new alarm for day 0 is
                        // appended at the label's time. Otherwise the tag gives the alarm's
                        // position, and that alarm is removed. The rebuild that follows replaces
                        // this row, so the icons always reflect the group list.
                        if (yi.getDrawable() == null)
                        {
                            yi.setImageResource(R.drawable.sports_nao);
                            // Each icon passes its own day index, from 0 for yi to 6 for qi, to
                            // getNewAlert.
                            Alarm203 newAlarm203 = getNewAlert(0, times.getText().toString());
                            alarmsoftime.get(position).add(newAlarm203);

                        } else
                        {
                            yi.setImageDrawable(null);
                            int tag = Integer.parseInt(yi.getTag().toString());
                            // remove is called with an int, so it removes by index. For example,
                            // tag 2 removes the second alarm in the group.
                            alarmsoftime.get(position).remove(tag - 1);
                        }

                        // The row is rebuilt even when the group still has alarms, because the
                        // tags must be renumbered after an add or a remove.
                        refreshTimeViews(position);
                        break;
                    case R.id.er:
                        if (er.getDrawable() == null)
                        {
                            er.setImageResource(R.drawable.sports_nao);
                            Alarm203 newAlarm203 = getNewAlert(1, times.getText().toString());
                            alarmsoftime.get(position).add(newAlarm203);

                        } else
                        {
                            er.setImageDrawable(null);
                            int tag = Integer.parseInt(er.getTag().toString());
                            alarmsoftime.get(position).remove(tag - 1);
                        }

                        refreshTimeViews(position);
                        break;
                    case R.id.san:
                        if (san.getDrawable() == null)
                        {
                            san.setImageResource(R.drawable.sports_nao);
                            Alarm203 newAlarm203 = getNewAlert(2, times.getText().toString());
                            alarmsoftime.get(position).add(newAlarm203);

                        } else
                        {
                            san.setImageDrawable(null);
                            int tag = Integer.parseInt(san.getTag().toString());
                            alarmsoftime.get(position).remove(tag - 1);
                        }

                        refreshTimeViews(position);
                        break;
                    case R.id.si:
                        if (si.getDrawable() == null)
                        {
                            si.setImageResource(R.drawable.sports_nao);
                            Alarm203 newAlarm203 = getNewAlert(3, times.getText().toString());
                            alarmsoftime.get(position).add(newAlarm203);

                        } else
                        {
                            si.setImageDrawable(null);
                            int tag = Integer.parseInt(si.getTag().toString());
                            alarmsoftime.get(position).remove(tag - 1);
                        }

                        refreshTimeViews(position);
                        break;
                    case R.id.wu:
                        if (wu.getDrawable() == null)
                        {
                            wu.setImageResource(R.drawable.sports_nao);
                            Alarm203 newAlarm203 = getNewAlert(4, times.getText().toString());
                            alarmsoftime.get(position).add(newAlarm203);

                        } else
                        {
                            wu.setImageDrawable(null);
                            int tag = Integer.parseInt(wu.getTag().toString());
                            alarmsoftime.get(position).remove(tag - 1);
                        }

                        refreshTimeViews(position);
                        break;
                    case R.id.liu:
                        if (liu.getDrawable() == null)
                        {
                            liu.setImageResource(R.drawable.sports_nao);
                            Alarm203 newAlarm203 = getNewAlert(5, times.getText().toString());
                            alarmsoftime.get(position).add(newAlarm203);

                        } else
                        {
                            liu.setImageDrawable(null);
                            int tag = Integer.parseInt(liu.getTag().toString());
                            alarmsoftime.get(position).remove(tag - 1);
                        }

                        refreshTimeViews(position);
                        break;
                    case R.id.qi:
                        if (qi.getDrawable() == null)
                        {
                            yi.setImageResource(R.drawable.sports_nao);
                            Alarm203 newAlarm203 = getNewAlert(6, times.getText().toString());
                            alarmsoftime.get(position).add(newAlarm203);

                        } else
                        {
                            qi.setImageDrawable(null);
                            int tag = Integer.parseInt(qi.getTag().toString());
                            alarmsoftime.get(position).remove(tag - 1);
                        }

                        refreshTimeViews(position);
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
     * An empty group is dropped and every row is rebuilt, so positions and tags are renumbered.
     * For example, if rows 0, 1 and 2 exist and row 1 loses its last day, rows 0 and 2 become rows
     * 0 and 1.
     */
    private void refreshTimeViews(int position)
    {
        if (alarmsoftime.get(position).size() == 0)
        {
            alarmsoftime.remove(position);
        }
        allTimes.removeAllViews();
        for (int i = 0; i < alarmsoftime.size(); i++)
        {
            allTimes.addView(getTimeView(alarmsoftime.get(i), i));
        }
    }

    /**
     * Creates an enabled alarm without vibration for this typeId, with only the given day set in a
     * fresh DaysOfWeek(0). The time text must be hour:minute with numeric parts. No id is set
     * here.
     */
    private Alarm203 getNewAlert(int type, String time)
    {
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
     * Walks the list once and starts a new group whenever the hour or minute differs from the
     * current group's time. For example, 8:00, 8:00, 9:30, 8:00 gives three groups: [8:00, 8:00],
     * [9:30] and [8:00]. An empty input gives an empty list.
     */
    private List<List<Alarm203>> getAlarmOfTime(List<Alarm203> alarms)
    {
        List<List<Alarm203>> listAlarms = new ArrayList<List<Alarm203>>();
        int hour = 0;
        int minu = 0;
        List<Alarm203> alarmsT = null;
        for (int i = 0; i < alarms.size(); i++)
        {
            Alarm203 alarm203 = alarms.get(i);
            if (i == 0)
            {
                alarmsT = new ArrayList<Alarm203>();
                alarmsT.add(alarm203);
                hour = alarm203.hour;
                minu = alarm203.minutes;
                // If the list has a single alarm, no later step closes the group, so it is added
                // here.
                if (alarms.size() < 2)
                {
                    listAlarms.add(alarmsT);
                }
            } else
            {
                if (alarm203.hour == hour && alarm203.minutes == minu)
                {
                    alarmsT.add(alarm203);
                    // The last group is added only when the final index is reached, because no
                    // later change of time will close it.
                    if (i == alarms.size() - 1)
                    {
                        listAlarms.add(alarmsT);
                    }
                } else
                {
                    // The finished group is stored before a new group is started for the new time.
                    listAlarms.add(alarmsT);

                    alarmsT = new ArrayList<Alarm203>();

                    hour = alarm203.hour;
                    minu = alarm203.minutes;
                    alarmsT.add(alarm203);
                    if (i == alarms.size() - 1)
                    {
                        listAlarms.add(alarmsT);
                    }

                }
            }

        }
        return listAlarms;

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnBack:
                finish();
                break;
            case R.id.addAlert:

                // Saving first deletes every originally loaded alarm by id, then adds every alarm
                // now in the groups. Kept alarms are the same objects as in old, so they are
                // deleted and then added again.
                for (int i = 0; i < old.size(); i++)
                {
                    Alarms203.deleteAlarm(this, old.get(i).id);
                }
                for (int i = 0; i < alarmsoftime.size(); i++)
                {
                    List<Alarm203> list = alarmsoftime.get(i);
                    for (int j = 0; j < list.size(); j++)
                    {
                        Alarms203.addAlarm(this, list.get(j));
                    }
                }
                // This runs only after all alarms have been rewritten, with the value 1 for this
                // typeId.
                dbHelp.updateTypeById(1, typeId);
                finish();
                break;
            case R.id.addTime:
                // Adding a row is refused while any row is empty. This keeps at most one empty
                // row, always the last one, which the default time in getTimeView depends on.
                int tag = 0;
                for (int i = 0; i < alarmsoftime.size(); i++)
                {
                    if (alarmsoftime.get(i).size() == 0)
                    {
                        tag = 1;
                    }
                }
                if (tag == 1)
                {
                    Toast.makeText(this, "有未设置的提醒", Toast.LENGTH_SHORT).show();
                } else
                {
                    List<Alarm203> alarm203s = new ArrayList<Alarm203>();
                    // The new empty group is appended, and every row is rebuilt so that the new
                    // row gets its default time.
                    alarmsoftime.add(alarm203s);
                    allTimes.removeAllViews();
                    for (int i = 0; i < alarmsoftime.size(); i++)
                    {
                        allTimes.addView(getTimeView(alarmsoftime.get(i), i));
                    }
                }
                break;

            default:
                break;
        }

    }
}
