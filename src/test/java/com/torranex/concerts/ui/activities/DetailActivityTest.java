/*
 * Checks the ticket detail screen, reached by tapping a guest row: its fields after loading, its
 * tabs, and the toast for a code the server does not know.
 */
package com.torranex.concerts.ui.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.torranex.concerts.ScreenTest;
import com.torranex.concerts.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * A tall screen so the guest list lays out every row as a child, which row() looks through.
 */
@Config(qualifiers = "h1280dp")
public class DetailActivityTest extends ScreenTest {

    @Test
    public void guestRowOpensTheTicketWithItsTabsOneAtATime() throws Exception {
        // The tapped row's ticket code travels as the qrcode extra, which is all the detail screen
        // is given here.
        GuestActivityTest.row(GuestActivityTest.open("1"), "Carl Diaz").performClick();
        Intent intent = startedActivity();
        assertEquals("GALA-004", intent.getStringExtra("qrcode"));
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // The details load asynchronously, so the customer name being filled marks the answer as
        // applied before the other fields are read.
        waitFor(() -> !text(activity, R.id.txt_customer_name).isEmpty());

        assertEquals("Winter Gala", text(activity, R.id.txt_event_title));
        assertEquals("1 / 3", text(activity, R.id.txt_ticket_check_in));
        assertEquals("135.00", text(activity, R.id.txt_ticket_total_paid));
        assertEquals("CHECKED-IN", text(activity, R.id.btn_check_in));
        assertEquals("Carl Diaz", text(activity, R.id.txt_customer_name));
        assertEquals("Dec 20, 2026 08:00 PM", text(activity, R.id.txt_event_date_time));
        assertEquals("City Orchestra", text(activity, R.id.txt_event_organizer));

        // The tabs are exclusive: tapping the customer tab hides both the ticket and the event
        // layouts.
        activity.findViewById(R.id.txt_customer_detail_tab).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_ticket).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_customer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_event).getVisibility());
    }

    @Test
    public void unknownCodeToastsAParsingError() throws Exception {
        Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("qrcode", "NO-SUCH-CODE")).setup();
        waitForToast("Error on parsing result!");
    }
}
