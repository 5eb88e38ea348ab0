/*
 * Exercises the lab-test screen end to end under Robolectric against a test server. A user is
 * logged in before each test. Most tests then open LabTetsActivity, pick a test type from its
 * list, fill the form and submit. They check what one save produces: the local database row, the
 * body the server received, and the results screen (StickeyActivity) opened with the table name.
 * Saving is asynchronous, so helpers wait for the server's reply before reading the host's state.
 * The database wrapper db is shared between rows tests insert beforehand and rows the app saves,
 * and userId ties both to the logged-in user. Other tests cover the stored list, editing a saved
 * row, and refused or failed saves.
 */
package com.valmerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.FBS_CT_PAPPATEST;
import com.valmerio.app.model.UrineTest;
import com.valmerio.app.util.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The lab tests, from More → Lab tests through each form, the stored results and their editing. */
@RunWith(RobolectricTestRunner.class)
public class LabTestsTest {

    /**
     * Id the server returned for the logged-in user; stored list entries are filtered by it.
     */
    private int userId;
    private DataBaseWrapper db;

    @Before
    public void logIn() throws Exception {
        // Runs before each test, so saves carry this user's token unless a test overwrites it.
        userId = TestServer.logIn("labs@example.com").getInt("id");
        db = new DataBaseWrapper(RuntimeEnvironment.getApplication());
    }

