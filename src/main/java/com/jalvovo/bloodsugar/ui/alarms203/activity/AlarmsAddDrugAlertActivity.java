/*
 * Edits the medication reminders of one reminder type, whose id comes from the launching intent,
 * grouping its stored alarms into one row per time of day. Each row has a time label and seven day
 * cells; tapping a cell opens a shared panel where a drug is chosen, kept or removed for that day.
 * All edits go into the in-memory group lists in alarmsoftime, and each change rebuilds every row
 * from them. Nothing is stored until the add button deletes every originally loaded alarm and then
 * adds every alarm still held in the groups.
 */
package com.jalvovo.bloodsugar.ui.alarms203.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.jalvovo.bloodsugar.ui.alarms203.Alarm203.DaysOfWeek;
import com.jalvovo.bloodsugar.ui.alarms203.database.DBHelp;
import com.jalvovo.bloodsugar.ui.alarms203.dto.Drug;
import com.jalvovo.bloodsugar.ui.alarms203.dto.Drug203Dto;
import com.jalvovo.bloodsugar.ui.alarms203.service.Alarms203;
import com.jalvovo.bloodsugar.ui.input.other.popup.OtherMmPopup;
import com.jalvovo.bloodsugar.ui.input.pressuer.popup.TextPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup.Change;
import com.jalvovo.bloodsugar.utils.AbStrUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 添加用药提醒
 * 
 */
@SuppressLint("CutPasteId")
public class AlarmsAddDrugAlertActivity extends BaseActivity implements OnClickListener {

