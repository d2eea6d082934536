/*
 * Feeds a list view from saved bookings held as string arrays, one row per array. getView reuses
 * the row it is given or inflates the row layout, then writes the booking's name into the row's
 * text view, with its notes on a new line when they are not empty. The position doubles as the
 * item id.
 */
package com.quaretia.restoraunt.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mk.threep.appointment.minimaxi.R;

/**
 * One row per saved booking; each entry holds the columns id, name, phone, email, time,
 * visitors, notes and promo.
 */
public class MyAppointmentsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list is kept as given, not copied, so getCount and getView always read its
     * current contents.
     */
    private ArrayList<String[]> mList;

    public MyAppointmentsAdapter(Context context, ArrayList<String[]> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String[] getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_reservations, parent, false);
        }

        // Index 1 is the name and index 6 the notes. Notes of "Haircut" give a second line; empty
        // notes add nothing to the name.
        String[] entry = mList.get(position);
        ((TextView) convertView.findViewById(R.id.edit_list_reservations)).setText(entry[1]
                + (entry[6].length() > 0 ? "\n" + entry[6] : ""));

        return convertView;
    }
}
