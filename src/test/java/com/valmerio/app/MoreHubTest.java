/*
 * Robolectric tests for the MoreActivity hub and the screens it opens. Its buttons start
 * activities or swap fragments in content_frame, some are gated behind login, and rate and video
 * fall back to web links. The tests also cover the periodic test pages, the profile loaded and
 * saved against TestServer, and the doctor connection entries kept by DocConActivity. setUp sets
 * English and starts TestServer for every test; tests that need a signed-in user call
 * TestServer.logIn, whose returned patient JSONObject later assertions read back. Steps that wait
 * on a server reply use TestServer.waitUntil on a visible outcome instead of a single looper idle.
 */
package com.valmerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.fragment.FragmentConnect;
import com.valmerio.app.fragment.FragmentDocConDetail;
import com.valmerio.app.fragment.FragmentMyProfile;
import com.valmerio.app.fragment.FragmentPeriodicTest;
import com.valmerio.app.model.Country;
import com.valmerio.app.util.Constants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The More tab: its entries, periodic tests, the profile and its edit screen, the doctor connection. */
@RunWith(RobolectricTestRunner.class)
public class MoreHubTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("isEnglish", true).commit();
        // Started before each test, so every test that opens the profile has a server to answer
        // it.
        TestServer.start();
    }

    private MoreActivity openMore(Intent intent) {
        return Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
    }

    /**
     * Returns the intent the click started, or null if it started none; the logged-out test relies
     * on the null.
     */
    private Intent clickAndNextStarted(MoreActivity more, int id) {
        more.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The fragment currently in content_frame, used to tell which hub screen is showing.
     */
    private static Fragment shown(MoreActivity more) {
        return more.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void loggedInEntriesOpenTheirScreens() throws Exception {
        TestServer.logIn("hub@example.com");
        MoreActivity more = openMore(new Intent(app, MoreActivity.class));
        assertEquals("More", more.toolbarTitle.getText().toString());
        // Each button id is paired with the activity class its click must start.
        Object[][] entries = {{R.id.btnDocVisit, DoctorVisitActivity.class}, {R.id.btnUltTest, UtraSoundActivity.class},
                {R.id.btnLabTest, LabTetsActivity.class}, {R.id.btnDocConection, DocConActivity.class},
                {R.id.btnFindDoc, FindDoctorctivity.class}};
        for (Object[] entry : entries) {
            Intent started = clickAndNextStarted(more, (Integer) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
        }
        more.findViewById(R.id.btnMyProfile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(more) instanceof FragmentMyProfile);
        // Back removes the profile before the Connect entry is tried from the hub.
        more.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        more.findViewById(R.id.btnConnectWithUs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(more) instanceof FragmentConnect);
        assertEquals("Connect with us", more.toolbarTitle.getText().toString());
        // The mail button starts an intent whose data is a mailto URI.
        Intent mail = clickAndNextStarted(more, R.id.btnConnectMail);
        assertEquals(Uri.parse("mailto:contact@app.example"), mail.getData());
    }

    @Test
    public void loggedOutEntriesAskToLogIn() {
        MoreActivity more = openMore(new Intent(app, MoreActivity.class));
        // Without logIn, each of these buttons starts nothing and shows a dialog instead; its
        // positive button starts LoginRegisterActivity, and the hub fragment stays in place.
        int[] gated = {R.id.btnMyProfile, R.id.btnDocVisit, R.id.btnUltTest, R.id.btnLabTest, R.id.btnDocConection,
                R.id.btnFindDoc};
        for (int id : gated) {
            assertNull(clickAndNextStarted(more, id));
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(LoginRegisterActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(more.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof com.valmerio.app.fragment.FragmentMore);
    }

    @Test
    public void rateAndVideoUseTheAppsThenTheWeb() {
        MoreActivity more = openMore(new Intent(app, MoreActivity.class));
        // With default resolution, rate uses the store app scheme and video uses the video app
        // scheme.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()),
                clickAndNextStarted(more, R.id.btnThankForReview).getData());
        assertEquals(Uri.parse("vnd.youtube:9w2hSeu2sUk"), clickAndNextStarted(more, R.id.btnWatchVideo).getData());

        // No store or YouTube app installed, only a browser.
        shadowOf(app).checkActivities(true);
        for (String web : new String[]{"https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                "http://www.youtube.com/watch?v=9w2hSeu2sUk"}) {
            // A fake browser entry that resolves ACTION_VIEW for each web URL.
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        }
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()),
                clickAndNextStarted(more, R.id.btnThankForReview).getData());
        assertEquals(Uri.parse("http://www.youtube.com/watch?v=9w2hSeu2sUk"),
                clickAndNextStarted(more, R.id.btnWatchVideo).getData());
    }

    @Test
    public void periodicTestRowsOpenTheirPages() {
        // The isGotoPeriodicTest extra opens FragmentPeriodicTest directly instead of the hub.
        MoreActivity more = openMore(new Intent(app, MoreActivity.class).putExtra("isGotoPeriodicTest", true));
        assertTrue(shown(more) instanceof FragmentPeriodicTest);
        assertEquals("Periodic Tests", more.toolbarTitle.getText().toString());
        int[] rows = {R.id.lay1, R.id.lay2, R.id.lay3, R.id.lay4, R.id.lay5, R.id.lay6, R.id.lay7, R.id.lay8,
                R.id.lay9, R.id.lay10, R.id.lay11, R.id.lay12};
        // Maps each of the twelve rows to one of seven pages, and several rows share a page. For
        // example lay7 (i=6) gives page 1: title "Complete blood count" and p1.html.
        int[] pages = {1, 2, 3, 4, 5, 6, 1, 2, 5, 1, 2, 7};
        String[] titles = {"Complete blood count", "Urine test", "Blood group and Rh factor", "First trimester screening",
                "Glucose challenge test", "Triple test", "Important notice"};
        for (int i = 0; i < rows.length; i++) {
            more.findViewById(rows[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = shown(more);
            assertEquals(titles[pages[i] - 1], ((TextView) page.getView().findViewById(R.id.pTest_title)).getText().toString());
            assertEquals("file:///android_asset/html/perodictest/p" + pages[i] + ".html",
                    shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl());
            // Back returns to the list before the next row is clicked.
            more.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Back from the list returns to the hub, and the flag is not applied again.
        more.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(more) instanceof com.valmerio.app.fragment.FragmentMore);
        // getBooleanExtra with a default of true returns false only when the extra is present and
        // false, so the activity must have cleared the flag after using it.
        assertFalse(more.getIntent().getBooleanExtra("isGotoPeriodicTest", true));
    }

    @Test
    public void arabicPeriodicPageComesFromTheArabicFolder() {
        // With Arabic stored, the same row loads its page from perodictest-ar.
        prefs.edit().putBoolean("isEnglish", false).commit();
        MoreActivity more = openMore(new Intent(app, MoreActivity.class).putExtra("isGotoPeriodicTest", true));
        more.findViewById(R.id.lay12).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/html/perodictest-ar/p7.html",
                shadowOf((WebView) shown(more).getView().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Logs in, adds profile fields to the returned patient, and inserts a country with id 1 into
     * both the English and the Arabic country tables, so that the profile can show that country's
     * name in the current language.
     */
    private JSONObject patientWithCountry() throws Exception {
        JSONObject patient = TestServer.logIn("mona@example.com");
        patient.put("middle_name", "Sami").put("id_number", "29901").put("age", "31").put("phone", "0100")
                .put("city_id", "3").put("address_line", "5 Nile St");
        DataBaseWrapper db = new DataBaseWrapper(app);
        Country en = new Country();
        en.setId("1");
        en.setName("Egypt");
        db.InsertDataOnCountry(en);
        Country ar = new Country();
        ar.setId("1");
        ar.setName("مصر");
        db.InsertDataOnCountryAr(ar);
        return patient;
    }

    private MoreActivity openProfile() throws Exception {
        MoreActivity more = openMore(new Intent(app, MoreActivity.class));
        more.findViewById(R.id.btnMyProfile).performClick();
        // "-" is the placeholder before the reply arrives, so a changed country text means the
        // profile reply has been applied.
        TestServer.waitUntil(() -> !((TextView) more.findViewById(R.id.btnCountry)).getText().toString().equals("-"));
        return more;
    }

    @Test
    public void profileShowsThePatientAndEditSavesChanges() throws Exception {
        JSONObject patient = patientWithCountry();
        MoreActivity more = openProfile();
        // All fields are joined with "|" so one assertion checks them in order; the first and last
        // names come from logIn.
        assertEquals("Test|Sami|User|29901|31|0100|5 Nile St|mona@example.com|Egypt",
                String.join("|", text(more, R.id.btnFirstName), text(more, R.id.btnMiddleName), text(more, R.id.btnLastName),
                        text(more, R.id.btnIdNuber), text(more, R.id.btnAge), text(more, R.id.btnPhone),
                        text(more, R.id.btnAddress), text(more, R.id.btnEmail), text(more, R.id.btnCountry)));
        // Loading the profile also stores the patient id, phone and address in preferences.
        assertEquals(patient.get("id").toString(), prefs.getString(Constants.USER_PATIENT_ID, ""));
        assertEquals("0100", prefs.getString(Constants.USER_PATIENT_PHONE, ""));
        assertEquals("5 Nile St", prefs.getString(Constants.USER_PATIENT_ADDRESS_LINE, ""));

        // The edit form opens filled with the current values.
        more.findViewById(R.id.menuEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText first = (EditText) more.findViewById(R.id.editFirstName);
        assertEquals("Test", first.getText().toString());
        assertEquals("5 Nile St", ((EditText) more.findViewById(R.id.editAddress)).getText().toString());
        first.setText("Mona");
        ((EditText) more.findViewById(R.id.editPhone)).setText("0111");
        more.findViewById(R.id.btnSaveProfile).performClick();
        // After the save toast, the server's patient object and the stored first name both hold
        // the new value.
        TestServer.waitUntil(() -> "Profile saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Mona", patient.getString("first_name"));
        assertEquals("Mona", prefs.getString(Constants.USER_PATIENT_FIRSTNAME, ""));
        // Back returns to the profile, which is filled in again; the wait covers the view not yet
        // existing and the old name still showing.
        more.onBackPressed();
        TestServer.waitUntil(() -> more.findViewById(R.id.btnFirstName) != null
                && text(more, R.id.btnFirstName).equals("Mona"));
        assertEquals("0111", text(more, R.id.btnPhone));
        assertEquals("User Profile", more.toolbarTitle.getText().toString());
    }

    @Test
    public void arabicProfileShowsTheArabicCountryName() throws Exception {
        patientWithCountry();
        // The language is switched after seeding but before the profile opens, so the Arabic
        // country table is used.
        prefs.edit().putBoolean("isEnglish", false).commit();
        assertEquals("مصر", text(openProfile(), R.id.btnCountry));
    }

    @Test
    public void profileErrorReplyShowsTheErrorMessage() throws Exception {
        // A token the server does not recognise produces an error reply: a dialog with "Please
        // check later", and the fields keep the "-" placeholder.
        prefs.edit().putBoolean("login", true).putString("token", "no-such-token").commit();
        MoreActivity more = openMore(new Intent(app, MoreActivity.class));
        more.findViewById(R.id.btnMyProfile).performClick();
        TestServer.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Please check later", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("-", text(more, R.id.btnFirstName));
    }

    @Test
    public void doctorEntriesAreSavedShownAgainAndOpenTheirDetail() {
        // Submitting stores the names in preferences under Doc1 and Doc2 (only Doc1 is asserted)
        // and finishes the activity.
        DocConActivity first = Robolectric.buildActivity(DocConActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.docEdit1)).setText("Dr. Hala");
        ((EditText) first.findViewById(R.id.docEdit2)).setText("Dr. Omar");
        first.findViewById(R.id.btndocSubmit).performClick();
        assertTrue(first.isFinishing());
        assertEquals("Dr. Hala", prefs.getString("Doc1", ""));

        DocConActivity again = Robolectric.buildActivity(DocConActivity.class).setup().get();
        assertEquals("Dr. Omar", ((EditText) again.findViewById(R.id.docEdit2)).getText().toString());
        // Each detail fragment, tagged TAG_ULTRATESTDATA, receives a "Name" key of docconnection1
        // or docconnection2 and shows the name saved for that entry; back removes it again.
        String[][] details = {{"docconnection1", "Dr. Hala"}, {"docconnection2", "Dr. Omar"}};
        int[] buttons = {R.id.btnDoc1, R.id.btnDoc2};
        for (int i = 0; i < 2; i++) {
            again.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment detail = again.getSupportFragmentManager().findFragmentByTag(Constants.TAG_ULTRATESTDATA);
            assertTrue(detail instanceof FragmentDocConDetail);
            assertEquals(details[i][0], detail.getArguments().getString("Name"));
            assertEquals(details[i][1], ((TextView) detail.getView().findViewById(R.id.txtDocConName)).getText().toString());
            again.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(again.getSupportFragmentManager().findFragmentByTag(Constants.TAG_ULTRATESTDATA));
        }
    }

    @Test
    public void profileWithoutAnAddressOrEmailIsStillStoredAndShown() throws Exception {
        patientWithCountry();
        MoreActivity more = openProfile();
        FragmentMyProfile profile = (FragmentMyProfile) shown(more);
        // login is cleared before the reply is fed in, so the assertion below proves that a
        // successful reply sets it again.
        prefs.edit().putBoolean("login", false).commit();
        // A reply with no address or city is still stored, and its email is shown.
        profile.onSuccess("{\"result\":{\"patient\":{\"patient\":{\"first_name\":\"Nour\",\"email\":\"nour@example.com\","
                + "\"country_id\":\"1\"}}}}", Constants.REQUEST_GET_PATIENT);
        assertEquals("Nour", prefs.getString(Constants.USER_PATIENT_FIRSTNAME, ""));
        assertEquals("nour@example.com", text(more, R.id.btnEmail));
        assertTrue(prefs.getBoolean("login", false));

        ((TextView) more.findViewById(R.id.btnCountry)).setText("-");
        // A reply with no email but with an address updates the stored name and address and shows
        // the country name for id 1.
        profile.onSuccess("{\"result\":{\"patient\":{\"patient\":{\"first_name\":\"Huda\",\"city_id\":\"3\","
                + "\"address_line\":\"7 Nile St\",\"country_id\":\"1\"}}}}", Constants.REQUEST_GET_PATIENT);
        assertEquals("Huda", prefs.getString(Constants.USER_PATIENT_FIRSTNAME, ""));
        assertEquals("7 Nile St", prefs.getString(Constants.USER_PATIENT_ADDRESS_LINE, ""));
        assertEquals("Egypt", text(more, R.id.btnCountry));
    }
}
