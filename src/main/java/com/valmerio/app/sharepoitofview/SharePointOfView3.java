/*
 * Two-choice screen (beautiful / not good): either answer stores Constants.Review3 as true, and
 * the choice itself is not kept. Close forwards without storing the flag, so an earlier screen's
 * lookup can open this screen again. Forwarding tries Review4 through Review12 in order, opens the
 * first screen whose flag is false or missing, and finishes this Activity in every branch.
 */
package com.valmerio.app.sharepoitofview;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.valmerio.app.R;
import com.valmerio.app.util.Constants;

public class SharePointOfView3 extends Activity implements View.OnClickListener {

    /**
     * Close plus the two answer targets, each a LinearLayout registered with this Activity as
     * listener.
     */
    LinearLayout btnClose, btnBeautiful, btnNotGood;

    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharepointview3);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        btnClose = (LinearLayout) findViewById(R.id.btnClose);
        btnBeautiful = (LinearLayout) findViewById(R.id.btnBeautiful);
        btnNotGood = (LinearLayout) findViewById(R.id.btnNotGood);

        btnClose.setOnClickListener(this);
        btnBeautiful.setOnClickListener(this);
        btnNotGood.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both answers call GotoNext, so the two choices have the same effect on stored state.
        switch (v.getId()) {
            case R.id.btnClose:
                CheckPrefrences();
                break;
            case R.id.btnBeautiful:
                GotoNext();
                break;
            case R.id.btnNotGood:
                GotoNext();
                break;

            default:
                break;
        }
    }

    /**
     * Review3 is committed synchronously before the lookup, so later lookups from earlier screens
     * skip this screen.
     */
    private void GotoNext() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Constants.Review3, true);
        editor.commit();
        CheckPrefrences();
    }

    /**
     * A missing key reads as false, so on first use this opens SharePointOfView4. For example, if
     * Review4 is true and Review5 is unset, it opens SharePointOfView5. Review12 leads to
     * SharePointOfView18.
     */
    private void CheckPrefrences() {
        if (!preferences.getBoolean(Constants.Review4, false)) {
            Intent call = new Intent(this, SharePointOfView4.class);
            startActivity(call);
            finish();
        } else if (!preferences.getBoolean(Constants.Review5, false)) {
            Intent call = new Intent(this, SharePointOfView5.class);
            startActivity(call);
            finish();
        } else if (!preferences.getBoolean(Constants.Review6, false)) {
            Intent call = new Intent(this, SharePointOfView6.class);
            startActivity(call);
            finish();
        } else if (!preferences.getBoolean(Constants.Review7, false)) {
            Intent call = new Intent(this, SharePointOfView7.class);
            startActivity(call);
            finish();
        } else if (!preferences.getBoolean(Constants.Review8, false)) {
            Intent call = new Intent(this, SharePointOfView8.class);
            startActivity(call);
            finish();
        } else if (!preferences.getBoolean(Constants.Review9, false)) {
            Intent call = new Intent(this, SharePointOfView9.class);
            startActivity(call);
            finish();
        } else if (!preferences.getBoolean(Constants.Review10, false)) {
            Intent call = new Intent(this, SharePointOfView10.class);
            startActivity(call);
            finish();
        } else if (!preferences.getBoolean(Constants.Review11, false)) {
            Intent call = new Intent(this, SharePointOfView11.class);
            startActivity(call);
            finish();
        } else if (!preferences.getBoolean(Constants.Review12, false)) {
            Intent call = new Intent(this, SharePointOfView18.class);
            startActivity(call);
            finish();
        } else {
            finish();
        }
    }
}
