package com.daldezo.reminder.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.daldezo.reminder.services.AlarmManagingService;

/**
 *
 * A receiver that listens for the time-change-related system broadcasts,
 * and reacts with the rescheduling of all the active alarms, when necessary.
 *
 */
public class TimeChangeReceiver extends BroadcastReceiver {

    //
    // Auxiliary methods block
    //
    
    // rescheduling the alarms
    private void rescheduleOnTimeChange(final Context context, final PowerManager.WakeLock wl) {
        // The broadcast stays open until adjustTime returns and finish() is called on the worker
        // thread.
        final PendingResult pendingResult = goAsync(); // avoiding the costly operations on the main thread
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                AlarmManagingService.adjustTime(context);
                pendingResult.finish();
                wl.release();
            }
        }).start();
    }


    @Override
    public void onReceive(final Context context, final Intent intent) {
        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        final PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TimeChangeReceiver");
    
        wl.acquire();
        
        // Only a clock change or a time zone change triggers rescheduling. Other actions and a
        // null action are ignored.
        if((intent.getAction() != null) && (intent.getAction().equals(Intent.ACTION_TIME_CHANGED) || intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED))) {
            rescheduleOnTimeChange(context, wl);
        } else {
            wl.release();
        }
    }
    
}
