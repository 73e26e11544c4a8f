/*
 * Broadcast receiver whose onReceive does nothing, so delivered broadcasts have no effect.
 */
package com.seltalin.saluto.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnBootReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
    }
}
