// Stand-in for the JPush SDK's cn.jpush.android.data.JPushLocalNotification, written from the
// callers in this tree (ui/alarms203/receiver/Alarm203Receiver.java,
// ui/alarms203/service/TimerService.java): a local notification to be posted by
// JPushInterface.addLocalNotification.
package cn.jpush.android.data;

import java.io.Serializable;

public class JPushLocalNotification implements Serializable {

    private String content;
    private String title;
    private long builderId;
    private long notificationId;
    /** Time shown on the notification in ms; 0 means now. */
    private long broadcastTime;
    /** JSON text handed to the receiver as JPushInterface.EXTRA_EXTRA when the user opens it. */
    private String extras;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getBuilderId() {
        return builderId;
    }

    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }

    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
