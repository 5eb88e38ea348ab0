/*
 * Landing screen that offers login, signup and an English/Arabic language switch, and on first
 * start fills the local country tables from the server. onCreate loads the banner ad, wires the
 * views through init_view, opens the database and then calls CheckDataOfCountry, which sends the
 * English getCountries request only when the stored country list is empty and a connection is
 * reported. onSuccess stores that reply and chains a second request for the Arabic names, and the
 * shared dialog field blocks the screen across both calls. The Flurry session spans onStart to
 * onStop, and the ad view follows onResume, onPause and onDestroy.
 */
package com.valmerio.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.Country;
import com.valmerio.app.util.Constants;
import com.valmerio.app.util.getInternet;
import com.valmerio.app.webapi.ApiHelper;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the two buttons and the two flag images, and as the callback for
 * both country requests, which it tells apart by request code.
 */
public class LoginRegisterActivity extends AppCompatActivity implements View.OnClickListener, ApiHelper.ApiCallBack {

    TextView btnLogin, btnRegister;
    Typeface typeface;
    SharedPreferences preferences;
    ImageView mainLogo, imgEnglish, imgArabic;
    private AdView mAdView;
    private DataBaseWrapper database;
    /**
     * Holds whichever progress dialog is current, either the English request's or the Arabic
     * one's, so onError and onSuccess always dismiss the one on screen.
     */
    ProgressDialog dialog;

    TextView txtChooseLanguage;

    @Override
    protected void onStart() {
        super.onStart();
        // The "LoginRegister" event logged below is the one onStop closes with endTimedEvent, so
        // the start and stop calls must keep the same name.
        FlurryAgent.onStartSession(this, Constants.FLURRY_KEY);
        FlurryAgent.setLogEvents(true); // enable internal logging
        FlurryAgent.setLogLevel(Log.VERBOSE); // print logs to android default log
        FlurryAgent.logEvent("LoginRegister");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("LoginRegister");
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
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

    /**
     * Called before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        // The ad view is released before super.onDestroy tears the activity down.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);

        // The Mobile Ads SDK is initialised with an id taken from a string resource before the
        // banner in this layout loads its request.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_home_footer));
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        init_view();


        // The database must exist before CheckDataOfCountry, which queries it straight away.
        database = new DataBaseWrapper(this);

        CheckDataOfCountry();
    }

    /**
     * Sends nothing when the country cursor has rows or the connection check fails. In either case
     * no dialog is created. The cursor is closed on every path, including a JSONException while
     * building the request.
     */
    private void CheckDataOfCountry() {
        Cursor cursor = database.getAllCountry();
        Log.d("cursor db data", "" + cursor.getCount());
        // Zero rows means first start or a cleared table. Because this runs in every onCreate, a
        // failed earlier fetch is retried on the next launch.
        if (cursor.getCount() <= 0) {
            if (new getInternet(this).isInternetOn()) {
                dialog = new ProgressDialog(LoginRegisterActivity.this);
                dialog.setMessage("Please wait");
                dialog.setCancelable(false);

                try {
                    JSONObject json = new JSONObject();
                    json.put("jsonrpc", "2.0");
                    json.put("method", "getCountries");
                    // param json object
                    JSONObject paramObj = new JSONObject();
                    paramObj.put("language", "en");
                    json.putOpt("params", paramObj);
                    json.put("id", 0);
                    // The request body comes out roughly as
                    // {"jsonrpc":"2.0","method":"getCountries","params":{"language":"en"},"id":0}.
                    // The reply comes back through onSuccess with REQUEST_GET_COUNTRY, or through
                    // onError.
                    Log.d("SignupActivity", "Json :" + json.toString());

                    // call service
                    ApiHelper helper = new ApiHelper(LoginRegisterActivity.this, LoginRegisterActivity.this);
                    helper.callService(Constants.SERVER_URL, json.toString(), Constants.REQUEST_GET_COUNTRY);
                    // The dialog cannot be cancelled, so the user waits until a reply dismisses
                    // it: after the Arabic list is stored, or when a request fails or brings no
                    // countries.
                    dialog.show();
                } catch (JSONException e) {
                    Log.e("SignupActivity", "Error :" + e.toString());
                    e.printStackTrace();
                }
            }
        }
        cursor.close();
    }

    /**
     * Binds the views, applies the asset font and picks the logo. It must run after
     * setContentView, because every lookup reads the inflated layout.
     */
    private void init_view() {
        btnLogin = (TextView) findViewById(R.id.btnLogin);
        btnRegister = (TextView) findViewById(R.id.btnSignup);
        txtChooseLanguage = (TextView) findViewById(R.id.txtChooseLanguage);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        // The typeface field has to be set before overrideFonts, which copies it onto every text
        // view it finds.
        typeface = Typeface.createFromAsset(getAssets(), Constants.FontName);
        overrideFonts(this, findViewById(R.id.rootView));
        preferences = PreferenceManager.getDefaultSharedPreferences(LoginRegisterActivity.this);

        imgEnglish = (ImageView) findViewById(R.id.btnFEnglish);
        imgArabic = (ImageView) findViewById(R.id.btnFlagArab);
        imgEnglish.setOnClickListener(this);
        imgArabic.setOnClickListener(this);
        mainLogo = (ImageView) findViewById(R.id.lable1);


        Log.d("my tag", "id :: " + preferences.getBoolean("isEnglish", false));

        // "isEnglish" defaults to false, so with no saved choice the Arabic logo is shown.
        if (!preferences.getBoolean("isEnglish", false)) {
            mainLogo.setImageResource(R.drawable.splash_logo_arb);
        }


    }

    /**
     * Walks the view tree depth first. It recurses into every ViewGroup and sets the shared
     * typeface on each TextView leaf. Each level has its own catch, so a failure inside one
     * child's subtree is swallowed and the parent loop goes on with the next sibling.
     */
    private void overrideFonts(final Context context, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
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
    public void onClick(View v) {
        Log.d("tag", "my English click " + v.getId());
        // Login and signup finish this screen after starting the next one, so Back does not return
        // here.
        switch (v.getId()) {
            case R.id.btnLogin:
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivity(loginIntent);
                finish();
                break;
            case R.id.btnSignup:
                Intent signupIntent = new Intent(this, SignupActivity.class);
                startActivity(signupIntent);
                finish();
                break;
            case R.id.btnFEnglish:
                Log.d("tag", "my English click ");
                // The language choice is saved before the locale is changed and the screen is
                // rebuilt, so init_view on the new instance can read it.
                Constants.LanguageSave(this, true, false);
                Locale locale = new Locale("en");
                // Setting the JVM default locale and updating the base context's resources
                // together make the recreated activity resolve "en" resources.
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                // From API 11 the activity is recreated in place. Older versions restart it with
                // its own intent and finish the current one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    this.recreate();
                } else {
                    startActivity(getIntent());
                    finish();
                }
                break;
            case R.id.btnFlagArab:
                Log.d("tag", "my arabic click ");
                // This mirrors the English branch with the flags reversed and the "ar" locale.
                Constants.LanguageSave(this, false, true);
                Locale locale1 = new Locale("ar");
                Locale.setDefault(locale1);
                Configuration config1 = new Configuration();
                config1.locale = locale1;
                getBaseContext().getResources().updateConfiguration(config1, getBaseContext().getResources().getDisplayMetrics());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    this.recreate();
                } else {
                    startActivity(getIntent());
                    finish();
                }
                break;
        }
    }


