/*
 * Runs a background service that checks every five seconds for a saved meal-time reminder and
 * posts two local notifications around it. onCreate starts a java.util.Timer whose task only posts
 * a message. The handler that receives it is built on the main thread when the task is constructed
 * in onCreate, so the real work runs there. That work reads the stored time from Configure,
 * compares it with the clock, and after the second notice resets the stored time and writes an
 * alert update through HealthCarSettingDao. onStartCommand returns START_STICKY and onDestroy
 * starts the service again, so the polling keeps going.
 */
package com.jalvovo.bloodsugar.ui.alarms203.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.manager.Configure;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 间隔执行任务类
 */

public class TimerService extends Service
{
    /**
     * Owned by this service instance: created in onCreate and cancelled in onDestroy, so its
     * thread stops before a replacement instance schedules its own timer.
     */
    private Timer timer;

    @Override
    public IBinder onBind( Intent intent )
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The first run is immediate (delay 0) and then repeats about every 5000 ms; the 5-second
        // windows checked in the handler match this period, so a tick usually lands inside each
        // window.
        timer = new Timer();
        //每5秒提醒一次
        timer.schedule(new SugarTimer(), 0, 5000);
    }

    class SugarTimer extends TimerTask
    {

        @Override
        public void run()
        {
            // The timer thread does no notification work itself; it hands a what=1 message to the
            // handler, which runs on the main looper because the handler was created during
            // onCreate.
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }

        /**
         * 处理已经设置餐后2小时血糖提醒的消息推送
         */
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if (msg.what == 1)
                {
                    Configure config = GuiceContainer.get(Configure.class);
                    // arrs[0] holds the saved time without seconds; arrs[1] is passed unchanged
                    // into both notifications' extras and the DAO update.
                    String arrs[] = config.getDinnnerAll();
                    String endTimeString = arrs[0];
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try
                    {
                        // Appending ":00" completes the seconds of the pattern; a missing or
                        // malformed value throws here and falls to the catch, so that tick is
                        // skipped while the timer keeps running.
                        long endtime = sdf.parse(endTimeString + ":00").getTime();
                        //得到用餐结束时间
                        long dqtime = new GregorianCalendar().getTime().getTime();
                        //当前时间
                        Log.e("TIMEAdd", (dqtime - endtime) + "" + (dqtime - endtime < 0 && dqtime - endtime >= -500));
                        // Matches when the current time is 0 to 5 s before the saved time: for a
                        // saved 12:55, a tick between 12:54:55 and 12:55:00 fires the first
                        // notice.
                        if (dqtime - endtime < 0 && dqtime - endtime >= -5000)
                        {
                            Log.e("TIME", "距离5分钟");
                            JPushLocalNotification ln = new JPushLocalNotification();
                            ln.setContent("测量“餐后2小时血糖”的时间，即将在5分钟后到达，请提前准备检测设备！");
                            Log.e("TIME", "距离5分钟");
                            ln.setTitle("U糖提醒");
                            ln.setBuilderId(0);
                            ln.setNotificationId(101);
                            ln.setBroadcastTime(0);
                            Map<String, Object> map = new HashMap<>();
                            // Extras carry the target time in milliseconds, arrs[1] and a command
                            // code, 101 here and 102 for the second notice, so whatever handles
                            // the notification can tell the two apart.
                            map.put("value1", endtime + "");
                            map.put("value2", arrs[1]);
                            map.put("command", "101");
                            ln.setExtras(new JSONObject(map).toString());
                            JPushInterface.addLocalNotification(getApplicationContext(), ln);
                        }

                        // Shifts the target 300000 ms (5 minutes) later, matching the first
                        // notice's text: with a saved 12:55, the second notice fires on a tick
                        // between 12:59:55 and 13:00:00.
                        endtime += 300000;

                        Log.e("TIMEAdd", "" + (dqtime - endtime));
                        if (dqtime - endtime < 0 && dqtime - endtime >= -5000)
                        {
                            JPushLocalNotification ln = new JPushLocalNotification();
                            ln.setContent("请开始测量您的餐后2小时血糖吧！");
                            ln.setTitle("U糖提醒");
                            ln.setBuilderId(0);
                            Log.e("TIME", "到点了");
                            ln.setNotificationId(102);
                            ln.setBroadcastTime(0);//使用通知时的时间的long值
                            Map<String, Object> map = new HashMap<>();
                            map.put("value1", endtime + "");
                            map.put("value2", arrs[1]);
                            map.put("command", "102");
                            ln.setExtras(new JSONObject(map).toString());
                            JPushInterface.addLocalNotification(getApplicationContext(), ln);
                            // Only after the second notice is queued are the saved time reset and
                            // an alert update written, stamped with the current time formatted by
                            // sdf.
                            config.saveDinnerTime(null, null, 0);
                            HealthCarSettingDao dao = new HealthCarSettingDao();
                            dao.getAlert(15);
                            dao.updateAlertData(1, 15, sdf.format(new Date()), 0, "1", arrs[1], "", "");
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        };
    }


    @Override
    public int onStartCommand( Intent intent, int flags, int startId )
    {
        Notification notification = new Notification();
        // 将这个Service转为前台服务，如此不容易被后台杀死
        notification.flags = notification.FLAG_ONGOING_EVENT;
        notification.flags |= notification.FLAG_NO_CLEAR;
        notification.flags |= notification.FLAG_FOREGROUND_SERVICE;
        startForeground(0, notification);
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        //重新启动服务
        super.onDestroy();
        // Cancelling first stops this instance's timer thread; startService then brings up a fresh
        // instance whose onCreate schedules a new timer.
        timer.cancel();
        Intent intent = new Intent(this, TimerService.class);
        startService(intent);
    }


}
