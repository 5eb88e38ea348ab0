package com.valmerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmerio.app.adapter.TrackerAdapter;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.fragment.FragmentContractionTracker;
import com.valmerio.app.fragment.FragmentContractionTrackerDetail;
import com.valmerio.app.fragment.FragmentKickTracker;
import com.valmerio.app.fragment.FragmentWeightTracker;
import com.valmerio.app.fragment.FragmentWeightTrackerDetail;
import com.valmerio.app.model.TrackerModel;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The contraction, kick and weight trackers of TrackerActivity (home's Trackers tab). */
@RunWith(RobolectricTestRunner.class)
public class TrackersTest {

    /**
     * The default shared preferences, which the app also reads; the kick tests seed and read the
     * "movement" count here.
     */
    private SharedPreferences prefs;
    /**
     * The activity under test, replaced on each call to open(); every helper looks its views up in
     * it.
     */
    private TrackerActivity activity;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit() writes at once, so the flag is already set when the activity is built and reads
        // it.
        prefs.edit().putBoolean("isEnglish", true).commit();
    }

    /**
     * A tab of 0 leaves the activity on the tab it opens with, which tabsChooseTheThreeTrackers
     * shows to be the contraction tracker; any other value is the id of the tab view to tap.
     */
    private void open(int tab) {
        activity = Robolectric.buildActivity(TrackerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrackerActivity.class)).setup().get();
        if (tab != 0) {
            click(tab);
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Work the tap posts to the main thread, such as fragment transactions, runs here before
        // the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fragment now in content_frame, which is how the tests tell which tracker or info page is
     * showing.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds the row straight from the list's adapter with no recycled view, so the check does not
     * depend on the ListView having laid out its children.
     */
    private String cell(int listId, int row, int cellId) {
        ListView list = (ListView) activity.findViewById(listId);
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(cellId)).getText().toString();
    }

    private int rows(String table) throws Exception {
        // Counts the rows of a table in the app's own database, so a test can tell whether a save
        // reached local storage.
        Cursor c = new DataBaseWrapper(activity).openDataBase().rawQuery("SELECT * FROM " + table, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void tabsChooseTheThreeTrackers() {
        open(0);
        assertTrue(shown() instanceof FragmentContractionTracker);
        assertTrue(activity.findViewById(R.id.tabContraction).isSelected());

        click(R.id.tabKick);
        assertTrue(shown() instanceof FragmentKickTracker);
        assertEquals("Kick Counter", activity.toolbarTitle.getText().toString());

        click(R.id.tabWeight);
        assertTrue(shown() instanceof FragmentWeightTracker);
        assertTrue(activity.findViewById(R.id.tabWeight).isSelected());
        assertFalse(activity.findViewById(R.id.tabKick).isSelected());
    }

    /**
     * The timer shows whole seconds: waiting for "1" before Stop stores a 1-second contraction,
     * while Start followed at once by Stop stores a 0-second one, which leaves two rows and the
     * display back at "0".
     */
    @Test
    public void contractionTimerCountsStoresAndStillWorksAfterTheInfoPage() throws Exception {
        open(0);
        click(R.id.btnStart);
        TestServer.waitUntil(() -> text(R.id.btnTimer).equals("1"));
        click(R.id.btnStop);
        click(R.id.btnStart);
        click(R.id.btnStop);
        assertEquals("0", text(R.id.btnTimer));
        assertEquals(2, rows("TrackerContraction"));
        // Newest first: the 0-second contraction, then the 1-second one.
        assertEquals("0", cell(R.id.listMovements, 0, R.id.btntext3));
        assertEquals("1", cell(R.id.listMovements, 1, R.id.btntext3));
        // The date column holds digits in yyyy-MM-dd form, such as 2026-12-01.
        assertTrue(cell(R.id.listMovements, 0, R.id.btntext1).matches("\\d{4}-\\d{2}-\\d{2}"));

        // Leaving for the info page while timing must not block Start afterwards.
        click(R.id.btnStart);
        // Start was tapped just before this line, so the info page opens while the timer is
        // running.
        click(R.id.imgInfo);
        assertTrue(shown() instanceof FragmentContractionTrackerDetail);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof FragmentContractionTracker);
        click(R.id.btnStart);
        TestServer.waitUntil(() -> text(R.id.btnTimer).equals("1"));
        click(R.id.btnStop);
        // The third contraction joins the two from the first part, and as the newest it is listed
        // first with 1 second.
        assertEquals(3, rows("TrackerContraction"));
        assertEquals("1", cell(R.id.listMovements, 0, R.id.btntext3));
    }

    @Test
    public void tenKicksStoreTheSessionShowThePopupAndReachTheServer() throws Exception {
        // Logs a patient in so the session can be sent; the returned object supplies the id that
        // the sent record must carry.
        JSONObject patient = TestServer.logIn("kicks@example.com");
        List<JSONObject> sent = TestServer.start().store().table("fetal_movements");
        // The store's list can already hold records from other tests, so this session's record is
        // looked up at this index, not at 0.
        int before = sent.size();
        open(R.id.tabKick);
        for (int i = 0; i < 10; i++) {
            click(R.id.btnMovement);
        }
        // Ten taps from a count of 0 complete a session, which shows as one row in KickCounter.
        assertEquals("10", text(R.id.btnCounter));
        assertEquals(1, rows("KickCounter"));
        // The survey popup, then the progress dialog of the server call on top of it.
        Dialog popup = ShadowDialog.getShownDialogs().get(0);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("Well done!", ((TextView) popup.findViewById(R.id.btnShareTitle1)).getText().toString());

        // The toast marks the server's reply; by then the progress dialog must have closed and the
        // record must have arrived.
        TestServer.waitUntil(() -> "Saved Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        JSONObject row = sent.get(before);
        assertEquals("10", row.getString("number_of_movement"));
        assertEquals(patient.get("id"), row.get("patient"));

        popup.findViewById(R.id.layOk).performClick();
        // Once the popup is confirmed, the new session heads the list with its count of 10.
        assertEquals("10", cell(R.id.listMovements, 0, R.id.btntext2));
    }

    @Test
    public void kickCountResumesFromThePreferenceAndStopsAtTen() throws Exception {
        // A saved count of 7 stands for a session already under way: the counter picks it up, the
        // two taps that make 8 and 9 store nothing, the tap to 10 stores the one row, and an 11th
        // tap adds no row and leaves the preference at 10.
        prefs.edit().putInt("movement", 7).commit();
        open(R.id.tabKick);
        assertEquals("7", text(R.id.btnCounter));
        click(R.id.btnMovement);
        click(R.id.btnMovement);
        assertEquals(0, rows("KickCounter"));
        click(R.id.btnMovement);
        assertEquals(1, rows("KickCounter"));
        click(R.id.btnMovement);
        assertEquals(1, rows("KickCounter"));
        assertEquals(10, prefs.getInt("movement", 0));

        // The next opening starts a new session from 0.
        open(R.id.tabKick);
        assertEquals("0", text(R.id.btnCounter));
        click(R.id.btnMovement);
        assertEquals("1", text(R.id.btnCounter));
        assertEquals(1, prefs.getInt("movement", 0));
    }

    /**
     * Enters a weight and a height and presses Calculate; the units follow the "imperial"
     * preference.
     */
    private void weigh(String weight, String height) {
        ((EditText) activity.findViewById(R.id.editWeight)).setText(weight);
        ((EditText) activity.findViewById(R.id.editLength)).setText(height);
        click(R.id.btnCalculate);
    }

    @Test
    public void weightTrackerGivesTheBmiStoresItAndWarnsOnLessWeight() throws Exception {
        open(R.id.tabWeight);
        // An empty weight is refused with a toast before anything is stored.
        weigh("", "170");
        assertEquals("Please enter your weight", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("WeightTracker"));

        weigh("70", "170");
        // 70 kg at 170 cm gives 70 / 1.7² = 70 / 2.89 = 24.22, printed with two decimals and its
        // band.
        assertEquals("24.22 Normal weight", text(R.id.txtBMIResult));
        assertEquals("24.22 Normal weight", cell(R.id.listBmi, 0, R.id.btntext1));
        assertEquals("70", cell(R.id.listBmi, 0, R.id.btntext2));

        // A lighter weight than the last one stored (65.5 after 70, BMI 22.66) brings up the popup
        // saying the weight went down; entering the same value again gives "has not changed". All
        // three calculations are stored, making 3 rows.
        weigh("65.5", "170");
        assertEquals("22.66 Normal weight", text(R.id.txtBMIResult));
        assertEquals("Your weight went down",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btnShareTitle1)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        weigh("65.5", "170");
        assertEquals("Your weight has not changed",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btnShareTitle1)).getText().toString());
        assertEquals(3, rows("WeightTracker"));

        click(R.id.imgInfo);
        assertTrue(shown() instanceof FragmentWeightTrackerDetail);
    }

    @Test
    public void bmiBandsInBothUnits() {
        open(R.id.tabWeight);
        weigh("50", "170");
        assertEquals("17.30 Underweight", text(R.id.txtBMIResult));
        weigh("57.3", "170");
        assertEquals("19.83 Normal weight", text(R.id.txtBMIResult));
        weigh("80", "170");
        assertEquals("27.68 Overweight", text(R.id.txtBMIResult));
        weigh("90", "170");
        assertEquals("31.14 Obese", text(R.id.txtBMIResult));

        // The preference is changed on the open screen, and the next calculation already uses
        // imperial units.
        prefs.edit().putBoolean("imperial", true).commit();
        weigh("154", "67");
        assertEquals("24.12 Normal weight", text(R.id.txtBMIResult));
        weigh("110", "67");
        assertEquals("17.23 Underweight", text(R.id.txtBMIResult));
        weigh("200", "60");
        assertEquals("39.06 Obese", text(R.id.txtBMIResult));
    }

    @Test
    public void aFailedKickSaveClosesTheProgressDialogAndShowsTheError() throws Exception {
        TestServer.logIn("kicks-offline@example.com");
        String url = Constants.SERVER_URL;
        // Port 1 on the loopback address is expected to refuse the connection, so the save fails;
        // the finally block puts the real URL back for the tests that follow.
        Constants.SERVER_URL = "http://127.0.0.1:1/json-rpc/";
        try {
            open(R.id.tabKick);
            for (int i = 0; i < 10; i++) {
                click(R.id.btnMovement);
            }
            // The survey popup, the progress dialog, then the error message.
            TestServer.waitUntil(() -> ShadowDialog.getShownDialogs().size() == 3);
            // The shown dialogs run in order: the survey popup at 0, the progress dialog at 1 and
            // the error at 2.
            Dialog progress = ShadowDialog.getShownDialogs().get(1);
            assertTrue(progress instanceof ProgressDialog);
            assertFalse(progress.isShowing());
            assertEquals("Please check later", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            Constants.SERVER_URL = url;
        }
    }

    @Test
    public void kickSessionDateKeepsLatinDigitsInArabic() throws Exception {
        TestServer.logIn("kicks-ar@example.com");
        List<JSONObject> sent = TestServer.start().store().table("fetal_movements");
        int before = sent.size();
        Locale locale = Locale.getDefault();
        // With Arabic as the default locale, a date formatted with that locale could come out in
        // Arabic-Indic digits. The test expects Latin digits both in the record sent to the server
        // and in the KickCounter Date column.
        Locale.setDefault(new Locale("ar"));
        try {
            open(R.id.tabKick);
            for (int i = 0; i < 10; i++) {
                click(R.id.btnMovement);
            }
            TestServer.waitUntil(() -> sent.size() > before);
        } finally {
            // The default locale is restored before the asserts, so a failure cannot leave Arabic
            // set for later tests.
            Locale.setDefault(locale);
        }
        // Today's date is formatted with Locale.US, which gives Latin digits, as the reference.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(today, sent.get(before).getString("date"));
        Cursor c = new DataBaseWrapper(activity).openDataBase().rawQuery("SELECT Date FROM KickCounter", null);
        assertTrue(c.moveToLast());
        assertEquals(today, c.getString(0));
        c.close();
    }

    @Test
    public void aWeightThatIsNotANumberShowsAToastAndSavesNothing() throws Exception {
        open(R.id.tabWeight);
        // "." gets past the empty-field check but is not a number, so a different toast is
        // expected and no row is stored.
        weigh(".", "170");
        assertEquals("Please enter valid values", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("WeightTracker"));
    }

    @Test
    public void aRecycledTrackerRowShowsNothingForFieldsItsEntryLacks() {
        TrackerModel full = new TrackerModel();
        full.setDate("2026-12-01");
        full.setTime("10:00:00");
        full.setCounter("5");
        ArrayList<TrackerModel> entries = new ArrayList<>();
        entries.add(full);
        entries.add(new TrackerModel());
        TrackerAdapter adapter = new TrackerAdapter(RuntimeEnvironment.getApplication(), entries);
        // Row 0's view, filled from a full entry, is handed back as the convertView for row 1,
        // whose entry has no fields; every text must be cleared and none of row 0's values carried
        // over.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        for (int id : new int[]{R.id.btntext1, R.id.btntext2, R.id.btntext3})
            assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
    }
}