    private TextView addTime,drugName,drugUnit;
    private LinearLayout allTimes;
    private RelativeLayout show,base;
    private int typeId;
    /**
     * Alarms loaded from the database for this type at start; their ids are what the save step
     * deletes before re-adding.
     */
    private List<Alarm203> oldAlarms=new ArrayList<Alarm203>();
    /**
     * Flat copy of the alarms across all groups; the remove path rebuilds it from alarmsoftime,
     * but the save step reads only alarmsoftime.
     */
    private List<Alarm203> newAlarms=new ArrayList<Alarm203>();
    /**
     * One inner list per distinct time of day; a row's position in this list is the position
     * captured by its row view and by show().
     */
    private List<List<Alarm203>> alarmsoftime=new ArrayList<List<Alarm203>>();
    private DBHelp dbHelp;
    /**
     * Drug shown in the panel and used by its confirm and unit actions; set by show() when editing
     * an existing alarm or by onActivityResult after a drug is picked.
     */
    private Drug203Dto mDrugDto;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarms_add_drug_alert_layout);
        initView();
    }

    private void initView() {
        // The extra is read through toString() and parsed, so a missing extra or a non-numeric
        // value throws here and the screen never builds.
        typeId=Integer.parseInt(getIntent().getSerializableExtra("typeId").toString());
        System.out.println(typeId+"--typeId");
        addTime = (TextView) findViewById(R.id.addTime);
        allTimes = (LinearLayout) findViewById(R.id.allTimes);
        addTime.setOnClickListener(this);
       
        show = (RelativeLayout) findViewById(R.id.show);
        show.setOnClickListener(this);
        findViewById(R.id.cha).setOnClickListener(this);
        drugName= (TextView) findViewById(R.id.drugName);
        drugUnit= (TextView) findViewById(R.id.drugUnit);
        drugName.setOnClickListener(this);
        drugUnit.setOnClickListener(this);
        dbHelp = new DBHelp(this);
        //根据typeid获得当前 提醒的所有时间 
        oldAlarms =dbHelp.getAlertByTypeId(typeId);
        newAlarms = new ArrayList<Alarm203>(oldAlarms);
        System.out.println(oldAlarms.toString());
        // Grouping runs before any row is built, because getTimeView reads alarmsoftime to choose
        // a default time for an empty row.
        alarmsoftime = getAlarmOfTime(oldAlarms);
        System.out.println(alarmsoftime.size());
        for (int i = 0; i < alarmsoftime.size(); i++) {
            allTimes.addView(getTimeView(alarmsoftime.get(i), i));
        }
        findViewById(R.id.addAlert).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    /* 获得一条时间添加的时间view */
    private View getTimeView(final List<Alarm203> list, final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.alarm_drug_time_item, null);
        final TextView times = (TextView) view.findViewById(R.id.times);
        final ImageView yi = (ImageView) view.findViewById(R.id.yi);
        final ImageView er = (ImageView) view.findViewById(R.id.er);
        final ImageView san = (ImageView) view.findViewById(R.id.san);
        final ImageView si = (ImageView) view.findViewById(R.id.si);
        final ImageView wu = (ImageView) view.findViewById(R.id.wu);
        final ImageView liu = (ImageView) view.findViewById(R.id.liu);
        final ImageView qi = (ImageView) view.findViewById(R.id.qi);
        // A non-empty group shows its first alarm's time; every alarm in a group shares that time,
        // since the time popup and the grouping both keep them equal.
        if (list.size() > 0) {
            times.setText(AbStrUtil.dateTimeFormat(list.get(0).hour + ":" + list.get(0).minutes));
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            String str = formatter.format(curDate);
            final String[] strs = str.split(":");
            final int hh = Integer.parseInt(strs[0]);
            final int mm = Integer.parseInt(strs[1]);
            // An empty row is appended last by the add-time action, so size()-2 is the row just
            // before it, and that row is non-empty because empty rows block adding. The default is
            // one minute after it, wrapping at midnight: 23:59 gives (1439+1)%1440 = 0, passed on
            // as "0:0".
            if (alarmsoftime.size() > 1) {
                int hour = alarmsoftime.get(alarmsoftime.size() - 2).get(0).hour;
                int minutes = alarmsoftime.get(alarmsoftime.size() - 2).get(0).minutes;
                int next = (hour * 60 + minutes + 1) % (24 * 60);
                times.setText(AbStrUtil.dateTimeFormat(next / 60 + ":" + next % 60));
            } else {
                // With no other row, the default is one minute past the current clock time,
                // wrapped the same way.
                int next = (hh * 60 + mm + 1) % (24 * 60);
                times.setText(AbStrUtil.dateTimeFormat(next / 60 + ":" + next % 60));
            }
        }
        // Marks each day that has an alarm and tags its cell with the alarm's 1-based position in
        // this group; show() reads that tag back, with 0 meaning the day has no alarm.
        for (int i = 0; i < list.size(); i++) {
            DaysOfWeek daysOfWeek = new DaysOfWeek(list.get(i).daysOfWeek.getCoded());
            int index = daysOfWeek.getDayIndex();
            System.out.println(index);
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
            }
        }
        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row's time is parsed from the label before any branch, so it must be an
                // "h:m" string; new alarms take their hour and minute from these values.
                String[] tStrings = times.getText().toString().split(":");
                final int hs = Integer.parseInt(tStrings[0].trim());
                final int ms = Integer.parseInt(tStrings[1].trim());
                switch (v.getId()) {
                    case R.id.times:// 启动时间弹框
                        OtherMmPopup mmPopup = new OtherMmPopup(AlarmsAddDrugAlertActivity.this, new Change() {

                            @Override
                            public void change(int flag, String obj, int arg1) {
                                String[] ts = obj.split(":");
                                int h = Integer.parseInt(ts[0].trim());
                                int m = Integer.parseInt(ts[1].trim());
                                String b =null;
                                // Rejects the picked time when any other row already holds an
                                // alarm at that exact hour and minute, keeping each row's time
                                // distinct.
                                for (int i = 0; i < alarmsoftime.size(); i++) {
                                    if(i!=position){
                                        for (int j = 0; j < alarmsoftime.get(i).size(); j++) {
                                            Alarm203 alarm203 = alarmsoftime.get(i).get(j);
                                            if (alarm203.hour==h&&alarm203.minutes==m)
                                                b="1";
                                       }
                                    }
                                   
                                }
                                if(b==null){
                                    times.setText(obj);
                                    // Every alarm in this row is moved to the new time; an empty
                                    // row keeps only the label, which later day picks read.
                                    for (int i = 0; i < alarmsoftime.get(position).size(); i++) {
                                        alarmsoftime.get(position).get(i).hour = h;
                                        alarmsoftime.get(position).get(i).minutes = m;
                                    }
                                }else{
                                    Toast.makeText(AlarmsAddDrugAlertActivity.this, "已有相同提醒", Toast.LENGTH_SHORT).show();
                                }
                               
                            }
                        });
                        mmPopup.show(findViewById(R.id.base));
                        break;
                    case R.id.yi:
                        // A non-null drawable is taken to mean this cell was tagged above; the
                        // remove path clears the drawable, so the cell falls back to 0, the add
                        // case.
                        if (yi.getDrawable() != null) {
                            show(0, yi, list, Integer.parseInt(yi.getTag().toString()), position,new int[]{hs,ms});
                        } else {
                            show(0, yi, list, 0, position,new int[]{hs,ms});
                        }
                        break;
                    case R.id.er:
                        if (er.getDrawable() != null) {
                            show(1, er, list, Integer.parseInt(er.getTag().toString()), position,new int[]{hs,ms});
                        } else {
                            show(1, er, list, 0, position,new int[]{hs,ms});
                        }
                        break;
                    case R.id.san:
                        if (san.getDrawable() != null) {
                            show(2, san, list, Integer.parseInt(san.getTag().toString()), position,new int[]{hs,ms});
                        } else {
                            show(2, san, list, 0, position,new int[]{hs,ms});
                        }
                        break;
                    case R.id.si:
                        if (si.getDrawable() != null) {
                            show(3, si, list, Integer.parseInt(si.getTag().toString()), position,new int[]{hs,ms});
                        } else {
                            show(3, si, list, 0, position,new int[]{hs,ms});
                        }
                        break;
                    case R.id.wu:
                        if (wu.getDrawable() != null) {
                            show(4, wu, list, Integer.parseInt(wu.getTag().toString()), position,new int[]{hs,ms});
                        } else {
                            show(4, wu, list, 0, position,new int[]{hs,ms});
                        }
                        break;
                    case R.id.liu:
                        if (liu.getDrawable() != null) {
                            show(5, liu, list, Integer.parseInt(liu.getTag().toString()), position,new int[]{hs,ms});
                        } else {
                            show(5, liu, list, 0, position,new int[]{hs,ms});
                        }
                        break;
                    case R.id.qi:
                        if (qi.getDrawable() != null) {
                            show(6, qi, list, Integer.parseInt(qi.getTag().toString()), position,new int[]{hs,ms});
                        } else {
                            show(6, qi, list, 0, position,new int[]{hs,ms});
                        }
                        break;
                }
            }
        };
        times.setOnClickListener(clickListener);
        yi.setOnClickListener(clickListener);
        er.setOnClickListener(clickListener);
        san.setOnClickListener(clickListener);
        si.setOnClickListener(clickListener);
        wu.setOnClickListener(clickListener);
        liu.setOnClickListener(clickListener);
        qi.setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:// 返回
                finish();
                break;
            case R.id.addAlert:// 添加提醒
                // Old alarms are deleted first so that alarms kept from the load, which still
                // carry their ids, are added back once instead of being duplicated.
                for (int i = 0; i < oldAlarms.size(); i++) {
                    Alarms203.deleteAlarm(this, oldAlarms.get(i).id);
                }
                // Empty rows contribute nothing, so a time with no days selected is dropped on
                // save.
                for (int i = 0; i < alarmsoftime.size(); i++) {
                    List<Alarm203> list = alarmsoftime.get(i);
                    for (int j = 0; j < list.size(); j++) {
                        Alarms203.addAlarm(this, list.get(j));
                    }
                }
                // Called after the alarms are written, with 1 as the first argument and this
                // screen's type id.
                dbHelp.updateTypeById(1, typeId);
                finish();
                break;
            case R.id.cha:
                show.setVisibility(View.GONE);
                break;
            case R.id.addTime:// 添加提醒
                // 先判断有有没有未设置的提醒时间有 就不能设置下一个提醒
                boolean tag = false;
                // Only one empty row may exist at a time; this also keeps the empty row last,
                // which the default-time logic in getTimeView relies on.
                for (int i = 0; i < alarmsoftime.size(); i++) {
                    if (alarmsoftime.get(i).size() == 0) {
                        tag = true;
                    }
                }
                if (tag) {
                    Toast.makeText(this, "有未设置的提醒", Toast.LENGTH_SHORT).show();
                } else {
                    List<Alarm203> alarm203s = new ArrayList<Alarm203>();
                    alarmsoftime.add(alarm203s);
                    // All rows are rebuilt rather than one appended, so every row is inflated
                    // afresh from the current alarmsoftime with its index as position.
                    allTimes.removeAllViews();
                    for (int i = 0; i < alarmsoftime.size(); i++) {
                        allTimes.addView(getTimeView(alarmsoftime.get(i), i));
                    }
                }
                break;
            case R.id.show:

                // Builds a DaysOfWeek from 1 and prints its selected days to standard output; no
                // state changes.
                DaysOfWeek daysOfWeek = new DaysOfWeek(1);
                int[] ss = daysOfWeek.getSelectDays();
                for (int i = 0; i < ss.length; i++) {
                    System.out.println(ss[i]+"");
                }
                break;
            case R.id.drugName:
                Intent intent = new Intent(this, ChoiceDrugActivity.class);
                // The result is handled in onActivityResult, which tests only the result code,
                // 100, not this request code 200.
                startActivityForResult(intent, 200);
                break;
            case R.id.drugUnit:
                // A unit can only be set once a drug is named; the unit popup writes through
                // mDrugDto's id, which must be set by then.
                if(drugName.getText().toString().equals("")||drugName.getText().toString().equals("选择用药")){
                    Toast.makeText(this, "请选择药品" , Toast.LENGTH_SHORT).show();
                }else{
                    TextPopup textPopup = new TextPopup(this, new Change() {
                        
                        @Override
                        public void change(int flag, String obj, int arg1) {
                            // The popup returns an amount as text and a unit index into
                            // Drug.units; both the label and the stored drug record are updated at
                            // once.
                            drugUnit.setText(obj+Drug.units[arg1]);
                            dbHelp.updateDrugByid(obj,Drug.units[arg1], mDrugDto.get_id()+"");

                        }
                    });
                    textPopup.show(findViewById(R.id.base));
                }
              
                break;

        }
    }

    /* 选择当前要启动的时间 */
    private void show(final int day,final ImageView img, final List<Alarm203> list, final int index, final int position,final int[] time) {
        // Index 0 means no alarm exists for this day, so the panel starts with placeholder texts;
        // otherwise the drug of alarm index-1 in the group is loaded and shown.
        if (index == 0) {
            drugName.setText(getString(R.string.alarms_alert_select_drug_text));
            drugUnit.setText(getString(R.string.alarms_alert_select_drug_unit_text));
        } else {
            int drugId = list.get(index - 1).drug_id;
            // 根据id查询药品
            mDrugDto = dbHelp.getDrugById(drugId);
            drugName.setText(mDrugDto.getName());
            drugUnit.setText(mDrugDto.getQuantity()+mDrugDto.getUnit());
        }
        show.setVisibility(View.VISIBLE);
        // The confirm and remove buttons get new listeners on every call, replacing the earlier
        // ones, so they always act on the cell most recently opened.
        findViewById(R.id.startAlert).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirmation is refused while the name label still reads this literal; a name
                // set by the drug picker or an existing alarm passes.
                if(drugName.getText().toString().equals("选择用药")){
                    Toast.makeText(AlarmsAddDrugAlertActivity.this, "没用选择药品", Toast.LENGTH_SHORT).show();
                }else{
                    img.setImageResource(R.drawable.wanzi);
                    show.setVisibility(View.GONE);

                    if (index != 0) {// 修改
                        // Editing changes only the drug of the existing alarm; its day and time
                        // stay as they are.
                        alarmsoftime.get(position).get(index - 1).drug_id = mDrugDto.get_id(); // 获得当前选中药品id
                        // 重新加载所有提醒
                        allTimes.removeAllViews();
                        for (int i = 0; i < alarmsoftime.size(); i++) {
                            allTimes.addView(getTimeView(alarmsoftime.get(i), i));
                        }
                    } else {// 添加
                        // A new alarm covers just the tapped day, gets id -1 as not yet stored,
                        // and takes the row time captured when the cell was tapped, so a time
                        // changed after the panel opened is not used.
                        DaysOfWeek mDaysOfWeek = new DaysOfWeek(0);
                        Alarm203 alarm203 = new Alarm203();
                        mDaysOfWeek.set(day, true);
                        alarm203.daysOfWeek = mDaysOfWeek;
                        alarm203.drug_id = mDrugDto.get_id();
                        alarm203.enabled = true;
                        alarm203.id = -1;
                        alarm203.hour = time[0];
                        alarm203.minutes =time[1];
                        alarm203.type_id = typeId;
                        alarm203.vibrate = false;
                        newAlarms.add(alarm203);
                        alarmsoftime.get(position).add(alarm203);
                        // 重新加载所有提醒
                        allTimes.removeAllViews();
                        for (int i = 0; i < alarmsoftime.size(); i++) {
                            allTimes.addView(getTimeView(alarmsoftime.get(i), i));
                        }
                    }
                }
                
            }
        });
        findViewById(R.id.closeAlert).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With index 0 this only clears the cell and hides the panel, since no alarm
                // exists to remove.
                img.setImageDrawable(null);
                show.setVisibility(View.GONE);
                if (index != 0) {// 修改
                    newAlarms.clear();
                    // Removes the alarm from its group, then rebuilds the flat list from all
                    // groups so it matches what is left.
                    alarmsoftime.get(position).remove(index - 1);
                    for (int i = 0; i < alarmsoftime.size(); i++) {
                        System.out.println(i+"iii"+alarmsoftime.get(i).size());
                        for (int j = 0; j < alarmsoftime.get(i).size(); j++) {
                            newAlarms.add(alarmsoftime.get(i).get(j));
                        }
                    }
                    
                    // A row left with no alarms is dropped, which shifts the positions of later
                    // rows; the full rebuild below gives each row its new index.
                    if(alarmsoftime.get(position).size()==0){
                       alarmsoftime.remove(position);
                    }
                    // 重新加载所有提醒
                     allTimes.removeAllViews();
                    for (int i = 0; i < alarmsoftime.size(); i++) {
                        allTimes.addView(getTimeView(alarmsoftime.get(i), i));
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with code 100 is treated as a picked drug; its "drug" extra replaces mDrugDto
        // and the panel labels.
        if (100 == resultCode) {
            mDrugDto = (Drug203Dto) data.getSerializableExtra("drug");
            drugName.setText(mDrugDto.getName());
            drugUnit.setText(mDrugDto.getQuantity()+mDrugDto.getUnit());
        }
    }

    // 将提醒 按提醒时间分开到集合里面（得到指定alarm集合每一个时间的集合的集合）
    private List<List<Alarm203>> getAlarmOfTime(List<Alarm203> alarms) {
        List<List<Alarm203>> listAlarms = new ArrayList<List<Alarm203>>();
        int hour=0;
        int minu=0;
        List<Alarm203> alarmsT=null;
  
                    for (int i = 0; i < alarms.size(); i++) {
                        Alarm203 alarm203 =alarms.get(i);
                        System.out.println(i);
                        // The first alarm opens a group, which is stored at once only when it is
                        // the sole alarm; otherwise a later step stores it.
                        if (i==0) {
                            alarmsT = new ArrayList<Alarm203>();
                            alarmsT.add(alarm203);
                            hour=alarm203.hour;
                            minu=alarm203.minutes;
                            if (alarms.size()<2) {
                                listAlarms.add(alarmsT);
                            }
                        } else {
                            // Example with 8:00, 8:00, 9:30: the second alarm joins the open
                            // group; the third differs, so the group of two is stored, a new one
                            // opens with 9:30 and is stored as the last element, giving two
                            // groups.
                            if (alarm203.hour==hour&&alarm203.minutes==minu) {
                                alarmsT.add(alarm203);
                                if(i==alarms.size()-1){
                                    listAlarms.add(alarmsT);
                                }
                            } else {
                                // A time change closes the open group; the new group is stored at
                                // once only when this is the last alarm, since no later step would
                                // store it.
                                listAlarms.add(alarmsT);
                                alarmsT = new ArrayList<Alarm203>();
                                hour=alarm203.hour;
                                minu=alarm203.minutes;
                                alarmsT.add(alarm203);
                                if(i==alarms.size()-1){
                                    listAlarms.add(alarmsT);
                                }
                            }
                        }
                    }
        return listAlarms;

    }
}
