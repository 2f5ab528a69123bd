/*
 * Checks registration: each field's own check, the mismatch toast, a new user who can then log in,
 * a taken email and an email of unusual form. Every user registered stays on the shared server for
 * the rest of the run, so each test uses its own email.
 */
package com.torranex.concerts.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.torranex.concerts.ScreenTest;
import com.torranex.concerts.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends ScreenTest {

    private static final int[] FIELDS = {R.id.edtRegisterName, R.id.edtRegisterLastName, R.id.edtRegisterEmail,
            R.id.edtRegisterPassword, R.id.edtRegisterConfirmPassword};

    /** Fills the form in the order of FIELDS and taps Register. */
    private static RegisterActivity register(String... values) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // values must hold at least FIELDS.length entries, or this loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) activity.findViewById(FIELDS[i])).setText(values[i]);
        }
        activity.findViewById(R.id.btnRegRegister).performClick();
        return activity;
    }

    @Test
    public void checksKeepTheFormThenANewUserRegistersAndLogsIn() throws Exception {
        // Empty names and passwords and an email without '@' give every field an error at once.
        RegisterActivity activity = register("", "", "ann.example.com", "", "");
        for (int field : FIELDS) {
            assertNotNull(((EditText) activity.findViewById(field)).getError());
        }
        register("Ann", "Lee", "ann@example.com", "ann2026", "ann2027");
        // Read without waiting: the mismatch is caught before any request is sent.
        assertEquals("Password not matching", ShadowToast.getTextOfLatestToast());

        // Had a check let the form through, this email would be taken by now.
        register("Ann", "Lee", "ann@example.com", "ann2026", "ann2026");
        waitForToast("Registration Success");
        assertEquals(LoginActivity.class.getName(), startedActivity().getComponent().getClassName());
        assertTrue(logIn("ann2026").isFinishing());
    }

    @Test
    public void takenEmailIsRefused() throws Exception {
        register("Door", "Staff", "door@example.com", "other2026", "other2026");
        waitForToast("User already exists.");
    }

    @Test
    public void emailWithSubdomainDigitsHyphenAndCapitalsRegisters() throws Exception {
        // A refusal by the app's own email check would leave no success toast, so the wait below
        // would time out.
        register("Sam", "Ortiz", "sam@mail.Tickets-2.example", "sam2026", "sam2026");
        waitForToast("Registration Success");
    }
}
