/*
 * Drives HomeActivity under Robolectric through the pregnancy set-up: the pregnant question, the
 * Yes date screen, the No fertile-window screen, and health status parts 1 and 2 with the BMI
 * calculator. The helpers start the activity, click views and then idle the main looper, so queued
 * fragment transactions have run before the fragment in frame_container is read. Tests that need a
 * user call TestServer.logIn, which adds a patient to the server and writes the login preferences.
 * Results are checked in the default SharedPreferences, the local database through
 * DataBaseWrapper, the server's stored tables and the next started activity.
 */
package com.valmerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.fragment.FragmentBMI;
import com.valmerio.app.fragment.FragmentC;
import com.valmerio.app.fragment.FragmentHRelation;
import com.valmerio.app.fragment.FragmentHealthStatus1;
import com.valmerio.app.fragment.FragmentHealthStatus2;
import com.valmerio.app.fragment.FragmentOwerWeight;
import com.valmerio.app.fragment.HomePregnantNo;
import com.valmerio.app.fragment.HomePregnantQuestion;
import com.valmerio.app.fragment.HomePregnantYes;
import com.valmerio.app.model.HealthModel;
import com.valmerio.app.util.Constants;
import com.valmerio.stub.JsonRpcServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The pregnancy set-up in HomeActivity: the question, the date and ovulation screens, health status 1 and 2. */
@RunWith(RobolectricTestRunner.class)
public class PregnancySetupTest {

    /**
     * The Robolectric application, used for preferences, the database, system services and string
     * lookups.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;
    private HomeActivity activity;

    /**
     * Runs before each test, so labels are English unless a test overwrites the flag afterwards,
     * as the Arabic test does.
     */
    @Before
    public void english() {
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("isEnglish", true).commit();
    }

    /**
     * Stores the built activity in the field that every other helper reads, so start must run
     * before any click, text or pickDate call.
     */
    private Fragment start(Intent intent) {
        activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        return shown();
    }

    private Intent home() {
        return new Intent(app, HomeActivity.class);
    }

    /**
     * Idling runs pending fragment transactions and posted work; without it findFragmentById could
     * still return the fragment that was shown before the click.
     */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * performClick runs the listener at once, and shown() then flushes the fragment change that
     * the listener queued.
     */
    private Fragment click(int id) {
        activity.findViewById(id).performClick();
        return shown();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Works on a clone so the caller's calendar is not shifted, and uses Locale.US so digits stay
     * Western while the default locale is Arabic; for example, a start 20 days ago plus 280 gives
     * the expected due date.
     */
    private static String day(Calendar c, int plusDays, String pattern) {
        Calendar d = (Calendar) c.clone();
        d.add(Calendar.DATE, plusDays);
        return new SimpleDateFormat(pattern, Locale.US).format(d.getTime());
    }

    private static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        return c;
    }

