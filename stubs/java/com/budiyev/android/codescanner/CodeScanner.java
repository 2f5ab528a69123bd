/*
 * Stand-in for the code scanner library that the app names (com.budiyev.android.codescanner),
 * which no registry serves. The camera is a device: startPreview and releaseResources only start and
 * stop taking the frames handed to the bound CodeScannerView. A frame is decoded with zxing within
 * the formats set, and a code found stops the preview until startPreview is called again.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class CodeScanner {

    public static final List<BarcodeFormat> TWO_DIMENSIONAL_FORMATS = Arrays.asList(BarcodeFormat.AZTEC,
            BarcodeFormat.DATA_MATRIX, BarcodeFormat.MAXICODE, BarcodeFormat.PDF_417, BarcodeFormat.QR_CODE);

    /** Null: every format zxing knows. */
    private List<BarcodeFormat> formats;
    private DecodeCallback decodeCallback;
    private boolean previewing;

    public CodeScanner(Context context, CodeScannerView scannerView) {
        scannerView.setCodeScanner(this);
    }

    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = formats;
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public void startPreview() {
        previewing = true;
    }

    public void releaseResources() {
        previewing = false;
    }

    void decode(Bitmap frame) {
        if (!previewing) {
            return;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            Result result = new MultiFormatReader().decode(bitmap, hints);
            previewing = false;
            if (decodeCallback != null) {
                // Calls back at once on the thread that handed in the frame; the library instead
                // decodes on its own background thread and calls back from there.
                decodeCallback.onDecoded(result);
            }
        } catch (NotFoundException e) {
            // No code in this frame: wait for the next one.
        }
    }
}
