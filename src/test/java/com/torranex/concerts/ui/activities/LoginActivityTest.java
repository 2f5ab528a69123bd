/*
 * Checks the login screen: a right password opens the events and stores a session that skips login
 * on the next start, an empty or wrong one keeps the screen, and the events' logout clears the
 * session.
 */
package com.torranex.concerts.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.torranex.concerts.ScreenTest;
import com.torranex.concerts.R;
import com.torranex.concerts.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ScreenTest {

    private static PreferenceUtils preferences() {
        return new PreferenceUtils(RuntimeEnvironment.getApplication());
    }

    @Test
    public void rightPasswordOpensEventsAndTheSessionSkipsLoginNextStart() throws Exception {
        assertTrue(logIn("door2026").isFinishing());
        assertEquals(EventActivity.class.getName(), startedActivity().getComponent().getClassName());
        assertTrue(preferences().checklogin());

        // With the session stored above, this new LoginActivity finishes during setup and starts
        // the events again.
        assertTrue(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
        assertEquals(EventActivity.class.getName(), startedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyOrWrongPasswordStays() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnLogin).performClick();
        // The error is set on the tap itself, with no request sent and nothing to wait for.
        assertNotNull(((EditText) login.findViewById(R.id.edtLoginPassword)).getError());

        assertFalse(logIn("door2025").isFinishing());
        assertEquals("Wrong password!", ShadowToast.getTextOfLatestToast());
        assertFalse(preferences().checklogin());
    }

    @Test
    public void logoutClearsTheSessionAndShowsLogin() throws Exception {
        // Stores a session directly, as a login would, so the events screen has one to clear.
        preferences().CreateSession("1");
        EventActivity events = Robolectric.buildActivity(EventActivity.class).setup().get();
        // Item 0 of the events' menu is Logout, the only item it adds.
        clickOptionsItem(events);
        assertFalse(preferences().checklogin());
        assertTrue(events.isFinishing());
        assertEquals(LoginActivity.class.getName(), startedActivity().getComponent().getClassName());
    }
}
