/*
 * Handles the screen shown when a blood sugar alert fires. onCreate copies the alert's fields from
 * the intent extras as strings, and initView shows the alert time and wires six buttons to
 * onClick. Each button deletes the stored alert data for typeId, or schedules a snooze through
 * Alarms203 and stores the incremented snooze count, and some buttons also open another screen.
 * The activity closes after any button.
 */
package com.jalvovo.bloodsugar.ui.alarms203.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.alarms203.service.Alarms203;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerInputActivity;

/**
 * 血糖键卡提醒操作
 */
public class AlarmsSugarCardActivity extends BaseActivity implements View.OnClickListener{
    private HealthCarSettingDao carSettingDao;

    private TextView alertTimes;            // 提醒时间
    private String entryTime;               // 提醒时间
    private String snoozeCount;             // 稍后提醒次数
    private String value2;
    private String value3;
    private String context;                 // 提醒内容
    private String alarmsid;                // 提醒id
    private String typeId;                  // 提醒类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarms_sugar_card_alert_layout);
        // Every extra is read with toString() on the result of getSerializableExtra. A missing
        // extra therefore throws a NullPointerException while the activity is being created.
        entryTime = getIntent().getSerializableExtra("time").toString();
        // snoozeCount holds how many times this alert has been snoozed so far. onClick parses it as an
        // int, so it must be numeric.
        snoozeCount = getIntent().getSerializableExtra("value1").toString();
        value2 = getIntent().getSerializableExtra("value2").toString();
        value3 = getIntent().getSerializableExtra("value3").toString();
        context = getIntent().getSerializableExtra("context").toString();
        alarmsid = getIntent().getSerializableExtra("alarmsid").toString();
        typeId = getIntent().getSerializableExtra("typeId").toString();

        // onClick uses this DAO for every delete or update, so it must exist before any button can
        // be pressed.
        carSettingDao = new HealthCarSettingDao();
		initView();
	}

	/**
	 * 初始view
	 */
	private void initView() {
		alertTimes = (TextView) findViewById(R.id.alertTimes);
		findViewById(R.id.start).setOnClickListener(this);      // 现在去测
        findViewById(R.id.later1).setOnClickListener(this);     // 5分钟后提醒
        findViewById(R.id.later2).setOnClickListener(this);     // 10分钟后提醒
        findViewById(R.id.later3).setOnClickListener(this);     // 15分钟后提醒
        findViewById(R.id.neglect).setOnClickListener(this);    // 忽略
        findViewById(R.id.unStart).setOnClickListener(this);    // 取消提醒

        // The time string from the intent is shown as it is, with no parsing or formatting.
        alertTimes.setText(entryTime);
	}

	@Override
	public void onClick(View v) {
        // This is parsed before the switch, so a non-numeric snoozeCount breaks every button, not only
        // the snooze ones.
        int cs = Integer.parseInt(snoozeCount);
        switch (v.getId()) {
		case R.id.start:                // 现在去测
            // typeId identifies which stored alert data to delete, so it must be a numeric string
            // or the parse throws.
            carSettingDao.deleteAlertData(Integer.parseInt(typeId));

			Intent inten = new Intent();
			inten.setClass(AlarmsSugarCardActivity.this, SugerInputActivity.class);
            inten.putExtra("isBind", 1);
			inten.putExtra("bind", 1);
			inten.putExtra("type", 1);
			inten.putExtra("back", "返回");
			startActivity(inten);
			break;
        case R.id.later1:               // 5分钟后提醒
            // After three snoozes the alert data is deleted instead of rescheduled. For example,
            // snoozeCount "2" is stored as "3" on the next snooze, and the snooze after that deletes
            // it.
            if(cs == 3){
                // 如果已经提醒过三次就消除提醒
                carSettingDao.deleteAlertData(Integer.parseInt(typeId));
            }else{
                // The snooze alarm is scheduled first, and then the stored record is rewritten.
                // The rewrite keeps the original entryTime and the other extras, and changes only
                // the snooze count.
                setLater(5);
                cs++;
                // The count is stored back as a string. For example, cs 1 becomes "2".
                carSettingDao.updateAlertData(0,Integer.parseInt(typeId), entryTime, Integer.parseInt(alarmsid), cs+"",
                        value2, value3, context);
            }
            break;
        case R.id.later2:               // 10分钟后提醒
            if(cs == 3){
                // 如果已经提醒过三次就消除提醒
                carSettingDao.deleteAlertData(Integer.parseInt(typeId));
            }else{
                setLater(10);
                cs++;
                carSettingDao.updateAlertData(0,Integer.parseInt(typeId), entryTime, Integer.parseInt(alarmsid), cs+"",
                        value2, value3, context);
            }
            break;
        case R.id.later3:               // 15分钟后提醒
            if(cs == 3){
                // 如果已经提醒过三次就消除提醒
                carSettingDao.deleteAlertData(Integer.parseInt(typeId));
            }else{
                setLater(15);
                cs++;
                carSettingDao.updateAlertData(0,Integer.parseInt(typeId), entryTime, Integer.parseInt(alarmsid), cs+"",
                        value2, value3, context);
            }
            break;
        case R.id.neglect:              // 忽略
            // Ignoring the alert only deletes its data and opens no other screen.
            carSettingDao.deleteAlertData(Integer.parseInt(typeId));
            break;
        case R.id.unStart:              // 取消提醒
            carSettingDao.deleteAlertData(Integer.parseInt(typeId));

            Intent intent =new Intent();
            intent.setClass(AlarmsSugarCardActivity.this,AlarmsSugarAlertActivity.class);
            // A fixed typeId is sent instead of this alert's own typeId, so the next screen always
            // opens on that value.
            intent.putExtra("typeId",41);
            startActivity(intent);
            break;

		default:
			break;
		}
		// This runs after every case, including default, so the card closes whichever button was
		// pressed.
		finish();
	}

    /**
     * The trigger time is in epoch milliseconds. For example, 5 minutes adds 5*60*1000 = 300000 ms
     * to the current time. The product is computed as an int, which is fine for the small values
     * passed here. alarmsid must be numeric.
     */
    public void setLater(int minutes){
        long later = System.currentTimeMillis() + minutes*60*1000;
        Alarms203.saveSnoozeAlert(this,Integer.parseInt(alarmsid),later);
    }


}
