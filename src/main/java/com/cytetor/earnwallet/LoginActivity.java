/*
 * Logs the user in. The button checks that both fields are filled, then AttemptLogin posts them
 * with the stored key to the login path on a background thread, while a progress dialog that can't
 * be cancelled blocks the screen. A "success" of "1" starts a session in SessionManager with the
 * reply's name, email, mobile and user id, and MainActivity replaces this screen. Any other reply
 * shows its message, and no reply shows a fixed error.
 */
package com.cytetor.earnwallet;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.app.util.Constant;
import com.cytetor.earnwallet.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log in with email and password; the server's reply starts the session and opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity {

    private SessionManager session;
    JSONParser jsonParser = new JSONParser();
    EditText email;
    EditText password;
    /**
     * Set in onPreExecute and dismissed in onPostExecute of the task. It can't be cancelled, so it
     * stays up until the reply arrives.
     */
    AlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        session = new SessionManager(getApplicationContext());
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        findViewById(R.id.loginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the email is trimmed; the password is sent exactly as typed, so leading or
                // trailing spaces count.
                String mail = email.getText().toString().trim();
                String pass = password.getText().toString();
                if (mail.isEmpty() || pass.isEmpty()) {
                    Snackbar.make(v, "Fields are empty !", Snackbar.LENGTH_LONG).show();
                } else {
                    // The arguments are positional: doInBackground reads the email as args[0] and
                    // the password as args[1].
                    new AttemptLogin().execute(mail, pass);
                }
            }
        });
    }

    private class AttemptLogin extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new AlertDialog.Builder(LoginActivity.this)
                    .setView(R.layout.custom_progress).setCancelable(false).show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<>();
            // The stored key goes with the request, as it does in ServerListActivity's list
            // requests.
            params.add(new BasicNameValuePair("key", Preferences.getKey(getApplicationContext())));
            params.add(new BasicNameValuePair("type", "Login"));
            params.add(new BasicNameValuePair("email", args[0]));
            params.add(new BasicNameValuePair("password", args[1]));
            return jsonParser.makeHttpRequest(Preferences.getWebService(getApplicationContext())
                    + Constant.LOGIN_PATH, "POST", params);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            // Dismissed before parsing, so a JSONException below can't leave the dialog on screen.
            progressDialog.dismiss();
            try {
                if (json == null) {
                    ServerListActivity.showMessage(LoginActivity.this, "Unable to retrieve any data from server.\n\n");
                } else if (json.getString("success").equals("1")) {
                    session.createUserLoginSession(json.getString("name"), json.getString("email"),
                            json.getString("mobile"), json.getString("user_id"));
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    // finish() removes the login screen, so Back from MainActivity does not return
                    // to it.
                    finish();
                } else {
                    ServerListActivity.showMessage(LoginActivity.this, json.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
