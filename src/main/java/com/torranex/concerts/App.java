/*
 * Stores the running Application in a static field at startup so other code can reach it and show
 * toasts without a Context of its own.
 */
package com.torranex.concerts;

import android.app.Application;
import android.widget.Toast;

public class App extends Application {

    private static App instance;
    public static int singleNotificationId = 100;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both toast helpers read this field, so they must not run before onCreate.
        instance = this;
    }

    synchronized static public void showToast(int resource) {
        Toast.makeText(instance, resource, Toast.LENGTH_SHORT).show();
    }

    synchronized static public void showToast(String message, int duration) {
        Toast.makeText(instance, message, duration).show();
    }

    public static App getInstance() {
        return instance;
    }

}
