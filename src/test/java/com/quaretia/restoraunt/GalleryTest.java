/*
 * Tests gallery page 5 against six served images. It covers rows of four thumbnails and a file
 * cache in the app's files directory that deletes unlisted files and reuses existing ones. It also
 * covers the viewer that a thumbnail opens, and pinch zoom in that viewer. Six images fill one row
 * and two slots of the next, so showGallery waits for row 1, slot 2.
 */
package com.quaretia.restoraunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.quaretia.restoraunt.adapters.GalleryAdapter;
import com.quaretia.restoraunt.utils.GalleryItem;
import com.quaretia.restoraunt.utils.TouchImageView;
import com.quaretia.restoraunt.utils.Variables;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import mk.threep.appointment.minimaxi.R;

public class GalleryTest extends AppTestCase {

    /**
     * Image view ids of a row's four slots, in slot order.
     */
    private static final int[] SLOTS = {R.id.img_fragment_list_gallery_1, R.id.img_fragment_list_gallery_2,
            R.id.img_fragment_list_gallery_3, R.id.img_fragment_list_gallery_4};

    /** Shows the gallery page and waits until both rows of the six served images have loaded. */
    private static ListView showGallery(Main main) throws InterruptedException {
        ListView list = (ListView) showPage(main, 5).findViewById(R.id.list_fragment_bookings);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                && ((GalleryItem) list.getAdapter().getItem(1)).getDrawable2() != null);
        return list;
    }

    @Test
    public void galleryShowsFourToARowAndCachesTheThumbnails() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // A file that the served gallery does not list; loading the gallery should delete it.
        File stale = new File(files, "gone.png");
        assertTrue(stale.createNewFile());

        ListView list = showGallery(startMain());
        GalleryItem first = (GalleryItem) list.getAdapter().getItem(0);
        GalleryItem last = (GalleryItem) list.getAdapter().getItem(1);
        assertTrue(first.getDrawable4() != null && last.getDrawable1() != null);
        // Row 1 holds images 5 and 6, so its slots 3 and 4 stay empty.
        assertNull(last.getThumbUrl3());
        assertFalse(stale.exists());
        File cached = new File(files, "small_blue.png");
        assertTrue(cached.isFile());
        // An old timestamp lets the second load show that the cached file was reused, not written
        // again.
        assertTrue(cached.setLastModified(1000));

        showGallery(startMain());
        assertEquals(1000, cached.lastModified());
    }

    @Test
    public void thumbnailOpensTheViewerWhichLoadsAndZoomsTheImage() throws Exception {
        Main main = startMain();
        ListView list = showGallery(main);
        // Row 1, slot 2 is the sixth image, index 5 in the URL list the intent carries.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(SLOTS[1]).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ArrayList<String> urls = intent.getStringArrayListExtra(Variables.EXTRA_URL);
        assertEquals(6, urls.size());
        assertEquals(5, intent.getIntExtra(Variables.EXTRA_VIEW_PAGER_POS, -1));
        assertTrue(urls.get(5).endsWith("/yellow.png"));

        Viewer viewer = Robolectric.buildActivity(Viewer.class, intent).setup().get();
        assertEquals(5, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
        View page = page(viewer, 5);
        TouchImageView image = (TouchImageView) page.findViewById(R.id.img_viewer);
        await(() -> image.getDrawable() != null);
        assertEquals(View.GONE, page.findViewById(R.id.img_indicator).getVisibility());
        assertTrue(new File(viewer.getFilesDir(), "yellow.png").isFile());

        // A 480 by 480 layout fixes the fitted scale and puts the centre at 240, where pinch
        // places the fingers.
        image.layout(0, 0, 480, 480);
        float fitted = scale(image);
        // The fingers go from 200 to 400 px apart, about a factor of 2, below the cap of four
        // times the fitted size.
        pinch(image, 200, 400);
        // Zooming starts once the fingers have moved past the touch slop.
        assertTrue(scale(image) > 1.5f * fitted);
    }

    @Test
    public void answerThatIsNoImageIsNotCachedAndTheViewerSaysSo() throws Exception {
        Main main = startMain();
        showGallery(main);
        // As on a device: data that is no image decodes to no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Formatting the info URI with the ID gives a URL whose answer is not image data.
        String notImage = String.format(Variables.SERVICE_URI_INFO, Variables.ID);
        GalleryItem row = new GalleryItem();
        row.setThumbUrl1(notImage);
        // Binding a one-slot row starts that thumbnail's load; no list is involved, so null
        // parents are passed.
        new GalleryAdapter(main, null, new ArrayList<GalleryItem>(List.of(row))).getView(0, null, null);

        // Tasks run one at a time, so the thumbnail is done when the viewer is.
        Intent intent = new Intent(main, Viewer.class).putStringArrayListExtra(Variables.EXTRA_URL, new ArrayList<String>(List.of(notImage)));
        Viewer viewer = Robolectric.buildActivity(Viewer.class, intent).setup().get();
        View page = page(viewer, 0);
        await(() -> page.findViewById(R.id.img_indicator).getVisibility() == View.GONE);
        assertEquals("The image could not be loaded", ShadowToast.getTextOfLatestToast());
        // A cache file is named after the URL's last part, here the ID. Its absence shows that
        // nothing was cached.
        assertFalse(new File(main.getFilesDir(), String.valueOf(Variables.ID)).exists());
    }

    private static float scale(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers moving apart from gap start to gap end around the view's centre. */
    private static void pinch(View view, float start, float end) {
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pointers[1].id = 1;
        // Step 0 puts the second finger down, steps 1 to 5 spread the fingers in equal parts, and
        // step 6 lifts the second finger at the final gap.
        int steps = 5;
        for (int step = 0; step <= steps + 1; step++) {
            // From 200 to 400 in 5 steps, step 2 gives 200 + 200 * 2 / 5 = 280, and step 6 stays
            // at 400.
            float gap = start + (end - start) * Math.min(step, steps) / steps;
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = 240 - gap / 2;
            coords[1].x = 240 + gap / 2;
            coords[0].y = coords[1].y = 240;
            // The down and up actions carry pointer index 1 in the index bits, naming the finger
            // with id 1.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : step > steps ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, action, 2, pointers, coords,
                    0, 0, 1, 1, 0, 0, 0, 0));
        }
    }
}
