/*
 * Robolectric tests for the doctor visit list, the visit form and its range checks, run against
 * the JsonRpcServer that TestServer starts. logIn starts that server, logs a user in, sets
 * isEnglish and empties the server's visits table. The tests read the JSON objects in that table
 * as what the form sent. The fill helpers type the week, the two pressure values and the weight,
 * then press Save. Saving is asynchronous, so the tests wait with TestServer.waitUntil, mostly
 * until the form is finishing, and refresh the list by pausing and resuming its activity.
 */
package com.valmerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmerio.app.adapter.DocVisitAdapter;
import com.valmerio.app.model.DoctorsVisitmodel;
import com.valmerio.app.util.Constants;
import com.valmerio.stub.JsonRpcServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** More → doctor visits: the list, adding a visit, editing it, and the form's range checks. */
@RunWith(RobolectricTestRunner.class)
public class DoctorVisitTest {

    private JsonRpcServer server;
    private List<JSONObject> sent;

    @Before
    public void logIn() throws Exception {
        server = TestServer.start();
        TestServer.logIn("visits@example.com");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isEnglish", true).commit();
        // Emptied in place, so it holds only this test's saves, which the tests read by index in
        // the order they were sent.
        sent = server.store().table("visits");
        sent.clear();
    }

    /** Opens the form as the list's + does, fills it and presses Save. */
    private DoctorVistiDetailActivity fill(Intent intent, String week, String p1, String p2, String weight) {
        return fill(Robolectric.buildActivity(DoctorVistiDetailActivity.class, intent).setup().get(), week, p1, p2, weight);
    }

    private DoctorVistiDetailActivity fill(DoctorVistiDetailActivity form, String week, String p1, String p2, String weight) {
        ((EditText) form.findViewById(R.id.editVisitWeek)).setText(week);
        ((EditText) form.findViewById(R.id.editVisitBlood1)).setText(p1);
        ((EditText) form.findViewById(R.id.editVisitBlood2)).setText(p2);
        ((EditText) form.findViewById(R.id.editVisitweight)).setText(weight);
        form.findViewById(R.id.btnContinue).performClick();
        return form;
    }

    private static String cell(ListView list, int row, int id) {
        // Asks the adapter to bind the row afresh, so the text checked is exactly what the adapter
        // binds for that position.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void addAVisitThenEditIt() throws Exception {
        // The controller is kept so the list can be refreshed by pausing and resuming it.
        ActivityController<DoctorVisitActivity> controller = Robolectric.buildActivity(DoctorVisitActivity.class).setup();
        DoctorVisitActivity list = controller.get();
        ListView rows = (ListView) list.findViewById(R.id.listDocVisits);
        assertEquals(0, rows.getAdapter().getCount());

        // The + menu item starts the form with no extras, unlike the edit path, which passes
        // isEdit and the model.
        shadowOf(list).clickMenuItem(R.id.action_plus);
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(DoctorVistiDetailActivity.class.getName(), add.getComponent().getClassName());
        assertNull(add.getExtras());
        DoctorVistiDetailActivity form = fill(add, "20", "120", "80", "70");
        TestServer.waitUntil(form::isFinishing);
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        // blood_pressure carries the first pressure field's value, while the list row shows both
        // values joined as 120/80.
        JSONObject visit = sent.get(0);
        assertEquals("20", visit.getString("weeks"));
        assertEquals("120", visit.getString("blood_pressure"));
        assertEquals("70", visit.getString("weight"));

        controller.pause().resume();
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("20", cell(rows, 0, R.id.btnDoc2));
        assertEquals("120/80", cell(rows, 0, R.id.btnDoc3));
        // The test never types a date: the form supplies one, and the row shows the same date the
        // server received.
        String date = cell(rows, 0, R.id.btnDoc1);
        assertEquals(visit.getString("date"), date);

        shadowOf(list).clickMenuItem(R.id.action_plus);
        DoctorVistiDetailActivity second = fill(shadowOf(list).getNextStartedActivity(), "24", "110", "70", "75");
        TestServer.waitUntil(second::isFinishing);
        controller.pause().resume();
        assertEquals(2, rows.getAdapter().getCount());

        // Row 0 is the first visit, so the list shows visits in the order they were added.
        // Clicking it starts the form in edit mode with the visit as the serialized Model.
        rows.performItemClick(null, 0, 0);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("isEdit", false));
        assertEquals("70", ((DoctorsVisitmodel) edit.getSerializableExtra("Model")).getDocweight());
        DoctorVistiDetailActivity editForm = Robolectric.buildActivity(DoctorVistiDetailActivity.class, edit).setup().get();
        // The edit form is prefilled from the model, the date and the second pressure value
        // included.
        assertEquals(date, ((EditText) editForm.findViewById(R.id.editVisitDate)).getText().toString());
        assertEquals("80", ((EditText) editForm.findViewById(R.id.editVisitBlood2)).getText().toString());
        ((EditText) editForm.findViewById(R.id.editVisitweight)).setText("72");
        editForm.findViewById(R.id.btnContinue).performClick();
        TestServer.waitUntil(editForm::isFinishing);

