/*
 * Tests the main activity: the eight-page pager and tab strip, and the start-up fetch of contact
 * info, about text and coordinates into Variables, shown on pages 3 and 4. It also covers the two
 * web pages and back handling. The Variables fields are static and outlive each activity, so they
 * and the geocoder answer are reset before every test.
 */
package com.quaretia.restoraunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.quaretia.restoraunt.utils.Variables;

import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

import mk.threep.appointment.minimaxi.R;

public class MainTest extends AppTestCase {

    /**
     * Read once when the class loads, before any fetch can overwrite it, so resetInfo can restore
     * it.
     */
    private static final String ABOUT = Variables.ABOUT;

    @Before
    public void resetInfo() {
        Variables.EMAIL = "contact@company.example";
        Variables.PHONE = "0100000000";
        Variables.ABOUT = ABOUT;
        Variables.LAT = 51.516378;
        Variables.LON = -0.631323;
        GeocoderAnswer.found = null;
        GeocoderAnswer.lastQuery = null;
    }

    @Test
    public void tappingATabShowsItsPageAndHighlightsIt() {
        Main main = startMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(8, ((LinearLayout) main.findViewById(R.id.linear_tab_content)).getChildCount());
        assertNotNull(page(main).findViewById(R.id.img_logo));

        tab(main, 3).performClick();
        assertEquals(3, pager.getCurrentItem());
        // Only the selected tab has a background; the tab that was left loses it.
        assertNotNull(tab(main, 3).getBackground());
        assertNull(tab(main, 0).getBackground());

        View strip = main.findViewById(R.id.scroll_tab);
        // Tapping the later tabs makes the strip scroll them into view; a second of looper time
        // lets the scroll finish.
        for (int index = 4; index < 8; index++)
            tab(main, index).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(strip.getScrollX() > 0);
    }

    @Test
    public void startFetchesTheInfoAndLocationThatThePagesShow() throws Exception {
        Address address = new Address(Locale.UK);
        address.setLatitude(41.99);
        address.setLongitude(21.43);
        GeocoderAnswer.found = address;
        Main main = startMain();
        // The coordinates are set last, after geocoding, so waiting for them covers the whole
        // fetch.
        await(() -> Variables.LAT == 41.99);
        assertEquals(21.43, Variables.LON, 0);
        assertEquals(" Example Town", GeocoderAnswer.lastQuery);
        assertEquals("bookings@company.example", Variables.EMAIL);
        assertEquals("0200000000", Variables.PHONE);
        assertTrue(Variables.ABOUT.startsWith("Example Company Ltd takes appointments"));

        // Page 3 shows the fetched text, because the page reads it again when shown.
        assertEquals(Variables.ABOUT, ((TextView) showPage(main, 3).findViewById(R.id.txt_fragment_about_info)).getText().toString());

        View location = showPage(main, 4);
        assertEquals("0200000000", ((TextView) location.findViewById(R.id.txt_activity_map_phone_info)).getText().toString());
        assertEquals("bookings@company.example", ((TextView) location.findViewById(R.id.txt_activity_map_email_info)).getText().toString());
        assertEquals(Variables.ADDRESS, ((TextView) location.findViewById(R.id.txt_activity_map_address_info)).getText().toString());
        LatLng target = ((MapView) location.findViewById(R.id.map)).getMap().getCameraPosition().target;
        assertEquals(41.99, target.latitude, 0);
        assertEquals(21.43, target.longitude, 0);

        location.findViewById(R.id.btn_activity_map_call).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0200000000", dial.getDataString());
    }

    @Test
    public void earlierInfoStaysWhenServiceAndGeocoderGiveNothing() throws Exception {
        // With the server stopped the fetch fails. stopService clears the server field, so the
        // next test starts it again.
        stopService();
        startMain();
        // Geocoding follows the info fetch even when that fails.
        await(() -> GeocoderAnswer.lastQuery != null);
        assertEquals("contact@company.example", Variables.EMAIL);
        assertEquals("0100000000", Variables.PHONE);
        assertEquals(ABOUT, Variables.ABOUT);
        assertEquals(51.516378, Variables.LAT, 0);
        assertEquals(-0.631323, Variables.LON, 0);
    }

    @Test
    public void webPagesLoadTheirUrlAndBackWalksTheirHistory() {
        Main main = startMain();
        WebView web = (WebView) showPage(main, 6).findViewById(R.id.weview_fragment_shop);
        assertEquals(Variables.URL, shadowOf(web).getLastLoadedUrl());
        WebView fan = (WebView) showPage(main, 7).findViewById(R.id.weview_fragment_shop);
        assertEquals(Variables.URL_FB, shadowOf(fan).getLastLoadedUrl());

        String link = Variables.URL_FB + "/photos";
        // A link on the second web page loads in the same web view.
        shadowOf(fan).getWebViewClient().shouldOverrideUrlLoading(fan, link);
        assertEquals(link, shadowOf(fan).getLastLoadedUrl());

        // The WebView engine, a host part, records the pages that loaded.
        shadowOf(fan).pushEntryToHistory(Variables.URL_FB);
        shadowOf(fan).pushEntryToHistory(link);
        // With history behind it, back steps the web view one page and keeps the activity open.
        main.onBackPressed();
        assertEquals(Variables.URL_FB, fan.getOriginalUrl());
        assertFalse(main.isFinishing());

        // On a page without a web view, back finishes the activity.
        tab(main, 2).performClick();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
