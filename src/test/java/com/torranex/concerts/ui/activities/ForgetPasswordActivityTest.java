/*
 * Checks the password reset screen: its local checks, a reset that the login then accepts, a
 * password holding URL characters, and an unknown email.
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

public class ForgetPasswordActivityTest extends ScreenTest {

    /**
     * Returns right after the tap, before any server answer, so callers wait for the toast
     * themselves.
     */
    private static ForgetPasswordActivity reset(String email, String password, String confirm) {
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtForgetEmailId)).setText(email);
        ((EditText) activity.findViewById(R.id.edtForgetNewPassword)).setText(password);
        ((EditText) activity.findViewById(R.id.edtForgetConfirmPassword)).setText(confirm);
        activity.findViewById(R.id.btnForgetSubmit).performClick();
        return activity;
    }

    @Test
    public void checksKeepThePasswordThenAKnownEmailSetsANewOne() throws Exception {
        assertNotNull(((EditText) reset("", "lee2027", "lee2027").findViewById(R.id.edtForgetEmailId)).getError());
        reset("lee@example.com", "lee2027", "lee2028");
        // Asserted without waiting, so the mismatch toast appears at once on the tap.
        assertEquals("Password Not Matching", ShadowToast.getTextOfLatestToast());
        // The old password still validates, so neither refused form reached the server.
        assertEquals("true", server("/app/validate_app_password/lee2026").getString("success"));

        reset("lee@example.com", "lee2027", "lee2027");
        waitForToast("Password Reset Success");
        assertEquals(LoginActivity.class.getName(), startedActivity().getComponent().getClassName());
        assertTrue(logIn("lee2027").isFinishing());

        reset("lee@example.com", "lee/2028?#", "lee/2028?#");
        waitForToast("Password Reset Success");
        // Passing means the app escaped '/', '?' and '#' in the password it sent; server() appends
        // the path raw, so it is encoded here by hand.
        assertEquals("true", server("/app/validate_app_password/lee%2F2028%3F%23").getString("success"));
    }

    @Test
    public void unknownEmailIsRefused() throws Exception {
        reset("nobody@example.com", "x2026", "x2026");
        waitForToast("Email Id not found.");
    }
}