    /**
     * Both DatePicker and Calendar.MONTH count months from zero, so the fields pass across
     * unchanged.
     */
    private void pickDate(Calendar c) {
        ((DatePicker) activity.findViewById(R.id.datePicker))
                .updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The start can follow background work, so this waits for it; getNextStartedActivity also
     * consumes it, so a later call sees only a newer start.
     */
    private Intent waitForStartedActivity() throws Exception {
        TestServer.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The Week column of the user's ValmeRioHome rows, by date. */
    private List<String> weekRows(int userId) throws Exception {
        // Ordering by Date makes the first element the earliest day and the last one the latest;
        // the cursor is closed, but the database returned by openDataBase stays open.
        Cursor c = new DataBaseWrapper(app).openDataBase().rawQuery(
                "SELECT Week FROM ValmeRioHome WHERE UserId=? ORDER BY Date", new String[]{String.valueOf(userId)});
        List<String> weeks = new ArrayList<>();
        while (c.moveToNext()) {
            weeks.add(c.getString(0));
        }
        c.close();
        return weeks;
    }

    /** Health status part 2, reached the way the app does offline: Next on part 1 opens it without a request. */
    private void openPartTwo() {
        // These extras open part 1 directly, and with no active network Next takes the offline
        // path, which adds part 2 without sending anything.
        start(home().putExtra("HealthStatus", true).putExtra("isFromEdit", true));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(click(R.id.btnNext) instanceof FragmentHealthStatus2);
    }

    /**
     * Both fields are always set before the click, so an empty string is how a test leaves a field
     * blank to trigger a validation toast.
     */
    private void calculate(String weight, String height) {
        ((EditText) activity.findViewById(R.id.editWeight)).setText(weight);
        ((EditText) activity.findViewById(R.id.editLength)).setText(height);
        click(R.id.btnCalculate);
    }

    /**
     * Returns the URL the tips WebView loaded, then goes back so that later calculate calls find
     * part 2's fields again.
     */
    private String tipsPage() {
        assertTrue(click(R.id.btnTipsForOverWeight) instanceof FragmentOwerWeight);
        String url = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        activity.onBackPressed();
        assertTrue(shown() instanceof FragmentHealthStatus2);
        return url;
    }

    @Test
    public void afterRegisteringTheActivityAsksWhetherTheUserIsPregnantAndStoresTheProfile() throws Exception {
        // logIn writes USER_PATIENT_ID, and removing it here lets the test observe the activity
        // storing it again for the logged-in patient.
        JSONObject patient = TestServer.logIn("lina@example.com");
        prefs.edit().remove(Constants.USER_PATIENT_ID).commit();
        assertTrue(start(home()) instanceof HomePregnantQuestion);
        // The question screen runs with the action bar hidden.
        assertFalse(activity.getSupportActionBar().isShowing());
        TestServer.waitUntil(() -> prefs.contains(Constants.USER_PATIENT_ID));
        assertEquals(patient.get("id").toString(), prefs.getString(Constants.USER_PATIENT_ID, null));
    }

    // Not logged in
    @Test
    public void yesStoresThePregnancyDatesAndDayRowsThenOpensTheHomeScreen() throws Exception {
        // With no login, the day rows are stored under user id 0, which is what weekRows(0) reads.
        start(home());
        assertTrue(click(R.id.btnYes) instanceof HomePregnantYes);
        assertTrue(prefs.getBoolean(Constants.isPregnant, false));
        // Worked example: 20 days ago gives 20 / 7 = 2 whole weeks, a due date of start + 280
        // days, and 280 − 20 = 260 days until birth.
        Calendar start = daysAgo(20);
        pickDate(start);
        assertEquals("2 weeks", text(R.id.txtGestationalAge));
        assertEquals(day(start, 280, "yyyy-MM-dd"), text(R.id.txtExpectedDue));
        assertEquals("260 days", text(R.id.txtDaysUntilBirth));

        click(R.id.btnFollowup);
        Intent next = waitForStartedActivity();
        assertEquals(ValmerioHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(day(start, 0, "yyyy-MM-dd"), prefs.getString(Constants.USER_CURRENTDATE, null));
        assertEquals(day(start, 280, "yyyy-MM-dd"), prefs.getString(Constants.USER_DUEDATE, null));
        assertEquals("2", prefs.getString(Constants.USER_GESTATIONAL_AGE, null));
        assertEquals("260", prefs.getString(Constants.USER_DAY_UNIT, null));
        // 287 rows are 41 weeks × 7 days, covering weeks 0 to 40.
        assertEquals(287, weekRows(0).size());
    }

    @Test
    public void noShowsTheFertileWindowClearsThePregnancyDatesAndOpensTheHomeScreen() throws Exception {
        // Seeds the pregnancy values so the test can show that No overwrites them with empty
        // strings rather than removing the keys.
        prefs.edit().putString(Constants.USER_DUEDATE, "2027-01-01").putString(Constants.USER_CURRENTDATE, "2026-03-28")
                .putString(Constants.USER_GESTATIONAL_AGE, "37").putString(Constants.USER_DAY_UNIT, "15").commit();
        start(home());
        assertTrue(click(R.id.btnNo) instanceof HomePregnantNo);
        click(R.id.txtDaysCycle);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((ListView) popup.findViewById(R.id.listview)).performItemClick(null, 8, 8);
        assertEquals("28", text(R.id.txtDaysCycle));
        click(R.id.btnCalculate);
        Calendar today = Calendar.getInstance();
        // With the screen's date left at today, a 28-day cycle gives a window from today + 11 to
        // today + 16, in dd-MM-yyyy.
        assertEquals(day(today, 11, "dd-MM-yyyy") + " - " + day(today, 16, "dd-MM-yyyy"), text(R.id.txtDaysUntilBirth));

        click(R.id.btnFollowup);
        Intent next = waitForStartedActivity();
        assertEquals(ValmerioHomeActivity.class.getName(), next.getComponent().getClassName());
        // Exactly these two flags are set, so the new task replaces the set-up screens and Back
        // cannot return to them.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
        for (String key : new String[]{Constants.USER_DUEDATE, Constants.USER_CURRENTDATE,
                Constants.USER_GESTATIONAL_AGE, Constants.USER_DAY_UNIT}) {
            assertEquals("", prefs.getString(key, null));
        }
    }

    // Logged in, then health status part 1
    @Test
    public void healthStatusIsStoredAndSentAndPartTwoOpensOnce() throws Exception {
        // The same static server instance is returned by logIn, so its tables hold this test's
        // pregnancy and health status.
        JsonRpcServer server = TestServer.start();
        JSONObject patient = TestServer.logIn("mona@example.com");
        start(home());
        click(R.id.btnYes);
        Calendar start = daysAgo(20);
        pickDate(start);
        click(R.id.btnFollowup);
        // When a user is logged in, Followup leads to part 1 instead of the home screen, and the
        // switch may wait on server work.
        TestServer.waitUntil(() -> shown() instanceof FragmentHealthStatus1);
        click(R.id.txtFirsttBabyNo);
        click(R.id.txtBloodPresureYes);
        click(R.id.txtA_Plus);

        // PREGNANCY_ID is written once the pregnancy is saved, and the health status sent with it
        // is read back below.
        click(R.id.btnNext);
        TestServer.waitUntil(() -> prefs.contains(Constants.PREGNANCY_ID));
        // The last row of each table belongs to this test, because the server is shared across
        // tests and rows only accumulate.
        JSONObject pregnancy = server.store().table("pregnancies").get(server.store().table("pregnancies").size() - 1);
        assertEquals(pregnancy.getString("pregnancy_id"), prefs.getString(Constants.PREGNANCY_ID, null));
        assertEquals(patient.get("id").toString(), pregnancy.getString("patient_id"));
        assertEquals(day(start, 280, "yyyy-MM-dd"), pregnancy.getString("expected_delivery_date"));
        JSONObject sent = server.store().table("health_status").get(server.store().table("health_status").size() - 1);
        // The server receives "true" and "false" for the answers, while the local row below stores
        // "yes" for the options that were chosen.
        assertEquals("false", sent.getString("first_baby"));
        assertEquals("true", sent.getString("blood_pressure"));
        assertEquals(day(start, 0, "yyyy-MM-dd"), sent.getString("first_day_last_period"));
        Cursor row = new DataBaseWrapper(app).getAllHealth_Status(patient.getInt("id"));
        assertTrue(row.moveToFirst());
        assertEquals("yes", row.getString(row.getColumnIndex("BpH")));
        assertEquals("yes", row.getString(row.getColumnIndex("BGAP")));

        // Part 2 is on the back stack above part 1, so Back returns to part 1.
        assertTrue(shown() instanceof FragmentHealthStatus2);
        activity.onBackPressed();
        assertTrue(shown() instanceof FragmentHealthStatus1);
    }

    @Test
    public void aRefusedPregnancySaveShowsTheErrorAndStaysOnPartOne() throws Exception {
        TestServer.logIn("sara@example.com");
        // Overwrites the logged-in id with 999, an id the test expects the server to refuse for a
        // pregnancy.
        prefs.edit().putString(Constants.USER_PATIENT_ID, "999").commit();
        start(home().putExtra("HealthStatus", true).putExtra("isFromEdit", true));
        click(R.id.btnNext);
        // ProgressDialog is a subclass of AlertDialog, so the loop skips the request's progress
        // dialog and waits for the error alert.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown() instanceof FragmentHealthStatus1);
        // PREGNANCY_ID stays absent because a refusal never reaches the save step.
        assertFalse(prefs.contains(Constants.PREGNANCY_ID));
    }

    @Test
    public void partTwoGivesTheBmiBandAndOpensTipsInfoAndHome() throws Exception {
        openPartTwo();
        // The weight is checked before the height, so a blank weight reports the weight message
        // first.
        calculate("", "");
        assertEquals(app.getString(R.string.editalert_weight), ShadowToast.getTextOfLatestToast());
        calculate("60", "");
        assertEquals(app.getString(R.string.editalert_height), ShadowToast.getTextOfLatestToast());
        // Worked example: 60 / (1.65 × 1.65) = 60 / 2.7225 ≈ 22.04, which falls in the normal
        // band.
        calculate("60", "165");
        assertEquals("22.04 Normal weight", text(R.id.txtBMIResult));
        assertTrue(prefs.getBoolean(Constants.isHealthNormal, false));
        assertEquals("22.04 Normal weight", prefs.getString(Constants.isHealthResult, null));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnTipsForOverWeight).getVisibility());
        assertEquals("file:///android_asset/html/normal.html", tipsPage());

        assertTrue(click(R.id.imgInfo) instanceof FragmentBMI);
        // The BMI info screen is left through the action bar's home item, while the other two use
        // Back.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(shown() instanceof FragmentHealthStatus2);
        assertTrue(click(R.id.imgInfo2) instanceof FragmentC);
        activity.onBackPressed();
        assertTrue(click(R.id.imgInfo3) instanceof FragmentHRelation);
        activity.onBackPressed();

        click(R.id.btnHomepage);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ValmerioHomeActivity.class.getName(), next.getComponent().getClassName());
        // Opening the home screen also finishes this activity.
        assertTrue(activity.isFinishing());
    }

