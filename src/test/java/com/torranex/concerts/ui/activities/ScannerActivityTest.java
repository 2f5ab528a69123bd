/*
 * Checks the QR scanner screen by feeding its view frames drawn from codes with zxing: opening it
 * from the guest list's menu, a check-in that opens the ticket, a ticket with no seat left, and
 * that scanning stops while paused and goes on after a failed request. Checked-in tickets stay so
 * on the shared server, so each test scans its own code.
 */
package com.torranex.concerts.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.budiyev.android.codescanner.CodeScannerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torranex.concerts.ScreenTest;
import com.torranex.concerts.R;
import com.torranex.concerts.utils.SharedData;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ScannerActivityTest extends ScreenTest {

    /** Hands the scanner view a camera frame that shows the code as a QR code. */
    private static void scan(ScannerActivity activity, String code) throws Exception {
        // Encodes the code into a 200 by 200 matrix of set and unset points, drawn below one pixel
        // each: set black, unset white.
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ((CodeScannerView) activity.findViewById(R.id.scanner)).onFrame(frame);
    }

    @Test
    public void scanItemOpensTheScannerWhichChecksInAndOpensTheTicket() throws Exception {
        clickOptionsItem(GuestActivityTest.open("1"));
        // Item 0 of the guest screen's menu starts the scanner.
        Intent intent = startedActivity();
        assertEquals(ScannerActivity.class.getName(), intent.getComponent().getClassName());

        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class, intent).setup().get();
        scan(activity, "GALA-003");
        waitForToast("Checked In");
        Intent detail = startedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("GALA-003", detail.getStringExtra("qrcode"));
        assertTrue(server("/app/ticket_detail/GALA-003").getBoolean("IS_CHECKED_IN"));
    }

    @Test
    public void ticketWithNoSeatLeftStaysOnTheScanner() throws Exception {
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        scan(activity, "GALA-002");
        waitForToast("Already Checked In");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void scannerTakesNoCodeWhilePausedAndScansOnAfterAFailedCheckIn() throws Exception {
        ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class).setup();
        ScannerActivity activity = controller.get();
        AtomicInteger sent = new AtomicInteger();
        // A queue whose network counts each request and fails it, so the test sees how many scans
        // were sent without any server.
        activity.requestQueue = new RequestQueue(new NoCache(), request -> {
            sent.incrementAndGet();
            throw new NoConnectionError();
        });
        // A RequestQueue sends nothing until it is started.
        activity.requestQueue.start();

        // Cleared first, so the null read below can only mean the paused scan set nothing.
        SharedData.getInstance().qrCode = null;
        controller.pause();
        scan(activity, "GALA-004");
        assertNull(SharedData.getInstance().qrCode);

        controller.resume();
        scan(activity, "GALA-004");
        // The toast shows the error's own toString text.
        waitForToast(new NoConnectionError().toString());
        scan(activity, "GALA-004");
        // Two requests mean the scan after the failure was taken as well.
        waitFor(() -> sent.get() == 2);
    }
}
