/*
 * Fetches the gallery list from a web service on a background task, groups the returned image URLs
 * four to a row, and shows the rows in a list through GalleryAdapter. Before showing them it
 * prunes the app's private files directory, where cached images are stored under the last segment
 * of their URL path, and deletes every file whose name matches none of the new URLs. onCreateView
 * starts the task, so a new fetch runs each time the view is created. openLargeImage opens a
 * full-screen Viewer on a given list of URLs at a chosen page.
 */
package com.quaretia.restoraunt.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quaretia.restoraunt.Viewer;
import com.quaretia.restoraunt.adapters.GalleryAdapter;
import com.quaretia.restoraunt.utils.GalleryItem;
import com.quaretia.restoraunt.utils.Variables;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import mk.threep.appointment.minimaxi.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A gallery fragment containing a list of images.
 * <p/>
 */
public class GalleryFragment extends Fragment {

    private View mView;
    /**
     * Receives the adapter only after a fetch returns at least one row; otherwise it stays empty.
     */
    private ListView lView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_gallery, container, false);
        lView = mView.findViewById(R.id.list_fragment_bookings);

        // The task finishes after this method has returned the view, so lView is always assigned
        // before onPostExecute uses it.
        GetGalleryFromServer task = new GetGalleryFromServer();
        task.execute();

        return mView;
    }

    /**
     * Passes the whole list of URLs and the starting index to Viewer as intent extras, so the
     * viewer can page through all of them starting at viewPagerPosition.
     */
    public void openLargeImage(ArrayList<String> URLs, int viewPagerPosition)
    {
        Intent openImage = new Intent(getActivity(), Viewer.class);
        openImage.putExtra(Variables.EXTRA_URL, URLs);
        openImage.putExtra(Variables.EXTRA_VIEW_PAGER_POS, viewPagerPosition);
        startActivity(openImage);
    }

    /**
     * Network access and JSON parsing run in doInBackground; cache pruning and binding the adapter
     * run in onPostExecute on the UI thread.
     */
    private class GetGalleryFromServer extends AsyncTask<Void, Void, ArrayList<GalleryItem>> {

        /**
         * Returns the rows built so far even when something fails: every exception is printed and
         * caught, so a network or JSON error yields an empty or partial list rather than a crash.
         */
        @Override
        protected ArrayList<GalleryItem> doInBackground(Void... params) {
            ArrayList<GalleryItem> rows = new ArrayList<GalleryItem>();

            try {
                // The gallery endpoint is a format string filled in with Variables.ID.
                HttpGet request = new HttpGet(String.format(Variables.SERVICE_URI_GALLERY, Variables.ID));
                request.setHeader("Accept", "application/json");
                request.setHeader("Content-type", "application/json");

                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(request);
                HttpEntity responseEntity = response.getEntity();
                String jsonResult = EntityUtils.toString(responseEntity);
                // The body has already been read into a string, so the connection manager can be
                // shut down before parsing.
                httpClient.getConnectionManager().shutdown();

                JSONObject result = new JSONObject(jsonResult);
                // The reply must be an object whose "getGalleryResult" array holds objects with
                // string fields "small" and "large"; a missing field throws and ends the loop.
                JSONArray infoArray = result.getJSONArray("getGalleryResult");

                // Group the images four to a row
                GalleryItem createdRow = null;
                for (int i = 0; i < infoArray.length(); i++) {
                    JSONObject infoObject = infoArray.getJSONObject(i);

                    String smallUrl = infoObject.getString("small");
                    String largeUrl = infoObject.getString("large");

                    // A new row starts at every index divisible by four, and i % 4 picks the slot
                    // within that row.
                    if (i % 4 == 0) {
                        createdRow = new GalleryItem();
                    }

                    switch (i % 4) {
                        case 0:
                            createdRow.setThumbUrl1(smallUrl);
                            createdRow.setLargeUrl1(largeUrl);
                            break;
                        case 1:
                            createdRow.setThumbUrl2(smallUrl);
                            createdRow.setLargeUrl2(largeUrl);
                            break;
                        case 2:
                            createdRow.setThumbUrl3(smallUrl);
                            createdRow.setLargeUrl3(largeUrl);
                            break;
                        case 3:
                            createdRow.setThumbUrl4(smallUrl);
                            createdRow.setLargeUrl4(largeUrl);
                            break;
                    }
                    // A row is added once its fourth slot is filled; with 10 images, rows are
                    // added at i = 3 and i = 7, and images 8 and 9 fill slots 1 and 2 of a third
                    // row.
                    if (i % 4 == 3 && createdRow != null)
                        rows.add(createdRow);
                }
                // Adds the trailing partial row: in the 10-image example 10 % 4 = 2, so the third
                // row is added with slots 3 and 4 unset. When the count is a multiple of four, the
                // last row was already added inside the loop.
                if (infoArray.length() % 4 != 0 && createdRow != null)
                    rows.add(createdRow);
            }
            catch (Exception e) {e.printStackTrace();}

            return rows;
        }

        @Override
        protected void onPostExecute(ArrayList<GalleryItem> result) {

            // Nothing is pruned or shown when the list is empty or the fragment is detached, so a
            // failed fetch leaves the cached files in place.
            if (result.size() > 0 && getActivity() != null)
            {
                File cacheDir = new File(getActivity().getFilesDir().getPath());
                if (cacheDir.isDirectory()) {
                    File[] fileList = cacheDir.listFiles();
                    if (fileList != null) {
                        // Collects the last path segment of every thumbnail and large URL in the
                        // new rows; these are the only file names the cache keeps.
                        ArrayList<String> allImageNames = new ArrayList<String>();

                        for (GalleryItem newImage : result) {
                            // A MalformedURLException stops name collection for the rest of that
                            // row, but names already added are kept.
                            try {
                                String[] fileName = new URL(newImage.getThumbUrl1()).getPath().split("/");
                                String name = fileName[fileName.length-1];
                                allImageNames.add(name);

                                fileName = new URL(newImage.getLargeUrl1()).getPath().split("/");
                                name = fileName[fileName.length-1];
                                allImageNames.add(name);

                                fileName = new URL(newImage.getThumbUrl2()).getPath().split("/");
                                name = fileName[fileName.length-1];
                                allImageNames.add(name);

                                fileName = new URL(newImage.getLargeUrl2()).getPath().split("/");
                                name = fileName[fileName.length-1];
                                allImageNames.add(name);

                                fileName = new URL(newImage.getThumbUrl3()).getPath().split("/");
                                name = fileName[fileName.length-1];
                                allImageNames.add(name);

                                fileName = new URL(newImage.getLargeUrl3()).getPath().split("/");
                                name = fileName[fileName.length-1];
                                allImageNames.add(name);

                                fileName = new URL(newImage.getThumbUrl4()).getPath().split("/");
                                name = fileName[fileName.length-1];
                                allImageNames.add(name);

                                fileName = new URL(newImage.getLargeUrl4()).getPath().split("/");
                                name = fileName[fileName.length-1];
                                allImageNames.add(name);
                            }
                            catch (MalformedURLException e) {e.printStackTrace();}
                        }

                        // Now delete all files which aren't present in the new images
                        for (File cachedImage : fileList)
                        {
                            // Every entry in the directory is checked, whatever created it.
                            // Matching ignores case, so a cached "A.PNG" survives when a new URL
                            // ends in "a.png".
                            boolean shouldDelete = true;
                            for (String newImage : allImageNames)
                            {
                                if (cachedImage.getName().equalsIgnoreCase(newImage))
                                {
                                    shouldDelete = false;
                                    break;
                                }
                            }
                            if (shouldDelete)
                                cachedImage.delete();
                        }
                    }
                }

                // The adapter receives this fragment as well as the rows.
                GalleryAdapter adapter = new GalleryAdapter(getActivity(), GalleryFragment.this, result);
                lView.setAdapter(adapter);
            }
            super.onPostExecute(result);
        }
    }
}
