package com.valmerio.app;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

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
public class HomeActivity extends HostActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpHost(R.layout.activity_home, "Home");
        // The arrow stays hidden until a fragment shows it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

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
