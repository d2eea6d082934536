/*
 * Loads one image, whose URL comes from the EXTRA_URL argument, into a zoomable TouchImageView. A
 * background task first looks in the app's private files directory for a file named after the last
 * segment of the URL path. If there is none, it downloads the image, saves it there as PNG and
 * then loads it from that file. GalleryFragment uses the same naming to decide which cached files
 * to keep or delete.
 */
package com.quaretia.restoraunt.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quaretia.restoraunt.utils.TouchImageView;
import com.quaretia.restoraunt.utils.Variables;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import mk.threep.appointment.minimaxi.R;

public class ViewerFragment extends Fragment
{

    private View mView;
    TouchImageView mImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_viewer, container, false);
        mImage = mView.findViewById(R.id.img_viewer);

        String url = getArguments().getString(Variables.EXTRA_URL);
        // Without a URL no task starts, and the loading indicator stays visible.
        if (url != null)
        {
            GetFromServer task = new GetFromServer();
            task.execute(url);
        }

        return mView;
    }

    private class GetFromServer extends AsyncTask<String, Integer, Drawable>
    {
        @Override
        protected Drawable doInBackground(String... params)
        {
            Drawable drawable;
            try
            {
                // Use the cached copy if present, otherwise download and cache it
                String[] fileName = new URL(params[0]).getPath().split("/");
                // A URL whose path is /img/42.jpg is looked up and cached as "42.jpg" in the files
                // directory.
                File file = new File(getActivity().getFilesDir().getPath(), fileName[fileName.length-1]);
                if (file.isFile())
                {
                    drawable = Drawable.createFromPath(file.getPath());
                }
                else
                {
                    InputStream is = (InputStream) new URL(params[0]).getContent();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    // decodeStream returns null for data it cannot decode; throwing here sends the
                    // case to the catch, which returns null.
                    if (bitmap == null)
                        throw new IOException("Not an image: " + params[0]);
                    // openFileOutput writes into the same directory as file, so createFromPath
                    // below reads the copy just saved.
                    FileOutputStream out = getActivity().openFileOutput(file.getName(), Context.MODE_PRIVATE);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.close();
                    drawable = Drawable.createFromPath(file.getPath());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                drawable = null;
            }
            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable result)
        {
            // On success, the image replaces the loading indicator.
            if (result != null && mView != null)
            {
                mImage.setImageDrawable(result);
                mView.findViewById(R.id.img_indicator).setVisibility(View.GONE);
            }
            else if (getActivity() != null)
            {
                // On failure, the indicator is hidden and a toast is shown only while the fragment
                // is attached; otherwise nothing changes.
                mView.findViewById(R.id.img_indicator).setVisibility(View.GONE);
                Toast.makeText(getActivity(), "The image could not be loaded", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }
}
