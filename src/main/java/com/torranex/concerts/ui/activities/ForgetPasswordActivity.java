/*
 * Resets an account password from an email and a new password entered twice. The submit handler
 * checks each field for emptiness and the two passwords for equality, flagging every problem at
 * once, and calls forgetPassword only when all checks pass. forgetPassword sends both values as
 * path segments of a GET request through a Volley queue owned by this activity. A "success" value
 * of "1" returns to the login screen; any other value is reported as an unknown email.
 */
package com.torranex.concerts.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torranex.concerts.R;
import com.torranex.concerts.ui.BaseAppCompactActivity;
import com.torranex.concerts.utils.APIManager;

import org.json.JSONException;

public class ForgetPasswordActivity extends BaseAppCompactActivity {

    EditText editForgetEmailID, editForgetPassword, editConfirmForgetPassword;
    /**
     * The email and password are appended to this prefix as encoded path segments.
     */
    String ForgetPasswordUrl = APIManager.SERVER_ADDR + "/app/forget_password/";
    /**
     * Created per activity in onCreate and stopped in onDestroy.
     */
    RequestQueue requestQueue;
    Button mBtnSubmitForgetPassword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        setUpToolbar((ivToolbarIcon, tvToolbarTitle) -> {
            ivToolbarIcon.setOnClickListener(v -> onBackPressed());
            tvToolbarTitle.setText("Forgot Password");
        });

        //Initialization of Volley
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        editForgetEmailID = findViewById(R.id.edtForgetEmailId);
        editForgetPassword = findViewById(R.id.edtForgetNewPassword);
        editConfirmForgetPassword = findViewById(R.id.edtForgetConfirmPassword);
        mBtnSubmitForgetPassword = findViewById(R.id.btnForgetSubmit);




        mBtnSubmitForgetPassword
                .setOnClickListener(v -> {
                    boolean check_empty_email
                            = editForgetEmailID.getText().toString().isEmpty();
                    boolean check_empty_new_password
                            = editForgetPassword.getText().toString().isEmpty();
                    boolean check_empty_confirm_password
                            = editConfirmForgetPassword.getText().toString().isEmpty();
                    boolean check_matching_password = true;


                    // Each error is set independently, with no early return, so one tap flags
                    // every empty field.
                    if (check_empty_email) {
                        editForgetEmailID.setError("Email Id Empty");
                    }

                    if (check_empty_new_password) {
                        editForgetPassword.setError("Password Empty");
                    }
                    if (check_empty_confirm_password) {
                        editConfirmForgetPassword.setError("Password Empty");
                    }

                    // Two empty passwords compare equal, so this toast fires only for differing
                    // text; the empty checks above cover the empty case.
                    if(!editForgetPassword.getText().toString()
                            .equals(editConfirmForgetPassword.getText().toString())) {
                        Toast.makeText(ForgetPasswordActivity.this, "Password Not Matching", Toast.LENGTH_SHORT).show();
                        check_matching_password = false;
                    }

                    if (!check_empty_email
                            && !check_empty_new_password
                            && !check_empty_confirm_password
                            && check_matching_password) {
                        forgetPassword(editForgetEmailID.getText().toString(), editForgetPassword.getText().toString());
                    }

                });


    }



    private void forgetPassword(String email, String password) {
        showProgressDialog();

        // Uri.encode escapes characters such as '/', so each value stays a single path segment;
        // for example "a/b" becomes "a%2Fb".
        String url = ForgetPasswordUrl+Uri.encode(email)+"/"+Uri.encode(password);



        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        // success is compared as the string "1". A missing key throws
                        // JSONException, which is only printed, and the HUD is still dismissed
                        // below.
                        if (response.getString("success").equals("1")) {
                             Toast.makeText(ForgetPasswordActivity.this, "Password Reset Success", Toast.LENGTH_SHORT).show();
                            Intent loginActivity = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                            startActivity(loginActivity);
                            finish();
                        }
                        else {
                            Toast.makeText(ForgetPasswordActivity.this, "Email Id not found.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dismissProgressDialog();
                }, error -> {
            dismissProgressDialog();
            Toast.makeText(ForgetPasswordActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
        });
        // Sets a 15-second timeout and one retry; the backoff multiplier of 1.0 keeps the same
        // timeout for the retry.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,1, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue so that queued requests are no longer dispatched once the screen is
        // gone.
        requestQueue.stop();
        super.onDestroy();
    }

}
