package com.jalvovo.bloodsugar.ui.alarms203.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalvovo.bloodsugar.ui.alarms203.service.Alarms203;
import com.jalvovo.bloodsugar.ui.alarms203.service.TimerService;

/**
 * Reschedules alarms; on boot also clears the snooze and starts the timer service.
 */
public class AlarmInit203Receiver extends BroadcastReceiver {

    public static final String TAG = "AlarmInit203Receiver";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.e("Summy", "AlarmInitReceiver" + action);
        // Every action reaches the rescheduling below. Only boot also clears the snooze and starts
        // TimerService.
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Clear the snooze if the device was reset.
            Alarms203.saveSnoozeAlert(context, -1, -1L);
        	Intent timerService=new Intent(context,TimerService.class);
        	context.startService(timerService);
        }
        
        // Disable expired one-time alarms, then schedule the next alert.
        Alarms203.disableExpiredAlarms(context);
        Alarms203.setNextAlert(context);
    }
}
