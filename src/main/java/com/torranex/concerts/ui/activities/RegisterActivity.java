/*
 * Collects name, last name, email and password on a registration screen and checks each field
 * locally. Only when every check passes does it send the values to the server as path segments of
 * one GET request, through a Volley queue owned by the activity. A reply whose "success" field is
 * "0" means the email is already registered. Any other value clears the form, opens the login
 * screen and closes this one. The queue is created in onCreate and stopped in onDestroy, so
 * requests run only while the activity exists.
 */
package com.torranex.concerts.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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

public class RegisterActivity  extends BaseAppCompactActivity {

    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    RequestQueue requestQueue;
    Button mBtnRegRegister;
    EditText editRegisterEmail, editRegisterPassword, editRegisterConfirmPassword, editRegisterName, editRegisterLastName;
    /**
     * Registration arguments are appended after the trailing slash as
     * name/lastName/email/password.
     */
    private String RegistrationUrl = APIManager.SERVER_ADDR + "/app/add_app_user/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setUpToolbar((ivToolbarIcon, tvToolbarTitle) -> {
            ivToolbarIcon.setOnClickListener(v -> onBackPressed());
            tvToolbarTitle.setText("Register");
        });

        requestQueue = Volley.newRequestQueue(getApplicationContext());
        editRegisterName = findViewById(R.id.edtRegisterName);
        editRegisterLastName = findViewById(R.id.edtRegisterLastName);
        editRegisterEmail = findViewById(R.id.edtRegisterEmail);
        editRegisterPassword = findViewById(R.id.edtRegisterPassword);
        editRegisterConfirmPassword = findViewById(R.id.edtRegisterConfirmPassword);
        mBtnRegRegister = findViewById(R.id.btnRegRegister);
        mBtnRegRegister.setOnClickListener(v -> {
            // Every check runs and sets its own flag instead of returning early, so all invalid
            // fields show their errors at once; the request is sent only if all six flags stay
            // true.
            boolean name = true, last = true, mail = true, password = true, conpass = true, confirmPass = true;
            if (editRegisterName.getText().toString().isEmpty()) {
                editRegisterName.setError("Name Empty");
                name = false;
            }
            if (editRegisterLastName.getText().toString().isEmpty()) {
                editRegisterLastName.setError("Last Name Empty");
                last = false;
            }
            if (!editRegisterEmail.getText().toString().matches(emailPattern)) {
                editRegisterEmail.setError("Email Invalid");
                mail = false;
            }
            if (editRegisterPassword.getText().toString().isEmpty()) {
                editRegisterPassword.setError("Password Empty");
                password = false;
            }
            if (editRegisterConfirmPassword.getText().toString().isEmpty()) {
                editRegisterConfirmPassword.setError("Passowrd Empty");
                conpass = false;
            }
            // Two empty passwords compare equal here, so an empty pair is caught only by the
            // emptiness checks above.
            if (!editRegisterPassword.getText().toString().equals(editRegisterConfirmPassword.getText().toString())) {
                Toast.makeText(RegisterActivity.this, "Password not matching", Toast.LENGTH_SHORT).show();
                confirmPass = false;
            }
            if (name && last && mail && password && conpass && confirmPass) {
                registerUser(editRegisterName.getText().toString(), editRegisterLastName.getText().toString(), editRegisterEmail.getText().toString(), editRegisterPassword.getText().toString());
            }
        });
    }

    private void registerUser(String name, String lastName, final String email, String password) {
        // Uri.encode escapes each value, including any slash, so every field stays one path
        // segment; a last name "x/y" becomes "x%2Fy".
        String reg = RegistrationUrl + Uri.encode(name) + "/" + Uri.encode(lastName) + "/" + Uri.encode(email) + "/" + Uri.encode(password);
        // The dialog is dismissed on both the response and the error path below.
        showProgressDialog();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                reg,
                null,
                response -> {
                    Log.e("response", response + "");
                    try {
                        // Only the exact string "0" counts as an existing user; every other value
                        // is treated as a successful registration.
                        if (response.getString("success").equals("0")) {
                            Toast.makeText(RegisterActivity.this, "User already exists.", Toast.LENGTH_SHORT).show();
                        } else {
                            editRegisterName.setText("");
                            editRegisterLastName.setText("");
                            editRegisterEmail.setText("");
                            editRegisterPassword.setText("");
                            editRegisterConfirmPassword.setText("");
                            Toast.makeText(RegisterActivity.this, "Registration Success", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Placed after the try block, so the dialog also closes when the "success"
                    // field is missing and a JSONException is caught.
                    dismissProgressDialog();
                },
                error -> {
                    dismissProgressDialog();
                    Toast.makeText(RegisterActivity.this, error.toString(), Toast.LENGTH_SHORT).show();

                }
        );
        // Timeout of 15000 ms with one retry; the 1.0 multiplier grows the retry's timeout by its
        // own size.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        requestQueue.add(jsonObjectRequest);

    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }
}
