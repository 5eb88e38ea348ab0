/*
 * Shows one question screen, marks Review9 as answered when Yes or No is tapped, and then forwards
 * to the first later screen not yet answered. Close forwards without marking. Each forwarding path
 * finishes this activity after starting the next one.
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

public class SharePointOfView9 extends Activity implements View.OnClickListener{

    LinearLayout btnNo, btnYes, btnClose;

    SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharepointview9);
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

		// Close skips the write to Review9, so only Yes or No record this screen as answered.
		switch (v.getId()) {
		case R.id.btnClose:
            CheckPrefrences();
            break;
        case R.id.btnNo:
            GotoNext();
            break;

        case R.id.btnYes:
            GotoNext();
            break;

		}

		

	}


    private void GotoNext()
    {
        SharedPreferences.Editor edit = preferences.edit();
        // Flag kept in default preferences and committed synchronously, ahead of the routing read.
        edit.putBoolean(Constants.Review9, true);
        edit.commit();

        CheckPrefrences();
    }

    private void CheckPrefrences()
    {

            // Checks Review10, Review11 and Review12 in that order; unset keys read as false.
            // Example: Review10 true and Review11 false opens SharePointOfView11.
            boolean isOpen = preferences.getBoolean(Constants.Review10, false);
            if(!isOpen)
            {
                Intent i = new Intent(SharePointOfView9.this,SharePointOfView10.class);
                startActivity(i);
                finish();
            }
            else
            {
                isOpen = preferences.getBoolean(Constants.Review11, false);
                if(!isOpen)
                {
                    Intent i = new Intent(SharePointOfView9.this,SharePointOfView11.class);
                    startActivity(i);
                    finish();
                }
                else
                {
                    isOpen = preferences.getBoolean(Constants.Review12, false);
                    if(!isOpen)
                    {
                        Intent i = new Intent(SharePointOfView9.this,SharePointOfView18.class);
                        startActivity(i);
                        finish();
                    }
                    else
                    {
                        // Every later flag is true, so no screen is started and this one just
                        // closes.
                        finish();
                    }

                }

            }

    }

}
