/*
 * Collects a name, mobile number and email, checks them, and saves them to the "adcoin"
 * preferences together with a logged-in flag before opening the home screen. The button runs the
 * checks only when Tools.isNetworkAvailable passes. onResume skips the form for a user who is
 * already flagged as logged in, and otherwise wipes the whole preferences file.
 */
package com.obnomex.adcoin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class LoginActivity extends AppCompatActivity {

    private Tracker mTracker;

    private Button btnLogin;
    private EditText edtName, edtMobile, edtEmail;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initViews();

        sharedPreferences = getSharedPreferences("adcoin", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Obtain the shared Tracker instance.
        AdCoin application = (AdCoin) getApplication();
        mTracker = application.getDefaultTracker();
    }

    private void initViews() {
        edtName = findViewById(R.id.edt_name);
        edtMobile = findViewById(R.id.edt_mobile_number);
        edtEmail = findViewById(R.id.edt_email);
        btnLogin = findViewById(R.id.btn_login);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Tools.isNetworkAvailable(LoginActivity.this)) {
                    loginUser();
                } else {
                    Snackbar.make(btnLogin, "Internet not connected! Please check.", Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * All three fields are checked every time, so each one shows its own error. Each failing check
     * overwrites focusView, so the last failure in check order wins: name first, then mobile, then
     * email. For example, a bad mobile and a bad email leave focus on the mobile field.
     */
    private void loginUser() {
        edtName.setError(null);
        edtMobile.setError(null);
        edtEmail.setError(null);
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(edtEmail.getText().toString().trim()) ||
                !edtEmail.getText().toString().trim().contains("@")||
                !edtEmail.getText().toString().trim().contains(".")) {
            edtEmail.setError("Invalid email");
            focusView = edtEmail;
            cancel = true;
        }

        // Only the trimmed length is checked, and it must be at least ten characters; the
        // characters do not have to be digits.
        if (TextUtils.isEmpty(edtMobile.getText().toString().trim()) ||
                edtMobile.getText().toString().trim().length() < 10) {
            edtMobile.setError("Invalid mobile");
            focusView = edtMobile;
            cancel = true;
        }

        if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
            edtName.setError("Invalid name");
            focusView = edtName;
            cancel = true;
        }

        // focusView is non-null whenever cancel is true, because every failing branch sets both.
        if (cancel) {
            focusView.requestFocus();
        } else {
            attemptLogin();
        }
    }

    /**
     * apply writes to disk in the background but updates the in-memory preferences at once, so the
     * home screen started next already reads the new values. finish removes the login screen from
     * the back stack.
     */
    private void attemptLogin() {
        editor.putString("user_name", edtName.getText().toString().trim());
        editor.putString("mobile", edtMobile.getText().toString().trim());
        editor.putString("email", edtEmail.getText().toString().trim());
        editor.putBoolean("user_logged_in", true);
        editor.apply();

        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mTracker.setScreenName("Login Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // A stored flag sends the user straight to the home screen.
        if (sharedPreferences.getBoolean("user_logged_in", false)) {
            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
            finish();
        } else {
            // With no logged-in flag, every key in the file is removed, including any balance and
            // daily counters.
            editor.clear();
            editor.apply();
        }
    }
}
