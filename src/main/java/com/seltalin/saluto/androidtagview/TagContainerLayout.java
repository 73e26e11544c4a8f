/*
 * Builds a wrapping row of text tags. addTag makes a TagView with the container's current colors
 * and typeface, gives it the two shared click listeners, and inserts it as a child. onMeasure
 * walks the visible children to add up the height of the wrapped lines. onLayout repeats the same
 * walk to place each child, using the same spacing, the same clamp to the available width and an
 * equivalent wrap test. Given the same width, the tags therefore land on the lines that were
 * measured.
 */
package com.seltalin.saluto.androidtagview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays TagViews out left to right, wrapping to a new line when the next tag does not fit.
 * The setTag* setters apply to tags added after the call; each tag keeps the colors and
 * typeface current when it was added. Clearing the tags with setTags() keeps those settings.
 */
public class TagContainerLayout extends ViewGroup {

    private static final float SPACING_DP = 6f;

    /**
     * Opaque ARGB defaults: a light grey fill, a darker grey border and black text.
     */
    private int mTagBackgroundColor = 0xffeeeeee;
    private int mTagBorderColor = 0xffbdbdbd;
    private int mTagTextColor = 0xff000000;
    private Typeface mTagTypeface = Typeface.DEFAULT;

    private int mHorizontalSpacing;
    private int mVerticalSpacing;

    private TagView.OnTagClickListener mOnTagClickListener = null;

    /**
     * Shared by every tag. The position is looked up at click time, so it is always the tag's
     * current index.
     */
    private final OnClickListener mTagClick = new OnClickListener() {
        @Override
        public void onClick(View aView) {
            // indexOfChild gives -1 for a view that is no longer in this layout, so a click from a
            // removed tag reaches no listener.
            int pos = indexOfChild(aView);
            if (null != mOnTagClickListener && pos >= 0)
                mOnTagClickListener.onTagClick(pos, ((TagView) aView).getText().toString());
        }
    };

    private final OnLongClickListener mTagLongClick = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View aView) {
            int pos = indexOfChild(aView);
            // Returning false leaves the long press unconsumed when nobody listens or the tag is
            // no longer a child.
            if (null == mOnTagClickListener || pos < 0) return false;

            mOnTagClickListener.onTagLongClick(pos, ((TagView) aView).getText().toString());
            return true;
        }
    };

    public TagContainerLayout(Context aCtx) {
        this(aCtx, null);
    }

    public TagContainerLayout(Context aCtx, AttributeSet aAttrs) {
        this(aCtx, aAttrs, 0);
    }

    public TagContainerLayout(Context aCtx, AttributeSet aAttrs, int aDefStyleAttr) {
        super(aCtx, aAttrs, aDefStyleAttr);

        // Rounded pixels of SPACING_DP for this screen, for example 6 dp at density 2.0 gives 12
        // px. The same gap is used between tags in a line and between lines.
        int spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SPACING_DP, getResources().getDisplayMetrics()));
        mHorizontalSpacing = spacing;
        mVerticalSpacing = spacing;
    }

    /**
     * Removes all tags.
     */
    public void setTags() {
        removeAllViews();
    }

    public void addTag(String aText) {
        addTag(aText, getChildCount());
    }

    /**
     * Inserts a tag at aPosition, 0..getChildCount(); tags from aPosition on move one place up.
     */
    public void addTag(String aText, int aPosition) {
        if (aPosition < 0 || aPosition > getChildCount())
            throw new IndexOutOfBoundsException("position " + aPosition + ", tag count " + getChildCount());

        TagView tag = new TagView(getContext(), aText, mTagBackgroundColor, mTagBorderColor, mTagTextColor, mTagTypeface);
        tag.setOnClickListener(mTagClick);
        tag.setOnLongClickListener(mTagLongClick);
        addView(tag, aPosition);
    }

    public void setTagBackgroundColor(int aColor) {
        mTagBackgroundColor = aColor;
    }

    public void setTagBorderColor(int aColor) {
        mTagBorderColor = aColor;
    }

    public void setTagTextColor(int aColor) {
        mTagTextColor = aColor;
    }

    public void setTagTypeface(Typeface aTypeface) {
        mTagTypeface = aTypeface;
    }

    /**
     * Replaces any previous listener; it serves the tags already added and later ones.
     */
    public void setOnTagClickListener(TagView.OnTagClickListener aListener) {
        mOnTagClickListener = aListener;
    }

    @Override
    protected void onMeasure(int aWidthMeasureSpec, int aHeightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(aWidthMeasureSpec);
        int widthSize = MeasureSpec.getSize(aWidthMeasureSpec);
        int padH = getPaddingLeft() + getPaddingRight();
        // An UNSPECIFIED width means no limit, so every tag stays on one line. Otherwise the limit
        // is the room inside the horizontal padding, never below 0.
        int avail = (widthMode == MeasureSpec.UNSPECIFIED) ? Integer.MAX_VALUE : Math.max(0, widthSize - padH);

        // Tags are measured at their natural height, whatever height the parent offers.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int lineWidth = 0;
        int lineHeight = 0;
        int maxWidth = 0;
        int height = 0;
        boolean firstLine = true;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            child.measure(getChildMeasureSpec(aWidthMeasureSpec, padH, child.getLayoutParams().width), childHeightSpec);
            // A tag wider than the whole line counts as exactly one line width, which is also the
            // width onLayout gives it.
            int cw = Math.min(child.getMeasuredWidth(), avail);
            int ch = child.getMeasuredHeight();

            // Example with avail 300 and spacing 12: tags of 120 and 120 share a line (252 px). A
            // third tag of 100 would make 364, so it opens line two. The first tag of a line never
            // wraps.
            if (lineWidth > 0 && lineWidth + mHorizontalSpacing + cw > avail) {
                // Close the current line and start a new one with this child.
                height += (firstLine ? 0 : mVerticalSpacing) + lineHeight;
                firstLine = false;
                lineWidth = 0;
                lineHeight = 0;
            }

            // Spacing goes only between tags, never before the first tag of a line.
            lineWidth += (lineWidth > 0 ? mHorizontalSpacing : 0) + cw;
            lineHeight = Math.max(lineHeight, ch);
            maxWidth = Math.max(maxWidth, lineWidth);
        }

        // The last line is never closed inside the loop, so it is added here. With no visible tags
        // the content height stays 0.
        if (lineWidth > 0)
            height += (firstLine ? 0 : mVerticalSpacing) + lineHeight;

        int w = Math.max(maxWidth + padH, getSuggestedMinimumWidth());
        int h = Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());

        // resolveSize keeps an EXACTLY size, caps the result at an AT_MOST size, and otherwise
        // takes w and h as computed.
        setMeasuredDimension(resolveSize(w, aWidthMeasureSpec), resolveSize(h, aHeightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean aChanged, int aLeft, int aTop, int aRight, int aBottom) {
        int left = getPaddingLeft();
        int right = (aRight - aLeft) - getPaddingRight();
        // Uses the width actually given to this layout, which can differ from the width in the
        // measure spec.
        int avail = Math.max(0, right - left);

        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            int cw = Math.min(child.getMeasuredWidth(), avail);
            int ch = child.getMeasuredHeight();

            // x already includes the spacing after the previous tag, so this test equals
            // onMeasure's lineWidth + spacing + cw > avail. x > left means the line already holds
            // a tag.
            if (x > left && x + cw > right) {
                x = left;
                y += lineHeight + mVerticalSpacing;
                lineHeight = 0;
            }

            child.layout(x, y, x + cw, y + ch);

            x += cw + mHorizontalSpacing;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
