package com.valmerio.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * The launcher: the entry screen until the user has reached the home screen once (ValmerioHomeActivity then
 * writes isFirstLogin = false), the home screen after that.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isFirstLogin = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isFirstLogin", true);
        startActivity(new Intent(this, isFirstLogin ? LoginRegisterActivity.class : ValmerioHomeActivity.class));
        finish();
    }
}
