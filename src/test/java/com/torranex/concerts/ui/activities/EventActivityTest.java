/*
 * Checks that the event screen lists the server's two events and that tapping one opens its guest
 * list.
 */
package com.torranex.concerts.ui.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torranex.concerts.ScreenTest;
import com.torranex.concerts.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EventActivityTest extends ScreenTest {

    /**
     * Reads a text inside a list row, where ScreenTest's helper of the same name reads one from an
     * activity.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEventsAndOpensTheGuestsOfTheOneTapped() throws Exception {
        EventActivity activity = Robolectric.buildActivity(EventActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_event);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Winter Gala - City Orchestra", text(list.getChildAt(0), R.id.txt_title));
        assertEquals("Dec 20, 2026 08:00 PM", text(list.getChildAt(0), R.id.txt_detail));
        assertEquals("Jazz Night", text(list.getChildAt(1), R.id.txt_title));

        // Position 0 is what the click listener passes to getItem, storing the first event in
        // SharedData.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = startedActivity();
        assertEquals(GuestActivity.class.getName(), intent.getComponent().getClassName());
        // The Intent carries no extras; the guest screen loads from the event stored in
        // SharedData.
        GuestActivity guests = Robolectric.buildActivity(GuestActivity.class, intent).setup().get();
        waitFor(() -> GuestActivityTest.names(guests).contains("Anna Berg"));
    }
}
