/*
 * Drives the pregnancy-tracking home screen under Robolectric. Most tests first create the
 * pregnancy through the real set-up screen rather than by writing preferences, using
 * pregnantSince. That helper leaves the built home activity in home and its ActivityController in
 * controller, and the strip, text, pick and next helpers then read or tap that instance. The
 * default shared preferences are shared between the tests and the app: the tests force English
 * before each test, read values the app writes, and rewrite the start date so that resume
 * recomputes. A few tests build the symptoms screen or the day adapter on their own.
 */
package com.valmerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmerio.app.adapter.DayListAdapter;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.HomeModel;
import com.valmerio.app.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** The home screen (ValmerioHomeActivity) of a user with a pregnancy set up, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Application context from Robolectric, used for preferences, assets and the database outside
     * any activity.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Default shared preferences, the same store the app's screens read; tests assert on it
     * directly after actions such as logout or the measuring choice.
     */
    private SharedPreferences prefs;
    /**
     * Kept so a test can pause, resume or destroy home; pause followed by resume is how tests make
     * home reload what it reads on resume.
     */
    private ActivityController<ValmerioHomeActivity> controller;
    private ValmerioHomeActivity home;

    /**
     * Runs before each test; commit writes synchronously, so the language is in place before any
     * activity is created.
     */
    @Before
    public void english() {
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("isEnglish", true).commit();
    }

    /** Sets the pregnancy up the way a user does (HomeActivity's date screen, started days ago), then opens home. */
    private void pregnantSince(int daysAgo) throws Exception {
        // HealthStatus false selects the pregnancy-date form of the set-up screen, the same screen
        // and extra the side menu's pregnancy setting is shown to open.
        HomeActivity setup = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("HealthStatus", false)).setup().get();
        // Runs work the set-up screen posted while starting, before its views are touched.
        shadowOf(Looper.getMainLooper()).idle();
        // Negative offset: the start date is daysAgo days before today, so pregnantSince(100)
        // yields week 14 and a due date 180 days ahead, as the first test checks.
        Calendar c = day(-daysAgo);
        ((DatePicker) setup.findViewById(R.id.datePicker))
                .updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the day rows are stored before the click returns
        setup.findViewById(R.id.btnFollowup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records started activities, so the intent the set-up screen started is
        // captured and used to build home, which therefore gets exactly the extras set-up sent.
        Intent started = shadowOf(setup).getNextStartedActivity();
        ShadowDialog.reset(); // the set-up's "Please wait"
        assertEquals(ValmerioHomeActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(ValmerioHomeActivity.class, started).setup();
        home = controller.get();
        // Lets home finish posted work, such as filling the strips or showing a reminder, before
        // the test reads its views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calendar offset by whole days from now; negative values go into the past. The time of day is
     * kept, but callers format only the date part.
     */
    private static Calendar day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return c;
    }

    /**
     * Locale.US keeps digits and month numbers fixed whatever the device locale, so expected
     * strings match the dd/MM/yy or yyyy-MM-dd text the app shows.
     */
    private static String date(int fromToday, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(day(fromToday).getTime());
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Both strips are scroll containers with a single child holding the cells, so cell i is
     * getChildAt(i) of that child.
     */
    private ViewGroup strip(int id) {
        return (ViewGroup) ((ViewGroup) home.findViewById(id)).getChildAt(0);
    }

    /** The day strip's dates, as shown (dd/MM/yy). */
    private String dayStrip() {
        StringBuilder s = new StringBuilder();
        ViewGroup days = strip(R.id.listDays);
        // Reads each cell's txtDate and joins them with spaces; the trailing space is trimmed so
        // the result compares equal with dates().
        for (int i = 0; i < days.getChildCount(); i++) {
            s.append(((TextView) days.getChildAt(i).findViewById(R.id.txtDate)).getText()).append(' ');
        }
        return s.toString().trim();
    }

    /**
     * Seven consecutive days starting firstFromToday days from today, formatted like the strip;
     * dates(-2) runs from two days ago to four days ahead.
     */
    private static String dates(int firstFromToday) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            s.append(date(firstFromToday + i, "dd/MM/yy")).append(' ');
        }
        return s.toString().trim();
    }

    private String weekLabel(int week) {
        return home.getString(R.string.homeFetusDev) + " " + week;
    }

    private void assertPicture(int week, ImageView view) throws Exception {
        // The expected image is the asset images/w<week>.png. Bitmaps decoded separately are
        // distinct objects, so one pixel is compared instead of the bitmaps themselves.
        Bitmap expected = BitmapFactory.decodeStream(app.getAssets().open("images/w" + week + ".png"));
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(expected.getPixel(60, 60), shown.getPixel(60, 60));
    }

    /**
     * Pops the oldest intent home started; each call consumes one, so every click that opens a
     * screen must be read before the next click's intent is checked.
     */
    private Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Clicks the view, then expects the very next started intent to target the given screen class.
     */
    private void assertOpens(Class<?> screen, int viewId) {
        home.findViewById(viewId).performClick();
        assertEquals(screen.getName(), next().getComponent().getClassName());
    }

    @Test
    public void homeShowsTheWeekDueDateDaysLeftAndBothStrips() throws Exception {
        pregnantSince(100);
        // 100 days divided by 7 is 14 whole weeks, so the label shows week 14.
        assertEquals(weekLabel(14), text(R.id.txtFetusweek));
        assertPicture(14, (ImageView) home.findViewById(R.id.imgFetus));
        assertEquals(date(180, "dd-MM-yyyy"), text(R.id.btnDueDate));
        assertEquals("180 " + home.getString(R.string.homeDays), text(R.id.btnDays));
        ViewGroup weeks = strip(R.id.listWeeks);
        // One cell per week from 1 to 40; the cell index is the week minus one, so only index 13
        // is selected here.
        assertEquals(40, weeks.getChildCount());
        for (int i = 0; i < 40; i++) {
            assertEquals(i == 13, weeks.getChildAt(i).findViewById(R.id.layWeek).isSelected());
        }
        // Strip cell i covers days (i+1)*7 to (i+1)*7+6 after the start; for index 13 that begins
        // at day 98, which, with a start 100 days ago, is two days before today.
        assertEquals(dates(-2), dayStrip());
        for (int i = 0; i < 7; i++) {
            // Only today's cell, index 2 of the seven, carries the today background.
            assertEquals(i == 2, strip(R.id.listDays).getChildAt(i).findViewById(R.id.layDay2).getBackground() != null);
        }
        // No reminder dialog at week 14, unlike week 16 below; the reset in pregnantSince removed
        // the set-up's dialog, so this sees only home's.
        assertNull(ShadowDialog.getLatestDialog());

        // The week strip opens with the current week in view, past index 20 too (week 24).
        controller.pause().stop().destroy();
        // 171 days gives week 24, strip index 23.
        pregnantSince(24 * 7 + 3);
        // Runs main-thread work posted with a delay of up to two seconds, so a scroll scheduled
        // after layout has started before the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        HorizontalScrollView list = (HorizontalScrollView) home.findViewById(R.id.listWeeks);
        list.computeScroll(); // what the next frame does: the smooth scroll's end
        View current = strip(R.id.listWeeks).getChildAt(23);
        // The strip has scrolled away from its start, and cell 23 lies fully between the left and
        // right edges of the visible area.
        assertTrue(list.getScrollX() > 0 && current.getLeft() >= list.getScrollX()
                && current.getRight() <= list.getScrollX() + list.getWidth());

        // Switched to Arabic, home is rebuilt mirrored; the strip stays left to right with week 24 in view again.
        pick(R.id.menuLanguageSetting, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The language switch recreated home, so the current instance is fetched from the
        // controller again.
        home = controller.get();
        list = (HorizontalScrollView) home.findViewById(R.id.listWeeks);
        list.computeScroll();
        current = strip(R.id.listWeeks).getChildAt(23);
        assertTrue(current.getLeft() >= list.getScrollX() && current.getRight() <= list.getScrollX() + list.getWidth());
    }

    @Test
    public void tappedWeeksShowTheirDaysAndASavedDayShowsItsBadges() throws Exception {
        pregnantSince(100);
        // Tapping index 19 (week 20) shows days 140 to 146 after the start, that is 40 to 46 days
        // from today, and moves the label and picture to week 20.
        strip(R.id.listWeeks).getChildAt(19).findViewById(R.id.layWeek).performClick();
        assertEquals(dates(40), dayStrip());
        assertEquals(weekLabel(20), text(R.id.txtFetusweek));
        assertPicture(20, (ImageView) home.findViewById(R.id.imgFetus));

        // Back to the current week, so that day index 2 is today again.
        strip(R.id.listWeeks).getChildAt(13).findViewById(R.id.layWeek).performClick();
        strip(R.id.listDays).getChildAt(2).findViewById(R.id.layDay).performClick();
        Intent open = next();
        assertEquals(DailySymptomsActivity.class.getName(), open.getComponent().getClassName());
        // The form is built from the intent home started, so its title shows the tapped day as
        // yyyy-MM-dd.
        DailySymptomsActivity daily = Robolectric.buildActivity(DailySymptomsActivity.class, open).setup().get();
        assertEquals(date(0, "yyyy-MM-dd"), daily.toolbarTitle.getText().toString());
        ((CheckBox) daily.findViewById(R.id.checkHeadache)).setChecked(true);
        ((CheckBox) daily.findViewById(R.id.checkVomiting1)).setChecked(true);
        ((CheckBox) daily.findViewById(R.id.checkUrine)).setChecked(true);
        ((EditText) daily.findViewById(R.id.editNotes)).setText("tired");
        // Save stores the row and finishes the form.
        daily.findViewById(R.id.btnSave).performClick();
        assertTrue(daily.isFinishing());

        // Columns are named as the stored schema spells them, and the row is found by the day's
        // date.
        Cursor row = new DataBaseWrapper(app).openDataBase().rawQuery("SELECT Headeche, Vomiting1, Vomiting2, Burine, Notes"
                + " FROM ValmeRioHome WHERE Date=?", new String[]{date(0, "yyyy-MM-dd")});
        assertTrue(row.moveToFirst());
        // Vomiting2 stays false because only the first vomiting box was ticked; the notes text is
        // stored verbatim.
        assertEquals("true true false true tired", row.getString(0) + " " + row.getString(1) + " " + row.getString(2)
                + " " + row.getString(3) + " " + row.getString(4));
        row.close();

        // Pause then resume makes home refresh the day cells from the stored rows.
        controller.pause().resume();
        View today = strip(R.id.listDays).getChildAt(2);
        assertEquals(View.VISIBLE, today.findViewById(R.id.mainLay1).getVisibility());
        assertEquals(View.VISIBLE, today.findViewById(R.id.mainLay2).getVisibility());
        assertEquals(View.GONE, today.findViewById(R.id.mainLay4).getVisibility());
        assertEquals(View.VISIBLE, today.findViewById(R.id.mainLay3).getVisibility());
        // Yesterday, index 1, has no stored row, so its badge group stays hidden.
        assertEquals(View.GONE, strip(R.id.listDays).getChildAt(1).findViewById(R.id.mainLay1).getVisibility());
    }

    @Test
    public void fetusBellyAndPhonePanelsOpenTheirScreens() throws Exception {
        pregnantSince(100);
        home.findViewById(R.id.layFetusDev).performClick();
        Intent fetus = next();
        // The position extra carries the current week, 14, not the zero-based strip index.
        assertEquals(14, fetus.getIntExtra("position", 0));
        FetusDevlopmentActivity page = Robolectric.buildActivity(FetusDevlopmentActivity.class, fetus).setup().get();
        assertEquals(weekLabel(14), ((TextView) page.findViewById(R.id.txtFetusweek)).getText().toString());
        assertPicture(14, (ImageView) page.findViewById(R.id.imgFetus));

        assertOpens(BellyGallaryActivity.class, R.id.layBellyGallry);
        // The toolbar's home item opens the quick-call screen.
        shadowOf(home).clickMenuItem(android.R.id.home);
        assertEquals(QuickCallActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void week16ShowsTheReminderWhoseOkOpensThePeriodicTests() throws Exception {
        // 115 days gives week 16, which shows the reminder as home opens.
        pregnantSince(16 * 7 + 3);
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        assertEquals(home.getString(R.string.week_16_alert_text),
                ((TextView) reminder.findViewById(R.id.btnShareTitle2)).getText().toString());
        // OK closes the reminder and opens More with its extra set to go to the periodic tests.
        reminder.findViewById(R.id.layOk).performClick();
        assertFalse(reminder.isShowing());
        Intent more = next();
        assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
        assertTrue(more.getBooleanExtra("isGotoPeriodicTest", false));
    }

    private void pick(int entry, int position) {
        // The entry's click shows a dialog holding the list of choices.
        home.findViewById(entry).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.popupList);
        // Robolectric does not lay the list out by itself; populateItems creates the child views,
        // so getChildAt(position) is not null.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    private boolean menuShown() {
        // Lets any timed opening or closing of the menu finish before visibility is read; isShown
        // is false while the view or any ancestor is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return home.findViewById(R.id.menuAbout).isShown();
    }

    @Test
    public void theSideMenuOpensClosesAndItsEntriesWork() throws Exception {
        pregnantSince(100);
        assertFalse(menuShown());
        shadowOf(home).clickMenuItem(R.id.action_settings);
        assertTrue(menuShown());
        home.findViewById(R.id.btnBack).performClick();
        assertFalse(menuShown());

        home.findViewById(R.id.menuPregnancySetting).performClick();
        Intent settings = next();
        assertEquals(HomeActivity.class.getName(), settings.getComponent().getClassName());
        // Pregnancy setting and health setting open the same screen, told apart by HealthStatus;
        // health editing also sets isFromEdit.
        assertFalse(settings.getBooleanExtra("HealthStatus", true));
        home.findViewById(R.id.menuHealthSetting).performClick();
        Intent health = next();
        assertTrue(health.getBooleanExtra("HealthStatus", false) && health.getBooleanExtra("isFromEdit", false));
        home.findViewById(R.id.menuNewPregnancy).performClick();
        assertTrue(next().getBooleanExtra("isFromMenu", false));

        // The reminder choice lives in its own preferences file, not in the default one.
        SharedPreferences reminders = app.getSharedPreferences("r_pref", Context.MODE_PRIVATE);
        // Position 0 turns reminders off and position 1 turns them on.
        pick(R.id.menuReminderSetting, 0);
        assertFalse(reminders.getBoolean("setReminder", true));
        pick(R.id.menuReminderSetting, 1);
        assertTrue(reminders.getBoolean("setReminder", false));
        // Position 1 picks imperial and 0 metric; in both cases the two flags are written as
        // opposites.
        pick(R.id.menuMeasuring, 1);
        assertTrue(prefs.getBoolean("imperial", false) && !prefs.getBoolean("Matric", true));
        pick(R.id.menuMeasuring, 0);
        assertTrue(!prefs.getBoolean("imperial", true) && prefs.getBoolean("Matric", false));

        home.findViewById(R.id.menuShare).performClick();
        // Share goes through a chooser wrapping an ACTION_SEND intent whose text begins with the
        // menu share string.
        Intent share = next();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(home.getString(R.string.popup_share_text_menu)));

        shadowOf(home).clickMenuItem(R.id.action_settings);
        assertTrue(menuShown());
        // Opening About also closes the menu.
        assertOpens(AboutActivity.class, R.id.menuAbout);
        assertFalse(menuShown());

        // Position 1 turns English off and recreates home, which the destroyed flag confirms.
        pick(R.id.menuLanguageSetting, 1);
        assertFalse(prefs.getBoolean("isEnglish", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isDestroyed()); // recreated
    }

    @Test
    public void logoutAsksThenClearsTheUserAndTheEntryThenOpensLogin() throws Exception {
        pregnantSince(100);
        // Logs in on the test server; the pause and resume below let the menu label pick up the
        // logged-in state.
        TestServer.logIn("mother@example.com");
        controller.pause().resume();
        assertEquals(home.getString(R.string.logout), text(R.id.menuLogoutTxt));
        home.findViewById(R.id.menuLogout).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming clears the token to an empty string, clears the login flag and sets the user
        // id to 0; the same entry then reads as login and opens the login screen.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", prefs.getString("token", null));
        assertFalse(prefs.getBoolean("login", true));
        assertEquals(0, prefs.getInt("UserId", -1));
        assertEquals(home.getString(R.string.label_login), text(R.id.menuLogoutTxt));
        assertOpens(LoginRegisterActivity.class, R.id.menuLogout);
    }

    @Test
    public void bottomTabsOpenTheirScreens() throws Exception {
        pregnantSince(100);
        // Each tab opens one screen; next() consumes each intent, so every tab is checked against
        // its own.
        assertOpens(NutritionActivity.class, R.id.tab1);
        assertOpens(MedicationActivity.class, R.id.tab2);
        assertOpens(SymptomsTreatmentActivity.class, R.id.tab3);
        assertOpens(TrackerActivity.class, R.id.tab4);
        assertOpens(MoreActivity.class, R.id.tab5);
        assertOpens(ShoppingActivity.class, R.id.tabShopping);
    }

    @Test
    public void symptomEntriesOpenTheirPageAndShareTheirText() throws Exception {
        SymptomsTreatmentActivity symptoms = Robolectric.buildActivity(SymptomsTreatmentActivity.class,
                new Intent(app, SymptomsTreatmentActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The toolbar menu's share item stays hidden until a symptom page is open.
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) symptoms.findViewById(R.id.toolBar)).getMenu();
        assertFalse(menu.findItem(R.id.action_share).isVisible());
        // Four parallel arrays indexed by entry: the title, the asset file name, the share text
        // and the button.
        int[] titles = {R.string.symp1, R.string.symp2, R.string.symp3_title, R.string.symp4, R.string.symp5,
                R.string.symp6_title, R.string.symp7, R.string.symp8, R.string.symp9, R.string.symp10};
        String[] files = {"sym_warning_sign", "sym_preclampsia", "sym_leg_cramps", "sym_constipation",
                "sym_vericose_veins", "sym_heartburn", "sym_backpain", "sym_morning_seekness", "sym_headache",
                "sym_true_and_false"};
        int[] shares = {R.string.popup_share_text_1, R.string.popup_share_text_2, R.string.popup_share_text_3,
                R.string.popup_share_text_4, R.string.popup_share_text_5, R.string.popup_share_text_6,
                R.string.popup_share_text_7, R.string.popup_share_text_8, R.string.popup_share_text_9,
                R.string.popup_share_text_10};
        int[] entries = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8,
                R.id.btn9, R.id.btn10};
        for (int i = 0; i < 10; i++) {
            symptoms.findViewById(entries[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(symptoms.getString(titles[i]),
                    ((TextView) symptoms.findViewById(R.id.txtTitle)).getText().toString());
            // In English, pages load from the html/symptomps asset folder.
            String url = shadowOf((android.webkit.WebView) symptoms.findViewById(R.id.webView)).getLastLoadedUrl();
            assertEquals("file:///android_asset/html/symptomps/" + files[i] + ".html", url);
            // Opening each page's English and Arabic assets throws, failing the test, if either
            // file is absent.
            app.getAssets().open("html/symptomps/" + files[i] + ".html").close();
            app.getAssets().open("html/symptomps-ar/" + files[i] + ".html").close();
            assertTrue(menu.findItem(R.id.action_share).isVisible());
            shadowOf(symptoms).clickMenuItem(R.id.action_share);
            Intent send = shadowOf(symptoms).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(symptoms.getString(shares[i]), send.getStringExtra(Intent.EXTRA_TEXT));
            // Back closes the page and hides share again, returning to the entry list for the next
            // iteration.
            symptoms.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(menu.findItem(R.id.action_share).isVisible());
        }
    }

    @Test
    public void symptomPagesAreTheArabicOnesInArabic() {
        // Written before the screen is built, so the screen starts in Arabic.
        prefs.edit().putBoolean("isEnglish", false).commit();
        SymptomsTreatmentActivity symptoms = Robolectric.buildActivity(SymptomsTreatmentActivity.class,
                new Intent(app, SymptomsTreatmentActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        symptoms.findViewById(R.id.btn9).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/html/symptomps-ar/sym_headache.html",
                shadowOf((android.webkit.WebView) symptoms.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void week40ShowsItsOwnDays() throws Exception {
        pregnantSince(100);
        strip(R.id.listWeeks).getChildAt(39).findViewById(R.id.layWeek).performClick();
        assertEquals(dates(180), dayStrip());
        assertEquals(weekLabel(40), text(R.id.txtFetusweek));
        home.findViewById(R.id.layFetusDev).performClick();
        assertEquals(40, next().getIntExtra("position", 0));
    }

    /** Days left = 280 - days since the start, age = whole weeks since the start, due date = start + 280 days. */
    @Test
    public void resumeRecomputesDaysLeftAgeAndDueDateFromTheStartDate() throws Exception {
        pregnantSince(100);
        // Each case is {days since start, expected days left, expected whole weeks}. For 139 days:
        // 280 - 139 = 141 left and 139 / 7 = 19. A start 3 days in the future gives 283 left and
        // age 0, since -3 / 7 truncates to 0.
        int[][] cases = {{13, 267, 1}, {14, 266, 2}, {139, 141, 19}, {140, 140, 20}, {-3, 283, 0}};
        for (int[] c : cases) {
            // Rewrites the stored start date; the resume that follows recomputes everything from
            // it.
            prefs.edit().putString(Constants.USER_CURRENTDATE, date(-c[0], "yyyy-MM-dd")).commit();
            controller.pause().resume();
            assertEquals(String.valueOf(c[1]), prefs.getString(Constants.USER_DAY_UNIT, ""));
            assertEquals(String.valueOf(c[2]), prefs.getString(Constants.USER_GESTATIONAL_AGE, ""));
            // The due date is the start plus 280 days, so it falls 280 - c[0] days from today.
            assertEquals(date(280 - c[0], "yyyy-MM-dd"), prefs.getString(Constants.USER_DUEDATE, ""));
            assertEquals(date(280 - c[0], "dd-MM-yyyy"), text(R.id.btnDueDate));
        }
        // Outside English, the due-date button shows the stored yyyy-MM-dd value as it is, not the
        // dd-MM-yyyy form.
        prefs.edit().putBoolean("isEnglish", false).commit();
        controller.pause().resume();
        assertEquals(prefs.getString(Constants.USER_DUEDATE, "?"), text(R.id.btnDueDate));
    }

    /** The belly panel shows the photo of month ceil(days gone / 30) (180 days: month 6, 181: month 7). */
    @Test
    public void bellyPanelShowsThePhotoOfTheCurrentMonth() throws Exception {
        DataBaseWrapper db = new DataBaseWrapper(app);
        // A photo is stored for month 7 only, so month 6 has none to show.
        db.InsertDataOnBelly_Gallary(0, "file:///sdcard/ValmeRioBelly/BellyPhoto_7.jpg", false, 7);
        pregnantSince(180);
        assertEquals(6, prefs.getInt(Constants.USER_CURRENTMONTH, 0));
        // With no photo for the month, the title placeholder is shown.
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnMainTitle).getVisibility());
        controller.pause().stop().destroy();
        pregnantSince(181);
        // 181 / 30 rounded up is 7, the month that has a photo, so the image shows and the title
        // hides.
        assertEquals(7, prefs.getInt(Constants.USER_CURRENTMONTH, 0));
        assertEquals(View.GONE, home.findViewById(R.id.btnMainTitle).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.imgBellyGallaryMain).getVisibility());
    }

    @Test
    public void aRecycledDayCellLosesTodaysMarkAndSymptomsTheNewDayLacks() {
        // Today's row carries a headache badge; the other row has neither today's date nor any
        // symptom.
        HomeModel today = new HomeModel();
        today.setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime()));
        today.setHeadeche("true");
        HomeModel other = new HomeModel();
        other.setDate("2020-01-01");
        ArrayList<HomeModel> days = new ArrayList<>();
        days.add(today);
        days.add(other);
        DayListAdapter adapter = new DayListAdapter(app, days, day -> { });
        // The view built for position 0 is passed back as convertView for position 1, as a list
        // does when it recycles a cell. Today's background and the badge group must both be
        // cleared for the other day.
        View cell = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals(View.GONE, cell.findViewById(R.id.mainLay1).getVisibility());
        assertNull(cell.findViewById(R.id.layDay2).getBackground());
    }
}