        controller.pause().resume();
        // Only row 0 changes. The edit is the third entry the server received.
        assertEquals("72", cell(rows, 0, R.id.btnDoc4));
        assertEquals("75", cell(rows, 1, R.id.btnDoc4));
        assertEquals("72", sent.get(2).getString("weight"));

        // In Arabic the mirrored list and form give their labels in Arabic.
        RuntimeEnvironment.setQualifiers("ar");
        // isEnglish is turned off as well as the ar qualifier set, and both screens are built only
        // after both changes.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isEnglish", false).commit();
        DoctorVisitActivity arabic = Robolectric.buildActivity(DoctorVisitActivity.class).setup().get();
        assertEquals("لا توجد زيارات بعد. اضغطي + لإضافة زيارة.",
                ((TextView) arabic.findViewById(R.id.txtNoVisits)).getText().toString());
        DoctorVistiDetailActivity arabicForm = Robolectric.buildActivity(DoctorVistiDetailActivity.class).setup().get();
        assertEquals("حفظ", ((TextView) arabicForm.findViewById(R.id.btnContinue)).getText().toString());
    }

    @Test
    public void outOfRangeValuesAreRefusedAndTheBoundsAreAccepted() throws Exception {
        // Every refusal shows this one message, whichever field is out of range.
        String message = RuntimeEnvironment.getApplication().getString(R.string.docvisitmsg);
        // Columns are first pressure, second pressure and weight. The first six cases sit one step
        // outside a bound (first pressure 60 to 220, second 50 to 130, weight 40 to 150), and the
        // last four mix valid values with one invalid one.
        String[][] refused = {
                {"59", "", ""}, {"221", "", ""}, {"", "49", ""}, {"", "131", ""}, {"", "", "39"}, {"", "", "151"},
                {"120", "131", ""}, {"120", "", "151"}, {"120", "80", "151"}, {"", "80", "39"}};
        // One form is reused for every case, because a refused save leaves it open to be filled
        // again.
        DoctorVistiDetailActivity form = Robolectric.buildActivity(DoctorVistiDetailActivity.class).setup().get();
        for (String[] values : refused) {
            ShadowToast.reset();
            fill(form, "12", values[0], values[1], values[2]);
            TestServer.waitUntil(() -> true);
            // The values joined with / name the failing case in the assertion message.
            assertEquals(String.join("/", values), message, ShadowToast.getTextOfLatestToast());
            assertFalse(form.isFinishing());
        }
        assertEquals(0, sent.size());

        // Both bounds are inclusive and all three fields may be left empty. Each accepted case
        // needs a new form because a successful save finishes the old one.
        String[][] accepted = {{"60", "50", "40"}, {"220", "130", "150"}, {"", "", ""}};
        for (String[] values : accepted) {
            DoctorVistiDetailActivity added = fill(new Intent(), "12", values[0], values[1], values[2]);
            TestServer.waitUntil(added::isFinishing);
        }
        assertEquals(3, sent.size());
        // Entry 1 is the upper-bound case.
        assertEquals("220", sent.get(1).getString("blood_pressure"));
        assertEquals("150", sent.get(1).getString("weight"));
    }

    @Test
    public void aRecycledVisitRowShowsNoDateOrNextVisitTheVisitLacks() {
        DoctorsVisitmodel dated = new DoctorsVisitmodel();
        dated.setDocVisitDate("2026-12-01");
        dated.setDocNextWeek("2026-12-15");
        ArrayList<DoctorsVisitmodel> visits = new ArrayList<>();
        visits.add(dated);
        visits.add(new DoctorsVisitmodel());
        DocVisitAdapter adapter = new DocVisitAdapter(RuntimeEnvironment.getApplication(), visits, true);
        // The row bound for the dated visit is reused for a visit with neither a date nor a next
        // visit, and it must not keep the first visit's text.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals("", ((TextView) row.findViewById(R.id.btnDoc1)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.btnDoc5)).getText().toString());
    }

    @Test
    public void aFailedSaveClosesTheWaitAndShowsTheError() throws Exception {
        Constants.SERVER_URL = "http://127.0.0.1:1"; // a closed port: the save fails
        DoctorVistiDetailActivity form = fill(new Intent(), "12", "", "", "");
        // This is the wait dialog shown when Save is pressed, and the test waits for a newer
        // dialog to take its place.
        Dialog wait = ShadowDialog.getLatestDialog();
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != wait);
        assertFalse(wait.isShowing());
        assertEquals("Please check later",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // After the failure the wait dialog is closed, the error dialog is shown and the form
        // stays open for another try.
        assertFalse(form.isFinishing());
        TestServer.start();
    }
}
