/*
 * Lists bookings stored in the local Database and lets the user cancel one. The list is reloaded
 * each time the fragment becomes visible to the user. Tapping an entry shows its details in a
 * dialog, and choosing cancel posts the entry's fields to the cancel service on a background task.
 * When the reply contains "successfully", the entry is deleted locally and the list is rebuilt.
 * Each entry is a String array: index 0 is passed back as the ID to delete, and name, phone, mail,
 * time and notes sit at 1, 2, 3, 4 and 6.
 */
package com.quaretia.restoraunt.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaretia.restoraunt.adapters.MyAppointmentsAdapter;
import com.quaretia.restoraunt.utils.Database;
import com.quaretia.restoraunt.utils.Variables;

import java.util.ArrayList;
import java.util.List;

import mk.threep.appointment.minimaxi.R;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class MyAppointmentsFragment extends Fragment
{
    private View mView;
    private ListView lView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_my_appointment, container, false);
        lView = mView.findViewById(R.id.list_fragment_bookings);
        lView.setDivider(null);
        lView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                MyAppointmentsAdapter adapter = (MyAppointmentsAdapter)parent.getAdapter();
                // entries is final so that the cancel handler, which runs later, posts this same
                // array.
                final String[] entries = adapter.getItem(position);
                View dialogBody = getActivity().getLayoutInflater().inflate(R.layout.dialog_reservation_details, null);
                TextView info = dialogBody.findViewById(R.id.txt_dialog_reservation_details);
                // Below Honeycomb, the dialog text colour is set to a light grey explicitly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                    info.setTextColor(Color.rgb(240, 240, 240));
                info.setText("\n" + getString(R.string.hint_name) + ": " + entries[1] + "\n");
                info.append(getString(R.string.hint_phone) + ": " + entries[2] + "\n");
                info.append(getString(R.string.hint_email) + ": " + entries[3] + "\n");
                info.append(getString(R.string.hint_notes) + ": " + entries[6] + "\n");

                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("Details")
                        .setView(dialogBody)
                        .setPositiveButton("Close", null)
                        .setNegativeButton("Cancel Enquiry", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                ServerCancel task = new ServerCancel();
                                // The whole entry array goes to the task, so it can send the
                                // entry's fields and return index 0 for local deletion.
                                task.execute(entries);
                            }
                        }).show();
            }
        });
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // Runs on every change to visible, so the list always reflects the database when shown.
        if (isVisibleToUser)
            populateAppointmentsList();
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void populateAppointmentsList()
    {
        // Does nothing while the fragment is detached.
        if (getActivity() != null)
        {
            Database db = new Database(getActivity());
            MyAppointmentsAdapter adapter = new MyAppointmentsAdapter(getActivity(), db.getLatestEntries());
            // When the database has no entries, no adapter is set and the no-appointments text
            // keeps its current visibility.
            if (adapter.getCount() > 0)
            {
                lView.setAdapter(adapter);
                mView.findViewById(R.id.txt_no_appointments).setVisibility(View.GONE);
            }
        }
    }

    private class ServerCancel extends AsyncTask<String, Void, String[]>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String[] result)
        {
            // result[0] is the server reply, or "false" on failure; result[1] is the ID taken from
            // entries[0].
            if (result[0].contains("successfully"))
            {
                Toast.makeText(lView.getContext(), R.string.dialog_successful_canceling, Toast.LENGTH_SHORT).show();

                Database db = new Database(lView.getContext());
                db.deleteEntryByID(result[1]);

                // Rebuilds the list from the database rather than removing one row from the old
                // adapter.
                MyAppointmentsAdapter adapter = new MyAppointmentsAdapter(lView.getContext(), db.getLatestEntries());
                if (adapter.getCount() > 0)
                {
                    mView.findViewById(R.id.txt_no_appointments).setVisibility(View.GONE);
                    lView.setAdapter(adapter);
                }
                else
                {
                    mView.findViewById(R.id.txt_no_appointments).setVisibility(View.VISIBLE);
                    lView.setAdapter(null);
                    // When no entries are left, deleteAll is also called on the database.
                    db.deleteAll();
                }
            }
            else
            {
                Toast.makeText(lView.getContext(), R.string.toast_invalid_canceling, Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }

        /**
         * Returns a pair: the response body (or "false" if the request fails) and params[0], so
         * onPostExecute knows which local entry to delete.
         */
        @Override
        protected String[] doInBackground(String... params)
        {
            String toReturnResponse = "false";
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Variables.SERVICE_URI_CANCEL);
            try
            {
                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("phone", params[2]));
                nameValuePairs.add(new BasicNameValuePair("name", params[1]));
                nameValuePairs.add(new BasicNameValuePair("mail", params[3]));
                // Unlike the booking form, this sends the stored time at index 4.
                nameValuePairs.add(new BasicNameValuePair("time", params[4]));
                nameValuePairs.add(new BasicNameValuePair("notes", params[6]));
                nameValuePairs.add(new BasicNameValuePair("cid", String.valueOf(Variables.ID)));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpclient.execute(httppost);
                toReturnResponse = EntityUtils.toString(response.getEntity());
            }
            catch (Exception e) {e.printStackTrace();}
            httpclient.getConnectionManager().shutdown();
            return new String[]{toReturnResponse, params[0]};
        }
    }
}
