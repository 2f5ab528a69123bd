/*
 * Builds, without showing it, a spinning "Please wait" overlay that dims the activity by half;
 * cancellable decides whether the user may dismiss it.
 */
package com.torranex.concerts.utils;

import android.app.Activity;

import com.kaopiz.kprogresshud.KProgressHUD;

public class CommonUtils {

    public static KProgressHUD getProgressDialog(Activity activity, boolean cancellable) {
        return KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(cancellable)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }
}
