/*
 * Puts Variables.ABOUT into one text view at two points: when the view is inflated, and in
 * setUserVisibleHint each time the pager makes the page visible.
 */
package com.quaretia.restoraunt.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaretia.restoraunt.utils.Variables;

import mk.threep.appointment.minimaxi.R;

/**
 * Shows the about text. Main may fetch it after this page is created, so it is read again
 * whenever the page is shown.
 */
public class InformationFragment extends Fragment {

    /**
     * Null until onCreateView runs. The pager may call setUserVisibleHint before that, so the
     * visibility hook checks it first.
     */
    private TextView mInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information, container, false);
        mInfo = view.findViewById(R.id.txt_fragment_about_info);
        mInfo.setText(Variables.ABOUT);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && mInfo != null)
            mInfo.setText(Variables.ABOUT);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
