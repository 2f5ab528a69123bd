/*
 * Checks the guest list: its order, the name search, check-in toggling and deletion, each against
 * the shared server. open stores a minimal selected event in SharedData, starts GuestActivity and
 * waits for the first rows; names and row read the rows the RecyclerView has laid out, in screen
 * order, which is why the class asks for a tall screen. Server changes outlive a test, so the
 * check-in test ends by undoing its check-in.
 */
package com.torranex.concerts.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.torranex.concerts.ScreenTest;
import com.torranex.concerts.R;
import com.torranex.concerts.utils.SharedData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@Config(qualifiers = "h1280dp")
public class GuestActivityTest extends ScreenTest {

    static GuestActivity open(String eventId) throws Exception {
        // Only event_id is set on the selected event, and that is enough for the guest screen to
        // load its list.
        SharedData.getInstance().selEvent = new JSONObject().put("event_id", eventId);
        GuestActivity activity = Robolectric.buildActivity(GuestActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_guest);
        waitFor(() -> list.getChildCount() > 0);
        return activity;
    }

    static List<String> names(GuestActivity activity) {
        RecyclerView list = activity.findViewById(R.id.list_guest);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_title)).getText().toString());
        }
        return names;
    }

    static View row(GuestActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.list_guest);
        // A name not shown gives index -1, and getChildAt(-1) gives null, so the caller fails on
        // findViewById.
        return list.getChildAt(names(activity).indexOf(name));
    }

    @Test
    public void listsGuestsSortedByNameAndSearchesByName() throws Exception {
        GuestActivity activity = open("1");
        assertEquals(Arrays.asList("Anna Berg", "Ben Stone", "Carl Diaz", "Maria Lopez", "Zoe Park"), names(activity));

        ((EditText) activity.findViewById(R.id.textsearch)).setText("AR");
        shadowOf(Looper.getMainLooper()).idle();
        // The search matches any part of the name, ignoring case: "AR" hits Carl Diaz, Maria Lopez
        // and Zoe Park, while Anna Berg and Ben Stone hold no "ar".
        assertEquals(Arrays.asList("Carl Diaz", "Maria Lopez", "Zoe Park"), names(activity));
    }

    @Test
    public void checkInLabelChecksInAndUndoesOnTheServer() throws Exception {
        TextView label = row(open("1"), "Maria Lopez").findViewById(R.id.txt_checked_in);
        assertEquals("Check-In", label.getText().toString());

        label.performClick();
        waitFor(() -> label.getText().toString().equals("Undo Check-In"));
        // Maria Lopez is item 0 on the server yet fourth on screen, so the sorting by name happens
        // in the app.
        assertEquals("true", server("/app/guest_list/1").getJSONArray("data").getJSONObject(0).getString("is_checkedin"));

        label.performClick();
        waitFor(() -> label.getText().toString().equals("Check-In"));
        assertEquals("false", server("/app/guest_list/1").getJSONArray("data").getJSONObject(0).getString("is_checkedin"));
    }

    @Test
    public void deleteAsksAndDeletesOnlyOnYes() throws Exception {
        GuestActivity activity = open("2");
        row(activity, "Omar Reyes").findViewById(R.id.btn_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete the guest?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two guests remain, so No closes the dialog without deleting.
        assertEquals(2, server("/app/guest_list/2").getJSONArray("data").length());

        EditText search = activity.findViewById(R.id.textsearch);
        search.setText("omar");
        shadowOf(Looper.getMainLooper()).idle();
        row(activity, "Omar Reyes").findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Guest deleted.");
        // The filtered list held only Omar Reyes, so it empties after the delete.
        waitFor(() -> names(activity).isEmpty());
        search.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the search shows only Ida Moss, so the delete removed the guest from the full
        // list as well, not only from the filtered one.
        assertEquals(Arrays.asList("Ida Moss"), names(activity));
        assertEquals(1, server("/app/guest_list/2").getJSONArray("data").length());
    }
}
