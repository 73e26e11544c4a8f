/*
 * Drives MainActivity through its screens and startup effects. The tests check which fragment sits
 * in the body container and what the toolbar title reads after a tap, a displayView call or a back
 * press. They also check the storage request and log file that the debugnotf setting brings, and
 * which receivers and services the package manager resolves for the app's package. The shown and
 * title helpers read the visible state back after each step.
 */
package com.seltalin.saluto;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.seltalin.saluto.system.OnAlarmReceiver;
import com.seltalin.saluto.system.OnBootReceiver;
import com.seltalin.saluto.utils.AppConfig;
import com.seltalin.saluto.utils.AppLog;
import com.seltalin.saluto.view.FragmentAbout;
import com.seltalin.saluto.view.FragmentDays;
import com.seltalin.saluto.view.FragmentHome;
import com.seltalin.saluto.view.FragmentPrivacy;
import com.seltalin.saluto.widgets.SimpleWidgetProvider;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 18, 19 and 21: the privacy and about screens, the back key, the receivers and the debug log. */
public class MainActivityTest extends AppTestBase {

    /**
     * Calls idle(1) before the lookup so that a fragment transaction queued by the preceding click
     * or call has run; otherwise the previous fragment could still be found.
     */
    private static Fragment shown(MainActivity aAct) {
        idle(1);
        return aAct.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private static String title(MainActivity aAct) {
        return ((TextView) aAct.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void privacyAndAboutScreensShowTheirTexts() {
        MainActivity act = startMain().get();
        // The privacy screen is reached through its floating button and the about screen through
        // displayView with no animation, so both ways into the container are exercised.
        act.findViewById(R.id.fab_privacy).performClick();
        assertTrue(shown(act) instanceof FragmentPrivacy);
        assertEquals(act.getString(R.string.fragment_title_privacy), title(act));
        // Takes the first child of the fragment's root ViewGroup as the text view, so this breaks
        // if that layout gains a view ahead of the text.
        TextView text = (TextView) ((android.view.ViewGroup) shown(act).getView()).getChildAt(0);
        assertEquals(act.getString(R.string.privacy_text), text.getText().toString());

        act.displayView(MainActivity.VIEW_FRAGMENT_ABOUT, MainActivity.FrameAnimation_noAnimation);
        assertTrue(shown(act) instanceof FragmentAbout);
        assertEquals(act.getString(R.string.fragment_title_about), title(act));
    }

    @Test
    public void backReturnsHomeThenTheSecondPressOnHomeLeaves() {
        MainActivity act = startMain().get();
        act.showDays();
        assertTrue(shown(act) instanceof FragmentDays);
        act.onBackPressed();
        assertTrue(shown(act) instanceof FragmentHome);
        assertEquals(act.getString(R.string.app_name), title(act));

        // On home, the first back press leaves the activity running and only the second finishes
        // it.
        act.onBackPressed();
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void debugModeAsksForStorageAndLogsToTheDownloadFolder() throws Exception {
        // The parent folder is created first so the log has a Download folder to be written into.
        File log = new File(Environment.getExternalStorageDirectory(), "Download/000-ds-log.txt");
        log.getParentFile().mkdirs();
        AppConfig.setSetting(app, "debugnotf", "1");
        try {
            MainActivity act = startMain().get();
            assertTrue(Arrays.asList(shadowOf(act).getLastRequestedPermission().requestedPermissions)
                    .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
            // Once the permission is granted, settingsChanged makes the activity act on the
            // setting again, and the scheduling line must then appear in the file.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            act.settingsChanged();
            String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
            assertTrue(text, text.contains("|GeraProgaDailyJob| scheduleJob"));
        } finally {
            // m_Do_Debug is static, so it is reset in finally to keep debug logging out of later
            // tests even when an assertion fails.
            AppLog.m_Do_Debug = false;
        }
    }

    private List<String> receivers(String aAction) {
        List<String> rc = new ArrayList<>();
        // The intent is limited to the app's own package, so only this app's receivers are listed.
        for (ResolveInfo ri : app.getPackageManager().queryBroadcastReceivers(new Intent(aAction).setPackage(app.getPackageName()), 0)) {
            rc.add(ri.activityInfo.name);
        }
        return rc;
    }

    @Test
    public void receiversAndWidgetProviderAreRegistered() throws Exception {
        assertTrue(receivers(Intent.ACTION_BOOT_COMPLETED).contains(OnBootReceiver.class.getName()));
        assertTrue(receivers(AppWidgetManager.ACTION_APPWIDGET_UPDATE).contains(SimpleWidgetProvider.class.getName()));
        // getReceiverInfo and getServiceInfo throw NameNotFoundException for an undeclared
        // component, so these calls check registration by not throwing.
        app.getPackageManager().getReceiverInfo(new ComponentName(app, OnAlarmReceiver.class), 0);
        // android-job's own services, which its library reaches by name
        app.getPackageManager().getServiceInfo(new ComponentName(app, "com.evernote.android.job.v21.PlatformJobService"), 0);
    }
}
