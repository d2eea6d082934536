/*
 * Inflates the home page layout without attaching it, since the fragment manager adds the view
 * itself; the fragment keeps no state.
 */
package com.quaretia.restoraunt.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mk.threep.appointment.minimaxi.R;

/**
 * The home page, showing the logo.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }
}
