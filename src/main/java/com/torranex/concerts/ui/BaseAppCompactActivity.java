/*
 * Shared base for the app's screens. onCreate stores the activity itself and a preference helper
 * for subclasses to use. The remaining helpers are called by subclasses after they set their
 * layout; setUpToolbar looks up views in the current content view, so it must run after
 * setContentView. The navigation helpers launch a screen with a fade, optionally clearing the back
 * stack, and one lazily created progress HUD is shown and dismissed around network calls.
 */
package com.torranex.concerts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.torranex.concerts.App;
import com.torranex.concerts.R;
import com.torranex.concerts.utils.CommonUtils;
import com.torranex.concerts.utils.PreferenceUtils;

import java.util.Objects;

public class BaseAppCompactActivity extends AppCompatActivity {
    /**
     * Created on the first showProgressDialog call and reused after that, so repeated show calls
     * share one HUD.
     */
    private KProgressHUD pDialog;
    protected BaseAppCompactActivity mActivity;
    protected PreferenceUtils mPrefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity is the Context that the navigation, progress and keyboard helpers use.
        mActivity = this;
        mPrefManager = new PreferenceUtils(App.getInstance());
    }


    protected void setUpToolbar(ToolbarListener callback) {
        // Any failure here, for instance a layout without these ids leaving tvToolbarTitle null,
        // is caught and only printed, and the callback is then skipped.
        try {
            TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
            // TextView needs the selected state for marquee scrolling, if the layout enables it.
            tvToolbarTitle.setSelected(true);
            AppCompatImageView ivIcon = findViewById(R.id.ivIcon);

            if (callback != null) {
                callback.onToolBarSetup(ivIcon, tvToolbarTitle);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected interface ToolbarListener {
        void onToolBarSetup(AppCompatImageView ivToolbarIcon, TextView tvToolbarTitle);
    }


    /**
     * With shouldFinish true, the flags start a fresh task and clear the existing one, and this
     * activity is finished too, so Back cannot return to it. With false, the new screen is pushed
     * on top.
     */
    public void startActivityOnTop(Intent intent, boolean shouldFinish) {
        if (shouldFinish) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        if (shouldFinish) {
            finish();
        }
        // Called after startActivity so that the fade applies to this transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void startActivityOnTop(Class<?> targetClass, boolean shouldFinish) {
        Intent intent = new Intent(mActivity, targetClass);
        if (shouldFinish) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        if (shouldFinish) {
            finish();
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public synchronized void showProgressDialog() {
        // Skipped while the activity is finishing, since a dialog shown on a closing window can
        // fail.
        if (!isFinishing()) {
            if (pDialog == null) {
                pDialog = CommonUtils.getProgressDialog(mActivity, false);
            }
            pDialog.show();
        }
    }

    public synchronized void dismissProgressDialog() {
        // Does nothing if the HUD was never created or is already hidden.
        if (pDialog != null && pDialog.isShowing() && !isFinishing()) {
            pDialog.dismiss();
        }
    }


    protected void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) mActivity.getSystemService(INPUT_METHOD_SERVICE);
        View view = mActivity.getCurrentFocus();
        // When nothing has focus, a throwaway View is created so the call still has a View to ask
        // for a window token.
        if (view == null) {
            view = new View(mActivity);
        }
        Objects.requireNonNull(imm).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