    @Override
    public void onComplete() {

    }

    /**
     * Only the dialog is cleared. Nothing is stored, so the table stays empty and the next launch
     * asks again.
     */
    @Override
    public void onError(String error) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Any request code other than REQUEST_GET_COUNTRY is handled as the Arabic reply in the
        // else branch.
        if (requestCode == Constants.REQUEST_GET_COUNTRY) {
            try {
                JSONObject json = new JSONObject(result);
                // The first dialog is replaced with a new one for the second call, so only one
                // dialog is ever on screen; a reply with no countries leaves none.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A reply without "result" stores nothing and sends no Arabic request. The dialog
                // is already gone by this point.
                if (json.has("result")) {
                    JSONObject object = json.getJSONObject("result");
                    // A missing "countries" array, or an entry without "id" or "name", throws and
                    // goes to the outer catch. Rows inserted before the failure stay in the table,
                    // and the Arabic request is not sent.
                    JSONArray countryArray = object.getJSONArray("countries");
                    if (countryArray.length() > 0) {
                        for (int i = 0; i < countryArray.length(); i++) {
                            JSONObject obj = countryArray.getJSONObject(i);
                            Country country = new Country();
                            country.setId(obj.getString("id"));
                            country.setName(obj.getString("name"));
                            database.InsertDataOnCountry(country);
                        }

                        try {
                            Log.d("api 2 calling", "here...");
                            dialog = new ProgressDialog(LoginRegisterActivity.this);


                            dialog.setMessage("Please wait");
                            dialog.setCancelable(false);
                            dialog.show();
                            JSONObject json1 = new JSONObject();
                            json1.put("jsonrpc", "2.0");
                            json1.put("method", "getCountries");
                            // param json object
                            JSONObject paramObj = new JSONObject();
                            paramObj.put("language", "ar");
                            json1.putOpt("params", paramObj);
                            json1.put("id", 0);
                            Log.d("SignupActivity", "Json :" + json1.toString());

                            // call service
                            ApiHelper helper = new ApiHelper(this, this);
                            // The Arabic request is sent only after at least one English country
                            // was stored, so an empty English list never triggers it.
                            helper.callService(Constants.SERVER_URL, json1.toString(), Constants.REQUEST_GET_COUNTRY_ARABIC);
                        } catch (JSONException e) {
                            Log.e("SignupActivity", "Error :" + e.toString());
                            e.printStackTrace();
                        }

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } else {
            try {
                JSONObject json = new JSONObject(result);
                if (json.has("result")) {
                    JSONObject object = json.getJSONObject("result");
                    JSONArray countryArray = object.getJSONArray("countries");
                    if (countryArray.length() > 0) {
                        for (int i = 0; i < countryArray.length(); i++) {
                            JSONObject obj = countryArray.getJSONObject(i);
                            Country country = new Country();
                            country.setId(obj.getString("id"));
                            country.setName(obj.getString("name"));
                            // Arabic names go to their own table through InsertDataOnCountryAr,
                            // with the same id and name fields as the English pass.
                            database.InsertDataOnCountryAr(country);
                        }
                    }
                }
                // The dialog is dismissed whether or not the reply held countries, which ends the
                // blocking wait begun in CheckDataOfCountry.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }
}
