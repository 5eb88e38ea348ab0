package com.valmerio.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;
import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;
import com.valmerio.app.util.Constants;
import com.valmerio.app.util.getInternet;
import com.valmerio.app.webapi.ApiHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second signup step: it takes the name and country passed in by the previous screen, collects an
 * email and password, and sends a JSON-RPC "newPatient" request through ApiHelper, whose replies
 * arrive back here in onSuccess or onError.
 */
public class Signup1Activity extends AppCompatActivity implements View.OnClickListener, ApiHelper.ApiCallBack
{
	TextView btnSubmit,btnLogin;
	EditText editEmail,editPassword;
	SharedPreferences preferences;
	private ProgressDialog dialog;
	private com.google.android.gms.ads.AdView mAdView ;
	/**
	 * Comes from the "name" intent extra and goes unchanged into first_name. If the extra is
	 * absent it is null, and JSONObject.put with a null value leaves the key out.
	 */
	private String name;
	/**
	 * Comes from the "country_id" intent extra and goes into the request the same way as name.
	 */
	private String countryId;
	Typeface typeface;
	ImageView imgEnglish,imgArabic,lable1;
	TextView btnCondition;

	@Override
	protected void onStart() {
		super.onStart();
		// The session and the "SignUpStep2" event begin here and are closed in onStop, so the two
		// methods must stay paired.
		FlurryAgent.onStartSession(this, Constants.FLURRY_KEY);
		FlurryAgent.setLogEvents(true);
		FlurryAgent.setLogLevel(Log.VERBOSE);
		FlurryAgent.logEvent("SignUpStep2");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("SignUpStep2");
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Null-guarded so resume does nothing if the ad view was never set up.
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
		// The ad is destroyed before super.onDestroy tears down the activity.
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup1);
		// Ads are initialised before the banner is looked up and loadAd is called on it.
		MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_home_footer));
		mAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
		com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		typeface = Typeface.createFromAsset(getAssets(), Constants.FontName);
		name = getIntent().getStringExtra("name");
		countryId = getIntent().getStringExtra("country_id");
		// The dialog is shown only once a request has been sent, and it is dismissed in both
		// onSuccess and onError.
		dialog = new ProgressDialog(this);
		dialog.setMessage("Please wait");
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		init_view();
		// Runs after init_view, so the custom typeface is applied to the views as they stand by
		// then, starting at the root.
		overrideFonts(this, findViewById(R.id.rootView));
	}

	private void init_view()
	{
		btnSubmit = (TextView)findViewById(R.id.btnSubmit);
		editEmail = (EditText)findViewById(R.id.editEmail);
		editPassword = (EditText)findViewById(R.id.editPassword);
		btnSubmit.setOnClickListener(this);
		btnLogin = (TextView)findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);

		btnCondition = (TextView)findViewById(R.id.btnCondition);
		btnCondition.setOnClickListener(this);



		imgEnglish = (ImageView)findViewById(R.id.btnFlagEnglish);
		imgArabic = (ImageView)findViewById(R.id.btnFlagArab);
		lable1 = (ImageView)findViewById(R.id.lable1);

		imgEnglish.setOnClickListener(this);
		imgArabic.setOnClickListener(this);
		Log.d("my tag", "id :: " + preferences.getBoolean("isEnglish", false));
		// A missing preference counts as false, so the Arabic text and logo are the default. Only
		// an explicit true selects English.
		if (!preferences.getBoolean("isEnglish",false))
		{
			btnCondition.setText(Html.fromHtml("للاطلاع على <b><font color=#33B5E5>شروط الاستخدام</font></b>"));
			lable1.setImageResource(R.drawable.splash_logo_arb);
		}
		else
		{
			btnCondition.setText(Html.fromHtml("View Our <b><font color=#33B5E5>Terms Of Use</font></b>"));
		}
	}

	/**
	 * Walks the view tree depth-first and gives every TextView leaf the typeface. EditText is a
	 * TextView subclass, so input fields get it too. Any exception stops the walk without a
	 * message.
	 */
	private void overrideFonts(final Context context, final View v)
	{
		try {
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++)
				{
					View child = vg.getChildAt(i);
					overrideFonts(context, child);
				}
			} else if (v instanceof TextView) {
				((TextView) v).setTypeface(typeface);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btnCondition:
				startActivity(new Intent(this,TermsOfUseActivity.class));
				break;
			case R.id.btnLogin:
				startActivity(new Intent(this,LoginActivity.class));
				// Finishing here means Back from login does not return to this screen.
				finish();
				break;
			case R.id.btnSubmit:
			{
				// Connectivity is checked before any validation, so with no network the user gets
				// only the no-internet toast.
				if(new getInternet(this).isInternetOn())
				{
					savePatient();
				}
				else
				{
					Toast.makeText(this,getResources().getString(R.string.nointernet),Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case R.id.btnFlagEnglish:
			{
				Log.d("tag","my English click ");
				// Saves the language choice first, then forces the locale and updates the base
				// resources. On API 11 and up recreate() reloads the layout in the new language;
				// older devices relaunch the same intent and finish this instance.
				Constants.LanguageSave(Signup1Activity.this, true, false);
				Locale currentLocale = new Locale("en");
				Locale.setDefault(currentLocale);
				Configuration config = new Configuration();
				config.locale = currentLocale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					recreate();
				} else
				{
					Intent intent = getIntent();
					startActivity(intent);
					finish();
				}
				break;
			}
			case R.id.btnFlagArab:
			{
				Log.d("tag", "my arabic click ");
				// Same sequence as the English branch, with the flags reversed and the "ar"
				// locale.
				Constants.LanguageSave(Signup1Activity.this, false, true);
				Locale currentLocale = new Locale("ar");
				Locale.setDefault(currentLocale);
				Configuration config = new Configuration();
				config.locale = currentLocale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
				{
					recreate();
				}
				else
				{
					Intent intent= getIntent();
					startActivity(intent);
					finish();
				}
				break;
			}
		}
	}

	private void savePatient()
	{
		// Email is checked before password, and only for non-emptiness, so an empty email shows
		// its toast even when the password is empty too.
		if(editEmail.getText().length()>0)
		{
			if(editPassword.getText().length()>0)
			{
				try
				{
					JSONObject object = new JSONObject();
					object.put("jsonrpc","2.0");
					object.put("method","newPatient");

					JSONObject params = new JSONObject();

					JSONObject data= new JSONObject();
					data.put("first_name",name);
					data.put("country_id",countryId);
					data.put("email",editEmail.getText().toString());
					// Hashes the UTF-8 bytes of the password with SHA-1. Guava's HashCode.toString
					// gives a 40-character lowercase hex string.
					data.put("password",Hashing.sha1().hashString(editPassword.getText().toString(), Charsets.UTF_8).toString());
					data.put("add_password",editPassword.getText().toString());

					// Uses the same preference default as init_view, so an unset preference sends
					// "ar".
					data.put("device_language",(preferences.getBoolean("isEnglish",false)?"en":"ar"));

					params.put("data",data);

					object.put("params",params);
					// The finished envelope looks like
					// {"jsonrpc":"2.0","method":"newPatient","params":{"data":{...}},"id":0}.
					object.put("id",0);

					// The request code travels with the call and is checked in onSuccess to route
					// the reply.
					new ApiHelper(this,this).callService(Constants.SERVER_URL,object.toString(), Constants.REQUEST_SAVE_PATIENT);
					dialog.show();
				}
				catch (JSONException e)
				{e.printStackTrace();}
			}
			else
			{
				Toast.makeText(this, getResources().getString(R.string.editalert_pass), Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(this, getResources().getString(R.string.editalert_email), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSuccess(String response, int request)
	{
		Log.d("sign up api result ",response);
		// The dialog is dismissed before the request code is checked, so it closes for any reply.
		dialog.dismiss();
		if(request==Constants.REQUEST_SAVE_PATIENT)
		{
			Log.d("SignupActivity","Result:"+response);
			try {
				JSONObject result = new JSONObject(response);
				// Only two outcomes are acted on: a "token" or an "error" inside "result". Any
				// other reply ends quietly.
				if(result.has("result"))
				{
					JSONObject json = result.getJSONObject("result");
					if(json.has("token"))
					{
						String token = json.getString("token");
						SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
						editor.putString("token",token);
						editor.putString("loginEmail",editEmail.getText().toString());
						editor.putBoolean("login",true);
						// The user id is read from the top-level "id", not from "result". If that
						// key is missing, getInt throws before commit, so nothing is saved and
						// Home is not opened.
						editor.putInt("UserId",result.getInt("id"));
						// commit() writes synchronously, so HomeActivity sees the token and login
						// flag as soon as it starts.
						editor.commit();
						Toast.makeText(this, getResources().getString(R.string.regalert), Toast.LENGTH_SHORT).show();
						// This activity is not finished, so it stays on the back stack behind
						// Home.
						startActivity(new Intent(this,HomeActivity.class));
					}
					else if(json.has("error"))
					{
						json.getString("error");
						// The same generic message is shown whatever text the server puts in
						// "error".
						Toast.makeText(this, getResources().getString(R.string.editalert_api2), Toast.LENGTH_SHORT).show();
					}

				}
			}
			catch (JSONException e)
			{e.printStackTrace();}
		}
	}
	@Override
	public void onError(String error)
	{
		dialog.dismiss();
		// Every transport failure shows one generic message. The screen stays as it is, so the
		// user can submit again.
		Toast.makeText(this, getResources().getString(R.string.editalert_api1), Toast.LENGTH_SHORT).show();
	}


	/**
	 * Intentionally empty: all handling happens in onSuccess and onError.
	 */
	@Override
	public void onComplete() {

	}
}
