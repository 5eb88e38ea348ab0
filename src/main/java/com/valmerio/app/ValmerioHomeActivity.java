/*
 * Runs the home screen, which shows the current week's fetus picture, the due date, the days left,
 * a 40-item week strip and a strip of day entries read from a local database. onCreate reads the
 * due date, day count and gestational age saved in the default SharedPreferences. From them it
 * derives a month number, loads the week image, sets both adapters and scrolls them. onResume
 * recomputes the day count, week and due date from the stored current date and rebuilds both
 * strips. The adapters report taps back through getWeekPosition and getSelectedDate. Tab and
 * side-menu clicks meet in onClick, which starts other screens or opens popups that write settings
 * to preferences.
 */
package com.valmerio.app;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.valmerio.app.adapter.DayListAdapter;
import com.valmerio.app.adapter.PopUpAdapter;
import com.valmerio.app.adapter.WeekListAdapter;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.HomeModel;
import com.valmerio.app.util.Constants;
import com.valmerio.app.widget.HorizontalListView;
import com.navdrawer.SimpleSideDrawer;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements both adapter callback interfaces so that WeekListAdapter and DayListAdapter, each
 * given this instance, can hand taps back. It is also the one OnClickListener for all six tabs and
 * all side-menu rows.
 */
public class ValmerioHomeActivity extends AppCompatActivity implements View.OnClickListener, WeekListAdapter.getWeekPosition, DayListAdapter.getSelectDate {

    HorizontalListView listWeeks, listDays;
    private ImageView imgFetus, imgBellyGallaryMain;
    LinearLayout tab1, tab2, tab3, tab4, tab5, tabShopping;
    ImageView menuLogoutImg;
    TextView menuLogoutTxt;
    Typeface typeface;
    SharedPreferences preferences;
    SimpleSideDrawer slide_me;
    /**
     * The week currently shown, counted from 1. onCreate sets it from USER_GESTATIONAL_AGE and
     * week taps set it to position + 1. The fetus card reads it at click time and sends it as the
     * "position" extra.
     */
    private int fetus_week = 0;
    private String fetus_img = "file:///android_asset/images/";
    private RelativeLayout layFetusDev, layBellyGallry;
    private TextView txtFetusWeek, btnDueDate, btnDays, btnMainTitle;
    /**
     * Month number derived from USER_DAY_UNIT in onCreate; setHomeIcon queries the database only
     * while this is above 0.
     */
    private int finalMonth = 0;
    private AdView mAdView;
    private DataBaseWrapper database;
    /**
     * CheckScreenSize sets exactly one of these four to true, according to the screen size class.
     */
    private boolean isLarge, isNormal, isSmall, isNever;
    /**
     * Kept as fields because the delayed scroll runnables read them when they run, not when they
     * are posted. A second call within the delay therefore changes the offset the first runnable
     * uses.
     */
    private int weekScrollPx = 0, dayScrollPx = 0;
    /**
     * Pinned to Locale.US so that parsing and formatting of stored dates do not follow the default
     * locale, which onResume switches between en and ar.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Set to true by the first week tap and never cleared here. From then on dayautoSmoothScroll
     * scrolls only under its stored-age check.
     */
    private boolean isClickFromList = false;
    /**
     * Rows shown in the day strip. It is replaced with a new list on every GetAndSetArray call, or
     * filled with seven dates when no age is stored.
     */
    private ArrayList<HomeModel> homeList;
    private Toolbar toolbar;
    /**
     * Shared by ReminderAlert and ShowPopupAlert. Their listeners dismiss through this field, so
     * they close whichever dialog was opened last.
     */
    private Dialog mDialog;
    private ListView mListView;
    private TextView btnPopupTitle, btnPopupCancel;

    @Override
    protected void onStart() {
        super.onStart();
        // The session started here is ended in onStop. The event name ValmerioHome must match the
        // one used there.
        FlurryAgent.onStartSession(this,
                Constants.FLURRY_KEY);
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogLevel(Log.VERBOSE);
        FlurryAgent.logEvent("ValmerioHome");
    }

