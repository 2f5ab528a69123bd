/*
 * Stand-in for the code scanner library that the app names (com.budiyev.android.codescanner),
 * which no registry serves. The camera is a device and is not rebuilt: the view shows a plain
 * preview area, and a camera frame comes in through onFrame, to be decoded by its CodeScanner.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A dark gray background is all this stub shows, unlike the library's view, which draws the camera
 * preview under a viewfinder frame.
 */
public class CodeScannerView extends FrameLayout {

    private CodeScanner codeScanner;

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    void setCodeScanner(CodeScanner codeScanner) {
        this.codeScanner = codeScanner;
    }

    /** The camera's part: hands one frame to the scanner bound to this view. */
    public void onFrame(Bitmap frame) {
        if (codeScanner != null) {
            codeScanner.decode(frame);
        }
    }
}
