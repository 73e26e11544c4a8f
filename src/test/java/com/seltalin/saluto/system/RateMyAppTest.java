/*
 * Tests of the rate-app prompt, which count launches by calling checkForNewAppVersion and move the
 * stored first-launch time back with gmtDaysAgo. The prompt is expected once the launch count
 * reaches 15 and 15 days have passed. "No" stops it for good, and "later" requires 15 further
 * launches. The prompt is found by its button ids through shownDialogWith.
 */
package com.seltalin.saluto.system;

import android.app.Dialog;

import com.seltalin.saluto.AppTestBase;
import com.seltalin.saluto.MainActivity;
import com.seltalin.saluto.R;
import com.seltalin.saluto.utils.AppConfig;

import org.junit.Before;
import org.junit.Test;

import static com.seltalin.saluto.system.CheckForNewVersionTest.gmtDaysAgo;
import static com.seltalin.saluto.system.CheckForNewVersionTest.shownDialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class RateMyAppTest extends AppTestBase {

    @Before
    public void noStorePageFetch() {
        // With the store-page check marked as done today, starting the activity fetches nothing.
        AppConfig.setSetting(app, "AppOnlineVerLastCheck", gmtDaysAgo(0));
    }

    /** MainActivity counts a launch on each checkForNewAppVersion, as its onCreate does. */
    private static void launches(MainActivity aAct, int aCount) {
        for (int i = 0; i < aCount; i++) aAct.checkForNewAppVersion();
    }

    @Test
    public void promptAfter15LaunchesAnd15DaysAndNoStopsIt() {
        MainActivity act = startMain().get();
        // startMain counts as the first launch.
        assertEquals("1", act.getSetting("RateMyAppLaunchCount"));
        assertFalse(act.getSetting("RateMyAppFirstLaunchTime").isEmpty());
        act.setSetting("RateMyAppFirstLaunchTime", gmtDaysAgo(15));

        // 1 + 13 = 14 launches, one short of the 15 needed.
        launches(act, 13);
        idle(4);
        assertNull(shownDialogWith(R.id.rate_my_app_action_no));
        launches(act, 1);   // the 15th
        // After the 15th launch the prompt is not shown at once; it appears only after further
        // idling.
        idle(1);
        assertNull(shownDialogWith(R.id.rate_my_app_action_no));
        idle(3);
        Dialog d = shownDialogWith(R.id.rate_my_app_action_no);
        assertNotNull(d);
        d.findViewById(R.id.rate_my_app_action_no).performClick();
        assertFalse(d.isShowing());

        launches(act, 20);
        idle(4);
        assertNull(shownDialogWith(R.id.rate_my_app_action_no));
        // After "no" the count stays at 0, however many launches follow.
        assertEquals("0", act.getSetting("RateMyAppLaunchCount"));
    }

    @Test
    public void fewerThan15DaysWaitsAndLaterAsksAgainAfter15MoreLaunches() {
        MainActivity act = startMain().get();
        act.setSetting("RateMyAppFirstLaunchTime", gmtDaysAgo(14));
        launches(act, 19);
        idle(4);
        assertNull(shownDialogWith(R.id.rate_my_app_action_no));
        // 1 + 19 = 20 launches, but with only 14 days passed no prompt is shown.
        assertEquals("20", act.getSetting("RateMyAppLaunchCount"));

        act.setSetting("RateMyAppFirstLaunchTime", gmtDaysAgo(15));
        launches(act, 1);
        idle(4);
        Dialog d = shownDialogWith(R.id.rate_my_app_action_later);
        assertNotNull(d);
        d.findViewById(R.id.rate_my_app_action_later).performClick();
        assertFalse(d.isShowing());

        launches(act, 14);
        idle(4);
        assertNull(shownDialogWith(R.id.rate_my_app_action_later));
        // 14 launches after "later" are not enough; the 15th brings the prompt back.
        launches(act, 1);
        idle(4);
        assertNotNull(shownDialogWith(R.id.rate_my_app_action_later));
    }
}
