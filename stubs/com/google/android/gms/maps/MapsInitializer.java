// Stand-in for Google Maps (Google Play services), which needs a device host that this build lacks: keeps what it is given and draws nothing.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class MapsInitializer {

    public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
    }
}
