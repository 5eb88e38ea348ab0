/*
 * Lets the user pick a start date for the pregnancy tracker and derives gestational age, due date
 * and days left from it. Each picker change recomputes the whole weeks elapsed, a due date 280
 * days after the chosen date and the days remaining, shows them and stores them in the default
 * shared preferences. The follow-up button either goes straight on when the date was never
 * changed, or first runs StoreDataTodatabase, which rebuilds one database row per day of the
 * period off the UI thread. Either way the next step is FragmentHealthStatus1 in frame_container
 * when the login flag is set, and otherwise ValmerioHomeActivity replaces the current activity.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.valmerio.app.ValmerioHomeActivity;
import com.valmerio.app.HomeActivity;
import com.valmerio.app.R;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.util.Constants;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class HomePregnantYes extends Fragment {

    private View rootView;
    private DataBaseWrapper myDb;
    private DatePicker datePicker;
    private EditText txtGestationalAge, txtExpectedDue, txtDaysUntil;
    private TextView btnFollowup;
    private SharedPreferences prefrences;
    /**
     * The yyyy-MM-dd pattern with Locale.US keeps ASCII digits whatever the device locale, so
     * stored dates and the due-date text share one fixed format.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
            Locale.US);
    /**
     * Stays empty until the picker fires onDateChanged, so a follow-up tap without a change passes
     * an empty startDate.
     */
    private String strStartDate = "";
    private int UserId = 0;
    /**
     * Set only by the listener, and init does not fire the listener for the initial date, so the
     * first screen state counts as unchanged.
     */
    public boolean isDateChanged = false;
    /**
     * calendar holds the due date, selectDate the chosen start date and currentDate the moment the
     * fragment was created; only year, month and day are ever set, so all three keep the creation
     * time of day and their differences are close to whole days.
     */
    Calendar calendar = Calendar.getInstance();
    Calendar selectDate = Calendar.getInstance();
    Calendar currentDate = Calendar.getInstance();

    ProgressDialog pd;
    Typeface typeface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The isEnglish flag picks between two layouts, so both must contain every view id looked
        // up below.
        prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (prefrences.getBoolean("isEnglish", false)) {
            rootView = inflater.inflate(R.layout.fragment_pregnent_yes, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_pregnent_yes_arb, container, false);
        }
        btnFollowup = (TextView) rootView.findViewById(R.id.btnFollowup);
        datePicker = (DatePicker) rootView.findViewById(R.id.datePicker);
        txtGestationalAge = (EditText) rootView.findViewById(R.id.txtGestationalAge);
        txtExpectedDue = (EditText) rootView.findViewById(R.id.txtExpectedDue);
        txtDaysUntil = (EditText) rootView.findViewById(R.id.txtDaysUntilBirth);

        typeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FontName);
        // Keys every database read, insert and delete below; 0 when nothing is stored.
        UserId = prefrences.getInt("UserId", 0);
        myDb = new DataBaseWrapper(getActivity());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            datePicker.setSpinnersShown(true);
            datePicker.setCalendarViewShown(false);
        }
        btnFollowup.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Log.d("is date changed", isDateChanged + "");
                if (!isDateChanged) {

                    Fragment healthStatusFragment = new FragmentHealthStatus1();
                    Bundle bundle = new Bundle();
                    bundle.putString("startDate", strStartDate);
                    bundle.putString("expectedDate",
                            txtExpectedDue.getText().toString());
                    // Without "login", the user is sent to ValmerioHomeActivity and this activity
                    // finishes.
                    if (!prefrences.getBoolean("login", false)) {
                        Intent intent = new Intent(getActivity(), ValmerioHomeActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        bundle.putBoolean("isFromEdit", false);
                        healthStatusFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction()
                                .replace(R.id.frame_container, healthStatusFragment)
                                .addToBackStack(null).commit();
                    }

                } else {
                    // When the date changed, navigation waits for the task's onPostExecute, after
                    // the day records are rewritten.
                    new StoreDataTodatabase().execute(selectDate);
                }
            }
        });

        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        // Formatting with %02d and parsing back yields the same zero-based month, for example 3
        // becomes "03" and then 3, which is what DatePicker.init expects.
        int month = Integer.parseInt(String.format("%02d", today
                .get(Calendar.MONTH)));

        int day = today.get(Calendar.DAY_OF_MONTH);

        // Fields stay blank until the user moves a spinner, because init sets today without
        // calling the listener.
        datePicker.init(year, month, day, onDateChangedListener);
        setHasOptionsMenu(true);
        return rootView;
    }

    //making close db
    public void close() {
        myDb.close();
    }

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

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).getSupportActionBar().show();
            ((HomeActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((HomeActivity) activity).toolbarTitle.setText(getActivity().getResources().getString(R.string.pTracker));
            ((HomeActivity) activity).toolbarTitle.setTypeface(null, Typeface.BOLD);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).toolbarTitle.setText(getActivity().getResources().getString(R.string.pTracker));
    }

    /**
     * Replaces the picker's month names with the short_months array by reflection on DatePicker
     * internals: mShortMonths is overwritten, and the month spinner, whose field name depends on
     * the API level, gets the names through setDisplayedValues or, before Ice Cream Sandwich,
     * setRange(1, 12, names). Any reflection failure is logged and the picker keeps its own names;
     * updateSpinners is then invoked to redraw.
     */
    public void initPicker(Context context) {

        final String month_array[] = context.getResources().getStringArray(R.array.short_months);

        String monthFieldName = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            monthFieldName = "mMonthSpinner";
        } else {
            monthFieldName = "mMonthPicker";
        }
        try {
            Field f[] = datePicker.getClass().getDeclaredFields();

            for (Field field : f) {

                if (field.getName().equals("mShortMonths")) {
                    field.setAccessible(true);
                    field.set(datePicker, month_array);
                } else if (field.getName().equals(monthFieldName)) {

                    field.setAccessible(true);
                    Object monthPicker = field.get(datePicker);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        Method m = monthPicker.getClass().getDeclaredMethod("setDisplayedValues", String[].class);
                        m.setAccessible(true);
                        m.invoke(monthPicker, new Object[]{month_array});
                    } else {
                        Method m = monthPicker.getClass().getDeclaredMethod("setRange", int.class, int.class, String[].class);
                        m.setAccessible(true);
                        m.invoke(monthPicker, 1, 12, month_array);
                    }
                }

            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage(), e);
        }

        try {

            Method method =
                    datePicker.getClass().getDeclaredMethod("updateSpinners");
            method.setAccessible(true);
            method.invoke(datePicker);
            method.setAccessible(false);

        } catch (Exception e) {
            Log.e("Exception", e.getMessage(), e);
        }

    }

    /**
     * For i from 0 to 6 it adds i days to currentDay, compares day-month-year strings with
     * selectDay and subtracts i again, so currentDay ends unchanged. The flag is reassigned on
     * each pass, so the result comes from the last pass: true only when selectDay is exactly six
     * days after currentDay. Every pass also stores array_size 7 and writes the shifted date to
     * array_0 through array_6, leaving all seven keys holding currentDay plus six days.
     */
    private boolean areEqualDays(Calendar currentDay, Calendar selectDay) {

        boolean isSameDate = false;
        SimpleDateFormat dTime = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        SharedPreferences.Editor saveDates;

        for (int i = 0; i < 7; i++) {
            currentDay.add(Calendar.DATE, i);

            String c1 = dTime.format(currentDay.getTime());
            String c2 = dTime.format(selectDay.getTime());

            if (c1.equals(c2)) {
                isSameDate = true;
            } else {
                isSameDate = false;
            }
            saveDates = prefrences.edit();
            saveDates.putInt("array_size", 7);
            for (int j = 0; j < 7; j++) {
                saveDates.putString("array_" + j, dTime.format(currentDay.getTime()));
                saveDates.commit();
            }
            currentDay.add(Calendar.DATE, -i);
        }
        return isSameDate;
    }

    private void getCalendar(Calendar selectDate) {
        try {
            int insertContent = 0, retrieveInsertValue = 0;

            // selectDate goes in as currentDay, so the 280-row case is chosen only when the
            // fragment's creation day is six days after the chosen date; otherwise 287 rows are
            // written.
            if (areEqualDays(selectDate, currentDate)) {
                insertContent = 280;
                retrieveInsertValue = 0;

            } else {
                insertContent = 287;
                retrieveInsertValue = 1;
                Log.d("tag date ", "else true ");
            }
            Log.d("tag date ", "" + insertContent);

            // isUpdate deletes all of this user's rows when a week-1 row exists, so a repeat run
            // replaces the period instead of duplicating it.
            isUpdate();
            // Store one record per day of the pregnancy period
            for (int i = 0; i < insertContent; i++) {
                // Day i is reached by adding i and subtracting it again, so selectDate is back at
                // the chosen date for the next pass and for the caller.
                selectDate.add(Calendar.DATE, i);

                String storeDate = sdf.format(selectDate.getTime());
                selectDate.add(Calendar.DATE, -i);
                Log.d("store date db :: ", storeDate);
                // Whole weeks elapsed: i = 13 gives x = 1, stored as "2" in the 280-row case and
                // "1" in the 287-row case, so weeks run from 1 to 40 or from 0 to 40.
                int x = i / 7;
                Log.d("store data db :: ", x + "");
                if (retrieveInsertValue == 0) {
                    myDb.InsertDataOnHomePage(UserId, storeDate, String.valueOf(x + 1), "false", "false", "false", "false", "", false);
                } else {
                    myDb.InsertDataOnHomePage(UserId, storeDate, String.valueOf(x), "false", "false", "false", "false", "", false);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
        // Sits after the catch, so the database is closed even when an insert throws an Exception.
        myDb.close();
    }

    /**
     * Looks up this user's rows for week "1" and, if there are any, deletes every home-page row of
     * the user; the result tells whether a delete happened, and getCalendar ignores it.
     */
    public boolean isUpdate() {
        Cursor res = myDb.getHomePageData(UserId, String.valueOf(1));
        Log.d("cursor count in db ", res.getCount() + "");
        if (res.getCount() > 0) {
            myDb.DeleteAllHomePageRecords(UserId);
            return true;
        }
        return false;
    }


    private DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {

        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
            isDateChanged = true;
            selectDate.set(Calendar.YEAR, year);
            selectDate.set(Calendar.MONTH, monthOfYear);
            selectDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // calendar is reset to the chosen day before adding 280 days, so repeated changes
            // never accumulate.
            calendar.add(Calendar.DATE, 280);


            // gDay counts whole days from the chosen date to the fragment's creation, truncating
            // toward zero: a date 70 days back gives 70, shown as 10 weeks with 210 days left; a
            // future date gives a negative count and more than 280 days left.
            long diff = currentDate.getTimeInMillis() - selectDate.getTimeInMillis();
            long gDay = diff / (24 * 60 * 60 * 1000);
            Log.d("gDay", "gDay :" + gDay);

            String strDueDate = sdf.format(calendar.getTime());

            long days = 280 - gDay;
            int lDay = (int) days / 7;
            strStartDate = sdf.format(selectDate.getTime());

            txtGestationalAge.setText(gDay / 7 + " " + getActivity().getResources().getString(R.string.homeWeek));
            txtExpectedDue.setText(strDueDate);
            txtDaysUntil.setText(
                    days + " " + getActivity().getResources().getString(R.string.pDay));
            Log.d("days", "left days ::" + days + "");
            Log.d("days", "due date ::" + strDueDate);
            Log.d("days", "starting date  ::" + strStartDate);

            // Committed on every change, before any follow-up tap, so later screens read the last
            // date picked even when the database task never runs.
            SharedPreferences.Editor editor = prefrences.edit();
            editor.putString(Constants.USER_DAY_UNIT, String.valueOf(days));
            editor.putString(Constants.USER_DUEDATE, txtExpectedDue.getText().toString());
            editor.putString(Constants.USER_GESTATIONAL_AGE, (gDay / 7) + "");
            editor.putString(Constants.USER_CURRENTDATE, strStartDate);
            Log.d("days", "USER_GESTATIONAL_AGE  ::" + (gDay / 7));
            editor.commit();


        }
    };

    /**
     * Shows a modal progress dialog and runs getCalendar on a background thread with the Calendar
     * passed to execute. It then dismisses the dialog and navigates like the unchanged path of the
     * button, except that no isFromEdit flag is put in the bundle.
     */
    private class StoreDataTodatabase extends AsyncTask<Calendar, Void, Void> {

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(getActivity(), null, "Please wait");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Calendar... params) {
            getCalendar(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // The login check runs only after the rows are written, so both destinations see the
            // rebuilt records.
            if (!prefrences.getBoolean("login", false)) {

                Intent intent = new Intent(getActivity(), ValmerioHomeActivity.class);
                startActivity(intent);
                getActivity().finish();
            } else {
                Fragment healthStatusFragment = new FragmentHealthStatus1();
                Bundle bundle = new Bundle();
                bundle.putString("startDate", strStartDate);
                bundle.putString("expectedDate",
                        txtExpectedDue.getText().toString());
                healthStatusFragment.setArguments(bundle);
                getFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, healthStatusFragment)
                        .addToBackStack(null).commit();
            }

            super.onPostExecute(result);
        }

    }
}
