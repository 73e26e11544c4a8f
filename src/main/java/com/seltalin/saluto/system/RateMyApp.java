/*
 * Decides when to ask the user to rate the app, keeping its state as string settings on
 * MainActivity. app_launched counts launches and records the first launch date. It shows the
 * rating dialog once there have been at least 15 launches and at least 15 days since the first
 * launch. setDoNotRemind stops all counting, and showGooglePlay opens the store page.
 */
package com.seltalin.saluto.system;

import android.content.Intent;
import android.net.Uri;

import com.seltalin.saluto.MainActivity;
import com.seltalin.saluto.utils.TimeHelper;

public class RateMyApp {

    private static final int LAUNCHES_UNTIL_PROMPT = 15;
    private static final int DAYS_UNTIL_PROMPT = 15;

    public static void showGooglePlay(MainActivity act) {
        act.startActivity(
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse(String.format("market://details?id=%s", "com.seltalin.saluto")))
        );
    }

    public static void setDoNotRemind(MainActivity act) {
        act.setSetting("RateMyAppDoNotRemind", "1");
    }

    public static void app_launched(MainActivity act) {
        String strLaunchCount = act.getSetting("RateMyAppLaunchCount");
        String strDate = act.getSetting("RateMyAppFirstLaunchTime");

        boolean b_doNotRemind = act.getSetting("RateMyAppDoNotRemind").equals("1");
        if (!b_doNotRemind) {
            int launch_count;
            try {
                // A stored count that does not parse restarts from 0, so this launch stores 1.
                launch_count = Integer.parseInt(strLaunchCount);
            } catch (Exception e) {
                launch_count = 0;
            }
            launch_count++;
            act.setSetting("RateMyAppLaunchCount",String.valueOf(launch_count));

            // The first launch date is written once and never reset, so after the first prompt the
            // day condition stays met.
            if (strDate.isEmpty()) {
                strDate = TimeHelper.getNowDateGMT();
                act.setSetting("RateMyAppFirstLaunchTime",strDate);
            }

            long days = TimeHelper.getDiffDaysGMT(strDate);
            // Example: on the 15th launch with the first date 20 days back, the dialog shows and
            // the count becomes 0, so the next prompt needs 15 more launches; with only 10 days
            // passed, 15 is stored and each later launch checks again.
            if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
                if (days >= DAYS_UNTIL_PROMPT) {
                    act.setSetting("RateMyAppLaunchCount","0");
                    act.showRateMyAppDialog();
                }
            }
        }
    }
}
