/*
 * Base for the screen tests: one server for the whole run, plus helpers that drive an activity and
 * wait for what the app does asynchronously. Those answers end on the main looper, so waitFor
 * alternates a short sleep with idling it until a condition holds or ten seconds pass; the toast,
 * started-activity and logIn helpers are conditions built on it. A change one test makes on the
 * server is seen by the tests after it.
 */
package com.torranex.concerts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.torranex.concerts.ui.activities.LoginActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import ticketserver.TicketServer;

/**
 * Runs the app's screens under Robolectric against the ticket server stand-in, started once for
 * the whole test run: APIManager reads its address once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("server.addr") == null) {
            System.setProperty("server.addr", new TicketServer("stubs/tickets.json", 0).address());
        }
    }

    /** Asks the stand-in directly, to see its state. */
    protected static JSONObject server(String path) throws Exception {
        // The path is appended unescaped, so callers percent-encode it themselves.
        try (InputStream in = new URL(System.getProperty("server.addr") + path).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Runs the main looper, where Volley and AsyncTask answer, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // The condition is tested before any idling, so one that already holds returns at
            // once; the assertion fails only after the deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the next activity that the app starts, and takes it off the list. */
    protected static Intent startedActivity() throws InterruptedException {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> application.peekNextStartedActivity() != null);
        // peek leaves the Intent queued; get removes it, so the next call sees the following
        // start.
        return application.getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the first item of the activity's options menu. */
    protected static void clickOptionsItem(Activity activity) {
        // A fresh menu that the activity fills through onCreateOptionsMenu, so item 0 is the first
        // item that method adds.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        menu.performItemAction(menu.getItem(0), 0);
    }

    /** Logs in on a new LoginActivity and waits for its answer: a started activity or a toast. */
    protected static LoginActivity logIn(String password) throws InterruptedException {
        // Needs no stored session: with one, LoginActivity finishes before setContentView and the
        // findViewById below gives null.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtLoginPassword)).setText(password);
        // Cleared so a toast from earlier in the test cannot end the wait below.
        ShadowToast.reset();
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }
}
