/*
 * Shows one question screen with Yes, No and Close buttons, then moves on to the next unanswered
 * screen in a fixed sequence. Yes and No both record that this screen was answered. Close moves on
 * without recording anything. Routing reads the later screens' answered flags in order and starts
 * the first screen whose flag is unset, then finishes this one. If every later flag is set, it
 * simply finishes.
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

public class SharePointOfView7 extends Activity implements View.OnClickListener{

    LinearLayout btnNo, btnYes, btnClose;

    /**
     * Default shared preferences, assigned in onCreate and used by GotoNext and CheckPrefrences;
     * the answered flags are stored here.
     */
    SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharepointview7);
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

		// Yes and No take the same path, so the chosen answer itself is not stored, only the fact
		// that one was given.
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
        // commit writes synchronously, so the flag is stored before the next screen reads the same
        // preferences.
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(Constants.Review7, true);
        edit.commit();

        CheckPrefrences();
    }

    private void CheckPrefrences()
    {
        // A flag missing from preferences reads as false, so on a first run this goes straight to
        // SharePointOfView8. Example: with Review8 and Review9 true and Review10 false, the chain
        // stops at the third test and opens SharePointOfView10.
        boolean isOpen = preferences.getBoolean(Constants.Review8, false);
        if(!isOpen)
        {
            Intent i = new Intent(SharePointOfView7.this,SharePointOfView8.class);
            startActivity(i);
            finish();
        }
        else
        {
            isOpen = preferences.getBoolean(Constants.Review9, false);
            if(!isOpen)
            {
                Intent i = new Intent(SharePointOfView7.this,SharePointOfView9.class);
                startActivity(i);
                finish();
            }
            else
            {
                isOpen = preferences.getBoolean(Constants.Review10, false);
                if(!isOpen)
                {
                    Intent i = new Intent(SharePointOfView7.this,SharePointOfView10.class);
                    startActivity(i);
                    finish();
                }
                else
                {
                    isOpen = preferences.getBoolean(Constants.Review11, false);
                    if(!isOpen)
                    {
                        Intent i = new Intent(SharePointOfView7.this,SharePointOfView11.class);
                        startActivity(i);
                        finish();
                    }
                    else
                    {
                        isOpen = preferences.getBoolean(Constants.Review12, false);
                        if(!isOpen)
                        {
                            // The last step maps the Review12 flag to SharePointOfView18.
                            Intent i = new Intent(SharePointOfView7.this,SharePointOfView18.class);
                            startActivity(i);
                            finish();
                        }
                        else
                        {
                            finish();
                        }

                    }
                }

            }

        }
    }

}