    /** LabTetsActivity as FragmentMore starts it (no extras), or with the given intent. */
    private static LabTetsActivity openLab(Intent intent) {
        // The main looper is idled so the screen's start-up work has run before the caller touches
        // views.
        LabTetsActivity lab = Robolectric.buildActivity(LabTetsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return lab;
    }

    private static void click(LabTetsActivity lab, int id) {
        // Each click is followed by an idle, so any dialog or fragment it posts exists when the
        // next line looks for it.
        lab.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(LabTetsActivity lab, int id, String value) {
        ((TextView) lab.findViewById(id)).setText(value);
    }

    /** Taps the date field and picks 2026-11-03 in the date picker. */
    private static void pickDate(LabTetsActivity lab, int tapId) {
        click(lab, tapId);
        // The picker is a support DialogFragment found by its tag; its dialog is the framework
        // DatePickerDialog.
        DialogFragment picker = (DialogFragment) lab.getSupportFragmentManager().findFragmentByTag("DatePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // DatePicker months are zero-based, so the month in the stored yyyy-MM-dd date is one more
        // than this argument.
        dialog.updateDate(2026, 10, 3);
        // The positive button confirms the choice, which writes it into the tapped field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps Submit and waits for the server's reply to finish the host. */
    private static Intent submit(LabTetsActivity lab, int submitId) throws Exception {
        // The server's reply arrives off the main thread, so waitUntil polls until the host
        // finishes, which these tests expect only after a successful save.
        click(lab, submitId);
        TestServer.waitUntil(lab::isFinishing);
        // The intent the host started on success, which the callers expect to be the results
        // screen.
        return shadowOf(lab).getNextStartedActivity();
    }

    private static ListView sections(StickeyActivity results) {
        return (ListView) results.findViewById(R.id.sectionHeader);
    }

    private Cursor rows(String table) {
        // All rows of the given table; moving to the last gives the most recently inserted one,
        // the row a form just saved.
        Cursor cursor = db.FetchAllCommonData(table);
        cursor.moveToLast();
        return cursor;
    }

    private static String col(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndex(name));
    }

    @Test
    public void labScreenListsTheTenTestTypesAndTheStoredTests() {
        // One test for this user and one for another user id, so the stored list must filter by
        // user.
        db.InsertDataOnTESTLIST(userId, "Complete Blood Count", "2026-10-01", false);
        db.InsertDataOnTESTLIST(userId + 100, "Urine Test", "2026-10-02", false);
        LabTetsActivity lab = openLab(null);

        assertEquals("Lab Tests", lab.toolbarTitle.getText().toString());
        ListView types = (ListView) lab.findViewById(R.id.labList);
        // The type list stays hidden until the add button is tapped.
        assertEquals(View.GONE, types.getVisibility());
        click(lab, R.id.btnLabAdd);
        assertEquals(View.VISIBLE, types.getVisibility());
        String[] expected = {"Complete Blood Count", "Fasting Blood Sugar", "Glucose Tolerance Test",
                "Glucose Challenge Test", "Indirect Coombs Test", "Triple Test", "Urine Test", "PAPPA Test",
                "CMV Titre Test", "Custom Test"};
        assertEquals(expected.length, types.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            // Each type row is built through the adapter and its title read, so both order and
            // text are checked.
            assertEquals(expected[i], text(types.getAdapter().getView(i, null, types), R.id.btnLabTitle));
        }

        // Only this user's test is listed, and shown although More sends no "View" flag.
        assertEquals(View.VISIBLE, lab.findViewById(R.id.layLab).getVisibility());
        ListView stored = (ListView) lab.findViewById(R.id.labList_db);
        // Only the current user's entry appears.
        assertEquals(1, stored.getAdapter().getCount());
        View row = stored.getAdapter().getView(0, null, stored);
        assertEquals("Complete Blood Count", text(row, R.id.btnTestname));
        assertEquals("2026-10-01", text(row, R.id.btnTestdate));

        // Tapping a stored test opens its results screen with the table name and closes the lab
        // screen.
        stored.performItemClick(row, 0, 0);
        Intent results = shadowOf(lab).getNextStartedActivity();
        assertEquals(StickeyActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("CompleteBloodCount", results.getStringExtra("DbName"));
        assertTrue(lab.isFinishing());
    }

    /** One form: its list position, its date field and Submit, what to fill, and what must come out. */
    private static final class Form {
        /**
         * viewCounter equals the number of columns and picks which commonStr view must hold the
         * last value.
         */
        final int position, dateId, submitId, viewCounter;
        /**
         * table is both the local table and the DbName extra; testType is the test_type_id
         * expected in the sent body.
         */
        final String title, table, testType;
        /**
         * Parallel arrays: the columns in the saved row, the value_type_id of each sent value, and
         * the value itself, all at the same index.
         */
        final String[] columns, valueTypes, values;

        Form(int position, String title, String table, String testType, int dateId, int submitId, String[] columns,
                String[] valueTypes, String[] values) {
            this.position = position;
            this.title = title;
            this.table = table;
            this.testType = testType;
            this.dateId = dateId;
            this.submitId = submitId;
            this.columns = columns;
            this.valueTypes = valueTypes;
            this.values = values;
            this.viewCounter = columns.length;
        }
    }

    /**
     * Varargs helper for writing string arrays inline in the table below.
     */
    private static String[] a(String... s) {
        return s;
    }

    @Test
    public void eachFormStoresItsTestSendsItAndOpensItsResults() throws Exception {
        // One entry per list position from 0 to 9. Several positions share the same date field and
        // Submit ids. The custom test is expected with the same type and value-type ids as fasting
        // blood sugar.
        Form[] forms = {
                new Form(0, "Complete Blood Count", "CompleteBloodCount", "1", R.id.btnCBCEditDate, R.id.btnCBCSubmit,
                        a("WBC", "RBC", "Hemoglobin", "Platelet"), a("1", "2", "3", "4"), a("7.1", "4.2", "12", "250")),
                new Form(1, "Fasting Blood Sugar", "FastingBloodSugar", "2", R.id.fbsEditDate, R.id.btnFBSSubmit,
                        a("Value"), a("5"), a("90")),
                new Form(2, "Glucose Tolerance Test", "GTT", "3", R.id.gttEditDate, R.id.btnGTTubmit,
                        a("H1", "H2", "H3"), a("6", "7", "8"), a("140", "130", "120")),
                new Form(3, "Glucose Challenge Test", "GCT", "4", R.id.fbsEditDate, R.id.btnFBSSubmit,
                        a("Value"), a("9"), a("135")),
                new Form(4, "Indirect Coombs Test", "IndirectComboTest", "5", R.id.ictEditDate, R.id.btnFBSSubmit,
                        a("Value"), a("10"), a("Positive")),
                new Form(5, "Triple Test", "TrippleTest", "6", R.id.fbsEditDate, R.id.btnFBSSubmit,
                        a("Value"), a("11"), a("Negative")),
                new Form(6, "Urine Test", "UrineTest", "7", R.id.urineEditDate, R.id.btnGTTubmit,
                        a("Protien", "Sugar"), a("12", "13"), a("+1", "Nil")),
                new Form(7, "PAPPA Test", "PAPPATest", "8", R.id.fbsEditDate, R.id.btnFBSSubmit,
                        a("Value"), a("14"), a("1.1")),
                new Form(8, "CMV Titre Test", "CMV", "9", R.id.cmvEditDate, R.id.btnCNVSubmit,
                        a("IgG", "IgM"), a("15", "16"), a("Negative", "Positive")),
                new Form(9, "Custom Test", "CustomTest", "2", R.id.fbsEditDate, R.id.btnFBSSubmit,
                        a("Value"), a("5"), a("ok")),
        };
        // Input ids per position; positions 4 and 5 have none because their value comes from a
        // popup choice instead of typing.
        int[][] inputs = {{R.id.cbcEditWBC, R.id.cbcEditRBC, R.id.cbcEditHimo, R.id.cbcEditPlate}, {R.id.fbsEditVal},
                {R.id.gttEditH1, R.id.gttEditH2, R.id.gttEditH3}, {R.id.fbsEditVal}, {}, {},
                {R.id.urineEdit1, R.id.urineEdit2}, {R.id.fbsEditVal}, {R.id.cmvEdit1, R.id.cmvEdit2}, {R.id.fbsEditVal}};
        // Live list of test bodies the server stored; its size is read before and after each
        // submit.
        List<JSONObject> sent = TestServer.start().store().table("tests");

        for (Form form : forms) {
            // A fresh lab screen for each form, since a successful submit finishes the host.
            LabTetsActivity lab = openLab(null);
            click(lab, R.id.btnLabAdd);
            ((ListView) lab.findViewById(R.id.labList)).performItemClick(null, form.position, 0);
            shadowOf(Looper.getMainLooper()).idle();
            pickDate(lab, form.dateId);
            if (form.position == 4 || form.position == 5) {
                // Indirect Coombs and Triple Test take their result from a popup: first or second choice.
                click(lab, form.position == 4 ? R.id.ictEditRes : R.id.fbsEditVal);
                // Coombs takes the first choice and Triple Test the second, matching the expected
                // Positive and Negative values.
                ShadowDialog.getLatestDialog().findViewById(form.position == 4 ? R.id.lay1 : R.id.lay2).performClick();
            }
            if (form.position == 6) {
                // Urine: each value's input shows only once its box is ticked.
                assertEquals(View.GONE, lab.findViewById(R.id.btnUrine1).getVisibility());
                ((CheckBox) lab.findViewById(R.id.chk1)).performClick();
                ((CheckBox) lab.findViewById(R.id.chk2)).performClick();
                assertEquals(View.VISIBLE, lab.findViewById(R.id.btnUrine1).getVisibility());
                assertEquals(View.VISIBLE, lab.findViewById(R.id.btnUrine2).getVisibility());
            }
            for (int i = 0; i < inputs[form.position].length; i++) {
                type(lab, inputs[form.position][i], form.values[i]);
            }
            // Size before the submit, so exactly one new body can be asserted below.
            int before = sent.size();
            Intent results = submit(lab, form.submitId);

            Cursor row = rows(form.table);
            // The form title is the assertion message, so a failure names the form.
            assertEquals(form.title, "2026-11-03", col(row, "Date"));
            for (int i = 0; i < form.columns.length; i++) {
                assertEquals(form.title, form.values[i], col(row, form.columns[i]));
            }
            // Saving also adds the test's title to this user's stored list.
            assertTrue(form.title, db.CheckRecordExistInTestList(userId, form.title));

            assertEquals(before + 1, sent.size());
            JSONObject test = sent.get(before);
            assertEquals(form.testType, test.getString("test_type_id"));
            assertEquals("2026-11-03", test.getString("date"));
            JSONArray values = test.getJSONArray("values");
            assertEquals(form.valueTypes.length, values.length());
            for (int i = 0; i < values.length(); i++) {
                // Sent values keep the form's order: the value_type_id and value at index i match
                // index i of the arrays.
                assertEquals(form.valueTypes[i], values.getJSONObject(i).getString("value_type_id"));
                assertEquals(form.values[i], values.getJSONObject(i).getString("value"));
            }

            assertEquals(form.table, results.getStringExtra("DbName"));
            StickeyActivity shown = Robolectric.buildActivity(StickeyActivity.class, results).setup().get();
            assertEquals(form.title, shown.toolbarTitle.getText().toString());
            ListView list = sections(shown);
            // One date header row plus one values row for the single saved test.
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("2026-11-03", text(list.getAdapter().getView(0, null, list), R.id.commonDate));
            View values0 = list.getAdapter().getView(1, null, list);
            assertEquals(form.title, form.values[0], text(values0, R.id.commonStr11));
            // For the blood count, four columns pick commonStr44; single-value forms pick
            // commonStr11, the same view as the first value.
            assertEquals(form.title, form.values[form.values.length - 1],
                    text(values0, new int[]{R.id.commonStr11, R.id.commonStr22, R.id.commonStr33,
                            R.id.commonStr44}[form.viewCounter - 1]));
        }
        // Each test is now in the user's stored list once.
        LabTetsActivity lab = openLab(new Intent().putExtra("View", true));
        assertEquals(10, ((ListView) lab.findViewById(R.id.labList_db)).getAdapter().getCount());
    }

    @Test
    public void pappaTestEntersTheStoredListOnceAndFollowsTheLastDate() throws Exception {
        // Two PAPPA saves with typed dates, the second one later.
        for (String date : new String[]{"2026-11-01", "2026-11-20"}) {
            LabTetsActivity lab = openLab(null);
            click(lab, R.id.btnLabAdd);
            ((ListView) lab.findViewById(R.id.labList)).performItemClick(null, 7, 0);
            shadowOf(Looper.getMainLooper()).idle();
            // The date is typed straight into the field instead of being picked.
            type(lab, R.id.fbsEditDate, date);
            type(lab, R.id.fbsEditVal, "0.9");
            submit(lab, R.id.btnFBSSubmit);
        }
        Cursor list = db.getAllDataFromTestList(userId);
        // The second save adds no second entry; the single entry takes the later date.
        assertEquals(1, list.getCount());
        list.moveToFirst();
        assertEquals("PAPPA Test", col(list, "TestName"));
        assertEquals("2026-11-20", col(list, "Date"));
    }

    @Test
    public void tappingAStoredResultReopensItsFormAndSavingUpdatesThatRow() throws Exception {
        UrineTest first = new UrineTest();
        first.setUrineDate("2026-09-01");
        first.setUrineProtien("Nil");
        first.setUrineSugar("Nil");
        // Two urine rows, the second with no sugar value; only one test-list entry refers to them.
        db.InsertDataURINETEST(first, userId, false, 0);
        UrineTest second = new UrineTest();
        second.setUrineDate("2026-09-15");
        second.setUrineProtien("+2");
        db.InsertDataURINETEST(second, userId, false, 0);
        db.InsertDataOnTESTLIST(userId, "Urine Test", "2026-09-15", false);

        LabTetsActivity lab = openLab(null);
        ListView stored = (ListView) lab.findViewById(R.id.labList_db);
        stored.performItemClick(null, 0, 0);
        StickeyActivity results = Robolectric.buildActivity(StickeyActivity.class,
                shadowOf(lab).getNextStartedActivity()).setup().get();
        ListView list = sections(results);
        // Two entries per saved row, a date header and a values row, so index 3 is the second
        // row's values.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("Protein (ALB)", text(row, R.id.commonStr1));
        assertEquals("+2", text(row, R.id.commonStr11));

        // Tapping the values row opens the urine form for editing and closes the results screen.
        list.performItemClick(row, 3, 3);
        Intent edit = shadowOf(results).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("isEditData", false));
        assertEquals("Urine Test", edit.getStringExtra("fragmentTitle"));
        assertTrue(results.isFinishing());

        LabTetsActivity form = openLab(edit);
        assertEquals("Urine Test", form.toolbarTitle.getText().toString());
        assertEquals("2026-09-15", text(form.getWindow().getDecorView(), R.id.urineEditDate));
        // Protein was stored, so its box is ticked and its field shown; sugar was not, so its box
        // stays off and its field hidden.
        assertTrue(((CheckBox) form.findViewById(R.id.chk1)).isChecked());
        assertEquals(View.VISIBLE, form.findViewById(R.id.btnUrine1).getVisibility());
        assertFalse(((CheckBox) form.findViewById(R.id.chk2)).isChecked());
        assertEquals(View.GONE, form.findViewById(R.id.btnUrine2).getVisibility());
        type(form, R.id.urineEdit1, "+3");
        // A new date through the picker, so both the value and the date change.
        pickDate(form, R.id.urineEditDate);
        Intent again = submit(form, R.id.btnGTTubmit);
        assertEquals("UrineTest", again.getStringExtra("DbName"));

        Cursor urine = db.FetchAllCommonData("UrineTest");
        // Still two rows: the edit updated the row named by editId instead of inserting one.
        assertEquals(2, urine.getCount());
        urine.moveToFirst();
        // The first row is untouched.
        assertEquals("Nil", col(urine, "Protien"));
        urine.moveToNext();
        assertEquals(edit.getStringExtra("editId"), col(urine, "Id"));
        assertEquals("+3", col(urine, "Protien"));
        assertEquals("2026-11-03", col(urine, "Date"));
        // The test list keeps one entry, moved to the edited date.
        Cursor testList = db.getAllDataFromTestList(userId);
        assertEquals(1, testList.getCount());
        testList.moveToFirst();
        assertEquals("2026-11-03", col(testList, "Date"));
    }

    @Test
    public void aRefusedSaveShowsTheErrorAndKeepsTheForm() throws Exception {
        // With this token set, the server refuses the save.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("token", "expired").commit();
        LabTetsActivity lab = openLab(null);
        click(lab, R.id.btnLabAdd);
        ((ListView) lab.findViewById(R.id.labList)).performItemClick(null, 3, 0);
        shadowOf(Looper.getMainLooper()).idle();
        type(lab, R.id.fbsEditVal, "120");
        click(lab, R.id.btnFBSSubmit);
        // ProgressDialog is itself an AlertDialog, so the wait dialog is excluded and only the
        // error dialog ends the wait.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));

        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("Please check later", text(error.getWindow().getDecorView(), android.R.id.message));
        // The refused save leaves the form open with its input and starts no screen.
        assertFalse(lab.isFinishing());
        assertNotNull(lab.findViewById(R.id.fbsEditVal));
        assertEquals(null, shadowOf(lab).getNextStartedActivity());
    }

    @Test
    public void resultsListedByTwoColumnsShowTheDateAndTheValue() {
        FBS_CT_PAPPATEST fbs = new FBS_CT_PAPPATEST();
        fbs.setDate("2026-11-03");
        fbs.setValue("95");
        db.InsertData_FBS_CT_PAPPATEST(fbs, userId, "FastingBloodSugar", false, 0);
        // Built straight from extras: the table name, the column count, the number of value views,
        // the column names and the title.
        StickeyActivity results = Robolectric.buildActivity(StickeyActivity.class, new Intent()
                .putExtra("DbName", "FastingBloodSugar").putExtra("DbCounter", 2).putExtra("ViewCounter", 1)
                .putExtra("StringArray", new String[] {"Date", "Value"}).putExtra("Title", "Fasting Blood Sugar"))
                .setup().get();
        ListView list = sections(results);
        assertEquals("2026-11-03", text(list.getAdapter().getView(0, null, list), R.id.commonDate));
        // The header row carries the date; the next row's first value view carries the value.
        assertEquals("95", text(list.getAdapter().getView(1, null, list), R.id.commonStr11));
    }

    @Test
    public void aFailedSaveClosesTheWaitAndShowsTheError() throws Exception {
        Constants.SERVER_URL = "http://127.0.0.1:1"; // a closed port: every save fails
        // Submit ids by list position, matching the forms table above.
        int[] submits = {R.id.btnCBCSubmit, R.id.btnFBSSubmit, R.id.btnGTTubmit, R.id.btnFBSSubmit, R.id.btnFBSSubmit,
                R.id.btnFBSSubmit, R.id.btnGTTubmit, R.id.btnFBSSubmit, R.id.btnCNVSubmit, R.id.btnFBSSubmit};
        for (int i = 0; i < submits.length; i++) {
            LabTetsActivity lab = openLab(null);
            click(lab, R.id.btnLabAdd);
            ((ListView) lab.findViewById(R.id.labList)).performItemClick(null, i, 0);
            shadowOf(Looper.getMainLooper()).idle();
            // Each type is submitted with its form left empty.
            lab.findViewById(submits[i]).performClick();
            // Right after the click, the latest dialog is the wait dialog; the wait ends when
            // another dialog replaces it.
            Dialog wait = ShadowDialog.getLatestDialog();
            TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != wait);
            // The wait dialog was dismissed; the toolbar title as message names the form on
            // failure.
            assertFalse(lab.toolbarTitle.getText().toString(), wait.isShowing());
            assertEquals("Please check later",
                    text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
            // The host stays open after the failure.
            assertFalse(lab.isFinishing());
        }
        TestServer.start();
    }
}
