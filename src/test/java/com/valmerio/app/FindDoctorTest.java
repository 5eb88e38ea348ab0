/*
 * Robolectric tests for the find doctor screen, run against TestServer with a logged-in user and
 * English chosen. When no country is saved, the screen opens a country picker by itself. pick
 * waits for a list dialog newer than the one it is given, checks the dialog's title and clicks the
 * named entry. It returns that dialog so the next pick can wait past it. search types a name,
 * presses search and waits until either a new alert that is not a progress dialog appears or the
 * list's row count changes, since a reply brings one or the other.
 */
package com.valmerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmerio.app.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** More → find a doctor: country and city pickers, the search, the doctor's page, suggesting a doctor. */
@RunWith(RobolectricTestRunner.class)
public class FindDoctorTest {

    /**
     * Reassigned when a test builds the screen again.
     */
    private FindDoctorctivity activity;

    @Before
    public void open() throws Exception {
        TestServer.logIn("finder@example.com");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isEnglish", true).commit();
        activity = Robolectric.buildActivity(FindDoctorctivity.class).setup().get();
    }

    /** Waits for a picker other than the given one and picks the named entry. */
    private Dialog pick(Dialog previous, String title, String entry) throws Exception {
        // Pickers appear only after a server reply, so the wait is for a new dialog that holds the
        // list, not just any new dialog such as the wait dialog.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) picker.findViewById(R.id.btnPopupTitle)).getText().toString());
        ListView list = picker.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compares against the adapter's items, which the test expects to be the entry strings
            // themselves.
            if (entry.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return picker;
            }
        }
        // An entry that is missing fails the test, so nothing is clicked at random.
        throw new AssertionError(entry + " not offered");
    }

    private ListView search(String name) throws Exception {
        ((EditText) activity.findViewById(R.id.docEditName)).setText(name);
        // Taken before the click, so an older alert that is still around cannot end the wait
        // early.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ListView doctors = (ListView) activity.findViewById(R.id.DocList);
        // The row count before the search; a change means the reply's rows have arrived.
        int shown = doctors.getAdapter().getCount();
        activity.findViewById(R.id.btndocSearch).performClick();
        // The "Please wait" dialog is an AlertDialog too: the reply's own dialog or rows are what count.
        TestServer.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                || doctors.getAdapter().getCount() != shown);
        return doctors;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pickCountryAndCitySearchOpenADoctorCallAndSuggest() throws Exception {
        // No country is saved yet, so the screen opens the country picker by itself; the city
        // field then opens the city picker.
        Dialog countries = pick(null, "Select Country", "Egypt");
        activity.findViewById(R.id.docEditCity).performClick();
        pick(countries, "Select City", "Cairo");
        assertEquals("Egypt", text(activity.getWindow().getDecorView(), R.id.docEditCountry));
        assertEquals("Cairo", text(activity.getWindow().getDecorView(), R.id.docEditCity));

        // Matching on the name ignores case: "salma" here, and "SALEH" in the next test, both find
        // doctors.
        ListView doctors = search("salma");
        assertEquals(1, doctors.getAdapter().getCount());
        View row = doctors.getAdapter().getView(0, null, doctors);
        assertEquals("Dr. Salma Nour", text(row, R.id.txtName));
        assertEquals("Cairo", text(row, R.id.txtLocation));

        // Clicking a row loads the doctor's page in place of the list, and the phone field
        // appearing shows that it has loaded.
        doctors.performItemClick(null, 0, 0);
        TestServer.waitUntil(() -> activity.findViewById(R.id.txtPhone) != null);
        assertEquals("Egypt", text(activity.getWindow().getDecorView(), R.id.txtCountry));
        // Tapping the phone starts ACTION_CALL with a tel uri for the number as it is shown.
        activity.findViewById(R.id.txtPhone).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+20 2 5550 1001", call.getData().toString());

        // Back returns to the search screen, whose suggest button opens a mail ACTION_SENDTO with
        // the finddoc_sub subject.
        activity.onBackPressed();
        TestServer.waitUntil(() -> activity.findViewById(R.id.btndocSubmit) != null);
        activity.findViewById(R.id.btndocSubmit).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@clinic.example", mail.getData().toString());
        assertEquals(activity.getString(R.string.finddoc_sub), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // In Arabic the mirrored search screen gives its labels and hints in Arabic.
        RuntimeEnvironment.setQualifiers("ar");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isEnglish", false).commit();
        View arabic = Robolectric.buildActivity(FindDoctorctivity.class).setup().get().getWindow().getDecorView();
        assertEquals("بحث", text(arabic, R.id.btndocSearch));
        assertEquals("اسم الطبيب", ((TextView) arabic.findViewById(R.id.docEditName)).getHint().toString());
    }

    @Test
    public void cityNeedsACountryAndTheSearchKeepsToTheChosenCountryAndCity() throws Exception {
        // The automatic country picker is dismissed without a choice, so no country is set when
        // the city field is tapped.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        Dialog opened = ShadowDialog.getLatestDialog();
        opened.dismiss();
        activity.findViewById(R.id.docEditCity).performClick();
        assertEquals("Please select country first",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        activity.findViewById(R.id.docEditCountry).performClick();
        Dialog countries = pick(opened, "Select Country", "Jordan");
        // No city yet: both Salehs match the name, only the Jordanian one is in the country.
        ListView doctors = search("SALEH");
        assertEquals(1, doctors.getAdapter().getCount());
        assertEquals("Dr. Lina Saleh", text(doctors.getAdapter().getView(0, null, doctors), R.id.txtName));

        activity.findViewById(R.id.docEditCity).performClick();
        Dialog cities = pick(countries, "Select City", "Amman");
        // With Amman added, neither doctor matching the name is left, so the search shows the
        // no-record alert and hides laybelow.
        search("saleh");
        assertEquals("No record found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.laybelow).getVisibility());

        // Another country drops the saved city too: the screen built again searches all of Egypt.
        activity.findViewById(R.id.docEditCountry).performClick();
        pick(cities, "Select Country", "Egypt");
        // The rebuilt screen reads the saved choices: the city is empty, so the search covers the
        // whole of Egypt.
        activity = Robolectric.buildActivity(FindDoctorctivity.class).setup().get();
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.docEditCity));
        assertEquals(1, search("salma").getAdapter().getCount());
    }

    @Test
    public void aRestoredCountryOpensNoPickerAndAFailedSearchClosesTheWait() throws Exception {
        // Jordan is now saved, so the rebuilt screen restores it. The dialog current at build time
        // closes and no newer one follows, so no picker opens.
        pick(null, "Select Country", "Jordan");
        activity = Robolectric.buildActivity(FindDoctorctivity.class).setup().get();
        Dialog wait = ShadowDialog.getLatestDialog();
        TestServer.waitUntil(() -> !wait.isShowing());
        assertEquals(wait, ShadowDialog.getLatestDialog());

        Constants.SERVER_URL = "http://127.0.0.1:1"; // a closed port: the search fails
        activity.findViewById(R.id.btndocSearch).performClick();
        // The failure closes the wait dialog and shows the error alert in its place.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != wait);
        assertFalse(wait.isShowing());
        assertEquals("Please check later", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        TestServer.start();
    }
}
