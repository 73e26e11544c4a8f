package com.seltalin.saluto;

import android.view.View;
import android.widget.ViewSwitcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * Robolectric's ShadowViewAnimator keeps the shown child in a field of its own, while the real
 * ViewSwitcher.getNextView reads the framework's field, which then never changes. This makes
 * getNextView follow the shown child, as it does on a phone. Registered in robolectric.properties.
 */
@Implements(ViewSwitcher.class)
public class ShadowViewSwitcherNext extends ShadowViewAnimator {

    @RealObject
    private ViewSwitcher realSwitcher;

    @Implementation
    protected View getNextView() {
        return realSwitcher.getChildAt(realSwitcher.getDisplayedChild() == 0 ? 1 : 0);
    }
}
