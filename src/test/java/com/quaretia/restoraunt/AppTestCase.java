/*
 * Base for the app's Robolectric tests. A local HTTP server is started before the first test and
 * kept for later ones. Static helpers start the main activity, find its tabs and pager pages, and
 * drive the main looper until a condition holds. Pages are found by the pager's fragment tags, so
 * a page can be reached only once the pager has made it.
 */
package com.quaretia.restoraunt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mk.threep.appointment.minimaxi.R;

import service.AppointmentService;

/**
 * Runs the app under Robolectric against the web service stand-in on this machine (the hosts
 * setting comes from the build).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Shared by all tests in the JVM. Null means not running; stopService sets null, so the next
     * test's setup starts the server again.
     */
    private static HttpServer server;

    static {
        // Android answers URL.getContent() of an image with its stream; the JVM gives an AWT
        // image source unless told otherwise. Set once per JVM.
        try {
            // Only image MIME types get a handler that returns the raw input stream. Returning
            // null for other types leaves the JVM's own handling in place.
            URLConnection.setContentHandlerFactory(mimeType -> mimeType.startsWith("image/") ? new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws java.io.IOException {
                    return connection.getInputStream();
                }
            } : null);
        } catch (Error alreadySet) {
        }
    }

    @Before
    public void startService() throws Exception {
        if (server == null)
            server = AppointmentService.start(new File("stubs/service"));
    }

    static void stopService() {
        server.stop(0);
        server = null;
    }

    static Main startMain() {
        return Robolectric.setupActivity(Main.class);
    }

    static View tab(Main main, int index) {
        return ((LinearLayout) main.findViewById(R.id.linear_tab_content)).getChildAt(index);
    }

    /** The view of the page the pager shows. */
    static View page(Main main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        return page(main, pager.getCurrentItem());
    }

    /** The view of a page that the activity's pager has made. */
    static View page(FragmentActivity activity, int index) {
        // The pager's fragment adapter tags each page "android:switcher:", then the pager id, then
        // the page index. The lookup finds a page only after the pager has made it.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + index).getView();
    }

    /** Taps the tab of a page and gives that page's view. */
    static View showPage(Main main, int index) {
        tab(main, index).performClick();
        return page(main);
    }

    /** Runs the main looper until the condition holds; background tasks run on real threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is twenty seconds away. Each round idles the main looper, checks the
        // condition, then sleeps 5 ms, so results posted back from background threads run between
        // checks.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(5);
        }
    }
}
