/*
 * Computes a date range from either today or a date picked on the spinner DatePicker, offset by a
 * cycle length chosen from a popup list of 20 to 45 days, and writes it into txtDaysUntil. The
 * date listener and the popup's item listener record their choices in user_Cal, Gposition and two
 * flags. The calculate button reads those fields on every press, so the user can pick the date and
 * the cycle in either order. The isEnglish preference chooses the layout, Flurry sessions bracket
 * onStart and onStop, and a HomeActivity host gets its toolbar set on attach and resume.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.valmerio.app.ValmerioHomeActivity;
import com.valmerio.app.HomeActivity;
import com.valmerio.app.R;
import com.valmerio.app.util.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Ovulation tracker. It takes a start date and a cycle length and shows a date window. Follow-up
 * clears the stored pregnancy dates and restarts at ValmerioHomeActivity.
 */
public class HomePregnantNo extends Fragment{

    private TextView btnFollowup,btnPopupTitle;
    private DatePicker datePicker;
    private EditText txtDaysUntil,txtDaysCycle;
    private LinearLayout btnCalculate;
    private View rootView;
    private Calendar cur_calendar,user_Cal;
    /**
     * Day-month-year with Locale.US, so the digits stay ASCII whatever the device locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    private String strStartDate = "";
    /**
     * Each flag turns true after the first date change or list pick and stays true; together they
     * choose one of four branches in the calculate handler.
     */
    private boolean isDateSelected = false;
    private boolean isListSelected = false;
    /**
     * Holds an index into days, not a day count: position p stands for a cycle of 20 + p days, so
     * picking "28" stores 8. It stays 0 until the first pick.
     */
    private int Gposition =0;

    /**
     * 26 choices shown in the popup; the list position, not this text, drives the calculation.
     */
    String days[] ={"20","21","22","23","24","25","26","27","28","29","30","31","32","33","34","35",
                    "36","37","38","39","40","41","42","43","44","45"};
    private ListView list;
    private ArrayAdapter<String> adapter;
    private SharedPreferences prefrences;

    //Local
    Typeface typeface;

