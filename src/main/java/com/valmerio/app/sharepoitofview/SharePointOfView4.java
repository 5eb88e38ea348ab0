/*
 * Yes/no screen: either answer stores Constants.Review4 as true before forwarding, and Close
 * forwards without storing it. Forwarding checks Review5 through Review12 in order, opens the
 * screen for the first flag that is false or missing, and finishes this Activity in every branch
 * so it does not remain on the back stack.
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

public class SharePointOfView4 extends Activity implements View.OnClickListener {

    LinearLayout btnClose, btnYes, btnNo;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharepointview4);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        btnClose = (LinearLayout) findViewById(R.id.btnClose);
        btnYes = (LinearLayout) findViewById(R.id.btnYes);
        btnNo = (LinearLayout) findViewById(R.id.btnNo);

        btnClose.setOnClickListener(this);
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Yes and No both go to GotoNext; the answer given is not recorded, only that one was
        // given.
        switch (v.getId()) {
            case R.id.btnClose:
                CheckPrefrences();
                break;
            case R.id.btnYes:
                GotoNext();
                break;
            case R.id.btnNo:
                GotoNext();
                break;

            default:
                break;
        }
    }

    /**
     * The synchronous commit makes sure Review4 is stored before the next screen reads the flags
     * in its own lookup.
     */
    private void GotoNext() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Constants.Review4, true);
        editor.commit();
        CheckPrefrences();
    }

    /**
     * Walks Review5..Review12 and starts the first unset screen. For example, if Review5 and
     * Review6 are true and Review7 is missing, it opens SharePointOfView7. The Review12 branch
     * opens SharePointOfView18.
     */
    private void CheckPrefrences() {
        if (!preferences.getBoolean(Constants.Review5, false)) {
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
