/*
 * Screen that shows the about layout. It has no back-press behavior of its own and no loaders to
 * react to.
 */
package com.seltalin.saluto.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltalin.saluto.R;
import com.seltalin.saluto.view.base.AppBaseFragment;

/**
 * Shows the app's about text from its own layout.
 */
public class FragmentAbout extends AppBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public boolean onBackPressed() {
        // Answers false to every back press; this screen takes no action of its own.
        return false;
    }

    @Override
    protected void loaderFinished(int aLoaderId) {
    }
}
