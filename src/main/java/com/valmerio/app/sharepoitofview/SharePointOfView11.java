/*
 * Star-rating screen: picking five, four, three or two stars stores Constants.Review11 as true and
 * forwards, while Close forwards without storing it. All four stars share one path, so the rating
 * value is not saved. Forwarding opens SharePointOfView18 unless Review12 is already true, in
 * which case the Activity only finishes.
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

public class SharePointOfView11 extends Activity implements View.OnClickListener {

   /**
    * Close plus four rating targets, from five stars down to two, each registered with this
    * Activity as listener in onCreate.
    */
   LinearLayout btnClose, btn5star, btn4star, btn3star, btn2star;

    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharepointview11);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        btnClose = (LinearLayout) findViewById(R.id.btnClose);
        btn5star = (LinearLayout) findViewById(R.id.btnStar_Five);
        btn4star = (LinearLayout) findViewById(R.id.btnStar_Four);
        btn3star = (LinearLayout) findViewById(R.id.btnStar_Three);
        btn2star = (LinearLayout) findViewById(R.id.btnStar_Two);

        btnClose.setOnClickListener(this);
        btn5star.setOnClickListener(this);
        btn4star.setOnClickListener(this);
        btn3star.setOnClickListener(this);
        btn2star.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every star id falls through to the same GotoNext call; only Close takes the other
        // branch.
        switch (v.getId()) {
            case R.id.btnClose:
                CheckPrefrences();
                break;
            case R.id.btnStar_Five:
                GotoNext();
                break;
            case R.id.btnStar_Four:
                GotoNext();
                break;
            case R.id.btnStar_Three:
                GotoNext();
                break;
            case R.id.btnStar_Two:
                GotoNext();
                break;

            default:
                break;
        }
    }

    /**
     * Writing Review11 with a synchronous commit before the lookup means screens earlier in the
     * chain skip this one from now on.
     */
    private void GotoNext() {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Constants.Review11, true);
        editor.commit();

        CheckPrefrences();

    }

    /**
     * If Review12 is false or missing, this opens SharePointOfView18; otherwise the chain ends.
     * finish() runs in both branches, so this screen never stays on the back stack.
     */
    private void CheckPrefrences() {
        if (!preferences.getBoolean(Constants.Review12, false)) {
            Intent call = new Intent(this, SharePointOfView18.class);
            startActivity(call);
            finish();
        }
        else
            finish();
    }
}
