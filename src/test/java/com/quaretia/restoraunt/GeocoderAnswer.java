/*
 * Robolectric shadow of Geocoder. Each name lookup records its query in lastQuery and answers a
 * list holding found, or an empty list when found is null.
 */
package com.quaretia.restoraunt;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Answers for the device's geocoding service, a host part: finds {@link #found}, if set. */
@Implements(Geocoder.class)
public class GeocoderAnswer {

    /**
     * Static, so tests set and read these without reaching the shadow instance; MainTest resets
     * both before each test.
     */
    static Address found;
    static String lastQuery;

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        lastQuery = locationName;
        List<Address> addresses = new ArrayList<Address>();
        if (found != null)
            addresses.add(found);
        return addresses;
    }
}
