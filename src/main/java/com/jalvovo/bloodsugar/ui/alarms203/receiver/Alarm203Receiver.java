/*
 * Handles three broadcast actions. A killed alarm is logged, a cancelled snooze is cleared, and a
 * ringing alert is processed. For an alert, the vibration-only health setting only reschedules.
 * Otherwise the alarm is unmarshalled from raw bytes, its snooze and one-shot state are updated
 * and the next alert is scheduled. A fresh alarm then wakes the CPU, starts the ringing service
 * and posts one local notification. That notification summarises every alert sharing the alarm's
 * hour, minute and weekdays, and each of those alerts is recorded through the health-care DAO.
 */
package com.jalvovo.bloodsugar.ui.alarms203.receiver;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.ui.alarms203.Alarm203;
import com.jalvovo.bloodsugar.ui.alarms203.database.DBHelp;
import com.jalvovo.bloodsugar.ui.alarms203.database.SQLutil;
import com.jalvovo.bloodsugar.ui.alarms203.dto.AlarmAlertWakeLock203;
import com.jalvovo.bloodsugar.ui.alarms203.dto.Drug203Dto;
import com.jalvovo.bloodsugar.ui.alarms203.service.AlarmAlert203Service;
import com.jalvovo.bloodsugar.ui.alarms203.service.Alarms203;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives alarm broadcasts: starts the alert service, posts a local
 * notification and records the triggered alerts.
 */
@SuppressLint("NewApi")
public class Alarm203Receiver extends BroadcastReceiver {

    /**
     * 30 minutes in milliseconds (1,800,000). An alarm later than this is still rescheduled or
     * disabled, but it neither rings nor is recorded.
     */
    private static final int STALE_WINDOW = 30 * 60 * 1000;
    
