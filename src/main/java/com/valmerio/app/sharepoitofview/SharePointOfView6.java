/*
 * Yes/no screen: either answer stores Constants.Review6 as true and forwards, and Close forwards
 * without storing it. Forwarding checks Review7 through Review12 in order, opens the first screen
 * whose flag is false or missing, and finishes this Activity in every branch.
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

public class SharePointOfView6 extends Activity implements View.OnClickListener {

    LinearLayout btnClose, btnYes, btnNo;

    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharepointview5);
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
        // Yes and No share GotoNext; only Close skips writing the flag.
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
     * Review6 is committed synchronously so that earlier screens' lookups pass over this screen
     * from now on.
     */
    private void GotoNext() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Constants.Review6, true);
        editor.commit();
        CheckPrefrences();
    }

    /**
     * A flag that was never written reads as false. For example, if only Review7 is true, this
     * opens SharePointOfView8. The final check on Review12 opens SharePointOfView18.
     */
    private void CheckPrefrences() {

        if (!preferences.getBoolean(Constants.Review7, false)) {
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
