/*
 * An intro slide fragment that inflates a layout chosen by resource id. newInstance stores the id
 * in the fragment's arguments, and onCreateView reads it back from there.
 */
package com.seltalin.saluto.view.introutil;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One intro slide: shows the layout it was made with.
 */
public class IntroCustomSlide extends Fragment {

    private static final String ARG_LAYOUT_RES_ID = "layoutResId";

    /**
     * The id goes in the arguments because the fragment manager rebuilds a fragment with its
     * no-argument constructor and keeps only its arguments.
     */
    public static IntroCustomSlide newInstance(int layoutResId) {
        IntroCustomSlide slide = new IntroCustomSlide();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        slide.setArguments(args);
        return slide;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() is null for an instance made without newInstance, so this line then
        // throws.
        return inflater.inflate(getArguments().getInt(ARG_LAYOUT_RES_ID), container, false);
    }
}
