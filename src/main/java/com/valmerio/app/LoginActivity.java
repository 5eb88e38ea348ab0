/*
 * Logs a user in and starts the home screen. Tapping submit checks for a connection, then login()
 * checks that both fields are filled, builds a JSON-RPC 2.0 "login" request and sends it through
 * ApiHelper with this activity as the callback. While the request runs, a progress dialog is
 * shown. onSuccess stores the session only when the reply's result holds a token. A Flurry timed
 * event and a banner ad follow the activity lifecycle.
 */
package com.valmerio.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;
import com.valmerio.app.util.Constants;
import com.valmerio.app.util.getInternet;
import com.valmerio.app.webapi.ApiHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login with e-mail and password. The password is sent as the lowercase hex SHA-1 that sign-up stores,
 * and a reply with a token stores the session the way the sign-up screens do.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ApiHelper.ApiCallBack {

	TextView btnSubmit, btnSignup;
	EditText editEmail, editPassword;
	ImageView lable1;
	SharedPreferences preferences;
	Typeface typeface;
	private ProgressDialog dialog;
	private AdView mAdView;

	@Override
	protected void onStart() {
		super.onStart();
		// The "Login" event opened here is ended in onStop under the same name, so the two strings
		// must stay equal.
		FlurryAgent.onStartSession(this, Constants.FLURRY_KEY);
		FlurryAgent.setLogEvents(true);
		FlurryAgent.setLogLevel(Log.VERBOSE);
		FlurryAgent.logEvent("Login");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Login");
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mAdView is assigned in onCreate, so the null checks only matter if a lifecycle call
		// arrives before it.
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mAdView != null) {
			mAdView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		// The ad is destroyed before super.onDestroy, while the activity is still whole.
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The SDK is initialized before the first loadAd below.
		MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_home_footer));
		mAdView = (AdView) findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		dialog = new ProgressDialog(this);
		dialog.setMessage("Please wait");

		btnSubmit = (TextView) findViewById(R.id.btnSubmit);
		btnSignup = (TextView) findViewById(R.id.btnSignup);
		editEmail = (EditText) findViewById(R.id.editEmail);
		editPassword = (EditText) findViewById(R.id.editPassword);
		lable1 = (ImageView) findViewById(R.id.lable1);
		btnSubmit.setOnClickListener(this);
		btnSignup.setOnClickListener(this);
		// isEnglish defaults to false, so the Arabic logo shows until English is chosen.
		if (!preferences.getBoolean("isEnglish", false)) {
			lable1.setImageResource(R.drawable.splash_logo_arb);
		}
		// The typeface must exist before overrideFonts, which gives this field to every leaf
		// TextView.
		typeface = Typeface.createFromAsset(getAssets(), Constants.FontName);
		overrideFonts(this, findViewById(R.id.rootView));
	}

	private void overrideFonts(final Context context, final View v) {
		try {
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					overrideFonts(context, vg.getChildAt(i));
				}
			} else if (v instanceof TextView) {
				((TextView) v).setTypeface(typeface);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnSignup:
				startActivity(new Intent(this, SignupActivity.class));
				// The login screen finishes, so Back from sign-up does not return here.
				finish();
				break;
			case R.id.btnSubmit:
				// The connection is checked before the fields, so an offline user sees only the
				// no-internet toast.
				if (new getInternet(this).isInternetOn()) {
					login();
				} else {
					Toast.makeText(this, getResources().getString(R.string.nointernet), Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	private void login() {
		// Only emptiness is checked, email first. For example, with both fields empty, only the
		// email alert shows.
		if (editEmail.getText().length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.editalert_email), Toast.LENGTH_SHORT).show();
		} else if (editPassword.getText().length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.editalert_pass), Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject params = new JSONObject();
				params.put("email", editEmail.getText().toString());
				// The SHA-1 of the UTF-8 bytes prints as 40 lowercase hex characters.
				params.put("password", Hashing.sha1().hashString(editPassword.getText().toString(), Charsets.UTF_8).toString());
				JSONObject object = new JSONObject();
				object.put("jsonrpc", "2.0");
				object.put("method", "login");
				object.put("params", params);
				object.put("id", 0);
				new ApiHelper(this, this).callService(Constants.SERVER_URL, object.toString(), Constants.REQUEST_LOGIN);
				// The dialog is dismissed in onSuccess or onError; onComplete does nothing.
				dialog.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSuccess(String response, int request) {
		dialog.dismiss();
		try {
			JSONObject root = new JSONObject(response);
			if (root.has("result")) {
				JSONObject json = root.getJSONObject("result");
				if (json.has("token")) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("token", json.getString("token"));
					editor.putString("loginEmail", editEmail.getText().toString());
					editor.putBoolean("login", true);
					// UserId comes from the reply's top-level "id". If that key is missing, getInt
					// throws before commit, so nothing is stored and no navigation happens.
					editor.putInt("UserId", root.getInt("id"));
					editor.commit();
					Toast.makeText(this, getResources().getString(R.string.loginalert), Toast.LENGTH_SHORT).show();
					startActivity(new Intent(this, HomeActivity.class));
					finish();
				} else if (json.has("error")) {
					Toast.makeText(this, getResources().getString(R.string.editalert_api2), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			// Parse failures are only printed; the dialog has already been dismissed, so the user
			// can retry.
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String error) {
		// A failed call only clears the dialog and shows no message.
		dialog.dismiss();
	}

	@Override
	public void onComplete() {
	}
}
