/*
 * Tests of the did-you-know dialog. From the home FAB, its next button shows a new text and its
 * share button sends that text through a chooser. The did-you-know notification's tap intent opens
 * MainActivity with the dialog already shown. onlyDidYouKnow rewrites the texts table so the only
 * text the dialog can pick is known.
 */
package com.seltalin.saluto.view;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.seltalin.saluto.AppTestBase;
import com.seltalin.saluto.MainActivity;
import com.seltalin.saluto.R;
import com.seltalin.saluto.data.models.DbModelText;
import com.seltalin.saluto.system.AppNotification;
import com.seltalin.saluto.utils.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the did-you-know dialog from the home screen and from its notification. */
public class DidYouKnowTest extends AppTestBase {

    @Test
    public void homeButtonOpensDialogNextShowsAnotherShareSendsIt() {
        MainActivity main = startMain().get();
        // No dialog exists before the tap, so the latest dialog found after it is the one the FAB
        // opened.
        assertNull(ShadowDialog.getLatestDialog());
        onlyDidYouKnow("Ar žinojai, kad A?");
        main.findViewById(R.id.fab_did_you_know).performClick();
        idle(1);
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        TextView txt = dlg.findViewById(R.id.text_did_you_know);
        assertEquals("Ar žinojai, kad A?", txt.getText().toString());

        // B is stored only after the dialog opened, so "next" must read the database again to show
        // it.
        onlyDidYouKnow("Ar žinojai, kad B?");
        dlg.findViewById(R.id.did_you_know_dlg_action_next).performClick();
        assertEquals("Ar žinojai, kad B?", txt.getText().toString());

        dlg.findViewById(R.id.did_you_know_dlg_action_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Ar žinojai, kad B?", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void notificationOpensAppWithTheDialog() {
        // The birthday notification (id 10) is posted before the did-you-know one (id 70) to check
        // that the DIDYOUKNOW extra stays off the earlier tap intent.
        AppNotification.getInstance(app).showTodaysBirthDaysNotification("Jonas Jonaitis");
        AppNotification.getInstance(app).showDidYouKnowNotification("Gera proga sužinoti...");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the birthday reminder posted before keeps its own tap, without the dialog
        assertFalse(shadowOf(shadowOf(nm).getNotification(10).contentIntent).getSavedIntent().hasExtra("DIDYOUKNOW"));
        Notification n = shadowOf(nm).getNotification(70);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("DIDYOUKNOW", false));

        AppConfig.setSetting(app, "appintro", "1");
        // Builds MainActivity from the notification's saved tap intent.
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        idle(1);
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertNotNull("no did-you-know dialog", dlg);
        assertTrue(dlg.isShowing());
        // Which text appears depends on the stored data, so only a non-empty text is required.
        assertTrue(((TextView) dlg.findViewById(R.id.text_did_you_know)).getText().length() > 0);
    }

    /** Leaves aText as the only DIDYOUKNOW text. */
    private void onlyDidYouKnow(String aText) {
        // Deletes only the DIDYOUKNOW rows; texts of other types stay.
        db().getWritableDatabase().delete("texts", "t_type = ?", new String[]{"DIDYOUKNOW"});
        DbModelText t = new DbModelText();
        t.mTextName = aText;
        t.mTextType = "DIDYOUKNOW";
        db().addText(t);
    }
}
