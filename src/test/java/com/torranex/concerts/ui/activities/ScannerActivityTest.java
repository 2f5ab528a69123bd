package com.torranex.concerts.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.budiyev.android.codescanner.CodeScannerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torranex.concerts.JobTest;
import com.torranex.concerts.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScannerActivityTest extends JobTest {

    /** Hands the scanner view a camera frame that shows the code as a QR code. */
    private static void scan(ScannerActivity activity, String code) throws Exception {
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
}