    /**
     * Closes the timed event and the session opened in onStart, in reverse order of opening.
     */
    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("ValmerioHome");
        FlurryAgent.onEndSession(this);
    }

    /**
     * The banner is paused here, resumed in onResume and destroyed in onDestroy. The null checks
     * cover callbacks that run before onCreate has assigned it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valmerio_home);

        // The ads SDK is initialized with an id from resources before the banner below requests
        // its first ad.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_home_footer));

        mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // The home/up button shows a phone icon. Taps on android.R.id.home open QuickCallActivity
        // in onOptionsItemSelected.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.phone_icon);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Attaches the side-menu layout as the right drawer before initSideMenu looks up its rows
        // with findViewById.
        slide_me = new SimpleSideDrawer(this);
        slide_me.setRightBehindContentView(R.layout.lay_sidemenu);

        layFetusDev = (RelativeLayout) findViewById(R.id.layFetusDev);
        layBellyGallry = (RelativeLayout) findViewById(R.id.layBellyGallry);

        listWeeks = (HorizontalListView) findViewById(R.id.listWeeks);
        imgFetus = (ImageView) findViewById(R.id.imgFetus);
        txtFetusWeek = (TextView) findViewById(R.id.txtFetusweek);
        btnDueDate = (TextView) findViewById(R.id.btnDueDate);
        btnDays = (TextView) findViewById(R.id.btnDays);
        btnMainTitle = (TextView) findViewById(R.id.btnMainTitle);
        imgBellyGallaryMain = (ImageView) findViewById(R.id.imgBellyGallaryMain);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Writes isFirstLogin as false every time this screen is created.
        Editor editor = preferences.edit();
        editor.putBoolean("isFirstLogin", false);
        editor.commit();

        // Starts with 40 weeks and selected index -1, meaning no week is marked. If a positive
        // gestational age is stored, this adapter is replaced further down.
        listWeeks.setAdapter(new WeekListAdapter(this, 40, -1, this));
        listDays = (HorizontalListView) findViewById(R.id.listDays);
        CheckScreenSize();

        // Reads fetus_week when the card is clicked, not when the listener is made, so the extra
        // follows the last week tapped.
        layFetusDev.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ValmerioHomeActivity.this,
                        FetusDevlopmentActivity.class);
                Log.d("tag ", "position:: => " + fetus_week);
                intent.putExtra("position", fetus_week);
                startActivity(intent);
            }
        });
        layBellyGallry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ValmerioHomeActivity.this, BellyGallaryActivity.class);
                startActivity(intent);

            }
        });


        // Assigns the wrapper instance that setHomeIcon and GetAndSetArray query later; opening
        // and closing it once here comes before any of those queries.
        try {
            database = new DataBaseWrapper(this);
            database.openDataBase();
            database.close();
        } catch (Exception e) {

        }

        // initSideMenu reads preferences to choose the login/logout label, so it has to run after
        // preferences is assigned above.
        initTabbar();
        initSideMenu();

        // =============== This is for change a fonts ===========================

        typeface = Typeface.createFromAsset(getAssets(), Constants.FontName);
        // overrideFonts reads the typeface field, so the font must be loaded on the line above
        // first.
        overrideFonts(ValmerioHomeActivity.this, findViewById(R.id.rootView));

        //====================== Show the due date as dd-MM-yyyy in English ========
        if (preferences.getBoolean("isEnglish", false)) {
            // The stored value is expected as yyyy-MM-dd. If parsing fails, including on an empty
            // string, the stack trace is printed and the button keeps its layout text.
            String serverDate = preferences.getString(Constants.USER_DUEDATE, "");
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = inputFormat.parse(serverDate);
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
                btnDueDate.setText(outputFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            btnDueDate.setText(preferences.getString(Constants.USER_DUEDATE, ""));
        }
        //==========================================================================

        if (preferences.getString(Constants.USER_DAY_UNIT, "") != null && preferences.getString(Constants.USER_DAY_UNIT, "").length() > 0) {
            btnDays.setText(preferences.getString(Constants.USER_DAY_UNIT, "") + " " + getResources().getString(R.string.homeDays));
            // Days left are subtracted from 280 and divided by 30 in float, then rounded up. For
            // example, a stored "200" gives 80 / 30 = 2.67, so month 3. A stored "280" gives 0, so
            // month 0, and setHomeIcon then shows nothing.
            float userDayeUnit = 280 - Integer.parseInt(preferences.getString(Constants.USER_DAY_UNIT, ""));
            finalMonth = (int) Math.ceil(userDayeUnit / 30);
            Log.d("my month Math", "" + finalMonth);
            Editor editor1 = preferences.edit();
            editor1.putInt(Constants.USER_CURRENTMONTH, finalMonth);
            editor1.commit();
        } else {
            // With no day count, month 1 is saved to preferences, but finalMonth stays 0, so
            // setHomeIcon does not query.
            btnDays.setText("");
            Editor editor1 = preferences.edit();
            editor1.putInt(Constants.USER_CURRENTMONTH, 1);
            editor1.commit();
        }

        Log.d("age", preferences.getString(Constants.USER_GESTATIONAL_AGE, ""));
        // There are four outcomes. A positive age loads the image, week strip and day list; 0 only
        // sets the label; a negative value changes nothing; an empty value falls to the seven-day
        // list below.
        if (preferences.getString(Constants.USER_GESTATIONAL_AGE, "") != null && preferences.getString(Constants.USER_GESTATIONAL_AGE, "").length() > 0) {
            if (Integer.parseInt(preferences.getString(Constants.USER_GESTATIONAL_AGE, "")) > 0) {
                try {
                    fetus_week = Integer.parseInt(preferences.getString(Constants.USER_GESTATIONAL_AGE, ""));
                    // The asset name is built from the week, so week 12 opens images/w12.png. An
                    // IOException returns from onCreate, which skips the adapters, the scroll and
                    // setHomeIcon.
                    InputStream s = getAssets().open("images/w" + fetus_week + ".png");
                    Bitmap b = BitmapFactory.decodeStream(s);
                    imgFetus.setImageBitmap(b);
                    txtFetusWeek.setText(getResources().getString(R.string.homeFetusDev) + " " + Integer.parseInt(preferences.getString(Constants.USER_GESTATIONAL_AGE, "")));
                    s.close();
                    // Weeks 16, 27 and 36 open the reminder popup each time onCreate runs with
                    // that stored week.
                    if (fetus_week == 16) {
                        ReminderAlert(fetus_week);
                    } else if (fetus_week == 27) {
                        ReminderAlert(fetus_week);
                    } else if (fetus_week == 36) {
                        ReminderAlert(fetus_week);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // The adapter index is zero-based, so the stored week is lowered by one: week 1
                // selects index 0 and week 40 selects index 39.
                listWeeks.setAdapter(new WeekListAdapter(this, 40, Integer.parseInt(preferences.getString(Constants.USER_GESTATIONAL_AGE, "")) - 1, this));
                listWeeks.setSmoothScrollingEnabled(true);

                autoSmoothScroll(Integer.parseInt(preferences.getString(Constants.USER_GESTATIONAL_AGE, "")) - 1);
                // Passes the one-based week, unlike the two calls above, because GetAndSetArray
                // queries by week number.
                GetAndSetArray(Integer.parseInt(preferences.getString(Constants.USER_GESTATIONAL_AGE, "")));
            } else {
                Log.d("age", preferences.getString(Constants.USER_GESTATIONAL_AGE, ""));
                if (Integer.parseInt(preferences.getString(Constants.USER_GESTATIONAL_AGE, "")) == 0) {
                    txtFetusWeek.setText(getResources().getString(R.string.homeFetusDev) + " " + Integer.parseInt(preferences.getString(Constants.USER_GESTATIONAL_AGE, "")));
                }

            }
        } else {
            // With no stored age there is no week to query, so the strip shows today and the next
            // six dates with no symptom data.
            homeList = new ArrayList<HomeModel>();
            GetCurrentDate();
            listDays.setAdapter(new DayListAdapter(this, homeList, this));

            // Reads the static CurrentDayPosition from DayListAdapter after a new adapter has been
            // made.
            dayautoSmoothScroll(DayListAdapter.CurrentDayPosition);
        }
        Log.d("current date ", preferences.getString(Constants.USER_CURRENTDATE, ""));
        Log.d("USER_GESTATIONAL_AGE", preferences.getString(Constants.USER_GESTATIONAL_AGE, ""));
        Log.d("USER_DAY_UNIT ", preferences.getString(Constants.USER_DAY_UNIT, ""));
        Log.d("USER_DUEDATE ", preferences.getString(Constants.USER_DUEDATE, ""));
        // Runs last, once finalMonth has been set by the day-count branch above.
        setHomeIcon();

    }


    /**
     * The message is picked by week; any week other than 16, 27 or 36 leaves it empty. The OK row
     * dismisses the dialog through mDialog and opens MoreActivity with isGotoPeriodicTest set to
     * true.
     */
    private void ReminderAlert(int week) {
        String message = "";
        if (week == 16) {
            message = getResources().getString(R.string.week_16_alert_text);
        } else if (week == 27) {
            message = getResources().getString(R.string.week_27_alert_text);
        } else if (week == 36) {
            message = getResources().getString(R.string.week_36_alert_text);
        }
        mDialog = new Dialog(this, R.style.CustomDialog);

        mDialog.setContentView(R.layout.popup_reminder);

        Window window = mDialog.getWindow();
        // The window is sized to wrap its content and centered, so the custom layout sets the
        // popup's size.
        window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        TextView title = (TextView) mDialog.findViewById(R.id.btnShareTitle2);
        title.setText(message);
        LinearLayout okLayout = (LinearLayout) mDialog.findViewById(R.id.layOk);
        okLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                Intent intent = new Intent(ValmerioHomeActivity.this, MoreActivity.class);
                intent.putExtra("isGotoPeriodicTest", true);
                startActivity(intent);
            }
        });
        mDialog.show();
    }

    /**
     * Adds i days, formats the date, then subtracts i again, so the calendar goes back to today
     * before each step. The rows come out as today through today + 6. homeList must already be
     * allocated, which the caller does first.
     */
    private void GetCurrentDate() {

        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            calendar.add(Calendar.DATE, i);
            String currentDate = sdf.format(calendar.getTime());
            calendar.add(Calendar.DATE, -i);
            HomeModel hModel = new HomeModel();
            hModel.setDate(currentDate);
            homeList.add(hModel);
        }


    }


    private void CheckScreenSize() {
        // Masks screenLayout with SCREENLAYOUT_SIZE_MASK and compares the result with the size
        // constants. Any class other than large, normal or small, such as xlarge or undefined,
        // sets isNever.
        if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {

            isLarge = true;
            isNormal = false;
            isSmall = false;
            isNever = false;

        } else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

            isLarge = false;
            isNormal = true;
            isSmall = false;
            isNever = false;

        } else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            isLarge = false;
            isNormal = false;
            isSmall = true;
            isNever = false;
        } else {

            isLarge = false;
            isNormal = false;
            isSmall = false;
            isNever = true;

        }
    }

    /**
     * Looks up the picture for the stored UserId (0 when unset) and finalMonth, reading only the
     * first row. A non-empty Image path is shown and the title hidden. An empty path clears the
     * image and shows the title. With no row, only the title is shown and the image is left as it
     * was. The cursor is closed on each of these paths.
     */
    private void setHomeIcon() {
        Log.d("what us final month", "" + finalMonth);
        if (finalMonth > 0) {
            Cursor c = database.getMonthImage(preferences.getInt("UserId", 0), finalMonth);
            if (c.getCount() > 0) {
                c.moveToFirst();
                btnMainTitle.setVisibility(View.GONE);
                String path = c.getString(c.getColumnIndex("Image"));
                if (path != null && path.length() > 0) {
                    imgBellyGallaryMain.setImageURI(Uri.parse(path));
                    imgBellyGallaryMain.setVisibility(View.VISIBLE);
                } else {
                    imgBellyGallaryMain.setImageResource(0);
                    btnMainTitle.setVisibility(View.VISIBLE);
                }
            } else {
                btnMainTitle.setVisibility(View.VISIBLE);
            }
            c.close();

        }

    }

    /**
     * Turns dp into pixels with the display density; for example, 90 dp at density 2.0 gives 180
     * px.
     */
    public float dipToPixels(Context mContext, float dipValue) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, metrics);
    }


    public void autoSmoothScroll(int nextPage) {
        Log.d("tag", "week no :: " + nextPage);
        // Indices up to 20 use 90 dp per step and higher ones use 95 dp. Index 10 gives 900 dp;
        // index 30 gives 2850 dp, or 5700 px at density 2.0.
        if (nextPage <= 20) {
            weekScrollPx = (int) dipToPixels(getApplicationContext(), nextPage * 90);
        } else {
            weekScrollPx = (int) dipToPixels(getApplicationContext(), nextPage * 95);
        }
        Log.d("tag", "week no :: " + weekScrollPx);
        // Posts the scroll to run 200 ms later on the strip's own message queue instead of
        // scrolling during onCreate.
        listWeeks.postDelayed(new Runnable() {
            public void run() {
                listWeeks.smoothScrollBy(weekScrollPx, 0);

            }
        }, 200);


    }


    public void dayautoSmoothScroll(int nextPage) {
        // 80 dp per day position. It is computed before the branch, so the field changes even when
        // no scroll is posted.
        dayScrollPx = (int) dipToPixels(getApplicationContext(), nextPage * 80);

        // Before any week tap, the scroll is always posted. After one, it is posted only when the
        // stored age minus one is above nextPage; for example, age 20 and position 3 give 19 > 3,
        // so it scrolls. An empty age posts nothing.
        if (!isClickFromList) {
            listDays.postDelayed(new Runnable() {

                @Override
                public void run() {
                    listDays.smoothScrollBy(dayScrollPx, 0);
                }
            }, 200);
        } else {
            if (preferences.getString(Constants.USER_GESTATIONAL_AGE, "") != null && preferences.getString(Constants.USER_GESTATIONAL_AGE, "").length() > 0) {
                if (Integer.parseInt(preferences.getString(Constants.USER_GESTATIONAL_AGE, "")) - 1 > nextPage) {
                    listDays.postDelayed(new Runnable() {


                        @Override
                        public void run() {
                            listDays.smoothScrollBy(dayScrollPx, 0);
                        }
                    }, 200);
                }
            }
        }

    }

    private void GetAndSetArray(int week) {
        Log.d("my day size", "" + week);
        // Weeks 1 to 40 pass through unchanged, anything above 40 wraps to 1, and 0 stays 0. The
        // value is passed to the query as a string.
        if (week != 0) {
            if (week > 40) {
                week = 1;
            }
        } else {
            week = 0;
        }

        // Rows for the stored UserId and the adjusted week. Each column is read by name, so the
        // query must return Date, Week, Headeche, Vomiting1, Vomiting2, Burine and Notes.
        Cursor c = database.getHomePageData(preferences.getInt("UserId", 0), String.valueOf(week));
        Log.d("my day size", "" + c.getCount());
        Log.d("my day size", "" + week);
        homeList = new ArrayList<HomeModel>();
        while (c.moveToNext()) {
            HomeModel hModel = new HomeModel();
            hModel.setDate(c.getString(c.getColumnIndex("Date")));
            hModel.setWeek(c.getString(c.getColumnIndex("Week")));
            hModel.setHeadeche(c.getString(c.getColumnIndex("Headeche")));
            hModel.setVomiting1(c.getString(c.getColumnIndex("Vomiting1")));
            hModel.setVomiting2(c.getString(c.getColumnIndex("Vomiting2")));
            hModel.setBurine(c.getString(c.getColumnIndex("Burine")));
            hModel.setNotes(c.getString(c.getColumnIndex("Notes")));
            homeList.add(hModel);
        }
        c.close();

        // A new adapter is made on each call, and the scroll below reads CurrentDayPosition after
        // it exists.
        listDays.setAdapter(new DayListAdapter(this, homeList, this));
        dayautoSmoothScroll(DayListAdapter.CurrentDayPosition);
    }

    /**
     * DayListAdapter calls this when a day is tapped. The model goes as an Intent extra, so
     * HomeModel must be a type putExtra accepts, such as Parcelable or Serializable.
     */
    @Override
    public void getSelectedDate(HomeModel model) {

        Intent intent = new Intent(this, DailySymptomsActivity.class);
        intent.putExtra("HomeModel", model);
        startActivity(intent);
    }

    /**
     * The position is zero-based from the 40-item week strip, so position 0 shows week 1.
     * isClickFromList is set before GetAndSetArray so that the day scroll inside it already uses
     * the post-tap rule. If the image is missing, the previous picture and label stay.
     */
    @Override
    public void getWeekPosition(int position) {
        isClickFromList = true;
        int week = position + 1;
        GetAndSetArray(week);
        fetus_week = position + 1;
        try {
            InputStream s = getAssets().open("images/w" + fetus_week + ".png");
            Bitmap b = BitmapFactory.decodeStream(s);
            imgFetus.setImageBitmap(b);
            txtFetusWeek.setText(getResources().getString(R.string.homeFetusDev) + " " + (position + 1));
            s.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // Switches the menu row to the logout state when logged in. initSideMenu and Alert set the
        // login state.
        if (preferences.getBoolean("login", false)) {
            menuLogoutImg.setImageResource(R.drawable.icon_8);
            menuLogoutTxt.setText(R.string.logout);
        }
        CheckScreenSize();
        // ==================Set Language according to preference============
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isEnglish", false)) {
            Constants.LanguageSave(ValmerioHomeActivity.this, true, false);
            Locale myLocale = new Locale("en");
            Locale.setDefault(myLocale);
            android.content.res.Configuration config = new android.content.res.Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else {
            Constants.LanguageSave(ValmerioHomeActivity.this, false, true);
            Locale myLocale = new Locale("ar");
            Locale.setDefault(myLocale);
            android.content.res.Configuration config = new android.content.res.Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
        //=========================================================================
        if (preferences.getString(Constants.USER_CURRENTDATE, "") != null && preferences.getString(Constants.USER_CURRENTDATE, "").length() > 0) {
            CheckAndSetTimeAndDate();
            listWeeks.setAdapter(new WeekListAdapter(this, 40, Integer.parseInt(preferences.getString(Constants.USER_GESTATIONAL_AGE, "")) - 1, this));
            GetAndSetArray(Integer.parseInt(preferences.getString(Constants.USER_GESTATIONAL_AGE, "")));
        }
        setHomeIcon();

    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Measures whole days from the stored current date to today's midnight. It then saves the days
     * left, the weeks passed and a due date 280 days after the stored date. For example, a stored
     * date 70 days back gives day 70, 210 days left, week 10, and a due date at stored date + 280.
     * Any exception, including a failed parse of an empty date, skips every write, because the
     * parse comes first.
     */
    private void CheckAndSetTimeAndDate() {
        Calendar c1 = Calendar.getInstance();// today
        Calendar c2 = Calendar.getInstance();

        try {

            c2.setTime(sdf.parse(preferences.getString(Constants.USER_CURRENTDATE, "")));
            // Today is cut to midnight so that it lines up with the parsed date, which has no time
            // part, and the division yields whole days.
            c1.set(Calendar.HOUR_OF_DAY, 0);
            c1.set(Calendar.MINUTE, 0);
            c1.set(Calendar.SECOND, 0);
            c1.set(Calendar.MILLISECOND, 0);
            long oldDate = c2.getTimeInMillis();
            long currentDate = c1.getTimeInMillis();

            long diff = currentDate - oldDate;

            long day = diff / (24 * 60 * 60 * 1000);
            long remainingDay = 280 - day;
            int week = (int) remainingDay / 7;

            Editor editor = preferences.edit();
            editor.putString(Constants.USER_DAY_UNIT, "" + remainingDay);
            // Integer division rounds down, so 69 days gives 9 weeks.
            long elapsedWeeks = day / 7;
            editor.putString(Constants.USER_GESTATIONAL_AGE, "" + elapsedWeeks);

            c2.add(Calendar.DAY_OF_MONTH, 280);

            editor.putString(Constants.USER_DUEDATE, sdf.format(c2.getTime()));
            editor.commit();
            c2.add(Calendar.DAY_OF_MONTH, -280);
            // The due date is shown as dd-MM-yyyy when English is selected and as the stored
            // yyyy-MM-dd otherwise, just as in onCreate.
            if (preferences.getString(Constants.USER_DUEDATE, "") != null && preferences.getString(Constants.USER_DUEDATE, "").length() > 0) {
                if (preferences.getBoolean("isEnglish", false)) {
                    String serverDate = preferences.getString(Constants.USER_DUEDATE, "");
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = inputFormat.parse(serverDate);
                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
                    btnDueDate.setText(outputFormat.format(date));
                } else {
                    btnDueDate.setText(preferences.getString(Constants.USER_DUEDATE, ""));
                }
            } else {
                btnDueDate.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the view tree depth first and checks ViewGroup before TextView. Each call has its own
     * try, so an exception in one child's subtree does not stop its siblings from getting the
     * typeface.
     */
    private void overrideFonts(final Context context, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(typeface);
            }
        } catch (Exception e) {
        }
    }

    /**
     * All six tabs share this activity as their listener, and onClick dispatches on the view id.
     */
    private void initTabbar() {
        tab1 = (LinearLayout) findViewById(R.id.tab1);
        tab2 = (LinearLayout) findViewById(R.id.tab2);
        tab3 = (LinearLayout) findViewById(R.id.tab3);
        tab4 = (LinearLayout) findViewById(R.id.tab4);
        tab5 = (LinearLayout) findViewById(R.id.tab5);
        tabShopping = (LinearLayout) findViewById(R.id.tabShopping);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
        tab5.setOnClickListener(this);
        tabShopping.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.valmerio_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings action opens the right-hand drawer set up in onCreate.
        if (id == R.id.action_settings) {
            slide_me.toggleRightDrawer();
            return true;
        }
        if (id == android.R.id.home) {
            Intent intent = new Intent(ValmerioHomeActivity.this, QuickCallActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Menu rows either start HomeActivity with different extras or open ShowPopupAlert. In the
     * popup, code 1 is reminders, 2 is units and 3 is language.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menuPregnancySetting:
                Intent intent = new Intent(ValmerioHomeActivity.this, HomeActivity.class);
                intent.putExtra("HealthStatus", false);
                startActivity(intent);
                break;
            case R.id.menuReminderSetting:
                // The order of items decides the meaning: in the handler, position 0 turns the
                // reminder off and any other position turns it on.
                String[] mArray1 = {getResources().getString(R.string.cancel_reminder), getString(R.string.activate_reminder)};
                ShowPopupAlert(mArray1, 1, getResources().getString(R.string.homeM2));
                break;
            case R.id.menuHealthSetting:
                Intent intentHealth = new Intent(ValmerioHomeActivity.this, HomeActivity.class);
                intentHealth.putExtra("HealthStatus", true);
                intentHealth.putExtra("isFromEdit", true);
                startActivity(intentHealth);
                break;
            case R.id.menuMeasuring:
                // Position 0 picks metric and position 1 imperial, matching the branches for code
                // 2 in ShowPopupAlert.
                String[] mArray2 = {getResources().getString(R.string.metric), getString(R.string.imperial)};
                ShowPopupAlert(mArray2, 2, getResources().getString(R.string.homeM4));
                break;
            case R.id.menuLanguageSetting:
                // Position 0 switches to English and any other position to Arabic.
                String[] mArray3 = {"English", getResources().getString(R.string.arabic)};
                ShowPopupAlert(mArray3, 3, getResources().getString(R.string.homeM5));
                break;
            case R.id.menuNewPregnancy:
                Intent intentNewPregnancy = new Intent(ValmerioHomeActivity.this, HomeActivity.class);
                intentNewPregnancy.putExtra("isFromMenu", true);
                startActivity(intentNewPregnancy);
                break;
            case R.id.menuShare: {
                ShareDialog();
                break;
            }
            case R.id.menuAbout:
                Intent intentAbout = new Intent(this, AboutActivity.class);
                startActivity(intentAbout);
                slide_me.toggleLeftDrawer();
                break;
            case R.id.menuLogout:
                // When logged out, the row opens the login screen. When logged in, it asks for
                // confirmation first.
                if (!preferences.getBoolean("login", false)) {
                    Intent intentLogin = new Intent(this, LoginRegisterActivity.class);
                    startActivity(intentLogin);
                } else {
                    Alert();
                }

                break;
            case R.id.tab1:
                Intent intentNutrition = new Intent(this, NutritionActivity.class);
                startActivity(intentNutrition);
                break;
            case R.id.tab2:
                Intent intentMedication = new Intent(this, MedicationActivity.class);
                startActivity(intentMedication);
                break;
            case R.id.tab3:
                Intent intentSymptoms = new Intent(this, SymptomsTreatmentActivity.class);
                startActivity(intentSymptoms);
                break;
            case R.id.tab4:
                Intent intentTracker = new Intent(this, TrackerActivity.class);
                startActivity(intentTracker);
                break;
            case R.id.tab5:

                Intent intentMore = new Intent(this, MoreActivity.class);
                startActivity(intentMore);
                break;
            case R.id.tabShopping:
                Intent intentShopping = new Intent(this, ShoppingActivity.class);
                startActivity(intentShopping);
                break;
        }
    }

    /**
     * Sends plain text through a chooser. The body is the share string with the package name
     * appended, and the subject is the app name. If no activity can handle the chooser, a toast is
     * shown.
     */
    private void ShareDialog() {
        String emailBody = getResources().getString(R.string.popup_share_text_menu) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
        String mailTo = "info@company.example";
        String[] mailto = {mailTo};
        String[] cc = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:" + mailTo));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
        emailIntent.putExtra(Intent.EXTRA_CC, cc);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);

        try {
            startActivity(Intent.createChooser(emailIntent, "Share via.."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A list popup whose item taps close the dialog and then write settings. Reminder choices go
     * to the separate r_pref file opened with MODE_MULTI_PROCESS. Unit and language choices go to
     * the default preferences. Back or the cancel label only dismisses it.
     */
    private void ShowPopupAlert(String[] mArray, final int which, String Title) {
        mDialog = new Dialog(this, R.style.CustomDialog);

        mDialog.setContentView(R.layout.slidemenu_popup);

        Window window = mDialog.getWindow();
        window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        mListView = (ListView) mDialog.findViewById(R.id.popupList);
        btnPopupTitle = (TextView) mDialog.findViewById(R.id.btnPopupTitle);
        btnPopupCancel = (TextView) mDialog.findViewById(R.id.btnPopupCancel);
        btnPopupTitle.setText(Title);

        mListView.setAdapter(new PopUpAdapter(this, mArray));
        mDialog.setCancelable(true);
        btnPopupCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                mDialog.dismiss();
                SharedPreferences pref = getSharedPreferences("r_pref",
                        MODE_MULTI_PROCESS);
                Log.d("tag", "Inside reminder dialog 1 : which =" + which);
                if (which == 1) {
                    Log.d("tag", "Inside reminder dialog pos:" + pos);
                    if (pos == 0) {
                        Editor e = pref.edit();
                        e.putBoolean("setReminder", false);
                        e.commit();
                        Log.d("tag", "in pos 0 Status::" + pref.getBoolean("setReminder", false));
                    } else {
                        Editor e = pref.edit();
                        e.putBoolean("setReminder", true);
                        e.commit();
                        Log.d("tag", "Status::"
                                + pref.getBoolean("setReminder", false));
                    }
                } else if (which == 2) {
                    if (pos == 0) {
                        Editor editor = preferences.edit();
                        // The two flags are always written as a pair, so exactly one of Matric and
                        // imperial is true after a choice.
                        editor.putBoolean("Matric", true);
                        editor.putBoolean("imperial", false);
                        editor.commit();
                    } else {
                        Editor editor = preferences.edit();
                        editor.putBoolean("Matric", false);
                        editor.putBoolean("imperial", true);
                        editor.commit();
                    }
                } else if (which == 3) {
                    if (pos == 0) {
                        Constants.LanguageSave(ValmerioHomeActivity.this, true, false);
                        Locale myLocale = new Locale("en");
                        Locale.setDefault(myLocale);
                        android.content.res.Configuration config = new android.content.res.Configuration();
                        config.locale = myLocale;
                        getBaseContext().getResources().updateConfiguration(config,
                                getBaseContext().getResources().getDisplayMetrics());
                        // recreate rebuilds the activity so that its views load strings in the new
                        // locale. Versions before Honeycomb restart by starting the same intent
                        // and finishing this instance.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            recreate();
                        } else {
                            startActivity(getIntent());
                            finish();
                        }
                    } else {
                        Constants.LanguageSave(ValmerioHomeActivity.this, false, true);
                        Locale myLocale = new Locale("ar");
                        Locale.setDefault(myLocale);
                        android.content.res.Configuration config = new android.content.res.Configuration();
                        config.locale = myLocale;
                        getBaseContext().getResources().updateConfiguration(config,
                                getBaseContext().getResources().getDisplayMetrics());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            recreate();
                        } else {
                            startActivity(getIntent());
                            finish();
                        }
                    }
                }

            }
        });
        mDialog.show();
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void Alert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ValmerioHomeActivity.this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(getResources().getString(R.string.alert_logout));
        builder.setNegativeButton(getResources().getString(R.string.popup_share_6), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // Confirming logout clears token and loginEmail, sets UserId to 0 and login to false, then
        // puts the menu row in its login state.
        builder.setPositiveButton(getResources().getString(R.string.popup_share_title3), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

                Editor editor = preferences.edit();
                editor.putString("token", "");
                editor.putString("loginEmail", "");
                editor.putInt("UserId", 0);
                editor.putBoolean("login", false);
                editor.commit();
                menuLogoutImg.setImageResource(R.drawable.icon_8_login);
                menuLogoutTxt.setText(R.string.label_login);
            }
        });

        builder.setIcon(R.drawable.ic_launcher);
        AlertDialog alert = builder.show();

        // The message view is looked up after show(), once the dialog has built its content, and
        // is then centered.
        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);

    }

    /**
     * Logout row references are kept in fields so that onResume and Alert can switch the label
     * later. The back button in the menu toggles the drawer.
     */
    private void initSideMenu() {
        menuLogoutImg = (ImageView) findViewById(R.id.menuLogoutImg);
        menuLogoutTxt = (TextView) findViewById(R.id.menuLogoutTxt);
        LinearLayout pregnancy_setting = (LinearLayout) findViewById(R.id.menuPregnancySetting);
        LinearLayout reminder_setting = (LinearLayout) findViewById((R.id.menuReminderSetting));
        LinearLayout health_setting = (LinearLayout) findViewById(R.id.menuHealthSetting);
        LinearLayout measuring_setting = (LinearLayout) findViewById(R.id.menuMeasuring);
        LinearLayout language_setting = (LinearLayout) findViewById(R.id.menuLanguageSetting);
        LinearLayout share_setting = (LinearLayout) findViewById(R.id.menuShare);
        LinearLayout about = (LinearLayout) findViewById(R.id.menuAbout);
        LinearLayout newProgencyRegistration = (LinearLayout) findViewById(R.id.menuNewPregnancy);
        LinearLayout menuLogout = (LinearLayout) findViewById(R.id.menuLogout);

        findViewById(R.id.btnBack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slide_me.toggleDrawer();
            }
        });
        pregnancy_setting.setOnClickListener(this);
        reminder_setting.setOnClickListener(this);
        health_setting.setOnClickListener(this);
        measuring_setting.setOnClickListener(this);
        language_setting.setOnClickListener(this);
        share_setting.setOnClickListener(this);
        about.setOnClickListener(this);
        newProgencyRegistration.setOnClickListener(this);
        menuLogout.setOnClickListener(this);
        // When logged out, the row shows the login icon and text; onResume switches it to logout
        // when the login flag is set.
        if (!preferences.getBoolean("login", false)) {
            menuLogoutImg.setImageResource(R.drawable.icon_8_login);
            menuLogoutTxt.setText(R.string.label_login);
        }
    }

    private void showReminderDialog() {
        // The items are CharSequence so that plain strings and the bold Cancel entry built with
        // Html.fromHtml can sit in one array.
        final CharSequence[] items = {"Cancel Reminder", "Activate Reminder",
                Html.fromHtml("<b>Cancel</b>")};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Html
                .fromHtml("<font color='#4488dd'><b>Reminder Setting</b></font>"))
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                    }
                });
        builder.show();
    }

    private void showMesuringDialog() {
        final CharSequence[] items = {"Metric", "Imperial",
                Html.fromHtml("<b>Cancel</b>")};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title is built from HTML, which sets its color and bold style.
        builder.setTitle(Html
                .fromHtml("<font color='#4488dd'><b>Mesuring System</b></font>"))
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                    }
                });
        builder.show();
    }

    private void showLanguageDialog() {
        final CharSequence[] items = {"English", "Arabic",
                Html.fromHtml("<b>Cancel</b>")};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Html
                .fromHtml("<font color='#4488dd'><b>Language Setting</b></font>"))
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                    }
                });
        builder.show();
    }

    private void showShareDialog() {
        // Five share targets plus a bold Cancel entry, shown in a list dialog with an HTML-colored
        // title.
        final CharSequence[] items = {"Twitter", "Facebook", "Email", "Instagram",
                Html.fromHtml("<b>Cancel</b>")};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Html
                .fromHtml("<font color='#4488dd'><b>Share</b></font>"))
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                    }
                });
        builder.show();
    }

    /**
     * No result arrives from the calls shown here, since every screen in this activity is opened
     * with startActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
