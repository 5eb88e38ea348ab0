/*
 * Robolectric tests for the medication and nutrition information screens and for the My medication
 * list and its add/edit form. They check which WebView sections are visible, the share chooser,
 * the rows written through DataBaseWrapper, the alarms in the shadow AlarmManager and the
 * notifications MyReceiver posts. setUp gives each test the application, a DataBaseWrapper on it
 * and preferences holding English and user id 7. Helpers seed rows straight into the database,
 * open the list, click rows and pick times, and every UI step is followed by idling the main
 * looper so that posted work has run before anything is asserted. Alarm checks go through
 * alarmTimes, which reduces each scheduled alarm to an "HH:mm id" string once its type, interval,
 * trigger window and target receiver have been asserted.
 */
package com.valmerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.fragment.FragmentAddDrug;
import com.valmerio.app.model.DrugsModel;
import com.valmerio.app.util.MyReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/** Medication and Nutrition tabs, My medication, adding / editing drugs and their reminders. */
@RunWith(RobolectricTestRunner.class)
public class MedicationTest {

    /**
     * Written to preferences as "UserId" and passed to every seeding insert and query, so the rows
     * seeded here are the ones the screens list for the stored user.
     */
    private static final int USER = 7;
    private Context app;
    private DataBaseWrapper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DataBaseWrapper(app);
        // English is the default; the Arabic tests call language(false) again before they build
        // any activity, because the screens choose their pages when they are built.
        language(true);
    }

    /**
     * commit writes synchronously, so the values are already stored when an activity built on the
     * next line reads them.
     */
    private void language(boolean english) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("isEnglish", english).putInt("UserId", USER).commit();
    }

    private static void idle() {
        // Clicks, menu actions and fragment transactions queue work on the main looper, and
        // nothing they cause is visible until it is drained here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page a section's WebView loaded; the asset must exist. */
    private String page(Activity a, int webView) throws Exception {
        String url = shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
        // Strips the asset prefix to get the asset path; open throws if the file does not exist,
        // and the read rejects an empty file, whose first read returns -1.
        try (InputStream in = app.getAssets().open(url.replace("file:///android_asset/", ""))) {
            assertTrue(in.read() > 0);
        }
        return url.substring(url.indexOf("html/"));
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void menu(Activity a, int item) {
        // Drains earlier queued work first, so the toolbar's menu reflects the current screen
        // before an item is triggered.
        idle();
        // The toolbar's own menu (the activity answers false for share, having handled it).
        ((Toolbar) a.findViewById(R.id.toolBar)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Share must start a chooser that wraps an ACTION_SEND intent whose text equals the given
     * string resource.
     */
    private void checkShare(Activity a, int text) {
        menu(a, R.id.action_share);
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // intent is checked only once.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void medicationSectionsOpenOneAtATimeShareAndOpenMyMedication() throws Exception {
        Activity a = Robolectric.buildActivity(MedicationActivity.class).setup().get();
        assertEquals("html/medication1.html", page(a, R.id.webView1));
        assertEquals("html/medication2.html", page(a, R.id.webView2));
        assertEquals("html/medication3.html", page(a, R.id.drinksWebView));
        // The sections behave like an accordion: opening one hides the one that was open, and
        // clicking the open header again closes it.
        click(a, R.id.txtMedication1);
        assertTrue(shown(a, R.id.webView1));
        click(a, R.id.drinks);
        assertTrue(shown(a, R.id.drinksWebView));
        assertFalse(shown(a, R.id.webView1));
        click(a, R.id.txtMedication2);
        assertTrue(shown(a, R.id.webView2));
        assertFalse(shown(a, R.id.drinksWebView));
        click(a, R.id.txtMedication2);
        assertFalse(shown(a, R.id.webView2));

        checkShare(a, R.string.meditation_share);
        // This header opens a separate activity rather than a section.
        click(a, R.id.txtMedication3);
        assertEquals(MyMedicationActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nutritionSectionsOpenOneAtATimeAndShare() throws Exception {
        Activity a = Robolectric.buildActivity(NutritionActivity.class).setup().get();
        // Headers and WebViews are paired by index, and the page number comes from the index
        // rather than the view id, so i=2 expects N3.html in webView4 and i=3 expects N4.html in
        // webView5.
        int[] heads = {R.id.txtMedication1, R.id.txtMedication3, R.id.txtMedication4, R.id.txtMedication5};
        int[] webs = {R.id.webView1, R.id.webView2, R.id.webView4, R.id.webView5};
        for (int i = 0; i < 4; i++) {
            assertEquals("html/nutritian/N" + (i + 1) + ".html", page(a, webs[i]));
            click(a, heads[i]);
            for (int j = 0; j < 4; j++) {
                // After header i is clicked, exactly WebView i is visible and the other three are
                // hidden.
                assertEquals(i == j, shown(a, webs[j]));
            }
        }
        // Clicking the open last header again closes both its WebView and its laySecondMain5
        // container.
        click(a, R.id.txtMedication5);
        assertFalse(shown(a, R.id.webView5));
        assertFalse(shown(a, R.id.laySecondMain5));
        checkShare(a, R.string.nutrishare);
    }

    @Test
    public void arabicScreensLoadTheArabicPages() throws Exception {
        // Arabic must be stored before the activities are built. The Arabic nutrition pages keep
        // the same index mapping, so webView5 loads N4.
        language(false);
        Activity m = Robolectric.buildActivity(MedicationActivity.class).setup().get();
        assertEquals("html/medication1-ar.html", page(m, R.id.webView1));
        assertEquals("html/medication3-ar.html", page(m, R.id.drinksWebView));
        Activity n = Robolectric.buildActivity(NutritionActivity.class).setup().get();
        assertEquals("html/nutritian-ar/New folder/N1.html", page(n, R.id.webView1));
        assertEquals("html/nutritian-ar/New folder/N4.html", page(n, R.id.webView5));
    }

    /**
     * Inserts a drug row with dose "1", "Before", only Time1 set, the given reminder flag and up
     * to four reminder times (the unused slots are null), then reads back the newest row to return
     * its id.
     */
    private int seed(String name, String reminder, String... rems) {
        DrugsModel d = new DrugsModel();
        d.setDrugName(name);
        d.setDrugDose("1");
        d.setWhat("Before");
        d.setTime1("true");
        d.setTime2("false");
        d.setTime3("false");
        d.setTime4("false");
        d.setReminder(reminder);
        d.setRem1(rems.length > 0 ? rems[0] : null);
        d.setRem2(rems.length > 1 ? rems[1] : null);
        d.setRem3(rems.length > 2 ? rems[2] : null);
        d.setRem4(rems.length > 3 ? rems[3] : null);
        db.InsertDataOnAdd_Drugs(d, USER, 0, "2026-12-01", false);
        Cursor c = db.getLastAdd_Drugs(USER);
        c.moveToFirst();
        // This id is what the alarms carry as their "DbId" extra and what row() looks up.
        return c.getInt(c.getColumnIndex("Id"));
    }

    private Cursor row(int id) {
        // Fails the test if the record does not exist, so callers can read columns straight away.
        Cursor c = db.get_DrugsRecoerd(USER, id);
        assertTrue(c.moveToFirst());
        return c;
    }

    private static String col(Cursor c, String name) {
        return c.getString(c.getColumnIndex(name));
    }

    private static MyMedicationActivity openList() {
        MyMedicationActivity a = Robolectric.buildActivity(MyMedicationActivity.class).setup().get();
        idle();
        return a;
    }

    private static String rowText(Activity a, int position, int column) {
        ListView list = (ListView) a.findViewById(R.id.listMedication);
        // Builds the row view directly from the adapter, so the test does not depend on the
        // ListView having been laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(column)).getText().toString();
    }

    private static void openRow(Activity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.listMedication);
        // Passes position as the clicked position and 0 as the item id, using a view freshly built
        // by the adapter.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        idle();
    }

    /** Picks a time in the picker the form has just opened. */
    private static void pickTime(int hour, int minute) {
        // The latest dialog must be the time picker the previous click opened, otherwise the cast
        // fails.
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        // Pressing the positive button delivers the chosen time to the form's listener.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** "HH:mm DbId" of each alarm, after checking it is a daily RTC_WAKEUP broadcast to MyReceiver. */
    private Set<String> alarmTimes() {
        Set<String> out = new HashSet<>();
        long now = System.currentTimeMillis();
        for (ScheduledAlarm alarm : alarms()) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            // Each alarm must be the next occurrence: at most a minute in the past and at most a
            // day ahead. At 10:00, an 08:30 reminder must trigger tomorrow, 22.5 hours ahead, not
            // today, 90 minutes back.
            assertTrue(alarm.triggerAtTime > now - 60_000 && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(MyReceiver.class.getName(), fired.getComponent().getClassName());
            // The time is formatted in the default time zone, the zone the app computed the
            // trigger in. The set merges duplicates, so two identical alarms for one row count
            // once.
            out.add(new SimpleDateFormat("HH:mm", Locale.US).format(new Date(alarm.triggerAtTime))
                    + " " + fired.getStringExtra("DbId"));
        }
        return out;
    }

    private static Set<String> set(String... items) {
        return new HashSet<>(java.util.Arrays.asList(items));
    }

    @Test
    public void myMedicationListsNewestFirstAndPlusOpensTheForm() {
        seed("Iron", "false");
        seed("Folic acid", "false");
        MyMedicationActivity a = openList();
        assertEquals(app.getString(R.string.MyMedication), a.toolbarTitle.getText().toString());
        assertEquals(2, ((ListView) a.findViewById(R.id.listMedication)).getAdapter().getCount());
        // Newest first: the row seeded second is at position 0.
        assertEquals("Folic acid", rowText(a, 0, R.id.btntext1));
        assertEquals("Iron", rowText(a, 1, R.id.btntext1));
        // The second text shows txtdoc_1 because seed sets only Time1.
        assertEquals(app.getString(R.string.txtdoc_1), rowText(a, 0, R.id.btntext2));
        View header = ((ViewGroup) a.findViewById(R.id.listMedication).getParent()).getChildAt(0);
        // The header's first text uses a typeface other than a plain TextView's default, so a
        // custom font was applied.
        assertNotEquals(new TextView(a).getTypeface(), ((TextView) ((ViewGroup) header).getChildAt(0)).getTypeface());

        // The plus action swaps FragmentAddDrug into content_frame and retitles the toolbar.
        menu(a, R.id.action_plus);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentAddDrug);
        assertEquals(app.getString(R.string.label_add_drug), a.toolbarTitle.getText().toString());
    }

    @Test
    public void addingADrugStoresItSchedulesItsRemindersAndListsIt() {
        MyMedicationActivity a = openList();
        menu(a, R.id.action_plus);
        ((EditText) a.findViewById(R.id.editDrugname)).setText("Iron");
        ((EditText) a.findViewById(R.id.editDose)).setText("2 tablets");
        // The selected After button is stored as "After" in the What column.
        click(a, R.id.btnAfter);
        assertTrue(a.findViewById(R.id.btnAfter).isSelected());
        // Choosing the third time sets Time3 and leaves Time1 false; the list later shows txtdoc_3
        // for it.
        click(a, R.id.checkThree);
        click(a, R.id.checkReminder);
        assertTrue(shown(a, R.id.layReminder));
        // The first time fills the picker that checking Reminder opened, and the second is added
        // through btnAddReminder. The newest time takes the top slot, so btn1 and Rem1 hold 20:05
        // and btn2 and Rem2 hold 08:30.
        pickTime(8, 30);
        click(a, R.id.btnAddReminder);
        pickTime(20, 5);
        assertEquals("08:30:00", ((TextView) a.findViewById(R.id.btn2)).getText().toString());
        assertEquals("20:05:00", ((TextView) a.findViewById(R.id.btn1)).getText().toString());
        click(a, R.id.btnSaveAndContinue);

        Cursor c = db.getLastAdd_Drugs(USER);
        assertTrue(c.moveToFirst());
        String id = col(c, "Id");
        assertEquals("Iron", col(c, "DrugName"));
        assertEquals("2 tablets", col(c, "DrugDose"));
        assertEquals("After", col(c, "What"));
        assertEquals("true", col(c, "Time3"));
        assertEquals("false", col(c, "Time1"));
        assertEquals("true", col(c, "Reminder"));
        assertEquals("20:05:00", col(c, "Rem1"));
        assertEquals("08:30:00", col(c, "Rem2"));
        // The day is zero-padded like the edit path writes it.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), col(c, "Date"));
        // Saving schedules one alarm per reminder time, both tagged with the new row's id.
        assertEquals(set("20:05 " + id, "08:30 " + id), alarmTimes());

        // Saving finishes this activity and starts the list again; the test builds that intent to
        // check that the new row appears first.
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MyMedicationActivity.class.getName(), next.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(MyMedicationActivity.class, next).setup().get();
        assertEquals("Iron", rowText(list, 0, R.id.btntext1));
        assertEquals(app.getString(R.string.txtdoc_3), rowText(list, 0, R.id.btntext2));
    }

    @Test
    public void editingAnOlderDrugUpdatesThatRowAndSetsOrCancelsOnlyItsAlarms() {
        // Both rows have reminders on. Saving the newer row (position 0) unchanged schedules only
        // its own alarm, and nothing is scheduled for the older row until it is saved.
        int older = seed("Iron", "true", "07:15:00");
        int newer = seed("Folic acid", "true", "21:45:00");
        MyMedicationActivity a = openList();
        openRow(a, 0);
        click(a, R.id.btnSaveAndContinue);
        assertEquals(set("21:45 " + newer), alarmTimes());

        a = openList();
        // Position 1 is the older row, and the form opens filled with its stored values.
        openRow(a, 1);
        assertEquals("Iron", ((EditText) a.findViewById(R.id.editDrugname)).getText().toString());
        assertTrue(((CheckBox) a.findViewById(R.id.checkReminder)).isChecked());
        ((EditText) a.findViewById(R.id.editDrugname)).setText("Iron 2");
        click(a, R.id.btnSaveAndContinue);
        assertEquals("Iron 2", col(row(older), "DrugName"));
        assertEquals("Folic acid", col(row(newer), "DrugName"));
        // Renaming the older row leaves the newer one untouched; its alarm is neither lost nor
        // duplicated, and the older row's alarm is added.
        assertEquals(set("21:45 " + newer, "07:15 " + older), alarmTimes());

        a = openList();
        openRow(a, 1);
        // Unchecking Reminder hides the reminder layout. Saving stores "false" and cancels only
        // the older row's alarm.
        click(a, R.id.checkReminder);
        assertFalse(shown(a, R.id.layReminder));
        click(a, R.id.btnSaveAndContinue);
        assertEquals("false", col(row(older), "Reminder"));
        assertEquals(set("21:45 " + newer), alarmTimes());
    }

    @Test
    public void eachOfRem1ToRem4GetsADailyAlarmStartingAtItsNextOccurrence() {
        // 00:00 has always passed today, so its alarm must start tomorrow (alarmTimes checks the window).
        int id = seed("Iron", "true", "00:00:00", "06:10:00", "12:20:00", "23:30:00");
        MyMedicationActivity a = openList();
        openRow(a, 0);
        click(a, R.id.btnSaveAndContinue);
        // Four distinct alarms, one per reminder slot, all sharing the row's id; the 00:00 one
        // still passes the window check.
        assertEquals(set("00:00 " + id, "06:10 " + id, "12:20 " + id, "23:30 " + id), alarmTimes());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aFiredReminderPostsTheNotificationThatOpensSplash() {
        seed("Iron", "true", "09:00:00");
        MyMedicationActivity a = openList();
        openRow(a, 0);
        click(a, R.id.btnSaveAndContinue);
        assertEquals(1, alarms().size());
        // fireAlarm sends the alarm's PendingIntent broadcast, and the idle lets the receiver run
        // and post.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarms().get(0));
        idle();

        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Time to take Medicine !!!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens SplashActivity.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
    }

    /** Delivers the reminder broadcast for row id the way the alarm does. */
    private int deliver(int id) {
        // Calls the receiver directly with the id as a string extra and returns the total posted
        // so far. The count is cumulative, so a step from 0 to 1 means one new notification.
        new MyReceiver().onReceive(app, new Intent(app, MyReceiver.class).putExtra("DbId", String.valueOf(id)));
        return notifications().size();
    }

    @Test
    public void receiverPostsOnlyForAnOwnRowWithReminderTrueWhileRemindersAreOn() {
        // An upper-case "TRUE" still counts as on. A "false" row and an id with no row never post.
        int on = seed("Iron", "TRUE", "09:00:00");
        int off = seed("Folic acid", "false", "09:00:00");
        assertEquals(0, deliver(off));
        assertEquals(0, deliver(off + 100));
        // setReminder false in "r_pref" suppresses posting even for a row whose reminder is on,
        // and setting it back to true re-enables posting.
        app.getSharedPreferences("r_pref", Context.MODE_MULTI_PROCESS).edit().putBoolean("setReminder", false).commit();
        assertEquals(0, deliver(on));
        app.getSharedPreferences("r_pref", Context.MODE_MULTI_PROCESS).edit().putBoolean("setReminder", true).commit();
        assertEquals(1, deliver(on));
    }

    @Test
    public void aReminderTurnedOffOnALaterDayIsCancelled() {
        int id = seed("Iron", "true", "07:15:00");
        // The default zone is restored in finally so that later tests are not run in a shifted
        // zone.
        TimeZone zone = TimeZone.getDefault();
        try {
            // Twelve hours behind UTC, then fourteen ahead: "today" is a later day.
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            // The first save runs at UTC-12 and schedules one alarm. Switching to UTC+14 moves
            // local time 26 hours ahead, so the stored day is one or two days before today when
            // the reminder is turned off.
            MyMedicationActivity a = openList();
            openRow(a, 0);
            click(a, R.id.btnSaveAndContinue);
            assertEquals(1, alarms().size());

            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
            a = openList();
            openRow(a, 0);
            click(a, R.id.checkReminder);
            click(a, R.id.btnSaveAndContinue);
        } finally {
            TimeZone.setDefault(zone);
        }
        // Even across the day change, the row stores "false" and no alarm remains.
        assertEquals("false", col(row(id), "Reminder"));
        assertEquals(0, alarms().size());
    }
}
