/*
 * Shows a camera preview that decodes two-dimensional codes and sends each decoded text to the
 * check-in endpoint. A positive reply opens the detail screen with the code and closes the
 * scanner. A negative reply or a network error shows a message and restarts the preview for the
 * next scan. The camera is released in onPause and the preview restarted in onResume, and the
 * Volley queue lives from onCreate to onDestroy.
 */
package com.torranex.concerts.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.torranex.concerts.R;
import com.torranex.concerts.ui.BaseAppCompactActivity;
import com.torranex.concerts.utils.APIManager;
import com.torranex.concerts.utils.SharedData;

import org.json.JSONException;

public class ScannerActivity extends BaseAppCompactActivity {
    private CodeScanner mCodeScanner;
    RequestQueue requestQueue;
    private String CheckInUrl = APIManager.SERVER_ADDR + "/admin/ajax_checkin/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        setUpToolbar((ivToolbarIcon, tvToolbarTitle) -> {
            ivToolbarIcon.setOnClickListener(v -> onBackPressed());
            tvToolbarTitle.setText("Scan Ticket");
        });

        // This is to keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        requestQueue = Volley.newRequestQueue(getApplicationContext());

        CodeScannerView scannerView = findViewById(R.id.scanner);
        mCodeScanner = new CodeScanner(this, scannerView);

        mCodeScanner.setFormats(CodeScanner.TWO_DIMENSIONAL_FORMATS);
        startScanQRCode();
        // The decode callback is wrapped in runOnUiThread because it shows toasts and starts
        // activities; the decoded text is stored in SharedData.qrCode before the request, so it is
        // kept whether or not the check-in succeeds.
        mCodeScanner.setDecodeCallback(result -> runOnUiThread(() -> {

            /*Handle Scan Code value */
            SharedData.getInstance().qrCode = result.getText();
            Log.e("ScanCode", result.getText());
            /*call API*/
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    (CheckInUrl + Uri.encode(result.getText())),
                    null, response -> {
                try {
                    // Uses contains, so any value holding "true" counts as checked in; anything
                    // else is reported as a ticket already checked in.
                    if (response.getString("success").contains("true")) {
                        Intent i = new Intent(ScannerActivity.this, DetailActivity.class);
                        // The raw decoded text is passed under "qrcode", not the encoded form sent
                        // in the URL.
                        i.putExtra("qrcode", result.getText());
                        Toast.makeText(ScannerActivity.this, "Checked In", Toast.LENGTH_SHORT).show();
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(ScannerActivity.this, "Already Checked In", Toast.LENGTH_SHORT).show();
                        // Restarts the preview so another ticket can be scanned without leaving
                        // the screen.
                        startScanQRCode();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                Toast.makeText(ScannerActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
                startScanQRCode();
            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            requestQueue.add(jsonObjectRequest);

        }));
    }

    /**
     * Exceptions from starting the preview, such as an unavailable camera, are logged and
     * swallowed, so callers never see them.
     */
    private void startScanQRCode() {
        try {
            mCodeScanner.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startScanQRCode();
    }

    @Override
    protected void onPause() {
        // Releasing the camera here and restarting it in onResume means it is held only while the
        // activity is in the foreground.
        mCodeScanner.releaseResources();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }
}
