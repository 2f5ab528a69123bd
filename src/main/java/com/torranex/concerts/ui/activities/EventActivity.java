/*
 * Shows the server's events and leads to the guests of the event tapped. onCreate binds the list
 * to an adapter, then loadEventList registers a callback on the shared APIManager and sends the
 * request; the answer's data array replaces the adapter's list. A tap stores the chosen event in
 * SharedData before GuestActivity starts, and the options menu's only item logs out.
 */
package com.torranex.concerts.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;
import android.widget.Toast;

import com.torranex.concerts.App;
import com.torranex.concerts.R;
import com.torranex.concerts.adapter.EventAdapter;
import com.torranex.concerts.ui.BaseAppCompactActivity;
import com.torranex.concerts.utils.APIManager;
import com.torranex.concerts.utils.SharedData;

public class EventActivity extends BaseAppCompactActivity {

    ListView listView;
    EventAdapter eventAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        setUpToolbar((ivToolbarIcon, tvToolbarTitle) -> {
            ivToolbarIcon.setOnClickListener(v -> onBackPressed());
            tvToolbarTitle.setText("Events");
        });

        listView = findViewById(R.id.list_event);
        eventAdapter = new EventAdapter(this);
        listView.setAdapter(eventAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The chosen event travels through the SharedData singleton, not the Intent, which
            // carries no extras, so it must be set before startActivity.
            SharedData.getInstance().selEvent = eventAdapter.getItem(position);
            startActivity(new Intent(EventActivity.this, GuestActivity.class));
        });

        loadEventList();
    }

    private void loadEventList() {

        APIManager api = APIManager.getInstance();
        api.setCallback((res, json) -> {
            if (res) {
                try {
                    // A missing data key, or a value that is not an array, throws here and ends in
                    // the parsing toast; notifyDataSetChanged makes the list redraw from the new
                    // array.
                    eventAdapter.setList(json.getJSONArray("data"));
                    eventAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    App.showToast("Error on parsing result!", Toast.LENGTH_SHORT);
                }
            } else {
                App.showToast("Failed on getting events!", Toast.LENGTH_SHORT);
            }
        });

        // CALL API
        api.getEventList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Logout").setOnMenuItemClickListener(item -> {
            mPrefManager.logoutUser();
            // The true flag finishes this screen, as the logout test checks, so Back does not lead
            // back to the events.
            startActivityOnTop(LoginActivity.class, true);
            return true;
        });
        return true;
    }
}
