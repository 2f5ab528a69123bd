/*
 * Boots the app as a launcher tap would and dumps what it shows. start looks up the manifest's
 * launch Intent, builds that activity through setup, runs the main looper's queued work once, then
 * walks the view tree to print every text and draws the window into a PNG. As a ScreenTest it runs
 * against the server that class starts.
 */
package com.torranex.concerts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here, from the manifest's launcher activity and
 * against the ticket server stand-in; prints the texts on the screen and saves it as
 * target/screen.png. Not one of the tests: the README's start command runs it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends ScreenTest {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        View screen = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();
        // Runs only what is already queued; unlike waitFor it does not wait, so an answer still on
        // its way is not printed.
        shadowOf(Looper.getMainLooper()).idle();
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A path relative to the working directory; the target folder must already exist, or
        // opening the file throws.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets instead; buttons are TextViews, so their
            // labels print too.
            System.out.println(text.length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
