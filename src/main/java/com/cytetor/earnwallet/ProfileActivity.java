/*
 * Shows the logged-in user's stored name, email and phone, and lets them set a new password. The
 * update button starts the UpdateProfile task. That task shows the shared progress dialog and
 * posts the user id, stored key and new password to the web service's Api/User endpoint off the
 * main thread. It then closes that dialog and reports success, a server message, or that no data
 * came back. Leaving by the back key, the up arrow or the back menu item waits AD_DELAY ms, shows
 * a StartApp ad, and finishes once the ad is hidden or could not be shown.
 */
package com.cytetor.earnwallet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.cytetor.earnwallet.utils.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {

	/**
	 * Holds the login state and the user details that onCreate copies into the form.
	 */
	private SessionManager session;
	ImageView rate;
	ImageView share;
	JSONParser jsonParser = new JSONParser();
	EditText uname;
	EditText email;
	EditText contact;
	EditText new_password;
	Button updateInfoBtn;
	AlertDialog progressDialog;
	AlertDialog.Builder dialogBuilder;
	private AdView mAdView;
	private MyApplication myApplication;
	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Milliseconds to wait before trying to show the exit ad.
	 */
	private final int AD_DELAY = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);

		myApplication = (MyApplication) getApplication();
		myApplication.createWallAd();
		myApplication.requestNewInterstitial();

		// Created before the login check and the detail lookup below, because both read from it.
		session = new SessionManager(getApplicationContext());

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Check user if already logged in or not
		if (session.isLoggedIn() == false) {
			// logoutUser finishes this activity and opens LoginActivity. No return follows this
			// call, so the form setup below still runs.
			logoutUser();
		}

		// Get user data from session
		HashMap<String, String> user = session.getUserDetails();

		// Get user id
		final String userid = user.get("user_id");

		// Get user name
		String name = user.get("name");

		// Get user email
		String uemail = user.get("email");

		// Get user phone number
		String mobile = user.get("mobile");

		uname = (EditText) findViewById(R.id.uname);
		email = (EditText) findViewById(R.id.email);
		contact = (EditText) findViewById(R.id.contact);
		new_password = (EditText) findViewById(R.id.new_password);

		uname.setText(name);
		email.setText(uemail);
		contact.setText(mobile);




		updateInfoBtn = (Button)findViewById(R.id.updateInfoBtn);
		updateInfoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// Only the new password is checked and sent; the name, email and contact fields
				// are filled in but never read back. An empty password only shows a snackbar and
				// makes no request.
				if (!new_password.getText().toString().isEmpty()) {
					// Argument order matters: doInBackground reads index 0 as the user id and
					// index 1 as the new password.
					new UpdateProfile().execute(userid,new_password.getText().toString());
				} else {
					Snackbar.make(v, "Fields are empty !",Snackbar.LENGTH_LONG).show();
				}

			}
		});



	}


	private void logoutUser() {
		session.setLogin(false);
		// Launching the login activity
		Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}


	/**
	 * Builds the dialog on first use and reuses the same instance afterwards. It is not
	 * cancelable, so the back key cannot close it while a request is running.
	 */
	private void showProgressDialog() {

		if (progressDialog == null) {

			dialogBuilder = new AlertDialog.Builder(ProfileActivity.this);
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogView = inflater.inflate(R.layout.custom_progress, null);
			dialogBuilder.setView(dialogView);
			dialogBuilder.setCancelable(false);

			progressDialog = dialogBuilder.create();

		}
		progressDialog.show();
	}

	/**
	 * Does nothing when the dialog was never built or is already hidden, so it can be called on
	 * every result path.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}






	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The up arrow takes the same delayed ad-then-finish path as the back key.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}


		if (id == R.id.action_home) {

			Intent intent = new Intent(getApplicationContext(),MainActivity.class);
			// With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
			// closed.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}



		if (id == R.id.action_back) {

			// Same delayed ad flow as onBackPressed: the screen closes only after the ad is hidden
			// or fails to show.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					startAppAd.showAd(new AdDisplayListener() {
						@Override
						public void adHidden(Ad ad) {
							finish();
						}

						@Override
						public void adNotDisplayed(Ad ad) {

							finish();
						}

						@Override
						public void adClicked(Ad ad) {

						}

						@Override
						public void adDisplayed(Ad ad) {

						}
					});
				}
			}, AD_DELAY);
			return true;
		}

		if (id == R.id.action_disclaimer) {
			// Opens another instance of this same profile activity.
			startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
			return true;
		}
		if (id == R.id.action_howitwork) {
			startActivity(new Intent(getApplicationContext(),HowitworkActivity.class));
			return true;
		}
		if (id == R.id.logout) {
			logoutUser();
			return true;
		}
		if (id == R.id.action_exit) {

			// Opens the launcher home screen, which moves the app to the background; this activity
			// is not finished.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the screen stays open until adHidden or
		// adNotDisplayed calls finish. adClicked and adDisplayed take no action.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {



				startAppAd.showAd(new AdDisplayListener() {
					@Override
					public void adHidden(Ad ad) {
						finish();
					}

					@Override
					public void adNotDisplayed(Ad ad) {

						finish();
					}

					@Override
					public void adClicked(Ad ad) {

					}

					@Override
					public void adDisplayed(Ad ad) {

					}
				});
			}
		}, AD_DELAY);
	}




	/**
	 * Takes (user id, new password) as Strings and yields the parsed server response, which
	 * onPostExecute also treats as possibly null.
	 */
	private class UpdateProfile extends AsyncTask<Object, String, JSONObject> {

		AlertDialog alertDialog;
		private String newpass;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground, so the progress dialog is already up
			// when the request starts.
			showProgressDialog();

		}

		@Override
		protected JSONObject doInBackground(Object... params) {

			newpass = (String) params[1];
			String userid = (String) params[0];
			List<NameValuePair> param = new ArrayList<NameValuePair>();

			param.add(new BasicNameValuePair("user_id", userid));
			// Sends the key kept in Preferences alongside the user id on each request.
			param.add(new BasicNameValuePair("key",Preferences.getKey(getApplicationContext())));
			param.add(new BasicNameValuePair("newpass", newpass));

			param.add(new BasicNameValuePair("type", "ChangePass"));
			
			// This blocking request runs on the background thread; the base URL comes from
			// Preferences with "Api/User" appended. A null result is reported in onPostExecute as
			// no data.
			return jsonParser.makeHttpRequest(Preferences.getWebService(getApplicationContext()) + "Api/User",
					"POST", param);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			// Closed first so that every outcome below, including a caught JSONException, leaves
			// the progress dialog hidden.
			dismissProgressDialog();
			try {
				if (json != null) {



					// The success check compares the string "1". getString throws JSONException if
					// the key is absent; the catch below only prints the stack trace, so no dialog
					// appears in that case.
					if (json.getString("success").equals("1")) {

						final Dialog dialog = new Dialog(ProfileActivity.this);
						dialog.setContentView(R.layout.custom_dialog2);
						TextView dialogButton = (TextView) dialog.findViewById(R.id.getTxt);
						TextView msgText = (TextView) dialog.findViewById(R.id.msgTxt);
						TextView nameText = (TextView) dialog.findViewById(R.id.nameTxtt);

						nameText.setText("Successfully");
						msgText.setText("Updated Your New Password");


						
						dialogButton.setText("OK");
						dialogButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens MainActivity without finishing this activity, so the
								// profile screen stays below it in the back stack.
								dialog.dismiss();
								Intent intent = new Intent(getApplicationContext(),MainActivity.class);
								startActivity(intent);
							}
						});

						dialog.show();

					} else {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								ProfileActivity.this);
						// Shows the server's "message" field as the error text; if that field is
						// missing, the catch below is taken instead.
						builder.setMessage(json.getString("message"))
								.setCancelable(false)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog, int id) {
												dialog.cancel();
											}
										});

						AlertDialog  alertDialog = builder.create();
						alertDialog.show();

					}

				} else {
					// A null response means nothing was parsed, so a fixed message is shown in
					// place of a server reply.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ProfileActivity.this);
					builder.setMessage(
							"Unable to retrieve any data from server.\n\n")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
}
