/*
 * Maps a month and day to a western zodiac sign and returns either the localized sign name or its
 * drawable. Both methods test the same twelve date ranges in the same order, so the name and the
 * image match only while the ranges stay identical in both.
 */
package com.seltalin.saluto.data.misc;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.seltalin.saluto.R;

public class Zodiac {

    /**
     * Months run from 1 to 12. Each sign spans the end of one month and the start of the next; for
     * example, month 1 day 20 fails the capricorn test and returns the aquarius string. February
     * 18 to 29 is pisces. A date that matches no range, including month 0, day 0 or day 32,
     * returns an empty string.
     */
    public static String getSign(Context ctx, int aMonth, int aDay) {
        if ((aMonth == 12 && (aDay >= 22 && aDay <= 31)) || (aMonth == 1 && (aDay >= 1 && aDay <= 19)))
            return ctx.getString(R.string.zodiac_capricorn);
        else if ((aMonth == 1 && (aDay >= 20 && aDay <= 31)) || (aMonth == 2 && (aDay >= 1 && aDay <= 17)))
            return ctx.getString(R.string.zodiac_aquarius);
        else if ((aMonth == 2 && (aDay >= 18 && aDay <= 29)) || (aMonth == 3 && (aDay >= 1 && aDay <= 19)))
            return ctx.getString(R.string.zodiac_pisces);
        else if ((aMonth == 3 && (aDay >= 20 && aDay <= 31)) || (aMonth == 4 && (aDay >= 1 && aDay <= 19)))
            return ctx.getString(R.string.zodiac_aries);
        else if ((aMonth == 4 && (aDay >= 20 && aDay <= 30)) || (aMonth == 5 && (aDay >= 1 && aDay <= 20)))
            return ctx.getString(R.string.zodiac_taurus);
        else if ((aMonth == 5 && (aDay >= 21 && aDay <= 31)) || (aMonth == 6 && (aDay >= 1 && aDay <= 20)))
            return ctx.getString(R.string.zodiac_gemini);
        else if ((aMonth == 6 && (aDay >= 21 && aDay <= 30)) || (aMonth == 7 && (aDay >= 1 && aDay <= 22)))
            return ctx.getString(R.string.zodiac_cancer);
        else if ((aMonth == 7 && (aDay >= 23 && aDay <= 31)) || (aMonth == 8 && (aDay >= 1 && aDay <= 22)))
            return ctx.getString(R.string.zodiac_leo);
        else if ((aMonth == 8 && (aDay >= 23 && aDay <= 31)) || (aMonth == 9 && (aDay >= 1 && aDay <= 22)))
            return ctx.getString(R.string.zodiac_virgo);
        else if ((aMonth == 9 && (aDay >= 23 && aDay <= 30)) || (aMonth == 10 && (aDay >= 1 && aDay <= 22)))
            return ctx.getString(R.string.zodiac_libra);
        else if ((aMonth == 10 && (aDay >= 23 && aDay <= 31)) || (aMonth == 11 && (aDay >= 1 && aDay <= 21)))
            return ctx.getString(R.string.zodiac_scorpio);
        else if ((aMonth == 11 && (aDay >= 22 && aDay <= 30)) || (aMonth == 12 && (aDay >= 1 && aDay <= 21)))
            return ctx.getString(R.string.zodiac_sagittarius);
        else return "";
    }

    /**
     * Uses the same ranges as getSign but has no empty case. The last test is a plain else, so any
     * date outside the first eleven ranges returns the sagittarius drawable. This covers real
     * November 22 to December 21 dates as well as input such as month 0 or day 0, where getSign
     * would return "".
     */
    public static Drawable getSignImg(Context ctx, int aMonth, int aDay) {
        if ((aMonth == 12 && (aDay >= 22 && aDay <= 31)) || (aMonth == 1 && (aDay >= 1 && aDay <= 19)))
            return ContextCompat.getDrawable(ctx, R.drawable.zodiac_capricorn);
        else if ((aMonth == 1 && (aDay >= 20 && aDay <= 31)) || (aMonth == 2 && (aDay >= 1 && aDay <= 17)))
            return ContextCompat.getDrawable(ctx, R.drawable.zodiac_aquarius);
        else if ((aMonth == 2 && (aDay >= 18 && aDay <= 29)) || (aMonth == 3 && (aDay >= 1 && aDay <= 19)))
            return ContextCompat.getDrawable(ctx, R.drawable.zodiac_pisces);
        else if ((aMonth == 3 && (aDay >= 20 && aDay <= 31)) || (aMonth == 4 && (aDay >= 1 && aDay <= 19)))
            return ContextCompat.getDrawable(ctx, R.drawable.zodiac_aries);
        else if ((aMonth == 4 && (aDay >= 20 && aDay <= 30)) || (aMonth == 5 && (aDay >= 1 && aDay <= 20)))
            return ContextCompat.getDrawable(ctx, R.drawable.zodiac_taurus);
        else if ((aMonth == 5 && (aDay >= 21 && aDay <= 31)) || (aMonth == 6 && (aDay >= 1 && aDay <= 20)))
            return ContextCompat.getDrawable(ctx, R.drawable.zodiac_gemini);
        else if ((aMonth == 6 && (aDay >= 21 && aDay <= 30)) || (aMonth == 7 && (aDay >= 1 && aDay <= 22)))
            return ContextCompat.getDrawable(ctx, R.drawable.zodiac_cancer);
        else if ((aMonth == 7 && (aDay >= 23 && aDay <= 31)) || (aMonth == 8 && (aDay >= 1 && aDay <= 22)))
            return ContextCompat.getDrawable(ctx, R.drawable.zodiac_leo);
        else if ((aMonth == 8 && (aDay >= 23 && aDay <= 31)) || (aMonth == 9 && (aDay >= 1 && aDay <= 22)))
            return ContextCompat.getDrawable(ctx, R.drawable.zodiac_virgo);
        else if ((aMonth == 9 && (aDay >= 23 && aDay <= 30)) || (aMonth == 10 && (aDay >= 1 && aDay <= 22)))
            return ContextCompat.getDrawable(ctx, R.drawable.zodiac_libra);
        else if ((aMonth == 10 && (aDay >= 23 && aDay <= 31)) || (aMonth == 11 && (aDay >= 1 && aDay <= 21)))
            return ContextCompat.getDrawable(ctx, R.drawable.zodiac_scorpio);
        else
            return ContextCompat.getDrawable(ctx, R.drawable.zodiac_sagittarius);
    }
}
