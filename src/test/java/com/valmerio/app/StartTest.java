/*
 * Starts the app through the manifest's launch intent and checks that SplashActivity finishes and
 * where it leads. On a fresh install it opens LoginRegisterActivity, which downloads the English
 * and Arabic country lists into the local database. Once the home screen has been reached, it
 * opens ValmerioHomeActivity in the saved language rather than the device's.
 */
package com.valmerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmerio.app.database.DataBaseWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The start: the manifest's launcher, as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    /**
     * The server is started before each test, so the country downloads reach it.
     */
    @Before
    public void startServer() throws Exception {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Checks that the launcher is the splash screen and that it finishes during setup, then
     * returns the activity it started.
     */
    private Intent launch() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void aFreshInstallOpensTheEntryScreenWhichDownloadsBothCountryLists() throws Exception {
        Intent next = launch();
        assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(LoginRegisterActivity.class, next).setup();
        DataBaseWrapper db = new DataBaseWrapper(app);
        // Waits for the Arabic list to arrive, then checks that the English list also has 10 rows
        // and that country 1 has a name in both.
        TestServer.waitUntil(() -> db.getAllCountryAr().getCount() == 10);
        assertEquals(10, db.getAllCountry().getCount());
        assertEquals("Egypt", db.getCountryName("1"));
        assertEquals("مصر", db.getCountryNameAr("1"));
    }

    @Test
    public void onceTheHomeScreenWasReachedTheStartOpensItInTheSavedLanguage() throws Exception {
        // Building the home screen once marks it as reached and saves the language, Arabic by
        // default.
        Robolectric.buildActivity(ValmerioHomeActivity.class).setup(); // saves Arabic, the default
        // A new start begins in the device's language, English here.
        Locale.setDefault(Locale.ENGLISH);
        // The resources are reconfigured to English to imitate a new start on an English device.
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.setLocale(Locale.ENGLISH);
        app.getResources().updateConfiguration(config, app.getResources().getDisplayMetrics());

        Intent home = launch();
        assertEquals(ValmerioHomeActivity.class.getName(), home.getComponent().getClassName());
        ViewGroup tab = (ViewGroup) Robolectric.buildActivity(ValmerioHomeActivity.class, home).create().get()
                .findViewById(R.id.tab5);
        // The label of tab5 is Arabic, so the saved language wins over the device's.
        assertEquals("المزيد", ((TextView) tab.getChildAt(0)).getText().toString());
    }
}
