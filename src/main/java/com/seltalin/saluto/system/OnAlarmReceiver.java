/*
 * Broadcast receiver whose only effect on any broadcast is one log line; the intent is not read.
 */
package com.seltalin.saluto.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seltalin.saluto.utils.AppLog;

public class OnAlarmReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        AppLog.l2f("OnAlarmReceiver", "onReceive - alarm received!");
    }
}
