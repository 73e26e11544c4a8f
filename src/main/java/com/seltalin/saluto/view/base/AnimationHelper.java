/*
 * Builds horizontal slide animations. Each public method picks start and end offsets for the
 * shared slide() builder: "in" slides end at 0, and "out" slides start at 0.
 */
package com.seltalin.saluto.view.base;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations of the home screen's day switcher: a whole width to or from either side.
 */
public class AnimationHelper {

    /**
     * Milliseconds each slide takes.
     */
    private static final long DURATION = 300;

    public static Animation inFromRightAnimation() {
        return slide(1.0f, 0.0f);
    }

    public static Animation outToLeftAnimation() {
        return slide(0.0f, -1.0f);
    }

    public static Animation inFromLeftAnimation() {
        return slide(-1.0f, 0.0f);
    }

    public static Animation outToRightAnimation() {
        return slide(0.0f, 1.0f);
    }

    /**
     * Offsets are fractions of the parent's width: 1.0 is one width to the right and -1.0 one
     * width to the left. The vertical offset stays 0.
     */
    private static Animation slide(float aFromX, float aToX) {
        Animation rc = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, aFromX, Animation.RELATIVE_TO_PARENT, aToX,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        rc.setDuration(DURATION);
        // Starts slowly and speeds up toward the end.
        rc.setInterpolator(new AccelerateInterpolator());
        return rc;
    }
}
