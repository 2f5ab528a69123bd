/*
 * Lists the guests of the event selected in SharedData, with a search box that filters by name and
 * a delete action for each guest. onStart rebuilds the list, adapter and RecyclerView and reloads
 * from the server each time the screen becomes visible, so returning from the scanner shows fresh
 * data. The full result is kept in arrayList, and every load or text change runs filter, which
 * hands the adapter a new subset of matching guests. Deleting asks for confirmation, calls the
 * delete endpoint and reloads the list on success.
 */
package com.torranex.concerts.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torranex.concerts.App;
import com.torranex.concerts.R;
import com.torranex.concerts.adapter.GuestAdapter;
import com.torranex.concerts.model.GuestData;
import com.torranex.concerts.ui.BaseAppCompactActivity;
import com.torranex.concerts.utils.APIManager;
import com.torranex.concerts.utils.SharedData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestActivity extends BaseAppCompactActivity
        implements GuestAdapter.DeleteGuestListener {

    RecyclerView recyclerView;
    TextView textView;
    GuestAdapter guestAdapter;
    private String guestListUrl = APIManager.SERVER_ADDR + "/app/guest_list/";
    private String deleteGuestUrl = APIManager.SERVER_ADDR + "/app/delete_guest/";
    /**
     * The full, unfiltered result of the last load; filter builds the adapter's subsets from it.
     */
    ArrayList<GuestData> arrayList;
    RequestQueue requestQueue;
    /**
     * Read from the selected event in onCreate; if that lookup throws, it stays null.
     */
    private String eventId;

    /**
     * Set to this activity in onCreate and used as the dialog context in deleteGuestListener.
     */
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest);

        setUpToolbar((ivToolbarIcon, tvToolbarTitle) -> {
            ivToolbarIcon.setOnClickListener(v -> onBackPressed());
            tvToolbarTitle.setText("Guets for Event");
        });

        requestQueue = Volley.newRequestQueue(getApplicationContext());

        context = GuestActivity.this;

        // PREVENT AUTO LOCK.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        textView = findViewById(R.id.textsearch);
        try {
            eventId = SharedData.getInstance().selEvent.getString("event_id");
            Log.e("eventId", eventId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // ADD TEXT WATCHER
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs on every edit, against the most recently loaded list.
                filter(s.toString());
            }
        });
    }


    private void getAllGuestList() {
        // Cleared first, so a reload, including the one after a delete, does not append to the old
        // rows.
        arrayList.clear();
        showProgressDialog();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, guestListUrl+eventId, null,
                response -> {
                    try {
                        // Here success is compared as the string "true", unlike the "1" checked by
                        // ForgetPasswordActivity.
                        if (response.getString("success").equals("true")) {

                            JSONArray array = response.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json_data = array.getJSONObject(i);
                                GuestData data = new GuestData();
                                data.customerId = json_data.getString("customer_id");
                                data.Title = json_data.getString("customer_name");
                                data.Phone = json_data.getString("customer_phone");
                                data.Email = json_data.getString("customer_email");
                                data.Detail = json_data.getString("ticket_soldon");
                                data.checkin = json_data.getString("is_checkedin");
                                data.QrCode = json_data.getString("scan_code");
                                arrayList.add(data);
                            }
                            // Reapplies the current search text, so a reload keeps the user's
                            // filter.
                            filter(textView.getText().toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dismissProgressDialog();
                }, error -> {
            dismissProgressDialog();
            Toast.makeText(GuestActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,1, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }




    private void filter(String text) {
        ArrayList<GuestData> filteredList = new ArrayList<>();
        for (GuestData guestItem : arrayList) {
            // Case-insensitive substring match on the guest name. An empty query matches every
            // guest, and "ann" matches "Joanne".
            if (guestItem.getTitle().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(guestItem);
            }
        }
        guestAdapter.filterList(filteredList);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menus, menu);
        MenuItem addMenu = menu.findItem(R.id.scan);
        addMenu.setOnMenuItemClickListener(item -> {
            Intent i = new Intent(GuestActivity.this, ScannerActivity.class);
            startActivity(i);
            return true;
        });
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // load/reload guest list.
        arrayList = new ArrayList<>();
        recyclerView = findViewById(R.id.list_guest);
        guestAdapter = new GuestAdapter(getApplicationContext(), arrayList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(guestAdapter);
        getAllGuestList();
    }

    /**
     *
     * DELETE GUEST FUNCTIONALITY BY CUSTOMER ID.
     *
     **/

    @Override
    public void deleteGuestListener(String customerId) {
        // Uses the static context that onCreate set to this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Guest");
        builder.setMessage("Are you sure you want to delete the guest?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> callDeleteApi(customerId))
                .setNegativeButton("No", (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void callDeleteApi(String customerId) {
        showProgressDialog();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                deleteGuestUrl+eventId+"/"+customerId, null,
                response -> {
                    // The HUD is dismissed before parsing; getAllGuestList shows it again for the
                    // reload.
                    dismissProgressDialog();
                    try {
                        // On success, the server's msg is shown and the list reloaded. Any other
                        // success value leaves the list unchanged and shows no message.
                        if (response.getString("success").equals("true")) {
                            App.showToast(response.getString("msg"), Toast.LENGTH_SHORT);
                            getAllGuestList();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
            dismissProgressDialog();
            Toast.makeText(GuestActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
        });
        // Same policy as the list request: a 15-second timeout, one retry and an unchanged timeout
        // on retry.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,1, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the activity's own queue so that queued requests are not dispatched after the
        // screen is destroyed.
        requestQueue.stop();
        super.onDestroy();
    }
}
