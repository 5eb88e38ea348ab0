/*
 * Tenth screen: either answer stores Constants.Review10 as true and forwards, while Close forwards
 * without storing it. Forwarding checks only Review11 and then Review12, opening
 * SharePointOfView11 or SharePointOfView18, and this Activity finishes in every branch.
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

public class SharePointOfView10 extends Activity implements View.OnClickListener {

    LinearLayout btnClose, btnYes, btnNo;

    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharepointview10);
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
        // Yes and No both run GotoNext, so the answer itself is not kept.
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
     * The flag is committed synchronously before the lookup. Earlier screens check Review10 in
     * their own lookups, so after this they skip past this screen.
     */
    private void GotoNext() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Constants.Review10, true);
        editor.commit();
        CheckPrefrences();
    }

    /**
     * Only the flags after this screen are read. Because Close never writes Review10, an earlier
     * screen whose lookup reaches Review10 will open this screen again. For example, if Review11
     * is true and Review12 is unset, this opens SharePointOfView18.
     */
    private void CheckPrefrences() {
        if (!preferences.getBoolean(Constants.Review11, false)) {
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