    /** After a switch to Arabic the band label is Arabic and the band itself is unchanged. */
    @Test
    public void partTwoInArabicGivesTheSameBmiBands() {
        // The preference, the default locale and the resource qualifiers are all switched, so both
        // the band labels and the number formatting follow Arabic.
        prefs.edit().putBoolean("isEnglish", false).commit();
        Locale.setDefault(new Locale("ar"));
        RuntimeEnvironment.setQualifiers("+ar");
        openPartTwo();
        calculate("60", "165");
        // The expected text is built with String.format under the Arabic default locale, so its
        // digits are formatted the same way the screen's are.
        assertEquals(String.format("%.2f %s", 60 / (1.65 * 1.65), "وزن طبيعي"), text(R.id.txtBMIResult));
        assertTrue(prefs.getBoolean(Constants.isHealthNormal, false));
        assertEquals("file:///android_asset/html/normal_ar.html", tipsPage());
        // A height of 100 cm makes the BMI equal to the weight: 26 reaches the overweight band,
        // the same boundary as in English.
        calculate("26", "100");
        assertEquals(String.format("%.2f %s", 26.0, "وزن زائد"), text(R.id.txtBMIResult));
        assertTrue(prefs.getBoolean(Constants.isHealthOver, false));
    }

    @Test
    public void theSideMenuEntriesOpenTheirScreens() {
        HealthModel stored = new HealthModel();
        stored.setFno("yes");
        stored.setBpH("yes");
        stored.setBGOP("yes");
        new DataBaseWrapper(app).InsertDataOnHealth_Status(0, stored, false);

        assertTrue(start(home().putExtra("HealthStatus", false)) instanceof HomePregnantYes);
        assertTrue(start(home().putExtra("HealthStatus", true).putExtra("isFromEdit", true))
                instanceof FragmentHealthStatus1);
        assertTrue(activity.findViewById(R.id.txtBloodPresureYes).isSelected());
        assertTrue(activity.findViewById(R.id.txtO_Plus).isSelected());
        assertFalse(activity.findViewById(R.id.txtB_Minus).isSelected());
        assertTrue(start(home().putExtra("isFromMenu", true)) instanceof HomePregnantQuestion);
    }

