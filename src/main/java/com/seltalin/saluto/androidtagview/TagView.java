/*
 * Draws one tag as single-line text on a rounded, bordered rectangle. The constructor takes the
 * text, colors and typeface, and sizes and styles the view once. Sizes are converted from dp to
 * whole pixels by dp().
 */
package com.seltalin.saluto.androidtagview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tag: its text on a rounded rectangle. The colors and typeface are fixed when the tag is
 * created; TagContainerLayout creates tags and reports their clicks.
 */
public class TagView extends TextView {

    /**
     * Position is the tag's current index in its TagContainerLayout.
     */
    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }

    private static final float TEXT_SIZE_SP = 14f;
    private static final float PADDING_H_DP = 10f;
    private static final float PADDING_V_DP = 5f;
    private static final float CORNER_RADIUS_DP = 12f;
    private static final float BORDER_WIDTH_DP = 1f;

    public TagView(Context aCtx, String aText, int aBackgroundColor, int aBorderColor, int aTextColor, Typeface aTypeface) {
        super(aCtx);

        setText(aText);
        setTextColor(aTextColor);
        setTypeface(aTypeface);
        // The text size is in sp, so it follows the user's font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        setGravity(Gravity.CENTER);
        // Long text stays on one line and is cut at the end with an ellipsis.
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);

        int padH = dp(PADDING_H_DP);
        int padV = dp(PADDING_V_DP);
        setPadding(padH, padV, padH, padV);

        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(dp(CORNER_RADIUS_DP));
        bg.setColor(aBackgroundColor);
        // If 1 dp rounds to 0 px (density below 0.5), the border is still drawn 1 px wide.
        bg.setStroke(Math.max(1, dp(BORDER_WIDTH_DP)), aBorderColor);
        setBackground(bg);
    }

    /**
     * Scales by the screen density and rounds, for example 10 dp at density 2.0 gives 20 px.
     */
    private int dp(float aValue) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, aValue, getResources().getDisplayMetrics()));
    }
}
