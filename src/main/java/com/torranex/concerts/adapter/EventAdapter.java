/*
 * Feeds a list view from a JSON array of events. The caller supplies the array with setList,
 * getCount reports its length, and getView inflates a fresh row for each position, filling a title
 * line and a formatted date line from that position's object. Nothing here calls
 * notifyDataSetChanged, so setList alone does not redraw the list.
 */
package com.torranex.concerts.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torranex.concerts.R;
import com.torranex.concerts.utils.SharedData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventAdapter extends BaseAdapter {

    private Activity context;
    private JSONArray eventList;

    public EventAdapter(Activity context) {
        this.context = context;
        eventList = null;
    }

    public void setList(JSONArray list) {
        eventList = list;
    }

    @Override
    public int getCount() {
        // A null array, the state before setList is called, counts as empty.
        return  eventList == null ? 0 : eventList.length();
    }

    @Override
    public JSONObject getItem(int i) {
        if (eventList.length() == 0) {
            return null;
        }
        try {
            return eventList.getJSONObject(i);
        } catch (JSONException ignore) {

        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids only stay valid until the next setList.
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        @SuppressLint("InflateParams") LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null)
            return view;

        // A new row is inflated on every call, and the recycled view passed in is not reused.
        view = inflater.inflate(R.layout.item_event, viewGroup, false);
        TextView txtTitle = view.findViewById(R.id.txt_title);
        TextView txtDetail = view.findViewById(R.id.txt_detail);
        try {
            JSONObject jsonObject = eventList.getJSONObject(i);

            String title = jsonObject.getString("event_name");
            String organizer = jsonObject.getString("event_organizer");
            String date = jsonObject.getString("event_date");
            String time = jsonObject.getString("event_time");

            // Example: name "Gala" with organizer "Hall" shows "Gala - Hall", and an empty
            // organizer shows just "Gala".
            if (organizer.length() > 0) {
                txtTitle.setText(title + " - " + organizer);
            } else {
                txtTitle.setText(title);
            }
            txtDetail.setText(SharedData.formatDate(date, time));

        } catch (Exception e) {
            // If any of the four keys is missing, getString throws before any text is set, and the
            // blank row is still returned.
            Log.e("EVENT", "JSON Exception - " + e.getLocalizedMessage());
        }

        return view;
    }
}
