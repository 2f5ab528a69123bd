/*
 * Stand-in for the code scanner library that the app names (com.budiyev.android.codescanner),
 * which no registry serves: called when a camera frame holds a code.
 */
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
