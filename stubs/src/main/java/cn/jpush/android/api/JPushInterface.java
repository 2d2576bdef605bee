// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface, written from the callers in
// this tree (ui/path/MyReceiver.java, ui/login/LoginActivity.java,
// ui/myinfo/AccountManagementActivity.java, ui/setting/SettingActivity.java,
// ui/alarms203/**, ui/main/MainActivity.java). The push service itself is not rebuilt: no remote
// message arrives; local notifications are really posted through NotificationManager.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {

    // Intent actions and extras the app's receiver (ui/path/MyReceiver) tests. EXTRA_EXTRA is
    // the key MyReceiver also compares as a literal; the others follow its pattern.
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    private static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    private static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String PREFS = "jpush_local";
    private static final String KEY_REGISTRATION_ID = "registrationId";
    private static final String KEY_ANNOUNCED = "registrationAnnounced";
    private static final String CHANNEL_ID = "jpush_local";
    private static final String CHANNEL_NAME = "提醒";

    /**
     * This device's registration id: a UUID made on first use and kept in SharedPreferences.
     */
    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }

    /**
     * Nothing to stop: no push connection is kept.
     */
    public static void stopPush(Context context) {
    }

    /**
     * Registers this device: the first call on a device (per app data) announces its
     * registration id to the app, as the push service does once registration is done, with
     * ACTION_REGISTRATION_ID and EXTRA_REGISTRATION_ID (category = the app's package).
     */
    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_ANNOUNCED, false)) {
            return;
        }
        String id = getRegistrationID(context);
        prefs.edit().putBoolean(KEY_ANNOUNCED, true).commit();
        Intent registered = new Intent(ACTION_REGISTRATION_ID);
        registered.addCategory(context.getPackageName());
        registered.setPackage(context.getPackageName());
        registered.putExtra(EXTRA_REGISTRATION_ID, id);
        context.sendBroadcast(registered);
    }

    /**
     * Nothing to resume: no push connection is kept (see stopPush).
     */
    public static void resumePush(Context context) {
    }

    /**
     * The SDK's per-screen statistics hook; no statistics are kept.
     */
    public static void onResume(Context context) {
    }

    /**
     * The SDK's per-screen statistics hook; no statistics are kept.
     */
    public static void onPause(Context context) {
    }

    /**
     * Posts the notification at once. Tapping it sends ACTION_NOTIFICATION_OPENED to this app
     * with EXTRA_NOTIFICATION_ID, EXTRA_NOTIFICATION_TITLE, EXTRA_ALERT and EXTRA_EXTRA (the
     * notification's extras JSON).
     */
    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || notification == null) {
            return;
        }
        int id = (int) notification.getNotificationId();
        String title = notification.getTitle();
        if (title == null) {
            title = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        }

        Intent opened = new Intent(ACTION_NOTIFICATION_OPENED);
        opened.setPackage(context.getPackageName());
        opened.putExtra(EXTRA_NOTIFICATION_ID, id);
        opened.putExtra(EXTRA_NOTIFICATION_TITLE, title);
        opened.putExtra(EXTRA_ALERT, notification.getContent());
        if (notification.getExtras() != null) {
            opened.putExtra(EXTRA_EXTRA, notification.getExtras());
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, opened, flags);

        int icon = context.getApplicationInfo().icon;
        if (icon == 0) {
            icon = android.R.drawable.ic_dialog_info;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        }
        long when = notification.getBroadcastTime() > 0 ? notification.getBroadcastTime() : System.currentTimeMillis();
        builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(notification.getContent())
                .setWhen(when)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        manager.notify(id, builder.build());
    }
}
