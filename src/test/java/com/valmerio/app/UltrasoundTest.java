package com.valmerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.fragment.FragmentUltraSoundTestData;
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

import java.util.List;

/** More → ultrasound: the list of tests, the seven-stage form, saving, and editing a stored test. */
@RunWith(RobolectricTestRunner.class)
public class UltrasoundTest {

    /**
     * The server's "ultrasounds" records; cleared before each test, so index 0 is the test's first
     * save and index 1 its second.
     */
    private List<JSONObject> sent;
    /**
     * The logged-in patient's id, used to read the stored test back from DataBaseWrapper.
     */
    private int userId;

    @Before
    public void logIn() throws Exception {
        JsonRpcServer server = TestServer.start();
        userId = TestServer.logIn("scan@example.com").getInt("id");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isEnglish", true).commit();
        sent = server.store().table("ultrasounds");
        sent.clear();
    }

    /** The form added over the list, found among the activity's fragments. */
    private static View form(UtraSoundActivity activity) throws Exception {
        TestServer.waitUntil(() -> true);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentUltraSoundTestData) {
                return f.getView();
            }
        }
        throw new AssertionError("no form");
    }

    /** The content of the Normal/AbNormal or week picker last shown. */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Presses Save and starts the activity the form opens afterwards (the list, in view mode). */
    private UtraSoundActivity save(UtraSoundActivity activity, View form) throws Exception {
        // The count from before the press lets the check after it demand exactly one new record.
        int before = sent.size();
        form.findViewById(R.id.btnUltraAdd).performClick();
        // The form closes its activity once saving is done, so a finishing activity marks the end
        // of the save.
        TestServer.waitUntil(activity::isFinishing);
        assertEquals(before + 1, sent.size());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The activity started next must be the list in view mode (isView true); the test goes on
        // in a new instance built from that intent.
        assertTrue(next.getBooleanExtra("isView", false));
        return Robolectric.buildActivity(UtraSoundActivity.class, next).setup().get();
    }

    private static View openStored(UtraSoundActivity list, int row) throws Exception {
        ((ListView) list.findViewById(R.id.Ultra_dbList)).performItemClick(null, row, row);
        return form(list);
    }

    @Test
    public void addATestSeeItListedAndEditIt() throws Exception {
        UtraSoundActivity activity = Robolectric.buildActivity(UtraSoundActivity.class).setup().get();
        // With no stored tests the list screen hides btnBelow; it shows once a test is stored.
        assertEquals(View.GONE, activity.findViewById(R.id.btnBelow).getVisibility());
        activity.findViewById(R.id.btnUltraAdd).performClick();
        View form = form(activity);
        String today = text(form, R.id.ultEditDate);
        // Each tap below sets one choice and is matched by an assertion on the record sent: U12
        // gives breech, U23 Anterior, U31 yes and U42 oligohydramn. The Abnormal option in
        // btnU51's popup gives AbNormal, week row 3 in btnU61's list gives "Week 15", and Normal
        // in btnU713's popup gives Normal.
        form.findViewById(R.id.U12).performClick();
        form.findViewById(R.id.U23).performClick();
        form.findViewById(R.id.U31).performClick();
        form.findViewById(R.id.U42).performClick();
        form.findViewById(R.id.btnU51).performClick();
        popup().findViewById(R.id.btnpopupAbNoraml).performClick();
        form.findViewById(R.id.btnU61).performClick();
        ((ListView) popup().findViewById(R.id.ListWeek)).performItemClick(null, 3, 3);
        form.findViewById(R.id.btnU713).performClick();
        popup().findViewById(R.id.btnpopupNoraml).performClick();
        ((EditText) form.findViewById(R.id.editEFW)).setText("2400");
        ((EditText) form.findViewById(R.id.editNotes)).setText("all well");
        UtraSoundActivity list = save(activity, form);

        JSONObject test = sent.get(0);
        assertEquals("breech", test.getString("lie_presentation"));
        assertEquals("Anterior", test.getString("placenta"));
        assertEquals("yes", test.getString("fetal_heart_beat"));
        assertEquals("oligohydramn", test.getString("amniotic_fluid_volume"));
        assertEquals("AbNormal", test.getString("fetal_heart_rate"));
        assertEquals("Week 15", test.getString("biometry_bpd"));
        assertEquals("Normal", test.getString("system_heart"));
        assertEquals("2400", test.getString("biometry_efw"));

        assertEquals(View.VISIBLE, list.findViewById(R.id.btnBelow).getVisibility());
        ListView tests = (ListView) list.findViewById(R.id.Ultra_dbList);
        assertEquals(1, tests.getAdapter().getCount());
        // The list shows each stored test by its date, which here is the date the form filled in
        // on opening.
        assertEquals(today, tests.getAdapter().getItem(0));

        // Opening the stored test must bring back each choice, the EFW value and the popup texts.
        // The edit changes the notes and the fluid choice (U44, sent as "afi"), and both the
        // second record sent and the newest local row must carry them.
        View edit = openStored(list, 0);
        assertTrue(((CheckBox) edit.findViewById(R.id.U12)).isChecked());
        assertTrue(((CheckBox) edit.findViewById(R.id.U23)).isChecked());
        assertEquals("AbNormal", text(edit, R.id.textU51));
        assertEquals("Week 15", text(edit, R.id.textU61));
        assertEquals("2400", text(edit, R.id.editEFW));
        ((EditText) edit.findViewById(R.id.editNotes)).setText("checked again");
        edit.findViewById(R.id.U44).performClick();
        save(list, edit);
        assertEquals("afi", sent.get(1).getString("amniotic_fluid_volume"));
        assertEquals("checked again", sent.get(1).getString("notes"));
        DataBaseWrapper db = new DataBaseWrapper(list);
        int id = db.getLatestRecordId();
        assertEquals("checked again", db.getUltraTestUniqueModel(userId, id).getNotes());
        assertEquals("true", db.getUltraTestUniqueModel(userId, id).getU44());
    }

    @Test
    public void theFormsDateIsStoredAndSentAndEditingKeepsIt() throws Exception {
        UtraSoundActivity activity = Robolectric.buildActivity(UtraSoundActivity.class).setup().get();
        activity.findViewById(R.id.btnUltraAdd).performClick();
        View form = form(activity);
        form.findViewById(R.id.ultEditDate).performClick();
        TestServer.waitUntil(() -> true);
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("DatePicker")).getDialog();
        // DatePicker months count from 0, so month 10 is November and the field reads 2025-11-02.
        picker.updateDate(2025, 10, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitUntil(() -> true);
        assertEquals("2025-11-02", text(form, R.id.ultEditDate));
        // One box per group: a later tap clears the earlier one, and the later choice is sent.
        form.findViewById(R.id.U11).performClick();
        form.findViewById(R.id.U13).performClick();
        assertFalse(((CheckBox) form.findViewById(R.id.U11)).isChecked());
        UtraSoundActivity list = save(activity, form);
        assertEquals("2025-11-02", sent.get(0).getString("date"));
        assertEquals("transverse", sent.get(0).getString("lie_presentation"));
        assertEquals("2025-11-02", ((ListView) list.findViewById(R.id.Ultra_dbList)).getAdapter().getItem(0));

        View edit = openStored(list, 0);
        assertEquals("2025-11-02", text(edit, R.id.ultEditDate));
        // Saving the edit without touching the date must send and store the picked date, not
        // today's.
        save(list, edit);
        assertEquals("2025-11-02", sent.get(1).getString("date"));
        DataBaseWrapper db = new DataBaseWrapper(list);
        assertEquals("2025-11-02", db.getUltraTestUniqueModel(userId, db.getLatestRecordId()).getDate());
    }

    @Test
    public void aFailedSaveClosesTheWaitAndShowsTheError() throws Exception {
        UtraSoundActivity activity = Robolectric.buildActivity(UtraSoundActivity.class).setup().get();
        activity.findViewById(R.id.btnUltraAdd).performClick();
        View form = form(activity);
        // No server listens on port 1, so the save fails.
        Constants.SERVER_URL = "http://127.0.0.1:1"; // a closed port: the save fails
        form.findViewById(R.id.btnUltraAdd).performClick();
        // The wait dialog shown by the Save press; the wait loop ends when another dialog, the
        // error, is shown after it.
        Dialog wait = ShadowDialog.getLatestDialog();
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != wait);
        assertFalse(wait.isShowing());
        assertEquals("Please check later",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        // TestServer.start() runs again at the end of the test, after the URL was pointed at the
        // closed port.
        TestServer.start();
    }
}
