/*
 * Screen that lists two alarm plans as rows and, the first time a group has no saved flag, seeds
 * alarms from server times. initView builds one row per SQLutil.TEST_TYPE_DATA2 entry and attaches
 * alert types 1 and 5 from DBHelp, each cut to positions 1, 2, 4 and 9. Tapping the first row
 * opens AlarmsQuestionActivity when Configure holds no alarms, otherwise AlarmSelectTypeActivity;
 * any other row opens AlarmSelectTypeActivity with status 5. getData submits a GetServiceTimeTask
 * for each of groups 2, 3 and 4 whose flag (mxb, yjk, jk) is empty, and the matching handler
 * passes the result to setAlert and then calls the Configure save method for that flag.
 */
package com.jalvovo.bloodsugar.ui.alarms203;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmSelectTypeActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsQuestionActivity;
import com.jalvovo.bloodsugar.ui.alarms203.adapter.AlarmsTestTypeAdapter;
import com.jalvovo.bloodsugar.ui.alarms203.asynctask.GetServiceTimeTask;
import com.jalvovo.bloodsugar.ui.alarms203.database.DBHelp;
import com.jalvovo.bloodsugar.ui.alarms203.database.SQLutil;
import com.jalvovo.bloodsugar.ui.alarms203.dto.AlarmsAlertTypeDto;
import com.jalvovo.bloodsugar.ui.alarms203.dto.AlarmsTestTypeDto;
import com.jalvovo.bloodsugar.ui.alarms203.dto.Remind;
import com.jalvovo.bloodsugar.ui.alarms203.dto.ServiceTimeDto;
import com.jalvovo.bloodsugar.ui.alarms203.service.Alarms203;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerCanHouHourActivity;

import java.util.ArrayList;
import java.util.List;