	@Override
    public void onReceive(Context context, Intent intent) {
        // The alarm comes as a parcelable extra here, and the timeout defaults to -1 when absent.
        if ("alarm_killed".equals(intent.getAction())) {
            updateNotification(context,
                     (Alarm203) intent.getParcelableExtra("intent.extra.alarm"),
                     intent.getIntExtra("alarm_killed_timeout", -1));
            return;
        }

        if ("cancel_snooze".equals(intent.getAction())) {
            // Id -1 and time -1L are the same values used at boot to clear the saved snooze.
            Alarms203.saveSnoozeAlert(context, -1, -1L);
            return;
        }
   
        if ("com.jalvovo.deskclock2.ALARM_ALERT".equals(intent.getAction())) {//普通提醒事件
        	
            //健康管理设置，0不弹出，1弹出铃声，2弹出震动
            HealthCarSettingDao dao=new HealthCarSettingDao();
            // Setting 18 holds the alert mode in value2: "0" none, "1" ring, "2" vibrate.
            MainDto healthCarSettingDto=dao.getAlert(18);
            
            // Only a non-null setting with a non-zero type and value2 "2" takes this branch. A
            // missing setting or value2 falls through to ringing.
            if(healthCarSettingDto!=null && healthCarSettingDto.getValue2()!=null && healthCarSettingDto.getType()!=0
            		&& healthCarSettingDto.getValue2().equals("2") ){//震动模式，不响铃
            	Alarms203.setNextAlert(context);
            }else{//铃声
            	
            	Alarm203 alarm = null;
                // Grab the alarm from the intent.
            	byte[] alarmRaw = intent.getByteArrayExtra("intent.extra.alarm_raw");
                // The alarm travels as marshalled bytes rather than a parcelable extra, so it is
                // rebuilt from a Parcel here.
                if (alarmRaw != null) {
                    Parcel p = Parcel.obtain();
                    p.unmarshall(alarmRaw, 0, alarmRaw.length);
                    // unmarshall leaves the read position at the end of the data. Without this
                    // reset, createFromParcel would read past the bytes.
                    p.setDataPosition(0);
                    alarm = Alarm203.CREATOR.createFromParcel(p);
                }
                // Without an alarm there is nothing to ring, so only the next alert is scheduled.
                if (alarm == null) {
                	Alarms203.setNextAlert(context);
                } else {
	                // Disable the snooze alert if this alarm is the snooze.
	                Alarms203.disableSnoozeAlert(context, alarm.id);
	                // Disable this alarm if it does not repeat.
	                if (!alarm.daysOfWeek.isRepeatSet()) {
	                    Alarms203.enableAlarm(context, alarm.id, false);
	                } else {
	                    // Enable the next alert if there is one.
	                	Alarms203.setNextAlert(context);
	                }
	                // Example: with alarm.time at T, a broadcast arriving at T + 1,800,000 ms
	                // still rings, and one at T + 1,800,001 ms is ignored.
	                long now = System.currentTimeMillis();
	
	                // Ignore alarms older than STALE_WINDOW.
	                if (now <= alarm.time + STALE_WINDOW) {
	
	                    // Acquire a CPU wake lock.
	                    AlarmAlertWakeLock203.acquireCpuWakeLock(context);
	    
	                    // Close dialogs and window shade. 
	                    Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	                    context.sendBroadcast(closeDialogs);
	    
	                    
	                    KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
	    					
	                    if (km.inKeyguardRestrictedInputMode()) {
	    				}
	                	
	                    //启动响铃提醒事件
	                    Intent BloodSugarActivity = new Intent("com.jalvovo.deskclock2.ALARM_ALERT");
	                    // setClass makes the intent explicit so it reaches the alert service, even
	                    // though it reuses the action this receiver handles.
	                    BloodSugarActivity.setClass(context, AlarmAlert203Service.class);
	                    BloodSugarActivity.putExtra("intent.extra.alarm", alarm);
	                    context.startService(BloodSugarActivity);//开始服务
	
	                    
	                    //添加消息提醒
	                    JPushLocalNotification n = new JPushLocalNotification();
	        			
	                    // Indexed by alert type minus one for types 1–10. The last entry is the
	                    // generic text used when several alerts coincide.
	                    String str[] = context.getResources().getStringArray(R.array.alarms_notice_texts);
	                    
	                    DBHelp dbHelp=new DBHelp(context);
	                    // Arguments are strings: hour, minutes and encoded weekdays taken from the
	                    // alarm, then "1".
	                    List<Alarm203> alerts=dbHelp.getAlertByTimeOrDayofweek(new String[]{""+alarm.hour,""+alarm.minutes,""+alarm.daysOfWeek.getCoded(),"1"});
	                    // With no matching alerts, the service started above is stopped and
	                    // nothing is posted or recorded.
	                    if(alerts.isEmpty()){ context.stopService(BloodSugarActivity); return; }
	                    // Several alerts at the same time share one generic text and a fixed title
	                    // instead of a per-type message.
	                    if(alerts.size()>1){//如果同一时间设置了多个提醒
	                    	n.setContent(str[str.length-1]);
	                    	n.setTitle("U糖提醒");
	                    }else{
	                    	// Values 1–10 index the tables directly. Larger values are reduced to
	                    	// 1–10 first.
	                    	int type_id=alerts.get(0).type_id;
	                    	if(type_id>10){
	                    		// type_id = (plan-1)*10 + alert type 1..10: 23 gives id 3, 50 gives 10.
	                    		int id=(type_id-1)%10+1;
	                    		n.setContent(str[id-1]);
	                    		n.setTitle(SQLutil.ALERT_TYPE_DATA[id-1]);
	                    		// Type 3 is the drug alert, whose text gains the drug's name,
	                    		// quantity and unit, concatenated with no separators.
	                    		if(id==3){
	                    			Drug203Dto drugDto=dbHelp.getDrugById(alerts.get(0).drug_id);
	                    			n.setContent(str[id-1]+drugDto.getName()+drugDto.getQuantity()+drugDto.getUnit());
	                    		}
	                    	}else{
		                    	 // This branch assumes type_id is 1–10, since the index is
		                    	 // type_id-1.
		                    	 n.setContent(str[type_id-1]);
		                    	 n.setTitle(SQLutil.ALERT_TYPE_DATA[type_id-1]);
		                    	 if(type_id==3){
		                    		 Drug203Dto drugDto=dbHelp.getDrugById(alerts.get(0).drug_id);
		                    		 n.setContent(str[type_id-1]+drugDto.getName()+drugDto.getQuantity()+drugDto.getUnit());
		                    	 }
	                    	}
	                    }
	                    
	                    n.setBuilderId(0);
	                    // The same fixed id is used for every notification this receiver posts.
	                    n.setNotificationId(11111111);
	                    n.setBroadcastTime(0);
	        			
	                    Map<String, Object> map = new HashMap<String, Object>();
	        			map.put("command", "alert");
	        			// Extras become the JSON {"command":"alert"}.
	        			n.setExtras(new JSONObject(map).toString());
	        			
	        			JPushInterface.addLocalNotification(context, n);
	        			
	        			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
	        			Date curDate =  new Date(System.currentTimeMillis());
	        			// Day part of the recorded time. Hour and minutes are appended unpadded,
	        			// so 7:05 is recorded as "<day> 7:5".
	        			String str2 = formatter.format(curDate);
	        			
	        			// Every matching alert is recorded, not only the one that fired, using the
	        			// same 1–10 reduction as the notification.
	        			for(int i=0;i<alerts.size();i++){
	        				Alarm203 alarm203=alerts.get(i);
	        				
	        				if(alarm203.type_id>10){
	        					//取类型编号的第二位数字
	        					int id=(alarm203.type_id-1)%10+1;
	        					// Example: type_id 23 gives id 3, so types[2] = 17 is passed.
	        					dao.updateAlertData(1, types[id-1], str2+" "+alarm203.hour+":"+alarm203.minutes, alarm203.id, "0", "1", "0,0,0,0", "0,0,0,0");
	        				}else{
	        					dao.updateAlertData(1, types[alarm203.type_id-1], str2+" "+alarm203.hour+":"+alarm203.minutes, alarm203.id, "0", "1", "0,0,0,0", "0,0,0,0");
	        				}
	        			}
	                } else {
	                    Log.v("Summy", "Ignoring stale alarm");
	                }
                }
            }
        }
    }

    private NotificationManager getNotificationManager(Context context) {
        return (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void updateNotification(Context context, Alarm203 alarm, int timeout) {
        NotificationManager nm = getNotificationManager(context);

        // Without an alarm extra the killer callback only logs and returns.
        if (alarm == null) {
            Log.v("Summy", "Cannot update notification for killer callback");
            return;
        }
    }
    
	/**
	 * Ten codes indexed by alert type minus one (type 1 → 15, type 6 → 38). They are passed as the
	 * second argument of updateAlertData.
	 */
	private static final int [] types = {
		15,
		16,
		17,
		18,
		19,
		38,
		39,
		40,
		41,
		42
	} ;
}
