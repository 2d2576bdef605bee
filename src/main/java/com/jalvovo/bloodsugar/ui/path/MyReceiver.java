/*
 * Receives push broadcasts, logs each one, then acts on it according to its action. A new
 * registration ID is rebroadcast under the action "Path". A custom message is relayed to
 * MainActivity while that screen is in the foreground. An opened notification has its JSON extra
 * parsed into a PushExampleBean, and the bean's command string picks which activity to start, with
 * the bean's values passed along as intent extras. The static bean is shared state: printBundle
 * writes it while logging, and the notification-opened branch writes it again just before reading
 * it.
 */
package com.jalvovo.bloodsugar.ui.path;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jalvovo.bloodsugar.ui.announcement.AnnouncementActivity;
import com.jalvovo.bloodsugar.ui.consult.ConsultActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.DoctorFzDetailActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.DoctorListActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.MyDoctorDetailActivity;
import com.jalvovo.bloodsugar.ui.doctoradvice.DoctorAdviceDetailActivity;
import com.jalvovo.bloodsugar.ui.event.EventsActivity;
import com.jalvovo.bloodsugar.ui.expert.ExpertForumDetailActivity;
import com.jalvovo.bloodsugar.ui.follow.FollowActivity;
import com.jalvovo.bloodsugar.ui.follow.FollowMyActivity;
import com.jalvovo.bloodsugar.ui.html.flup.FlupListActivity;
import com.jalvovo.bloodsugar.ui.input.albumen.activity.AlbumenInputActivity;
import com.jalvovo.bloodsugar.ui.input.drug.activity.DrugInputActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodMyJiSuanActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodRecordActivity;
import com.jalvovo.bloodsugar.ui.input.mood.activity.MoodInputActivity;
import com.jalvovo.bloodsugar.ui.input.other.activity.OtherInputActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.PressuerInputActivity;
import com.jalvovo.bloodsugar.ui.input.sleep.activity.SleepInputActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportInputActivity;
import com.jalvovo.bloodsugar.ui.input.suger.BluetoothSugerShowActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerCanHouHourActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerInputActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineAnalysisRecordActivity;
import com.jalvovo.bloodsugar.ui.input.weight.activity.WeightInputActivity;
import com.jalvovo.bloodsugar.ui.main.AnalyseActivity;
import com.jalvovo.bloodsugar.ui.main.HealthWebActivity;
import com.jalvovo.bloodsugar.ui.main.MainActivity;
import com.jalvovo.bloodsugar.ui.normal.NormalActivity;
import com.jalvovo.bloodsugar.ui.setting.RechargeDetailActivity;
import com.jalvovo.bloodsugar.utils.Json;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    /**
     * Static, so one value is shared by every receiver instance and kept between broadcasts. It is
     * assigned by printBundle whenever the bundle holds the "cn.jpush.android.EXTRA" key, and
     * assigned again in the notification-opened branch, which is the only place its getters are
     * read.
     */
    private static PushExampleBean pushExampleBean;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The code expects every broadcast to carry extras: printBundle iterates the bundle's
        // keys, and each branch reads values from it.
        Bundle bundle = intent.getExtras();
        // Besides returning the log text, printBundle may replace pushExampleBean as a side
        // effect, so this logging call also changes state.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        // This first chain only logs. The chain starting at the second action check performs the
        // actual work. Both chains test the same actions in the same order, so at most one branch
        // of each chain runs per broadcast.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // Bundle.getInt returns 0 when the key is absent, so a missing ID is logged as 0.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知ID:" + notifactionId);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // If the broadcast lacks this extra, connected falls back to false.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
        // The extras dump is logged a second time, and printBundle parses the extra into the
        // static bean once more.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        // Second pass. Registration, custom messages and notification opens lead to further
        // actions here; the remaining actions are only logged again.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            System.out.println("唯一ID" + regId);

            // Implicit broadcast with action "Path", carrying the registration ID to whichever
            // receiver listens for that action. Appending "" turns a null ID into the text "null".
            Intent it = new Intent();
            it.setAction("Path");
            it.putExtra("RegistrationID",regId+"");
            context.sendBroadcast(it);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            System.out.println("接收到推送下来的自定义消息" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // The message is forwarded only while MainActivity reports itself as foreground;
            // otherwise it is dropped after logging.
            processCustomMessage(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

            // Parses the notification's JSON extra into the shared bean. Every command branch
            // below reads its values from this bean.
            pushExampleBean = Json.fromJson(bundle.getString(JPushInterface.EXTRA_EXTRA), PushExampleBean.class);
            // A null bean yields a null command, which the first branch below routes to the home
            // screen.
            String command = pushExampleBean == null ? null : pushExampleBean.getCommand();
            System.out.println("commandcommandcommand" + command);
            // Any command matched by none of the branches below starts nothing.
            if (command == null || "34".equals(command)) {
                Intent i = new Intent(context,MainActivity.class);
                // The context here is a receiver context, not an activity. Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from it, which is why every branch
                // sets this flag.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if ("alert".equals(command)) {
                //首页
                Intent i = new Intent(context,MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if ("1".equals(command)){
                //参加活动报名成功
                Intent i = new Intent(context,EventsActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else if ("2".equals(command)){
                //取消活动报名成功
                Intent i = new Intent(context,EventsActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else if ("3".equals(command)){
                //用药咨询
                Intent i = new Intent(context,ConsultActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("consultType","yisheng");
                // For a "yisheng" consult, docId comes from value1 and groomDocId from value2.
                // Command 4 swaps the two sources.
                i.putExtra("docId",pushExampleBean.getValue1());
                i.putExtra("groomDocId",pushExampleBean.getValue2());
                context.startActivity(i);

            } else if ("4".equals(command)){
                //营养咨询
                Intent i = new Intent(context,ConsultActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("consultType","yingyangshi");
                // For a "yingyangshi" consult, docId comes from value2 and groomDocId from value1,
                // the reverse of command 3.
                i.putExtra("docId",pushExampleBean.getValue2());
                i.putExtra("groomDocId",pushExampleBean.getValue1());
                context.startActivity(i);

            } else if ("5".equals(command)){
                //回复
                if ("1".equals(pushExampleBean.getValue3().toString())){
                    //如果是医生回复提问，进到用药咨询页
                    Intent i = new Intent(context,ConsultActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("consultType","yisheng");
                    i.putExtra("docId",pushExampleBean.getValue1());
                    i.putExtra("groomDocId",pushExampleBean.getValue2());
                    context.startActivity(i);
                } else if ("3".equals(pushExampleBean.getValue3().toString())){
                    //如果是营养师回复提问，进到饮食咨询页
                    Intent i = new Intent(context,ConsultActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("consultType","yingyangshi");
                    i.putExtra("docId",pushExampleBean.getValue2());
                    i.putExtra("groomDocId",pushExampleBean.getValue1());
                    context.startActivity(i);
                }

            } else if ("6".equals(command)){
                //多学科会诊
                    Intent i = new Intent(context,DoctorFzDetailActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Each value is prefixed with "" so that every extra is stored as a String; a
                    // null from getValue1 or getValue4 becomes the text "null".
                    i.putExtra("id",""+pushExampleBean.getKeyId().toString());
                    i.putExtra("name",""+pushExampleBean.getValue2().toString());
                    i.putExtra("state",""+pushExampleBean.getValue3().toString());
                    i.putExtra("time",""+pushExampleBean.getValue1());
                    i.putExtra("hosp",""+pushExampleBean.getValue4());
                    // setFlags replaces the whole flag set, so this second call leaves the same
                    // single flag.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
            } else if ("7".equals(command)){
                //医生推荐
                Intent i = new Intent(context,MyDoctorDetailActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Commands 7 and 8 both open the doctor detail screen, with value1 passed as a
                // String under "type".
                i.putExtra("type",""+pushExampleBean.getValue1());
                context.startActivity(i);

            } else if ("8".equals(command)){
                //改变医生
                Intent i = new Intent(context,MyDoctorDetailActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("type",""+pushExampleBean.getValue1());
                context.startActivity(i);

            } else if ("9".equals(command)){
                //公告
                Intent i = new Intent(context,AnnouncementActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The announcement screen gets keyId, value1 and value2 as Strings under newId,
                // context and newtime.
                i.putExtra("newId",""+pushExampleBean.getKeyId());
                i.putExtra("context",""+pushExampleBean.getValue1());
                i.putExtra("newtime",""+pushExampleBean.getValue2());
                context.startActivity(i);

            } else if ("10".equals(command)) {
                //医生变更
                Intent i = new Intent(context,DoctorListActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // No "" prefix is used here, so each extra keeps the type its getter returns, and
                // the receiving activity has to read it with the matching getter.
                i.putExtra("id", pushExampleBean.getUserId());
                i.putExtra("old_doctor_name", pushExampleBean.getValue1());
                i.putExtra("type", pushExampleBean.getValue5());
                context.startActivity(i);

            } else if ("11".equals(command)) {
                //医嘱提醒
                Intent i = new Intent(context,DoctorAdviceDetailActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("id",""+pushExampleBean.getKeyId());
                context.startActivity(i);

            } else if ("12".equals(command)) {
                //血糖提醒
                Intent i = new Intent(context,SugerInputActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // isBind and type go in as ints (1). "back" carries the label text shown for the
                // return action.
                i.putExtra("isBind",1);
                i.putExtra("type",1);
                i.putExtra("back","返回");
                context.startActivity(i);

            } else if ("13".equals(command)) {
                //血压提醒
                Intent i = new Intent(context,PressuerInputActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("isBind",1);
                i.putExtra("type",1);
                i.putExtra("back","返回");
                context.startActivity(i);

            } else if ("14".equals(command)) {
                //用药提醒
            } else if ("15".equals(command)) {
                //饮食管理
                Intent i = new Intent(context,FoodRecordActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else if ("16".equals(command)) {
                //运动管理
                Intent i = new Intent(context,SportInputActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else if ("17".equals(command)) {
                //体重管理
                Intent i = new Intent(context,WeightInputActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Weight input reads its flags under the key "bind", not "isBind", again as ints
                // with a back label.
                i.putExtra("bind", 1);
                i.putExtra("type", 1);
                i.putExtra("back", "返回");
                context.startActivity(i);

            } else if ("18".equals(command)) {
                //药物管理
                Intent i = new Intent(context,DrugInputActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else if ("19".equals(command)) {
                //白蛋白管理
                Intent i = new Intent(context,AlbumenInputActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else if ("20".equals(command)) {
                //心情管理
                Intent i = new Intent(context,MoodInputActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else if ("21".equals(command)) {
                //睡眠管理
                Intent i = new Intent(context,SleepInputActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else if ("22".equals(command)) {
                //其他管理
                Intent i = new Intent(context,OtherInputActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else if ("23".equals(command)){
                //专家问诊
                Intent i = new Intent(context,ExpertForumDetailActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("id", ""+pushExampleBean.getKeyId());
                context.startActivity(i);

            } else if ("24".equals(command)) {
                Intent i = new Intent(context,FoodMyJiSuanActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else if ("25".equals(command)) {
                //随访列表页
                Intent i = new Intent(context,FlupListActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else if ("26".equals(command)) {
                //血糖异常
                Intent i = new Intent(context,NormalActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("userId",pushExampleBean.getUserId());
                i.putExtra("isFollow", true);
                i.putExtra("type", pushExampleBean.getValue1());
                context.startActivity(i);

            } else if ("27".equals(command)) {
                //血压异常
                Intent i = new Intent(context,NormalActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("userId",pushExampleBean.getUserId());
                i.putExtra("isFollow", true);
                i.putExtra("type", pushExampleBean.getValue1());
                context.startActivity(i);

            } else if ("28".equals(command)) {
                //回复提问
                Intent i = new Intent(context,NormalActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("userId",pushExampleBean.getUserId());
                i.putExtra("isFollow", true);
                i.putExtra("type", pushExampleBean.getValue1());
                context.startActivity(i);

            } else if ("29".equals(command)) {
                //提问提醒
                Intent i = new Intent(context,NormalActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("userId",pushExampleBean.getUserId());
                i.putExtra("isFollow", true);
                i.putExtra("type", pushExampleBean.getValue1());
                context.startActivity(i);

            } else if ("30".equals(command)) {
                //尿常规
                Intent i = new Intent(context,HealthUrineAnalysisRecordActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else if ("31".equals(command)) {
                // value1 is passed as the page URL and value2 as its title.
                Intent i = new Intent(context,HealthWebActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("url",pushExampleBean.getValue1());
                i.putExtra("title",pushExampleBean.getValue2());
                context.startActivity(i);

            } else if ("32".equals(command)) {
                //首页数值页
                Intent i = new Intent(context,MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Commands 32 and 33 send identical extras: int type 1 and int index 2.
                i.putExtra("type", 1);
                i.putExtra("index", 2);
                context.startActivity(i);

            } else if ("33".equals(command)) {
                //首页趋势页
                Intent i = new Intent(context,MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("type", 1);
                i.putExtra("index", 2);
                context.startActivity(i);

            } else if ("34".equals(command)) {
                //首页数值页（0）
                Intent i = new Intent(context,MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else if ("35".equals(command)) {
                //综合分布
                Intent i = new Intent(context,AnalyseActivity.class);
                // AnalyseActivity receives a String type: "overall" for 35, "bs" for 36, "bp" for
                // 37.
                i.putExtra("type", "overall");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else if ("36".equals(command)) {
                //血糖分布
                Intent i = new Intent(context,AnalyseActivity.class);
                i.putExtra("type", "bs");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else if ("37".equals(command)) {
                //血压分布
                Intent i = new Intent(context,AnalyseActivity.class);
                i.putExtra("type", "bp");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else if ("38".equals(command)) {
                //医生随访
                Intent i = new Intent(context,FollowMyActivity.class);
                // Command 38 opens FollowMyActivity; commands 39 and 40 both open FollowActivity,
                // with no extras.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else if ("39".equals(command)) {
                //电子病历回复
                Intent i = new Intent(context,FollowActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else if ("40".equals(command)) {
                //多学科会诊回复
                Intent i = new Intent(context,FollowActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else if ("48".equals(command)) {
                Intent i = new Intent(context, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Here status is an int 0, while branches 101 and 102 put the String "1" under the
                // same key, so the reader's getter decides which of these it sees.
                i.putExtra("status",0);
                context.startActivity(i);

            } else if ("49".equals(command)) {
                // The recharge detail screen gets int type 2.
                Intent i = new Intent(context, RechargeDetailActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("type", 2);
                context.startActivity(i);

            } else if ("101".equals(command)) {
                // Logs the raw push time before it is parsed.
                Log.e("101", pushExampleBean.getValue1());
                // 推送时间加5分钟后与当前时间比较
                long time = Long.parseLong(pushExampleBean.getValue1()) + 300000;
                Calendar c = new GregorianCalendar();
                // Current time in epoch milliseconds, the same unit as the push time.
                long dqtime = c.getTime().getTime();
                // Example: value1 = 1000000 gives time = 1300000. At a current time of 1300001 the
                // difference is positive, so value2 chooses the screen. At 1300000 or earlier the
                // else branch opens the post-meal page instead.
                if (dqtime - time > 0) {
                    String type = pushExampleBean.getValue2();
                    // value2 must be non-null here. "1", "2" and "3" pick the Bluetooth meter, the
                    // home screen, or manual entry; any other value starts nothing.
                    if (type.equals("1")) {// 进入蓝牙界面
                        Intent toBleIntent = new Intent();
                        toBleIntent.setClass(context,
                                BluetoothSugerShowActivity.class);
                        toBleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(toBleIntent);
                    } else if (type.equals("2")) {// 进入首页
                        Intent i = new Intent(context, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // status is a String "1" here, unlike the int used by command 48.
                        i.putExtra("status", "1");
                        context.startActivity(i);
                    } else if (type.equals("3")) {// 进入输入界面
                        Intent i = new Intent(context, SugerInputActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                } else {
                    // Within five minutes of the push time, the user is sent to the post-meal
                    // (hours after eating) blood sugar page.
                    Intent i = new Intent(context, SugerCanHouHourActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            } else if ("102".equals(command)) {
                // Same routing as command 101's late case, but with no time check. Its
                // manual-entry case additionally passes int isBind 0.
                String type = pushExampleBean.getValue2();
                if (type.equals("1")) {// 进入蓝牙界面
                    Intent toBleIntent = new Intent();
                    toBleIntent.setClass(context,
                            BluetoothSugerShowActivity.class);
                    toBleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(toBleIntent);
                } else if (type.equals("2")) {// 进入首页
                    Intent i = new Intent(context, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("status", "1");
                    context.startActivity(i);
                } else if (type.equals("3")) {// 进入输入界面
                    Intent i = new Intent(context, SugerInputActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("isBind", 0);
                    context.startActivity(i);
                }
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据，并解析推送附加字段
    private static String printBundle(Bundle bundle) {
        // Builds one "\nkey:..., value:..." line per key, reading each value with the type its key
        // implies. The notification ID is read as an int, the connection flag as a boolean, and
        // every other key except the push extra as a String. An empty bundle yields an empty
        // string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }else if (key.equals("cn.jpush.android.EXTRA")) {
                System.out.println("--------------" + bundle.getString(key));
                String Stringcode = bundle.getString(key);
                pushExampleBean = new PushExampleBean();
                // The result of Json.fromJson becomes the bean, so the instance created on the
                // line above never stays.
                pushExampleBean = Json.fromJson(Stringcode, PushExampleBean.class);
            }else {
                // Keys other than the three handled above are read with getString, so values of
                // other types show up in the log as whatever getString yields.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
                System.out.println("值是" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    //send msg to MainActivity
    private void processCustomMessage(Context context, Bundle bundle) {
        // MainActivity.isForeground is a static flag read at broadcast time. When it is false,
        // nothing is sent.
        if (MainActivity.isForeground) {
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // This custom action is how the message reaches MainActivity. The message text is
            // attached even if it is null.
            Intent msgIntent = new Intent("com.jalvovo.bloodsugar.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            // The raw extras string is attached only if it is non-empty by ExampleUtil.isEmpty and
            // parses as a JSON object with at least one key. For example, "{}" is left off, while
            // {"a":1} is attached unchanged as the string.
            if (!ExampleUtil.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (extraJson != null && extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {

                }

            }
            // Sent whether or not extras were attached, as long as MainActivity is foreground.
            context.sendBroadcast(msgIntent);
        }
    }
}
