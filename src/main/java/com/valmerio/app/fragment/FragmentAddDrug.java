/*
 * Shows a form for adding or editing one drug: name, dose, when to take it relative to meals, one
 * of four time slots, and up to four daily reminder times. onCreateView picks a layout from the
 * "isEnglish" preference, and initView fills the views from a "DrugM" argument when one is passed.
 * Clicks keep the meal choice in the btn1–btn3 flags and the slot in the check boxes, while the
 * time picker writes "HH:mm:ss" strings into the reminder text views. Saving copies all of that
 * into drugModel and writes it through DataBaseWrapper. It then reads the stored row back to
 * schedule or cancel daily repeating alarms that broadcast to MyReceiver, and finally restarts
 * MyMedicationActivity.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valmerio.app.MyMedicationActivity;
import com.valmerio.app.R;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.DrugsModel;
import com.valmerio.app.util.Constants;
import com.valmerio.app.util.MyReceiver;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FragmentAddDrug extends Fragment implements View.OnClickListener {
    /**
     * Inflated in onCreateView before initView runs, because every findViewById lookup in initView
     * goes through it.
     */
    View rootView;
    private TextView btnBefore, btnAfter, btnNomatter;
    /**
     * Read from the arguments. It selects update over insert when saving and decides which row the
     * reminder methods read back.
     */
    private boolean isEdit = false;
    /**
     * The btn1 to btn3 flags mirror which meal-timing button (before, after, no matter) is
     * selected. Each click sets one and clears the other two. If all three are false, saving
     * leaves the model's What value untouched.
     */
    private boolean btn1 = false;
    private boolean btn2 = false;
    private boolean btn3 = false;
    private EditText editDrugName, editDrugDose;
    /**
     * checkOne to checkFour act as a single-choice group through CheckBoxSetchecked. checkReminder
     * shows or hides layReminder.
     */
    private CheckBox checkOne, checkTwo, checkThree, checkFour, checkReminder;

    /**
     * Each of these holds one reminder time as "HH:mm:ss" text and is empty until a time is
     * picked. Saving copies only the non-empty ones into Rem1 to Rem4.
     */
    private TextView btnText1, btnText2, btnText3, btnText4;
    private LinearLayout layReminder;
    /**
     * The only id that onCreateDialog turns into a dialog.
     */
    static final int TIME_DIALOG_ID = 101;
    /**
     * Starts as a new DrugsModel in onCreateView and is replaced by the "DrugM" argument whenever
     * an argument bundle exists.
     */
    private DrugsModel drugModel;

    @Override
    public void onAttach(Activity activity) {
        // The title is set only when the host is MyMedicationActivity. onResume sets it again so
        // the title comes back when this fragment is shown once more.
        if (activity instanceof MyMedicationActivity) {
            ((MyMedicationActivity) activity).toolbarTitle.setText(getString(R.string.label_add_drug));
        }
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        // The Flurry session started here is paired with onEndSession in onStop.
        super.onStart();
        // Start tracking in this life cycle event
        FlurryAgent.onStartSession(getActivity(), Constants.FLURRY_KEY);
        // Enable Logging and define log level
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogLevel(Log.VERBOSE);
        // Log the event by name
        FlurryAgent.logEvent("Add Drug");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the "Add Drug" event that onStart logged.
        FlurryAgent.endTimedEvent("Add Drug");
        FlurryAgent.onEndSession(getActivity());
    }

    @Override
    public void onResume() {
        if (getActivity() instanceof MyMedicationActivity) {
            ((MyMedicationActivity) getActivity()).toolbarTitle.setText(getString(R.string.label_add_drug));

        }
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home arrow triggers the activity's back handling, and the item is still
        // passed on to super.
        if (id == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Default shared preferences: "isEnglish" chooses the layout, and "UserId" (default 0)
     * identifies whose drug rows are written and read.
     */
    private SharedPreferences prefrences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The English layout is used only when "isEnglish" is true, otherwise the _ar layout.
        // initView looks views up by id, so both layouts need the same ids.
        if (prefrences.getBoolean("isEnglish", false)) {
            rootView = inflater.inflate(R.layout.fragment_add_drug, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_add_drug_ar, container, false);
        }
        drugModel = new DrugsModel();

        // Set the flag to show menu items in option menu
        setHasOptionsMenu(true);
        // intilize myDatabase
        myDb = new DataBaseWrapper(getActivity());
        // The typeface has to exist before overrideFonts runs. initView runs first so that the
        // views it fills are in place when the fonts are applied.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FontName);
        initView();
        overrideFonts(getActivity(), rootView);
        return rootView;
    }

    /**
     * Walks the view tree depth first and applies typeface to every TextView leaf, which includes
     * EditText and CheckBox because they extend TextView. Any exception during the walk is
     * swallowed.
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

    private Bundle args;

    /**
     * Looks up the views and registers this fragment as their click listener, then pre-fills the
     * form when arguments were passed.
     */
    private void initView() {
        args = getArguments();
        btnBefore = (TextView) rootView.findViewById(R.id.btnBefore);
        btnAfter = (TextView) rootView.findViewById(R.id.btnAfter);
        btnNomatter = (TextView) rootView.findViewById(R.id.btnNomatter);
        btnAfter.setOnClickListener(this);
        btnBefore.setOnClickListener(this);
        btnNomatter.setOnClickListener(this);

        checkOne = (CheckBox) rootView.findViewById(R.id.checkOne);
        checkTwo = (CheckBox) rootView.findViewById(R.id.checkTwo);
        checkThree = (CheckBox) rootView.findViewById(R.id.checkThree);
        checkFour = (CheckBox) rootView.findViewById(R.id.checkFour);
        checkReminder = (CheckBox) rootView.findViewById(R.id.checkReminder);
        checkOne.setOnClickListener(this);
        checkTwo.setOnClickListener(this);
        checkThree.setOnClickListener(this);
        checkFour.setOnClickListener(this);
        checkReminder.setOnClickListener(this);
        layReminder = (LinearLayout) rootView.findViewById(R.id.layReminder);
        rootView.findViewById(R.id.btnSaveAndContinue).setOnClickListener(this);

        btnText1 = (TextView) rootView.findViewById(R.id.btn1);
        btnText2 = (TextView) rootView.findViewById(R.id.btn2);
        btnText3 = (TextView) rootView.findViewById(R.id.btn3);
        btnText4 = (TextView) rootView.findViewById(R.id.btn4);
        rootView.findViewById(R.id.btnAddReminder).setOnClickListener(this);

        editDrugName = (EditText) rootView.findViewById(R.id.editDrugname);
        editDrugDose = (EditText) rootView.findViewById(R.id.editDose);
        // With arguments, the form shows the passed drug, and isEdit (false when absent) decides
        // whether saving updates it.
        if (args != null) {
            drugModel = (DrugsModel) args.getSerializable("DrugM");
            isEdit = args.getBoolean("isEdit");
            Log.d("model not", "isEdit" + isEdit);
            if (drugModel != null) {
                editDrugName.setText(drugModel.getDrugName());
                editDrugDose.setText(drugModel.getDrugDose());
                // The match ignores case. A value other than Before, After or NoMatter leaves all
                // three buttons unselected and all flags false.
                if (drugModel.getWhat() != null && drugModel.getWhat().length() > 0) {
                    if (drugModel.getWhat().equalsIgnoreCase("Before")) {
                        btn1 = true;
                        btnBefore.setSelected(true);
                        btnAfter.setSelected(false);
                        btnNomatter.setSelected(false);
                    } else if (drugModel.getWhat().equalsIgnoreCase("After")) {
                        btn2 = true;
                        btnBefore.setSelected(false);
                        btnAfter.setSelected(true);
                        btnNomatter.setSelected(false);
                    } else if (drugModel.getWhat().equalsIgnoreCase("NoMatter")) {
                        btn3 = true;
                        btnBefore.setSelected(false);
                        btnAfter.setSelected(false);
                        btnNomatter.setSelected(true);
                    }
                }
                // Walks Time1 to Time4 and checks the first slot whose value is not "false". For
                // example, Time1 "false" and Time2 "true" checks checkTwo. A null or empty Time1
                // also checks checkOne, because the first test then fails.
                if (drugModel.getTime1() != null && drugModel.getTime1().length() > 0
                        && drugModel.getTime1().equalsIgnoreCase("false")) {
                    if (drugModel.getTime2() != null && drugModel.getTime2().length() > 0
                            && drugModel.getTime2().equalsIgnoreCase("false")) {
                        if (drugModel.getTime3() != null && drugModel.getTime3().length() > 0
                                && drugModel.getTime3().equalsIgnoreCase("false")) {
                            // When all four are "false", no check box is selected
                            if (drugModel.getTime4() == null || drugModel.getTime4().length() <= 0
                                    || !drugModel.getTime4().equalsIgnoreCase("false")) {
                                CheckBoxSetchecked(checkFour, checkTwo, checkThree, checkOne);
                            }
                        } else {
                            CheckBoxSetchecked(checkThree, checkTwo, checkOne, checkFour);
                        }
                    } else {
                        CheckBoxSetchecked(checkTwo, checkOne, checkThree, checkFour);
                    }
                } else {
                    CheckBoxSetchecked(checkOne, checkTwo, checkThree, checkFour);
                }
                // The reminder box is unchecked only for the value "false" in any case. Null,
                // empty or any other value leaves it checked.
                if (drugModel.getReminder() != null && drugModel.getReminder().length() > 0
                        && drugModel.getReminder().equalsIgnoreCase("false")) {
                    checkReminder.setChecked(false);
                } else {
                    checkReminder.setChecked(true);
                }
                // Any non-empty Rem value makes the reminder area visible, even when the reminder
                // box ends up unchecked.
                if (drugModel.getRem1() != null && drugModel.getRem1().length() > 0) {
                    layReminder.setVisibility(View.VISIBLE);
                    btnText1.setText(drugModel.getRem1());
                }
                if (drugModel.getRem2() != null && drugModel.getRem2().length() > 0) {
                    layReminder.setVisibility(View.VISIBLE);
                    btnText2.setText(drugModel.getRem2());
                }
                if (drugModel.getRem3() != null && drugModel.getRem3().length() > 0) {
                    layReminder.setVisibility(View.VISIBLE);
                    btnText3.setText(drugModel.getRem3());
                }
                if (drugModel.getRem4() != null && drugModel.getRem4().length() > 0) {
                    layReminder.setVisibility(View.VISIBLE);
                    btnText4.setText(drugModel.getRem4());
                }
            }
        }
    }

    /**
     * Checks the first box and clears the other three. Callers pass the same four boxes in
     * different orders, so picking one unchecks the rest. A click on the already checked box
     * toggles it off before onClick runs, and this call turns it back on, so one slot stays
     * chosen.
     */
    private void CheckBoxSetchecked(CheckBox checkOne, CheckBox checkTwo, CheckBox checkThree, CheckBox checkFour) {
        checkOne.setChecked(true);
        checkTwo.setChecked(false);
        checkThree.setChecked(false);
        checkFour.setChecked(false);
    }

    /**
     * Uses the drug name field's window token. The buttons share that window, so the keyboard
     * closes whichever field had focus.
     */
    private void HideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editDrugName.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        // Each branch is chosen by the id of the clicked view. Ids without a branch do nothing.
        if (v.getId() == R.id.btnBefore) {
            // before
            btn1 = true;
            btn2 = false;
            btn3 = false;
            btnBefore.setSelected(true);
            btnAfter.setSelected(false);
            btnNomatter.setSelected(false);
            HideKeyBoard();
        } else if (v.getId() == R.id.btnAfter) {
            // after
            btnBefore.setSelected(false);
            btnAfter.setSelected(true);
            btnNomatter.setSelected(false);
            btn1 = false;
            btn2 = true;
            btn3 = false;
            HideKeyBoard();
        } else if (v.getId() == R.id.btnNomatter) {
            // Nomatter
            btnBefore.setSelected(false);
            btnAfter.setSelected(false);
            btnNomatter.setSelected(true);
            btn1 = false;
            btn2 = false;
            btn3 = true;
            HideKeyBoard();
        } else if (v.getId() == R.id.checkOne) {
            CheckBoxSetchecked(checkOne, checkTwo, checkThree, checkFour);
        } else if (v.getId() == R.id.checkTwo) {
            CheckBoxSetchecked(checkTwo, checkOne, checkThree, checkFour);
        } else if (v.getId() == R.id.checkThree) {
            CheckBoxSetchecked(checkThree, checkTwo, checkOne, checkFour);
        } else if (v.getId() == R.id.checkFour) {
            CheckBoxSetchecked(checkFour, checkTwo, checkThree, checkOne);
        } else if (v.getId() == R.id.checkReminder) {
            // isChecked already holds the new state when onClick runs. Turning the reminder on
            // opens the time picker straight away.
            if (checkReminder.isChecked()) {
                layReminder.setVisibility(View.VISIBLE);
                onCreateDialog(TIME_DIALOG_ID).show();
            } else {
                layReminder.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.btnAddReminder) {
            // Each press builds a new dialog preset to the current time.
            onCreateDialog(TIME_DIALOG_ID).show();
        } else if (v.getId() == R.id.btnSaveAndContinue) {
            StoreDataOnModelAndSaveInDatabase();
        }
    }

    private DataBaseWrapper myDb;
    private Typeface typeface;

    /**
     * Copies the form into drugModel, writes it to the database, and then, with the row now
     * stored, schedules or cancels its alarms. That order matters because the reminder methods
     * read the saved row, not the model. An empty name or dose keeps the model's earlier value.
     */
    private void StoreDataOnModelAndSaveInDatabase() {

        if (editDrugName.getText().toString() != null && editDrugName.getText().toString().length() > 0) {
            drugModel.setDrugName(editDrugName.getText().toString());
        }
        if (editDrugDose.getText().toString() != null && editDrugDose.getText().toString().length() > 0) {
            drugModel.setDrugDose(editDrugDose.getText().toString());
        }
        // The flags are checked in order Before, After, NoMatter, so the first true one wins.
        if (btn1) {
            drugModel.setWhat("Before");
        } else if (btn2) {
            drugModel.setWhat("After");
        } else if (btn3) {
            drugModel.setWhat("NoMatter");
        }
        // The first checked box, in order one to four, sets its slot to "true" and the rest to
        // "false". With none checked, all four become "false", which initView later shows as no
        // box checked.
        if (checkOne.isChecked()) {
            drugModel.setTime1("true");
            drugModel.setTime2("false");
            drugModel.setTime3("false");
            drugModel.setTime4("false");
        } else if (checkTwo.isChecked()) {
            drugModel.setTime2("true");
            drugModel.setTime1("false");
            drugModel.setTime3("false");
            drugModel.setTime4("false");
        } else if (checkThree.isChecked()) {
            drugModel.setTime3("true");
            drugModel.setTime2("false");
            drugModel.setTime1("false");
            drugModel.setTime4("false");
        } else if (checkFour.isChecked()) {
            drugModel.setTime4("true");
            drugModel.setTime2("false");
            drugModel.setTime3("false");
            drugModel.setTime1("false");
        } else {
            drugModel.setTime4("false");
            drugModel.setTime2("false");
            drugModel.setTime3("false");
            drugModel.setTime1("false");
        }
        if (checkReminder.isChecked()) {
            drugModel.setReminder("true");
        } else {
            drugModel.setReminder("false");
        }
        // An empty reminder text leaves the model's earlier Rem value in place rather than
        // clearing it.
        if (btnText1.getText().toString() != null && btnText1.getText().toString().length() > 0) {
            drugModel.setRem1(btnText1.getText().toString());
        }
        if (btnText2.getText().toString() != null && btnText2.getText().toString().length() > 0) {
            drugModel.setRem2(btnText2.getText().toString());
        }
        if (btnText3.getText().toString() != null && btnText3.getText().toString().length() > 0) {
            drugModel.setRem3(btnText3.getText().toString());
        }
        if (btnText4.getText().toString() != null && btnText4.getText().toString().length() > 0) {
            drugModel.setRem4(btnText4.getText().toString());
        }
        // Today's date is used as the record date. Calendar.MONTH counts from 0, hence the +1
        // below.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int isMonth = now.get(Calendar.MONTH);
        int dateDD = now.get(Calendar.DATE);
        isMonth = isMonth + 1;
        Log.d("tag", "id of user " + drugModel.getId());
        // A new drug is inserted with id 0 and flag false, and an edit passes the model's parsed
        // id and true. In both cases, whether alarms are scheduled or cancelled depends only on
        // the reminder box.
        if (!isEdit) {
            String formatDate = String.format("%02d", year) + "-" + String.format("%02d", isMonth)
                    + "-" + String.format("%02d", dateDD);
            myDb.InsertDataOnAdd_Drugs(drugModel, prefrences.getInt("UserId", 0), 0, formatDate, false);
            if (checkReminder.isChecked()) {
                SetReminderForNotification();
            } else {
                CancelReminderForNotification();
            }
        } else {
            // Both paths pad month and day, for example month 3 and day 5 give "-03-05".
            String formatDate = year + "-" + String.format("%02d", isMonth)
                    + "-" + String.format("%02d", dateDD);
            myDb.InsertDataOnAdd_Drugs(drugModel,
                    prefrences.getInt("UserId", 0),
                    Integer.parseInt(drugModel.getId()), formatDate,
                    true);
            if (isEdit && checkReminder.isChecked()) {
                SetReminderForNotification();
            } else {
                CancelReminderForNotification();
            }
        }

        // Starts MyMedicationActivity and then finishes the current host activity, which closes
        // this form.
        startActivity(new Intent(getActivity(), MyMedicationActivity.class));
        getActivity().finish();
    }

    /**
     * Holds the cursor from the most recent read in SetReminderForNotification or
     * CancelReminderForNotification.
     */
    private Cursor mCursor;
    /**
     * The pattern matches today's "yyyy-MM-dd" joined to the "HH:mm:ss" text the time picker
     * writes. Locale.US keeps the digits ASCII.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Reads the saved drug row back from the database (the edited row, or the user's newest row
     * after an insert) and schedules an alarm for each non-empty Rem1 to Rem4. It relies on the
     * insert or update having been done before it is called.
     */
    private void SetReminderForNotification() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int isMonth = now.get(Calendar.MONTH);
        int dateDD = now.get(Calendar.DATE);
        isMonth = isMonth + 1;
        // get save data from database
        Log.d("is month ==> ", "" + isMonth);
        mCursor = isEdit ? myDb.get_DrugsRecoerd(prefrences.getInt("UserId", 0), Integer.parseInt(drugModel.getId()))
                : myDb.getLastAdd_Drugs(prefrences.getInt("UserId", 0));
        // An empty cursor schedules nothing. Each slot is parsed inside its own try, so a bad
        // value in one slot is printed and the other slots are still handled.
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            if (!TextUtils.isEmpty(mCursor.getString(mCursor.getColumnIndex("Rem1")))) {
                try {
                    // A stored Rem1 of "08:30:00" becomes today's date followed by 08:30:00,
                    // parsed in the device's default time zone.
                    String time = year + "-" + String.format("%02d", isMonth) + "-" + String.format("%02d", (dateDD)) + " " + mCursor.getString(mCursor.getColumnIndex("Rem1"));
                    Date d = sdf.parse(time);
                    Log.d("toString Reminder1 ==> ", "" + d.toString());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(d);
                    UpdateAlarmForNotification(calendar, mCursor.getString(mCursor.getColumnIndex("Id")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(mCursor.getString(mCursor.getColumnIndex("Rem2")))) {
                try {
                    String time = year + "-" + String.format("%02d", isMonth) + "-" + String.format("%02d", (dateDD)) + " " + mCursor.getString(mCursor.getColumnIndex("Rem2"));
                    Date d = sdf.parse(time);
                    Log.d("toString Reminder1 ==> ", "" + d.toString());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(d);
                    UpdateAlarmForNotification(calendar, mCursor.getString(mCursor.getColumnIndex("Id")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(mCursor.getString(mCursor.getColumnIndex("Rem3")))) {
                try {
                    String time = year + "-" + String.format("%02d", isMonth) + "-" + String.format("%02d", (dateDD)) + " " + mCursor.getString(mCursor.getColumnIndex("Rem3"));
                    Date d = sdf.parse(time);
                    Log.d("toString Reminder1 ==> ", "" + d.toString());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(d);
                    UpdateAlarmForNotification(calendar, mCursor.getString(mCursor.getColumnIndex("Id")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(mCursor.getString(mCursor.getColumnIndex("Rem4")))) {
                try {
                    String time = year + "-" + String.format("%02d", isMonth) + "-" + String.format("%02d", dateDD) + " " + mCursor.getString(mCursor.getColumnIndex("Rem4"));
                    Date d = sdf.parse(time);
                    Log.d("toString Reminder1 ==> ", "" + d.toString());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(d);
                    UpdateAlarmForNotification(calendar, mCursor.getString(mCursor.getColumnIndex("Id")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Mirrors SetReminderForNotification over the same saved row but cancels instead. Because it
     * reads the row after the save, the request codes come from the times now stored for each
     * non-empty slot.
     */
    private void CancelReminderForNotification() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int isMonth = now.get(Calendar.MONTH);
        int dateDD = now.get(Calendar.DATE);
        isMonth = isMonth + 1;
        // get save data from database
        Log.d("is month ==> ", "" + isMonth);
        mCursor = isEdit ? myDb.get_DrugsRecoerd(prefrences.getInt("UserId", 0), Integer.parseInt(drugModel.getId()))
                : myDb.getLastAdd_Drugs(prefrences.getInt("UserId", 0));
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            if (!TextUtils.isEmpty(mCursor.getString(mCursor.getColumnIndex("Rem1")))) {
                try {
                    String time = year + "-" + String.format("%02d", isMonth) + "-" + String.format("%02d", (dateDD)) + " " + mCursor.getString(mCursor.getColumnIndex("Rem1"));
                    Date d = sdf.parse(time);
                    Log.d("toString Reminder1 ==> ", "" + d.toString());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(d);
                    CancelAlarmForNotification(calendar, mCursor.getString(mCursor.getColumnIndex("Id")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(mCursor.getString(mCursor.getColumnIndex("Rem2")))) {
                try {
                    String time = year + "-" + String.format("%02d", isMonth) + "-" + String.format("%02d", (dateDD)) + " " + mCursor.getString(mCursor.getColumnIndex("Rem2"));
                    Date d = sdf.parse(time);
                    Log.d("toString Reminder1 ==> ", "" + d.toString());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(d);
                    CancelAlarmForNotification(calendar, mCursor.getString(mCursor.getColumnIndex("Id")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(mCursor.getString(mCursor.getColumnIndex("Rem3")))) {
                try {
                    String time = year + "-" + String.format("%02d", isMonth) + "-" + String.format("%02d", (dateDD)) + " " + mCursor.getString(mCursor.getColumnIndex("Rem3"));
                    Date d = sdf.parse(time);
                    Log.d("toString Reminder1 ==> ", "" + d.toString());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(d);
                    CancelAlarmForNotification(calendar, mCursor.getString(mCursor.getColumnIndex("Id")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(mCursor.getString(mCursor.getColumnIndex("Rem4")))) {
                try {
                    String time = year + "-" + String.format("%02d", isMonth) + "-" + String.format("%02d", dateDD) + " " + mCursor.getString(mCursor.getColumnIndex("Rem4"));
                    Date d = sdf.parse(time);
                    Log.d("toString Reminder1 ==> ", "" + d.toString());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(d);
                    CancelAlarmForNotification(calendar, mCursor.getString(mCursor.getColumnIndex("Id")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Cancels the alarm whose request code is derived from calendar and dbId in the same way as
     * when it was scheduled. The toast is shown once for each reminder slot being cancelled.
     */
    public void CancelAlarmForNotification(Calendar calendar, String dbId) {
        // cancel the alarm manager of the pending intent
        Toast.makeText(getActivity().getApplicationContext(), "Notification cancel successfully",
                Toast.LENGTH_LONG).show();
        Intent intent = new Intent(getActivity().getBaseContext(), MyReceiver.class);
        // Same request code as when scheduling. For example, row id 7 with 08:30 gives 7*1440 +
        // 8*60 + 30 = 10590. The Intent has no "DbId" extra, but PendingIntent matching ignores
        // extras, so this still matches the scheduled alarm.
        PendingIntent sender = PendingIntent.getBroadcast(getActivity().getBaseContext(),
                Integer.parseInt(dbId) * 1440 + calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE),
                intent, 0);
        AlarmManager am = (AlarmManager) getActivity().getSystemService(Activity.ALARM_SERVICE);
        am.cancel(sender);


    }

    /**
     * Schedules an RTC_WAKEUP alarm that repeats daily and broadcasts to MyReceiver with the drug
     * row id in the "DbId" extra.
     */
    private void UpdateAlarmForNotification(Calendar calendar, String dbId) {
        Log.d("calendar UpdateAlarmForNotification ::", "" + calendar.getTime());
        Log.d("calendar UpdateAlarmForNotification ::", "" + calendar.getTimeInMillis());
        // set up the alert manager
        Intent intent = new Intent(getActivity().getBaseContext(), MyReceiver.class);
        intent.putExtra("DbId", dbId);
        // The request code is the drug row's id and the reminder's minute of the day, not its date,
        // so CancelAlarmForNotification finds the alarm on any later day. Two reminders of one
        // drug at the same time share one PendingIntent.
        PendingIntent sender = PendingIntent.getBroadcast(getActivity().getBaseContext(),
                Integer.parseInt(dbId) * 1440 + calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getActivity().getSystemService(Activity.ALARM_SERVICE);
        // compareTo is positive when now is later than the reminder time.
        int date_comper = Calendar.getInstance().compareTo(calendar);
        Log.d("calendar Comparerision ::", "" + date_comper);
        // A time already passed today starts tomorrow
        if (date_comper > 0) {
            // For example, at 09:00 a reminder for 08:30 compares positive, so the first alarm is
            // moved to 08:30 tomorrow and then repeats every day. A time still ahead today fires
            // first today.
            calendar.add(Calendar.DATE, 1);
            Log.d("calendar time increment::", "" + calendar.getTime());
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
        } else {
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
        }
        Log.d("calendar UpdateAlarmForNotification ::", "" + calendar.getTimeInMillis());
    }

    /**
     * Seeds the picker with the current hour and minute. Second is always 0, so every picked time
     * ends in ":00".
     */
    private void Current_Time() {
        Calendar calMethod = Calendar.getInstance();

        hour = calMethod.get(Calendar.HOUR_OF_DAY);
        minute = calMethod.get(Calendar.MINUTE);
        Second = 0;
    }

    private int hour, Second, minute;

    /**
     * Called directly from onClick rather than by the framework. It builds a 12-hour
     * TimePickerDialog wired to timePickerListener for TIME_DIALOG_ID and returns null for any
     * other id.
     */
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case TIME_DIALOG_ID:
                Current_Time();
                timePickerDialog = new TimePickerDialog(getActivity(), timePickerListener, hour, minute, false);
                timePickerDialog.setTitle(R.string.label_medicine_time);
                return timePickerDialog;
        }
        return null;
    }

    /**
     * Holds the dialog built most recently by onCreateDialog.
     */
    TimePickerDialog timePickerDialog;
    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hour, int minute) {
            // Acts only while the picker view is shown on screen.
            if (view.isShown()) {
                // Fill the first empty reminder slot, otherwise overwrite the last one
                if (btnText2.getText().toString().length() <= 0) {
                    // Picks are placed in the order btnText2, btnText1, btnText4, btnText3, and
                    // the fifth and later picks replace btnText3. Hour 8 and minute 5 are written
                    // as "08:05:00".
                    btnText2.setText(new StringBuilder().append(String.format("%02d", hour)).append(":")
                            .append(String.format("%02d", minute)).append(":").append(String.format("%02d", Second)));
                } else if (btnText1.getText().toString().length() <= 0) {
                    btnText1.setText(new StringBuilder().append(String.format("%02d", hour)).append(":")
                            .append(String.format("%02d", minute)).append(":").append(String.format("%02d", Second)));
                } else if (btnText4.getText().toString().length() <= 0) {
                    btnText4.setText(new StringBuilder().append(String.format("%02d", hour)).append(":")
                            .append(String.format("%02d", minute)).append(":").append(String.format("%02d", Second)));
                } else if (btnText3.getText().toString().length() <= 0) {
                    btnText3.setText(new StringBuilder().append(String.format("%02d", hour)).append(":")
                            .append(String.format("%02d", minute)).append(":").append(String.format("%02d", Second)));
                } else {
                    btnText3.setText(new StringBuilder().append(String.format("%02d", hour)).append(":")
                            .append(String.format("%02d", minute)).append(":").append(String.format("%02d", Second)));
                }
            }
        }
    };

    private void overrideFonts(View v) {
        ViewGroup pickerGroup;
        try {
            pickerGroup = (DatePicker) v;
        } catch (Exception ex) {
            pickerGroup = (TimePicker) v;
        }
        LinearLayout llf = (LinearLayout) pickerGroup.getChildAt(0);

        if (pickerGroup instanceof TimePicker) {

            if (llf.getChildAt(1) instanceof NumberPicker) {
                NumberPicker picker = (NumberPicker) llf.getChildAt(1);
                int childCount = picker.getChildCount();
                for (int i = 0; i < childCount; i++) {

                    picker.getChildAt(i);
                    try {

                        Field selectorWheelPaintField = picker.getClass()
                                .getDeclaredField("mSelectorWheelPaint");
                        selectorWheelPaintField.setAccessible(true);
                        picker.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        LinearLayout linearLayout = (LinearLayout) llf.getChildAt(0);
        for (int j = 0; j < 3; j++) {
            try {
                if (linearLayout.getChildAt(j) instanceof NumberPicker) {

                    NumberPicker nPicker = (NumberPicker) linearLayout.getChildAt(j);
                    int childCount = nPicker.getChildCount();
                    for (int i = 0; i < childCount; i++) {

                        nPicker.getChildAt(i);
                        try {

                            Field selectorWheelPaintField = nPicker.getClass()
                                    .getDeclaredField("mSelectorWheelPaint");
                            selectorWheelPaintField.setAccessible(true);
                            nPicker.invalidate();
                        } catch (Exception e) {

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
}
