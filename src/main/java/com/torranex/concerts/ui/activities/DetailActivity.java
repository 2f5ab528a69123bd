/*
 * Shows one ticket's details in three tabs (ticket, customer and event), fetched by the QR code
 * passed in the launching intent. onCreate builds parallel lists of tab labels and content layouts
 * in initUI, starts the asynchronous lookup through the shared APIManager, and shows the first
 * tab. When the response arrives, its three sub-objects are cached in fields and each init method
 * fills its layout from them. Tab clicks re-run the matching init method against those cached
 * fields.
 */
package com.torranex.concerts.ui.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.torranex.concerts.App;
import com.torranex.concerts.R;
import com.torranex.concerts.ui.BaseAppCompactActivity;
import com.torranex.concerts.utils.APIManager;
import com.torranex.concerts.utils.SharedData;

import java.util.ArrayList;

import org.json.JSONObject;

public class DetailActivity extends BaseAppCompactActivity {

    /**
     * Read from the "qrcode" extra; it is the only key sent to the detail lookup.
     */
    private String qrCode;
    /**
     * The whole response, kept for its top-level IS_CHECKED_IN flag; the three fields below are
     * its sub-objects.
     */
    private JSONObject detail;
    private JSONObject customerDetail;
    private JSONObject ticketDetail;
    private JSONObject eventDetail;

    /**
     * tabList and viewList are parallel, with index 0 for ticket, 1 for customer and 2 for event.
     * activeTab relies on both having the same order and size.
     */
    ArrayList<TextView> tabList = new ArrayList<>();
    ArrayList<LinearLayout> viewList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        setUpToolbar((ivToolbarIcon, tvToolbarTitle) -> {
            tvToolbarTitle.setText("Ticket Detail");
            ivToolbarIcon.setOnClickListener(v -> onBackPressed());
        });

        qrCode = getIntent().getStringExtra("qrcode");

        // PREVENT AUTO LOCK.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // initUI must run before activeTab, which iterates over the lists it fills.
        initUI();

