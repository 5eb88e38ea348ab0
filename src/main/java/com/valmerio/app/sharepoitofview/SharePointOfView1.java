/*
 * Shows the first screen in a chain of question screens. Each screen is an Activity that sets its
 * own boolean flag in the default SharedPreferences and then opens the next screen whose flag is
 * still unset. Yes and No both store Constants.Review1 as true before moving on. Close moves on
 * without storing anything, so this screen can appear again later. The lookup walks Review2
 * through Review12 in order, opens the first screen whose flag is false or missing, and finishes
 * this Activity so it leaves the back stack. If every flag is already true, it just finishes.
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

public class SharePointOfView1 extends Activity implements View.OnClickListener {

    /**
     * The three tap targets are LinearLayouts, not buttons; each one gets this Activity as its
     * click listener in onCreate.
     */
    LinearLayout btnClose, btnYes, btnNo;

    /**
     * The default shared preferences, which the other screens in the chain also read and write.
     * GotoNext writes to it once, and CheckPrefrences reads it on each navigation.
     */
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharepointview1);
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
        // Yes and No take the same path, so the code records only that the screen was answered,
        // not which answer was tapped.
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
     * commit() writes synchronously, so the Review1 flag is stored before CheckPrefrences reads
     * the later flags and starts the next screen.
     */
    private void GotoNext() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Constants.Review1, true);
        editor.commit();

        CheckPrefrences();
    }

    /**
     * Opens the first of Review2..Review12 that is false, where a key that was never written reads
     * as false. For example, if Review2 and Review3 are true and Review4 is unset, it opens
     * SharePointOfView4. The Review12 flag maps to SharePointOfView18.
     */
    private void CheckPrefrences() {
        if (!preferences.getBoolean(Constants.Review2, false)) {
            Intent call = new Intent(this, SharePointOfView2.class);
            startActivity(call);
            finish();
        } else if (!preferences.getBoolean(Constants.Review3, false)) {
            Intent call = new Intent(this, SharePointOfView3.class);
            startActivity(call);
            finish();
        } else if (!preferences.getBoolean(Constants.Review4, false)) {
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
