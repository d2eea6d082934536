/*
 * Inflates a layout with a map view and contact texts, then fills both from the shared Variables
 * fields through showLocation. This happens once on creation and again each time the page becomes
 * visible. The map view does not follow the fragment's lifecycle by itself, so onCreate, onResume,
 * onPause, onDestroy and onLowMemory are passed on to it. The call button reads the phone number
 * when tapped, so it dials a number that was fetched later.
 */
package com.quaretia.restoraunt.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quaretia.restoraunt.utils.Variables;

import mk.threep.appointment.minimaxi.R;

/**
 * A map marking the business and its contact details, with a button that dials its phone.
 * Main may fetch the details and coordinates after this page is created, so they are read again
 * whenever the page is shown.
 */
public class LocationFragment extends Fragment {

    /**
     * Null until onCreateView. A visibility call that arrives earlier skips the refresh.
     */
    private View mView;
    private MapView mMapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_location, container, false);
        mMapView = mView.findViewById(R.id.map);
        // The map view needs its onCreate, with the saved state, before any other call; the
        // lifecycle forwards below depend on it.
        mMapView.onCreate(savedInstanceState);

        mView.findViewById(R.id.btn_activity_map_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Variables.PHONE)));
            }
        });

        showLocation();

        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && mView != null)
            showLocation();
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void showLocation() {
        ((TextView) mView.findViewById(R.id.txt_activity_map_phone_info)).setText(Variables.PHONE);
        ((TextView) mView.findViewById(R.id.txt_activity_map_email_info)).setText(Variables.EMAIL);
        ((TextView) mView.findViewById(R.id.txt_activity_map_address_info)).setText(Variables.ADDRESS);

        LatLng location = new LatLng(Variables.LAT, Variables.LON);
        GoogleMap map = mMapView.getMap();
        // Clearing drops the marker from the previous call, so repeated refreshes leave one
        // marker, at the current coordinates.
        map.clear();
        map.addMarker(new MarkerOptions().position(location));
        // Moves the camera at once, with no animation, so that it is centred on the marker.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }
}
