/*
 * Shows a three-slide introduction on first launch, or whenever the launching intent carries the
 * extra "appintro" set to "1". Otherwise it goes straight to MainActivity. Skip, Done and the
 * bypass path all lead to the same place: start MainActivity, then finish this activity.
 */
package com.seltalin.saluto;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.seltalin.saluto.utils.AppConfig;
import com.seltalin.saluto.view.introutil.IntroCustomSlide;
import com.github.paolorotolo.appintro.AppIntro2;

public class MainIntro extends AppIntro2 {

    public void showMainActivity() {
        Intent i = new Intent(MainIntro.this, MainActivity.class);
        // CLEAR_TOP means that if MainActivity is already in the task, the activities above it are
        // closed instead of a second copy being stacked on top.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean boolForceShow = false;;
        Intent i = getIntent();
        if (i!=null && i.getExtras()!=null) {
            String strShowAppIntro = i.getExtras().getString("appintro");
            // Only the exact string "1" forces the intro. A missing, empty or different extra
            // leaves it off, so "true" or "yes" would not force it.
            if (strShowAppIntro==null || strShowAppIntro.isEmpty() || !strShowAppIntro.equals("1")) {
                boolForceShow = false;
            } else {
                boolForceShow = true;
            }
        }

        // The stored setting is written as "1" before the slides are added. Once the intro has
        // been shown, later launches take the else branch unless they are forced.
        if (boolForceShow || !AppConfig.getSetting(getBaseContext(), "appintro").equals("1")) {
            AppConfig.setSetting(getBaseContext(), "appintro", "1");
            addSlide(IntroCustomSlide.newInstance(R.layout.intro_custom_layout1));
            addSlide(IntroCustomSlide.newInstance(R.layout.intro_custom_layout2));
            addSlide(IntroCustomSlide.newInstance(R.layout.intro_custom_layout3));
        } else {
            showMainActivity();
            // Finishing here keeps the intro off the back stack, so Back from MainActivity does
            // not return to an empty intro.
            finish();
        }
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Skip and Done end the same way, so leaving early counts the same as finishing the
        // slides.
        showMainActivity();
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        showMainActivity();
        finish();
    }

}
