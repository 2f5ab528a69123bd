/*
 * Logs staff in with a password alone and opens the event list. onCreate skips straight to
 * EventActivity when a session is stored; otherwise the button checks the field and calls login,
 * which shows a progress dialog, registers its callback on the shared APIManager and sends the
 * password. A success answer saves user_id as the session that this same check finds on the next
 * start.
 */
package com.torranex.concerts.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.torranex.concerts.App;
import com.torranex.concerts.R;
import com.torranex.concerts.ui.BaseAppCompactActivity;
import com.torranex.concerts.utils.APIManager;

public class LoginActivity extends BaseAppCompactActivity {

    EditText editLoginPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView, so none of the views below exist on this path; the true
        // flag finishes this screen.
        if (mPrefManager.checklogin()) {
            startActivityOnTop(EventActivity.class, true);
            return;
        }
        setContentView(R.layout.activity_login);
        setUpToolbar((ivToolbarIcon, tvToolbarTitle) -> {
            ivToolbarIcon.setOnClickListener(v -> onBackPressed());
            tvToolbarTitle.setText("Login");
        });

        editLoginPassword = findViewById(R.id.edtLoginPassword);
        findViewById(R.id.btnLogin).setOnClickListener(v -> {
            // Only an empty field is refused here; a password of spaces is sent as it is.
            if (editLoginPassword.getText().toString().isEmpty()) {
                editLoginPassword.setError("Password Empty");
            } else {
                login(editLoginPassword.getText().toString());
            }
        });
        findViewById(R.id.txtRegister).setOnClickListener(v ->
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class)));
        findViewById(R.id.txtForgetPassword).setOnClickListener(v ->
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class)));
    }

    private void login(String password) {
        showProgressDialog();
        APIManager api = APIManager.getInstance();
        api.setCallback((res, json) -> {
            // Dismissed first so the dialog closes on every outcome: success, wrong password,
            // parsing error or failed request.
            dismissProgressDialog();
            if (res) {
                try {
                    // A missing success or user_id key throws and ends in the parsing toast rather
                    // than the wrong-password one.
                    if (json.getString("success").equals("true")) {
                        mPrefManager.CreateSession(json.getString("user_id"));
                        startActivityOnTop(EventActivity.class, true);
                    } else {
                        App.showToast("Wrong password!", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    App.showToast("Error on parsing result!", Toast.LENGTH_SHORT);
                }
            } else {
                App.showToast("Failed on login!", Toast.LENGTH_SHORT);
            }
        });

        // CALL API
        api.login(password);
    }
}
