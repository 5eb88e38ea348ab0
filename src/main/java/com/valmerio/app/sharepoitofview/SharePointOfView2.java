/*
 * Free-text screen: Submit stores Constants.Review2 as true only when the message field holds at
 * least one character; otherwise it shows a short Toast and stays open. Close skips the screen
 * without storing the flag, so the screen can appear again later. Forwarding tries Review3 through
 * Review12 in order, opens the screen for the first flag that is false or missing, and finishes
 * this Activity in every branch. The typed text decides whether Submit proceeds, but this class
 * does not store or pass it on.
 */
package com.valmerio.app.sharepoitofview;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valmerio.app.R;
import com.valmerio.app.util.Constants;

public class SharePointOfView2 extends Activity implements View.OnClickListener {

    LinearLayout btnClose, btnSubmit;

    /**
     * Message input, read only to decide whether Submit may proceed.
     */
    private EditText editMessage;

    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharepointview2);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        btnClose = (LinearLayout) findViewById(R.id.btnClose);
        btnSubmit = (LinearLayout) findViewById(R.id.btnSubmit);

        editMessage = (EditText) findViewById(R.id.editMessage);

        btnClose.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                CheckPrefrences();
                break;
            case R.id.btnSubmit:
                // The length test does not trim, so whitespace counts as content. For example, ""
                // shows the Toast, while a single space passes and records the flag.
                if (editMessage.getText().toString() != null && editMessage.getText().toString().length() > 0) {
                    GotoNext();
                } else {
                    // With an empty message, no flag is written and no navigation happens; the
                    // user stays on this screen to type something.
                    Toast.makeText(this, getResources().getString(R.string.docvisitmsg), Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * commit() is synchronous, so Review2 is persisted before the lookup below starts another
     * screen.
     */
    private void GotoNext() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Constants.Review2, true);
        editor.commit();
        CheckPrefrences();
    }

    /**
     * Checks Review3..Review12 in order and opens the first unset one. For example, if Review3
     * through Review9 are true and Review10 is unset, it opens SharePointOfView10. Review12 maps
     * to SharePointOfView18.
     */
    private void CheckPrefrences() {
        if (!preferences.getBoolean(Constants.Review3, false)) {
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
