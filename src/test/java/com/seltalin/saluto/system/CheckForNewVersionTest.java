package com.seltalin.saluto.system;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.seltalin.saluto.AppTestBase;
import com.seltalin.saluto.MainActivity;
import com.seltalin.saluto.R;
import com.seltalin.saluto.utils.AppConfig;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CheckForNewVersionTest extends AppTestBase {

    /** A date as the app stores it (GMT), that many days back from now. */
    static String gmtDaysAgo(int aDays) {
        return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC().print(new DateTime().minusDays(aDays));
    }

    /** The dialog shown last, if it is still showing and holds that view. */
    static Dialog shownDialogWith(int aViewId) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(aViewId) != null ? d : null;
    }

    @Test
    public void newerOnlineVersionIsOfferedOncePerIntervalAndOkOpensTheStorePage() {
        AppConfig.setSetting(app, "AppCrrVer", "1.0");
        AppConfig.setSetting(app, "AppOnlineVer", "1.1");
        AppConfig.setSetting(app, "AppOnlineVerLastCheck", gmtDaysAgo(0)); // checked today: no fetch

        MainActivity act = startMain().get();
        assertNull(shownDialogWith(R.id.new_app_version_action_ok));
        idle(3);
        Dialog d = shownDialogWith(R.id.new_app_version_action_ok);
        assertNotNull(d);
        d.findViewById(R.id.new_app_version_action_ok).performClick();
        assertFalse(d.isShowing());
        Intent store = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.seltalin.saluto", store.getDataString());

        // Offered today already: the next launch does not offer it again.
        act.checkForNewAppVersion();
        idle(4);
        assertNull(shownDialogWith(R.id.new_app_version_action_ok));
        // Two days after the last offer it is offered again, also at the launch the rate prompt is due.
        act.setSetting("AppUpgradeLastOffer", gmtDaysAgo(2));
        act.setSetting("RateMyAppFirstLaunchTime", gmtDaysAgo(15));
        act.setSetting("RateMyAppLaunchCount", "14");
        act.checkForNewAppVersion();
        idle(4);
        assertNotNull(shownDialogWith(R.id.rate_my_app_action_no));
        d = ShadowDialog.getShownDialogs().stream()
                .filter(x -> x.isShowing() && x.findViewById(R.id.new_app_version_action_later) != null).findFirst().orElse(null);
        assertNotNull(d);
        d.findViewById(R.id.new_app_version_action_later).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void noOfferWithoutNewerVersionAndTheUnreachableStorePageStoresEmptyVersion() throws Exception {
        // The store page is fetched through a proxy on a closed local port, so the fetch fails at
        // once and without the network, as it does on a phone offline.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        try {
            MainActivity act = startMain().get();
            assertEquals("1.0", act.getSetting("AppCrrVer"));
            assertFalse(act.getSetting("AppOnlineVerLastCheck").isEmpty());
            for (int i = 0; i < 300 && !act.getSettings().contains("AppOnlineVer"); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("", act.getSettings().getString("AppOnlineVer", null));
            idle(4);
            assertNull(shownDialogWith(R.id.new_app_version_action_ok));

            // The same or an older online version is not offered; 1.10 is newer than 1.9.
            act.setSetting("AppOnlineVer", "1.0");
            act.checkForNewAppVersion();
            act.setSetting("AppCrrVer", "1.10");
            act.setSetting("AppOnlineVer", "1.9");
            act.checkForNewAppVersion();
            idle(4);
            assertNull(shownDialogWith(R.id.new_app_version_action_ok));
            act.setSetting("AppCrrVer", "1.9");
            act.setSetting("AppOnlineVer", "1.10");
            act.checkForNewAppVersion();
            idle(4);
            assertNotNull(shownDialogWith(R.id.new_app_version_action_ok));
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }
}
