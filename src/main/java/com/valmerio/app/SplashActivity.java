package com.valmerio.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * The launcher: the entry screen until the user has reached the home screen once (ValmerioHomeActivity then
 * writes isFirstLogin = false), the home screen after that, in the saved language (set before home builds its
 * layout, as its onResume sets it).
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isFirstLogin = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isFirstLogin", true);
        if (!isFirstLogin) {
            Locale myLocale = new Locale(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isEnglish", false) ? "en" : "ar");
            Locale.setDefault(myLocale);
            android.content.res.Configuration config = new android.content.res.Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
        startActivity(new Intent(this, isFirstLogin ? LoginRegisterActivity.class : ValmerioHomeActivity.class));
        finish();
    }
}