    @Test
    public void bmiBandsAndTheTipsPageOfEachBand() {
        openPartTwo();
        // A height of 100 cm makes the BMI equal to the weight.
        String[][] cases = {{"19.79", "Underweight"}, {"19.8", "Normal weight"}, {"25.99", "Normal weight"},
                {"26", "Overweight"}, {"29", "Obese"}};
        // The cases test each side of the band edges: 19.79 is under, 19.8 and 25.99 are normal,
        // 26 is over and 29 is obese; the assertion message names the failing weight.
        for (String[] c : cases) {
            calculate(c[0], "100");
            assertEquals(c[0], String.format(Locale.US, "%.2f %s", Double.parseDouble(c[0]), c[1]),
                    text(R.id.txtBMIResult));
        }
        // The last case was obese, and its tips page is the overweight page.
        assertEquals("file:///android_asset/html/overweight.html", tipsPage());
        // 45 / 2.7225 ≈ 16.53 is underweight, and the underweight result clears the isHealthOver
        // flag left by the previous cases.
        calculate("45", "165");
        assertTrue(prefs.getBoolean(Constants.isHealthUnder, false));
        assertFalse(prefs.getBoolean(Constants.isHealthOver, false));
        assertEquals("file:///android_asset/html/under.html", tipsPage());

        prefs.edit().putBoolean("imperial", true).commit();
        calculate("140", "64");
        // In imperial the inputs are pounds and inches, and the result matches 703 × 140 / 64² =
        // 98420 / 4096 ≈ 24.03.
        assertEquals("24.03 Normal weight", text(R.id.txtBMIResult));
    }

