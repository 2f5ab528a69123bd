/*
 * Receives each APIManager result on the main thread: true with the parsed JSON, or false with
 * null when the request failed or was cancelled.
 */
package com.torranex.concerts.utils;

import org.json.JSONObject;

public interface APIManagerCallback {

    public void APICallback(boolean isSucceeded, JSONObject result);

}
