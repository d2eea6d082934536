/*
 * Shows a booking form prefilled from shared preferences, validates it on send, and posts it as
 * form fields to a web service on a background task. The send button stays disabled from the start
 * of the task until the reply arrives. A reply containing "successfully" counts as success: the
 * booking is saved to the local Database, name, phone and email are written back to preferences
 * for the next prefill, notes are cleared and a dialog leads home. Any other reply, including a
 * failed request, shows a toast.
 */
package com.quaretia.restoraunt.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quaretia.restoraunt.Main;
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

/**
 * A reservation fragment containing simple view.
 * <p/>
 */
public class MakeAppointmentFragment extends Fragment {

    private View mView;
    private Button btnSend;
    /**
     * These fields are read both on the UI thread and inside doInBackground.
     */
    private EditText name, phone, email, notes;

    /**
     * Only the send button is handled, and a send starts only when validateForm passes.
     */
    View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_fragment_reservations_send:
                    if (validateForm()) {
                        ServerSend task = new ServerSend();
                        task.execute();
                    }
                    break;
            }
        }
    };

    private class ServerSend extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // Disabling the button before the background work stops a second tap from posting the
            // same booking twice; onPostExecute enables it again whatever the outcome.
            btnSend.setEnabled(false);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            btnSend.setEnabled(true);
            // The "false" left by doInBackground on any exception never contains "successfully",
            // so a failed request ends in the toast.
            if (result.contains("successfully")) {
                // The screen may be gone by now (left or rotated); the booking is still kept.
                if (getActivity() != null) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle(R.string.dialog_booking)
                            .setMessage(R.string.dialog_successful_booking)
                            .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                                // Casts the host activity to Main, so this fragment must be hosted
                                // by Main.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((Main)getActivity()).navigateHome();
                                }
                            })
                            .show();
                }
                // The save and the preferences update use the view's context rather than
                // getActivity, which may be null at this point.
                saveToDatabase();
                mView.getContext().getSharedPreferences(Variables.PREFS, Context.MODE_PRIVATE).edit().
                        putString(Variables.PREFS_NAME, name.getText().toString()).
                        putString(Variables.PREFS_PHONE, phone.getText().toString()).
                        putString(Variables.PREFS_EMAIL, email.getText().toString()).commit();
                // Name, phone and email stay in the form for a later booking; only notes are
                // cleared.
                notes.setText("");
            }
            else {
                Toast.makeText(mView.getContext(), R.string.toast_invalid_booking, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

        /**
         * Stores the sent values in seven positions, with empty strings in the fourth, fifth and
         * seventh. The database is closed straight after the insert.
         */
        private void saveToDatabase() {
            Database db = new Database(mView.getContext());
            db.insertInto(

                    name.getText().toString(),
                    phone.getText().toString(),
                    email.getText().toString(),
                    "",
                    "",
                    notes.getText().toString(),
                    ""
            );
            db.close();

        }

        /**
         * Returns the raw response body, or "false" if building or sending the request fails.
         */
        @Override
        protected String doInBackground(Void... params) {
            String toReturnResponse = "false";
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Variables.SERVICE_URI_SEND);
            try {
                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("phone", phone.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("name", name.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("mail", email.getText().toString()));
                // time is always sent empty from this form, and cid carries Variables.ID.
                nameValuePairs.add(new BasicNameValuePair("time", ""));
                nameValuePairs.add(new BasicNameValuePair("notes", notes.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("cid", String.valueOf(Variables.ID)));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpclient.execute(httppost);
                toReturnResponse = EntityUtils.toString(response.getEntity());
            } catch (Exception e) {e.printStackTrace();}
            // Sits outside the try, so the connection manager is shut down after both success and
            // failure.
            httpclient.getConnectionManager().shutdown();
            return toReturnResponse;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_make_appointment, container, false);

        btnSend = mView.findViewById(R.id.btn_fragment_reservations_send);
        btnSend.setOnClickListener(btnListener);
        name = mView.findViewById(R.id.edit_fragment_reservations_name);
        phone = mView.findViewById(R.id.edit_fragment_reservations_phone);
        email = mView.findViewById(R.id.edit_fragment_reservations_email);
        notes = mView.findViewById(R.id.edit_fragment_reservations_notes);
        // Prefills from the values saved after the last successful booking, or empty strings when
        // none exist.
        SharedPreferences prefs = getActivity().getSharedPreferences(Variables.PREFS, Context.MODE_PRIVATE);
        name.setText(prefs.getString(Variables.PREFS_NAME, ""));
        phone.setText(prefs.getString(Variables.PREFS_PHONE, ""));
        email.setText(prefs.getString(Variables.PREFS_EMAIL, ""));

        return mView;
    }

    /**
     * Checks name, phone and email in that order and flags only the first problem: that field gets
     * focus and an error built from its hint. For example, a filled name, empty phone and invalid
     * email returns false with only phone flagged.
     */
    private boolean validateForm()
    {
        boolean everythingIsFine = false;

        if (name.getText().length() == 0)
        {
            name.requestFocus();
            name.setError(String.format(getString(R.string.template_validation_error), name.getHint().toString()));
        }
        else if (phone.getText().length() == 0)
        {
            phone.requestFocus();
            phone.setError(String.format(getString(R.string.template_validation_error), phone.getHint().toString()));
        }
        else if (email.getText().length() == 0)
        {
            email.requestFocus();
            email.setError(String.format(getString(R.string.template_validation_error), email.getHint().toString()));
        }
        else if (!email.getText().toString().matches(Patterns.EMAIL_ADDRESS.toString()))
        {
            // A non-empty email that does not match Patterns.EMAIL_ADDRESS gets a separate error
            // template.
            email.requestFocus();
            email.setError(String.format(getString(R.string.template_validation_error_email), email.getHint().toString()));
        }
        else  {
            everythingIsFine = true;
        }

        return everythingIsFine;
    }
}
