/*
 * Last screen in the chain, offering daily, weekly and monthly choices. Any choice stores
 * Constants.Review12 as true, and Close leaves it unset. Either way the Activity only finishes,
 * because no later flag exists to forward to. Earlier screens check Review12 last, so once it is
 * set their lookups fall through to their finish-only branch.
 */
package com.valmerio.app.sharepoitofview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.valmerio.app.R;
import com.valmerio.app.util.Constants;

public class SharePointOfView18 extends Activity implements View.OnClickListener {

    LinearLayout btnClose, btndaily, btnweekly, btnmonthly;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharepointview18);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        btnClose = (LinearLayout) findViewById(R.id.btnClose);
        btndaily = (LinearLayout) findViewById(R.id.btndaily);
        btnweekly = (LinearLayout) findViewById(R.id.btnweekly);
        btnmonthly = (LinearLayout) findViewById(R.id.btnmonthly);
        btnClose.setOnClickListener(this);
        btndaily.setOnClickListener(this);
        btnweekly.setOnClickListener(this);
        btnmonthly.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three frequency choices share GotoNext, so which one was tapped is not stored.
        switch (v.getId()) {
            case R.id.btnClose:
                CheckPrefrences();
                break;
            case R.id.btndaily:
                GotoNext();
                break;
            case R.id.btnweekly:
                GotoNext();
                break;
            case R.id.btnmonthly:
                GotoNext();
                break;

            default:
                break;
        }
    }

    /**
     * The flag is committed synchronously before the Activity finishes, so it is persisted by the
     * time control returns to whatever screen sits below.
     */
    private void GotoNext() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Constants.Review12, true);
        editor.commit();
        CheckPrefrences();
    }

    /**
     * No successor screen exists. Answering and closing both end here and differ only in whether
     * Review12 was written first.
     */
    private void CheckPrefrences() {
        finish();
    }
}
