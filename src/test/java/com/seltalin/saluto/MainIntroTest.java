/*
 * Checks when the launcher activity MainIntro shows its slides and when it hands straight off to
 * MainActivity. This depends on the stored appintro setting and an appintro extra on the intent.
 * Each case launches through a helper that follows the real lifecycle, then reads the fragment
 * count, the next started activity and whether the intro is finishing.
 */
package com.seltalin.saluto;

import android.content.Intent;

import com.seltalin.saluto.utils.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the launcher activity shows the intro once, then goes straight to MainActivity. */
public class MainIntroTest extends AppTestBase {

    private MainIntro launch(Intent aIntent) {
        // As on a phone, an activity that finishes in onCreate goes no further.
        ActivityController<MainIntro> ctrl = Robolectric.buildActivity(MainIntro.class, aIntent).create();
        // Only an activity still alive after onCreate gets start, postCreate, resume and visible;
        // a finishing one stops at create, and its started intent is what the test reads.
        if (!ctrl.get().isFinishing()) ctrl.start().postCreate(null).resume().visible();
        idle(1);
        return ctrl.get();
    }

    private static int slides(MainIntro aIntro) {
        // Every fragment in the support manager counts as a slide, so zero means none were added.
        return aIntro.getSupportFragmentManager().getFragments().size();
    }

    @Test
    public void firstRunShowsSlidesAndSkipOpensMain() {
        MainIntro intro = launch(new Intent(Intent.ACTION_MAIN));
        assertTrue("a slide is shown", slides(intro) > 0);
        assertNull(shadowOf(intro).getNextStartedActivity());
        // The first run stores appintro=1 at once, before any slide is skipped, so the next launch
        // goes straight to main.
        assertEquals("1", AppConfig.getSetting(app, "appintro"));

        // The skip button is found by its resource name through getIdentifier, not through a
        // generated R constant.
        intro.findViewById(intro.getResources().getIdentifier("skip", "id", intro.getPackageName())).performClick();
        idle(1);
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void laterRunGoesStraightToMainUnlessForced() {
        AppConfig.setSetting(app, "appintro", "1");
        MainIntro intro = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // The home screen's intro button asks for it again with extra appintro=1; other values do not.
        intro = launch(new Intent(Intent.ACTION_MAIN).putExtra("appintro", "2"));
        assertTrue(intro.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        intro = launch(new Intent(Intent.ACTION_MAIN).putExtra("appintro", "1"));
        // With extra 1 the intro stays open with slides and starts nothing, even though the
        // setting says it was already shown.
        assertTrue(!intro.isFinishing() && slides(intro) > 0);
        assertNull(shadowOf(intro).getNextStartedActivity());
    }
}