public class AlarmShowActiviy extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView types;
    private AlarmsTestTypeAdapter adapter;
    private int[] images;
    private List<AlarmsTestTypeDto> dtos = new ArrayList<AlarmsTestTypeDto>();

    public static final String PREFERENCES = "AlarmClock";
    /**
     * These flags are read from Configure in onCreate; a null or empty flag makes getData fetch
     * that group.
     */
    private String mxb;
    private String yjk;
    private String jk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarms_show_layout);
        initView();

        mxb = GuiceContainer.get(Configure.class).getAlarmsMxb();
        yjk = GuiceContainer.get(Configure.class).getAlarmsYjk();
        jk = GuiceContainer.get(Configure.class).getAlarmsJk();

        getData();
    }

    private void initView() {
        // Row ids are indexes into TEST_TYPE_DATA2, and TEST_TYPE_TEXT2 must have at least as many
        // entries.
        for (int i = 0; i < SQLutil.TEST_TYPE_DATA2.length; i++) {
            AlarmsTestTypeDto dto = new AlarmsTestTypeDto();
            dto.setId(i);
            dto.setName(SQLutil.TEST_TYPE_DATA2[i]);
            dto.setContent(SQLutil.TEST_TYPE_TEXT2[i]);
            dtos.add(dto);
        }
        images = new int[] { R.drawable.ic_alarm_n_tj_bg,
                R.drawable.ic_alarm_nzdy_bg, };
        DBHelp dbHelp = new DBHelp(this);
        List<AlarmsAlertTypeDto> typedtos2 = new ArrayList<AlarmsAlertTypeDto>();
        List<List<AlarmsAlertTypeDto>> typedtos = new ArrayList<List<AlarmsAlertTypeDto>>();

        // only the 1st, 2nd, 4th and 9th alert types are shown
        List<AlarmsAlertTypeDto> typedtos1 = dbHelp.getAlertTypeById(1);
        // i+1 is the 1-based position: from ten types, indexes 0, 1, 3 and 8 are kept, and a list
        // shorter than nine keeps fewer.
        for (int i = 0; i < typedtos1.size(); i++) {
            if((i+1==1||i+1==2||i+1==4||i+1==9)){
                typedtos2.add(typedtos1.get(i));
            }
        }
        // The outer list holds the group for alert type 1 first and type 5 second; the second row
        // opens plan 5.
        typedtos.add(typedtos2);

        List<AlarmsAlertTypeDto> typedtos21 = new ArrayList<AlarmsAlertTypeDto>();

        typedtos1 = dbHelp.getAlertTypeById(5);
        for (int i = 0; i < typedtos1.size(); i++) {
            if((i+1==1||i+1==2||i+1==4||i+1==9)){
                typedtos21.add(typedtos1.get(i));
            }
        }
        typedtos.add(typedtos21);
        adapter = new AlarmsTestTypeAdapter(this, dtos, images);
        adapter.setTypedtos(typedtos);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.cnlxs).setOnClickListener(this);
        types = (ListView) findViewById(R.id.types);
        types.setAdapter(adapter);
        types.setDividerHeight(50);
        types.setDividerHeight(100);
        SQLutil sqLutil = new SQLutil();
        sqLutil.getTypes();
        types.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.cnlxs:
                startActivity(new Intent(this, SugerCanHouHourActivity.class));
                break;
            default:
                break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                            long l) {
        // Row 0 branches on whether Configure holds any alarm string. With none, it opens the
        // questions with status 1; otherwise it opens type selection with status pos+1, which is
        // also 1 here.
        if(pos==0){
            String alarmStr = GuiceContainer.get(Configure.class).getAlarms();
            if(alarmStr== null||alarmStr.equals("")){
                Intent intent = new Intent();
                intent.putExtra("status", 1);
                intent.setClass(AlarmShowActiviy.this,AlarmsQuestionActivity.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent();
                intent.putExtra("status", pos+1);
                intent.setClass(AlarmShowActiviy.this,AlarmSelectTypeActivity.class);
                startActivity(intent);
            }
        }else {
            Intent intent = new Intent();
            // 第二行是自定义方案（方案 5）
            intent.putExtra("status", 5);
            intent.setClass(AlarmShowActiviy.this,AlarmSelectTypeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Handlers created in field initializers bind to the main thread's looper, so setAlert runs on
     * the UI thread. Only what==1 carries a result; any other code is ignored and the flag is not
     * saved, so the next onCreate submits the task again.
     */
    private Handler mxbHandler = new Handler(){
        public void handleMessage(Message msg){
            if(msg.what==1){
                List<ServiceTimeDto> serviceTimeDtos = (List<ServiceTimeDto>) msg.obj;
                setAlert(serviceTimeDtos,2);
                GuiceContainer.get(Configure.class).saveAlarmsMxb();
            }
        }
    };

    /**
     * Same as mxbHandler, for group 3 and the yjk flag.
     */
    private Handler yjkHandler = new Handler(){
        public void handleMessage(Message msg){
            if(msg.what==1) {
                List<ServiceTimeDto> serviceTimeDtos = (List<ServiceTimeDto>) msg.obj;
                setAlert(serviceTimeDtos,3);
                GuiceContainer.get(Configure.class).saveAlarmsYjk();
            }
        }
    };

    /**
     * Same as mxbHandler, for group 4 and the jk flag.
     */
    private Handler jkHandler = new Handler(){
        public void handleMessage(Message msg){
            if(msg.what==1) {
                List<ServiceTimeDto> serviceTimeDtos = (List<ServiceTimeDto>) msg.obj;
                setAlert(serviceTimeDtos,4);
                GuiceContainer.get(Configure.class).saveAlarmsJk();
            }
        }
    };

    private void getData() {
        // The three checks are independent, so any mix of tasks may be submitted, each with a
        // Remind carrying its group number.
        if (mxb==null||mxb.equals("")) {
            Remind remind = new Remind();
            remind.setType(2);
            GuiceContainer.get(TaskManager.class).submit(new GetServiceTimeTask(mxbHandler), remind);
        }
        if (yjk==null||yjk.equals("")) {
            Remind remind = new Remind();
            remind.setType(3);
            GuiceContainer.get(TaskManager.class).submit(new GetServiceTimeTask(yjkHandler), remind);
        }
        if (jk==null||jk.equals("")) {
            Remind remind = new Remind();
            remind.setType(4);
            GuiceContainer.get(TaskManager.class).submit(new GetServiceTimeTask(jkHandler), remind);
        }
    }

    private void setAlert(List<ServiceTimeDto> serviceTimeDtos,int typeid){
        // Only service times with id 1, 2, 4 or 9 become alarms, matching the positions kept in
        // initView. Each is stored disabled with id -1. Example: id 4, key 3, value "07:30" and
        // blood type 0 in group 3 give day index 2, hour 7, minutes 30, drug_id 1 and type_id 24.
        for (int i = 0; i < serviceTimeDtos.size(); i++) {
            ServiceTimeDto serviceTimeDto = serviceTimeDtos.get(i);
            if(serviceTimeDto.getId()==1||serviceTimeDto.getId()==2||serviceTimeDto.getId()==4||serviceTimeDto.getId()==9) {
                Alarm203 alarm = new Alarm203();
                alarm.id = -1;
                // DaysOfWeek(0) starts with no days set; key is 1-based, so key 1 sets day index
                // 0.
                Alarm203.DaysOfWeek daysOfWeek = new Alarm203.DaysOfWeek(0);
                daysOfWeek.set(serviceTimeDto.getKey() - 1, true);
                alarm.daysOfWeek = daysOfWeek;
                String[] sps = serviceTimeDto.getValue().split(":");
                alarm.hour = Integer.parseInt(sps[0]);
                alarm.minutes = Integer.parseInt(sps[1]);
                alarm.drug_id = serviceTimeDto.getBloodType() + 1;
                // type id is offset by 10 per alarm group
                if (typeid == 2) {
                    alarm.type_id = serviceTimeDto.getId() + 10;
                } else if (typeid == 3) {
                    alarm.type_id = serviceTimeDto.getId() + 20;
                } else if (typeid == 4) {
                    alarm.type_id = serviceTimeDto.getId() + 30;
                }
                alarm.enabled = false;
                Alarms203.addAlarm(this, alarm);
                DBHelp dbHelp = new DBHelp(this);
                // This runs once per kept entry, with 0 and the group number.
                dbHelp.updateTypeByTestId(0, typeid);
            }
        }
    }
}