        // The request is asynchronous, so activeTab(0) runs first; the ticket layout is visible
        // but unfilled until the callback arrives.
        loadTicketDetail();
        activeTab(0);

    }

    private void initUI() {
        // Status bar colouring needs API 21 or later, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
        }

        TextView txtTicketDetailTab = findViewById(R.id.txt_ticket_detail_tab);
        TextView txtCustomerDetailTab = findViewById(R.id.txt_customer_detail_tab);
        TextView txtEventDetailTab = findViewById(R.id.txt_event_detail_tab);
        tabList.add(txtTicketDetailTab);
        tabList.add(txtCustomerDetailTab);
        tabList.add(txtEventDetailTab);

        // Each click shows its layout and then refills it from the cached JSON. Before the
        // response arrives, the cached fields are null, so the fill throws and the exception is
        // only logged.
        txtTicketDetailTab.setOnClickListener(v -> { activeTab(0); initTicketDetails(); });
        txtCustomerDetailTab.setOnClickListener(v -> { activeTab(1); initCustomerDetails(); });
        txtEventDetailTab.setOnClickListener(v -> { activeTab(2); initEventDetails(); });

        LinearLayout ticketLayout = findViewById(R.id.layout_ticket);
        LinearLayout customerLayout = findViewById(R.id.layout_customer);
        LinearLayout eventLayout = findViewById(R.id.layout_event);
        viewList.add(ticketLayout);
        viewList.add(customerLayout);
        viewList.add(eventLayout);
    }

    /**
     * Shows only the layout at index tab and gives its label a distinct colour, hiding the others;
     * an index outside 0..2 hides all three.
     */
    private void activeTab(int tab) {
        for (int i=0; i<tabList.size(); i++) {
            TextView text = tabList.get(i);
            LinearLayout layout = viewList.get(i);
            if ( i == tab ) {
                text.setTextColor(0xFFFFF5E0);
                layout.setVisibility(View.VISIBLE);
            } else {
                text.setTextColor(Color.WHITE);
                layout.setVisibility(View.GONE);
            }
        }
    }

    private void loadTicketDetail() {

        APIManager api = APIManager.getInstance();
        // The callback is registered on the shared instance before the request is sent, so the
        // getTicketDetails response has a handler.
        api.setCallback((res, json) -> {
            if (res) {
                try {
                    detail = json;
                    // A missing sub-object throws here, and a toast reports the parse error.
                    // Fields assigned before the failure keep their new values; the rest keep
                    // their previous ones.
                    customerDetail = json.getJSONObject("CUSTOMER_DETAILS");
                    ticketDetail = json.getJSONObject("TICKET_DETAILS");
                    eventDetail = json.getJSONObject("EVENT_DETAILS");
                    // All three layouts are filled at once, so every tab already has data when the
                    // user switches to it.
                    initTicketDetails();
                    initCustomerDetails();
                    initEventDetails();
                } catch (Exception e) {
                    App.showToast("Error on parsing result!", Toast.LENGTH_SHORT);
                }
            } else {
                App.showToast("Failed on getting guests!", Toast.LENGTH_SHORT);
            }
        });

        // CALL API
        api.getTicketDetails(qrCode);

    }

    private void initTicketDetails() {

        // The event and ticket titles are header views shared by all three tabs, so each init
        // method sets them to the same values.
        TextView txtEventTitle = findViewById(R.id.txt_event_title);
        TextView txtTicketTitle = findViewById(R.id.txt_ticket_title);
        TextView txtTicketName = findViewById(R.id.txt_ticket_name);
        TextView txtTicketBookedOn = findViewById(R.id.txt_ticket_booked_on);
        TextView txtTicketSeatsBooked = findViewById(R.id.txt_ticket_seats_booked);
        TextView txtTicketCheckIn = findViewById(R.id.txt_ticket_check_in);
        TextView txtTicketTicketPrice = findViewById(R.id.txt_ticket_ticket_price);
        TextView txtTicketTotalPaid = findViewById(R.id.txt_ticket_total_paid);
        Button btnCheckIn = findViewById(R.id.btn_check_in);

        try {
            txtEventTitle.setText(ticketDetail.getString("event_name"));
            txtTicketTitle.setText(ticketDetail.getString("ticket_name"));
            txtTicketName.setText(ticketDetail.getString("ticket_name"));
            txtTicketBookedOn.setText(SharedData.formatDate(ticketDetail.getString("ticket_soldon")));
            txtTicketSeatsBooked.setText(ticketDetail.getString("ticket_seats"));
            // Shows check-ins against seats, for example "1 / 2" when ticket_checkins is 1 and
            // ticket_seats is 2.
            txtTicketCheckIn.setText(ticketDetail.getString("ticket_checkins")+" / "+ticketDetail.getString("ticket_seats"));
            txtTicketTicketPrice.setText(ticketDetail.getString("ticket_price"));
            txtTicketTotalPaid.setText(ticketDetail.getString("ticket_total_price"));
            // The button label comes from the top-level response flag, not from ticketDetail.
            if ( detail.getBoolean("IS_CHECKED_IN") ) {
                btnCheckIn.setText("CHECKED-IN");
            } else {
                btnCheckIn.setText("NOT CHECKED-IN");
            }
        } catch (Exception e) {
            // getString throws on the first missing key, so the views after it keep their previous
            // text.
            Log.d("DETAIL", "JSON Exception - "+e.getLocalizedMessage());
        }
    }

    private void initCustomerDetails() {

        TextView txtEventTitle = findViewById(R.id.txt_event_title);
        TextView txtTicketTitle = findViewById(R.id.txt_ticket_title);
        TextView txtCustomerName = findViewById(R.id.txt_customer_name);
        TextView txtCustomerEmail = findViewById(R.id.txt_customer_email);
        TextView txtCustomerPhone = findViewById(R.id.txt_customer_phone);
        TextView txtCustomerAddress1 = findViewById(R.id.txt_customer_address1);
        TextView txtCustomerAddress2 = findViewById(R.id.txt_customer_address2);
        TextView txtCustomerCity = findViewById(R.id.txt_customer_city);
        TextView txtCustomerState = findViewById(R.id.txt_customer_state);
        TextView txtCustomerZip = findViewById(R.id.txt_customer_zip);

        try {
            txtEventTitle.setText(ticketDetail.getString("event_name"));
            txtTicketTitle.setText(ticketDetail.getString("ticket_name"));
            txtCustomerName.setText(customerDetail.getString("customer_name"));
            txtCustomerEmail.setText(customerDetail.getString("customer_email"));
            txtCustomerPhone.setText(customerDetail.getString("customer_phone"));
            txtCustomerAddress1.setText(customerDetail.getString("customer_address1"));
            txtCustomerAddress2.setText(customerDetail.getString("customer_address2"));
            txtCustomerCity.setText(customerDetail.getString("customer_city"));
            txtCustomerState.setText(customerDetail.getString("customer_state"));
            txtCustomerZip.setText(customerDetail.getString("customer_zip"));
        } catch (Exception e) {
            Log.d("DETAIL", "JSON Exception - "+e.getLocalizedMessage());
        }
    }

    private void initEventDetails() {

        TextView txtEventTitle = findViewById(R.id.txt_event_title);
        TextView txtTicketTitle = findViewById(R.id.txt_ticket_title);
        TextView txtEventDateTime = findViewById(R.id.txt_event_date_time);
        TextView txtEventOrganizer = findViewById(R.id.txt_event_organizer);
        TextView txtEventAddress1 = findViewById(R.id.txt_event_address1);
        TextView txtEventAddress2 = findViewById(R.id.txt_event_address2);
        TextView txtEventCity = findViewById(R.id.txt_event_city);
        TextView txtEventState = findViewById(R.id.txt_event_state);
        TextView txtEventZip = findViewById(R.id.txt_event_zip);

        try {
            txtEventTitle.setText(ticketDetail.getString("event_name"));
            txtTicketTitle.setText(ticketDetail.getString("ticket_name"));
            // Date and time come from separate fields and are combined by the two-argument
            // SharedData.formatDate.
            txtEventDateTime.setText(SharedData.formatDate(eventDetail.getString("event_date"), eventDetail.getString("event_time")));
            txtEventOrganizer.setText(eventDetail.getString("event_organizer"));
            txtEventAddress1.setText(eventDetail.getString("event_address1"));
            txtEventAddress2.setText(eventDetail.getString("event_address2"));
            txtEventCity.setText(eventDetail.getString("event_city"));
            txtEventState.setText(eventDetail.getString("event_state"));
            txtEventZip.setText(eventDetail.getString("event_zip"));
        } catch (Exception e) {
            Log.d("DETAIL", "JSON Exception - "+e.getLocalizedMessage());
        }
    }
}
