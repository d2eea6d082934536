/*
 * Holds one gallery row as three parallel four-slot arrays: thumbnail URL, large-image URL and
 * loaded thumbnail drawable. The getters and setters numbered 1 to 4 map to array indexes 0 to 3.
 * Callers can ask whether any thumbnail has loaded and can collect the filled thumbnail URLs in
 * slot order.
 */
package com.quaretia.restoraunt.utils;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * One gallery row of four slots, each with a thumbnail URL, a large-image URL and the loaded
 * thumbnail. A slot that is not filled keeps nulls.
 */
public class GalleryItem {

    /**
     * All three arrays share one index per slot, so slot n's URLs and drawable sit at index n-1.
     * The array length fixes a row at four slots.
     */
    private String[] mThumbUrls = new String[4];
    private String[] mLargeUrls = new String[4];
    private Drawable[] mDrawables = new Drawable[4];

    public String getThumbUrl1() { return mThumbUrls[0]; }
    public String getThumbUrl2() { return mThumbUrls[1]; }
    public String getThumbUrl3() { return mThumbUrls[2]; }
    public String getThumbUrl4() { return mThumbUrls[3]; }

    public void setThumbUrl1(String url) { mThumbUrls[0] = url; }
    public void setThumbUrl2(String url) { mThumbUrls[1] = url; }
    public void setThumbUrl3(String url) { mThumbUrls[2] = url; }
    public void setThumbUrl4(String url) { mThumbUrls[3] = url; }

    public String getLargeUrl1() { return mLargeUrls[0]; }
    public String getLargeUrl2() { return mLargeUrls[1]; }
    public String getLargeUrl3() { return mLargeUrls[2]; }
    public String getLargeUrl4() { return mLargeUrls[3]; }

    public void setLargeUrl1(String url) { mLargeUrls[0] = url; }
    public void setLargeUrl2(String url) { mLargeUrls[1] = url; }
    public void setLargeUrl3(String url) { mLargeUrls[2] = url; }
    public void setLargeUrl4(String url) { mLargeUrls[3] = url; }

    public Drawable getDrawable1() { return mDrawables[0]; }
    public Drawable getDrawable2() { return mDrawables[1]; }
    public Drawable getDrawable3() { return mDrawables[2]; }
    public Drawable getDrawable4() { return mDrawables[3]; }

    public void setDrawable1(Drawable drawable) { mDrawables[0] = drawable; }
    public void setDrawable2(Drawable drawable) { mDrawables[1] = drawable; }
    public void setDrawable3(Drawable drawable) { mDrawables[2] = drawable; }
    public void setDrawable4(Drawable drawable) { mDrawables[3] = drawable; }

    /**
     * True while no slot holds a drawable. That covers both an empty row and one whose thumbnails
     * have not loaded yet; one loaded slot makes it false.
     */
    public boolean areAllDrawablesNull() {
        for (Drawable drawable : mDrawables) {
            if (drawable != null)
                return false;
        }
        return true;
    }

    /**
     * The filled slots' thumbnail URLs in slot order, so that index i is slot i+1; a row is
     * filled from slot 1 on, so the empty slots are all at the end.
     */
    public String[] getAllThumbUrls() {
        // Null slots are skipped, not kept as gaps, so a row with slots 1 to 3 filled gives an
        // array of length 3.
        ArrayList<String> urls = new ArrayList<String>();
        for (String url : mThumbUrls) {
            if (url != null)
                urls.add(url);
        }
        return urls.toArray(new String[urls.size()]);
    }
}