    @Test
    public void dayRowsStartAtWeekZeroButForAStartSixDaysAgo() throws Exception {
        // Each pair is the number of days since the start and the expected number of rows for user
        // 0.
        int[][] cases = {{0, 287}, {3, 287}, {6, 280}, {7, 287}, {20, 287}};
        for (int[] c : cases) {
            // With HealthStatus false the activity opens straight on the Yes date screen.
            start(home().putExtra("HealthStatus", false));
            // Picking the previous day first makes the second pick a real change, so the date
            // listener fires even when the target is today, the picker's initial date.
            pickDate(daysAgo(c[0] + 1));
            pickDate(daysAgo(c[0]));
            click(R.id.btnFollowup);
            waitForStartedActivity();
            // Rows are never cleared between iterations, yet the counts stay exact, so each save
            // is expected to replace user 0's earlier rows.
            List<String> weeks = weekRows(0);
            assertEquals("started " + c[0] + " days ago", c[1], weeks.size());
            // Only the start six days ago begins at week 1, giving 40 weeks × 7 = 280 rows.
            assertEquals(c[1] == 280 ? "1" : "0", weeks.get(0));
            assertEquals("40", weeks.get(weeks.size() - 1));
        }
    }

    @Test
    public void partTwoRejectsAFieldThatIsNotANumber() {
        openPartTwo();
        // A lone "." is not a number, so the screen shows a toast, leaves the result blank and
        // does not set isHealthStatus.
        calculate(".", "165");
        assertEquals(app.getString(R.string.docvisitmsg), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.txtBMIResult));
        assertFalse(prefs.getBoolean(Constants.isHealthStatus, false));
    }
}
