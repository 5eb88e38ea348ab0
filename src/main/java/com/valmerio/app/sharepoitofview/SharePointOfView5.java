/*
 * Yes/no screen: either answer stores Constants.Review5 as true and forwards, while Close forwards
 * without storing it, so this screen can be reached again later. Forwarding checks Review6 through
 * Review12 in order and opens the screen for the first flag that is false or missing. This
 * Activity finishes in every branch.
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

public class SharePointOfView5 extends Activity implements View.OnClickListener {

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
	        // Both answers take the same path; no record of which was tapped is kept.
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
	     * commit() is synchronous, so Review5 is persisted before CheckPrefrences hands off.
	     */
	    private void GotoNext() {
	        SharedPreferences.Editor editor = preferences.edit();
	        editor.putBoolean(Constants.Review5, true);
	        editor.commit();
	        CheckPrefrences();
	    }

	    /**
	     * Starts the first screen whose flag is unset, from Review6 onward. For example, if
	     * Review6 through Review10 are true and Review11 is unset, it opens SharePointOfView11.
	     * Review12 maps to SharePointOfView18.
	     */
	    private void CheckPrefrences() {
	        if (!preferences.getBoolean(Constants.Review6, false)) {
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