    public HomePregnantNo() {
        // Required empty public constructor
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts a Flurry session for this screen with verbose logging and records an "Ovulation"
        // event each time the fragment starts; onStop ends that event and the session.
        FlurryAgent.onStartSession(getActivity(),Constants.FLURRY_KEY);
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogLevel(Log.VERBOSE);
        FlurryAgent.logEvent("Ovulation");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Ovulation");
        FlurryAgent.onEndSession(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to false, so fragment_pregnent_no_arb is used unless isEnglish is set. Both
        // layouts must contain every id looked up below.
        if(prefrences.getBoolean("isEnglish",false)){
            rootView =inflater.inflate(R.layout.fragment_pregnent_no, container,false);
        }else{
            rootView =inflater.inflate(R.layout.fragment_pregnent_no_arb, container,false);
        }

        btnFollowup=(TextView)rootView.findViewById(R.id.btnFollowup);
        datePicker=(DatePicker)rootView.findViewById(R.id.datePicker);
        txtDaysUntil=(EditText)rootView.findViewById(R.id.txtDaysUntilBirth);
        txtDaysCycle=(EditText)rootView.findViewById(R.id.txtDaysCycle);
        btnCalculate=(LinearLayout)rootView.findViewById(R.id.btnCalculate);

        typeface=Typeface.createFromAsset(getActivity().getAssets(), Constants.FontName);

        // setSpinnersShown and setCalendarViewShown exist from API 11, so older devices keep the
        // picker's default look.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            datePicker.setSpinnersShown(true);
            datePicker.setCalendarViewShown(false);
        }

        btnFollowup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored values first. CLEAR_TASK with NEW_TASK then makes
                // ValmerioHomeActivity the only activity in a fresh task, and this activity is
                // finished.
                StoreData();
                Intent i =new Intent(getActivity(), ValmerioHomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                getActivity().finish();
            }
        });

        // Clicking the cycle field opens the days popup, which writes the chosen value back into
        // the field.
        txtDaysCycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPopup();
            }
        });

        btnCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both calendars are made on each click, so the adjustments after setText in each
                // branch never carry into a later calculation. The base is cur_calendar until the
                // picker changes, then user_Cal.
                Calendar strtCal = Calendar.getInstance();
                Calendar endCal = Calendar.getInstance();
                strtCal.setTime(cur_calendar.getTime());

                // The four flag combinations rule each other out, so exactly one branch sets the
                // text. Each one uses start = base + Gposition + 3 days and end = start + 5.
                // Branches without a list pick use 3 and 8, the same as position 0 ("20").
                if (!isDateSelected && !isListSelected) {

                    // Adds 3 for the start, undoes it, then adds 8 for the end, so both offsets
                    // count from today.
                    strtCal.add(Calendar.DAY_OF_MONTH, 3);
                    String strtDt = sdf.format(strtCal.getTime());
                    strtCal.add(Calendar.DAY_OF_MONTH, -3);

                    strtCal.add(Calendar.DAY_OF_MONTH, 8);
                    String endDt = sdf.format(strtCal.getTime());
                    strtCal.add(Calendar.DAY_OF_MONTH, -8);

                    txtDaysUntil.setText(strtDt+ " - " +endDt);

                } else if (!isDateSelected && isListSelected) {
                    Log.d("tag", "Postion:" + Gposition + " total:" + (Gposition + 3));
                    // From today D, picking "28" (position 8) gives D+11 to D+16.
                    strtCal.add(Calendar.DAY_OF_MONTH, Gposition + 3);
                    String strtDt = sdf.format(strtCal.getTime());
                    strtCal.add(Calendar.DAY_OF_MONTH, 5);
                    String endDt = sdf.format(strtCal.getTime());
                    txtDaysUntil.setText(strtDt + " - " + endDt);
                    strtCal.add(Calendar.DAY_OF_MONTH, -8);
                }

                if (isDateSelected && !isListSelected) {
                    Log.d("tag", "Postion:" + Gposition + " total:" + (Gposition + 3));
                    // Copies user_Cal so the stored pick is left unchanged; the range is the
                    // picked day plus 3 to plus 8.
                    endCal.setTime(user_Cal.getTime());
                    endCal.add(Calendar.DAY_OF_MONTH, 3);
                    String strtDt = sdf.format(endCal.getTime());
                    endCal.add(Calendar.DAY_OF_MONTH, 5);
                    String endDt = sdf.format(endCal.getTime());
                    txtDaysUntil.setText(strtDt + " - " + endDt);
                    endCal.add(Calendar.DAY_OF_MONTH, -8);
                }

                if(isDateSelected && isListSelected){
                    Log.d("tag", "Postion:" + Gposition + " total:" + (Gposition + 3));
                    endCal.setTime(user_Cal.getTime());
                    // From picked day P, picking "30" (position 10) gives P+13 to P+18.
                    endCal.add(Calendar.DAY_OF_MONTH,Gposition+3);
                    String strtDt = sdf.format(endCal.getTime());
                    endCal.add(Calendar.DAY_OF_MONTH, 5);
                    String endDt = sdf.format(endCal.getTime());
                    txtDaysUntil.setText(strtDt + " - " + endDt);
                    endCal.add(Calendar.DAY_OF_MONTH, Gposition-8);
                }
            }
        });

        // Set after the listeners are registered but before any click can reach the handler. It is
        // not refreshed later, so "today" means the moment the view was created. The picker starts
        // on this date and reports later changes to onDateChangedListener.
        cur_calendar = Calendar.getInstance();
        int year = cur_calendar.get(Calendar.YEAR);
        int month = cur_calendar.get(Calendar.MONTH);
        int day = cur_calendar.get(Calendar.DAY_OF_MONTH);
        datePicker.init(year, month, day, onDateChangedListener);

        return  rootView;
    }

    private DatePicker.OnDateChangedListener onDateChangedListener =  new DatePicker.OnDateChangedListener() {

        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Stores the pick in a new Calendar. Its time of day stays the current time, which is
            // harmless because only the date is formatted.
            isDateSelected =true;
            user_Cal = Calendar.getInstance();
            user_Cal.set(Calendar.YEAR, year);
            user_Cal.set(Calendar.MONTH, monthOfYear);
            user_Cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        }
    };

    /**
     * Builds a new dialog on each call, reusing the popup_country layout for the days list.
     * Tapping an item closes it, stores the position, sets isListSelected and shows the chosen
     * text in the cycle field; cancelling leaves the earlier choice in place.
     */
    private void ShowPopup(){
        final Dialog dialog = new Dialog(getActivity(),R.style.CustomDialog);
        dialog.setContentView(R.layout.popup_country);
        dialog.setCancelable(true);
        btnPopupTitle =(TextView)dialog.findViewById(R.id.btnPopupTitle);
        list=(ListView)dialog.findViewById(R.id.listview);

        btnPopupTitle.setText("Select Days");
        adapter= new ArrayAdapter<String>(getActivity(),R.layout.popup_country_textview,R.id.btnCtrypopup,days);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 dialog.dismiss();
                isListSelected =true;
                Gposition = position;
                txtDaysCycle.setText(days[position]) ;
            }
        });
        dialog.show();
    }

    /**
     * Recursively sets typeface on every TextView under v. An exception ends the walk and leaves
     * the views not yet visited unchanged.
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
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a HomeActivity host gets its action bar shown, up navigation turned off and the
        // title set.
        if(activity instanceof HomeActivity){
            ((HomeActivity)activity).getSupportActionBar().show();
            ((HomeActivity)activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((HomeActivity)activity).toolbarTitle.setText("Ovulation Tracker");
        }
    }

    @Override
    public void onResume() {
        // Resets the title each time the screen becomes visible again. Unlike onAttach this casts
        // without checking, so the host must be a HomeActivity.
        super.onResume();

        ((HomeActivity)getActivity()).toolbarTitle.setText("Ovulation Tracker");
    }

    private void StoreData(){
        //Clear the stored pregnancy dates
        SharedPreferences.Editor editor = prefrences.edit();
        // Overwrites the four stored values with empty strings. commit returns only after the
        // write, so they are cleared before ValmerioHomeActivity starts.
        editor.putString(Constants.USER_DAY_UNIT,"");
        editor.putString(Constants.USER_DUEDATE,"");
        editor.putString(Constants.USER_GESTATIONAL_AGE,"");
        editor.putString(Constants.USER_CURRENTDATE,"");
        editor.commit();
    }

}
