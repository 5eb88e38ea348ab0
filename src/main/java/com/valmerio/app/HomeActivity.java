package com.valmerio.app;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.valmerio.app.fragment.FragmentHealthStatus1;
import com.valmerio.app.fragment.HomePregnantQuestion;
import com.valmerio.app.fragment.HomePregnantYes;
import com.valmerio.app.util.Constants;
import com.valmerio.app.webapi.ApiHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host of the pregnancy set-up screens in frame_container. After registering or logging in and from
 * "new pregnancy" (isFromMenu) it opens with the "are you pregnant?" question; the side menu's pregnancy
 * settings (HealthStatus false) open the date screen, and its health settings (HealthStatus and
 * isFromEdit true) open the health questions loaded from the stored answers.
 */
public class HomeActivity extends AppCompatActivity {

    Toolbar toolbar;
    public TextView toolbarTitle;
    Typeface typeface;

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, Constants.FLURRY_KEY);
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogLevel(Log.VERBOSE);
        FlurryAgent.logEvent("Home");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Home");
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        // Set before any fragment attaches, since the fragments write the title in onAttach.
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        typeface = Typeface.createFromAsset(getAssets(), Constants.FontName);
        overrideFonts(this, findViewById(R.id.rootView));

        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment;
        if (getIntent().getBooleanExtra("HealthStatus", false)) {
            fragment = new FragmentHealthStatus1();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromEdit", getIntent().getBooleanExtra("isFromEdit", false));
            bundle.putString("startDate", PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.USER_CURRENTDATE, ""));
            bundle.putString("expectedDate", PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.USER_DUEDATE, ""));
            fragment.setArguments(bundle);
        } else if (getIntent().hasExtra("HealthStatus")) {
            fragment = new HomePregnantYes();
        } else {
            fragment = new HomePregnantQuestion();
            String token = PreferenceManager.getDefaultSharedPreferences(this).getString("token", "");
            if (token.length() > 0) {
                getPatient((HomePregnantQuestion) fragment, token);
            }
        }
        getSupportFragmentManager().beginTransaction().add(R.id.frame_container, fragment).commit();
    }

    /**
     * After registering or logging in, the question screen receives the patient's profile and stores it
     * (patient_id and the other USER_PATIENT_* preferences the later screens send).
     */
    private void getPatient(HomePregnantQuestion questionFragment, String token) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("jsonrpc", "2.0");
            jsonObj.put("method", "getPatient");
            jsonObj.put("params", new JSONObject().put("token", token));
            jsonObj.put("id", 0);
            new ApiHelper(this, questionFragment).callService(Constants.SERVER_URL, jsonObj.toString(),
                    Constants.REQUEST_GET_PATIENT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow acts like the Back button; the item is consumed here so a fragment
        // that also handles it does not pop a second time.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
