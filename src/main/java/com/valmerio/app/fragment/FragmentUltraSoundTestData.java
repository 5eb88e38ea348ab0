/*
 * Shows and saves the form for one ultrasound test, in both add and edit mode. Init_View binds
 * every view and, when the arguments carry isEdit, loads the stored model and replays its choices
 * through the same helpers a tap uses. Taps reach onClick, which sends each one by view id to a
 * helper. The helpers keep each checkbox group to one choice, or fill a text field from a popup,
 * and write the choice into the shared uModel. The save button stores uModel locally, then
 * saveUltraTest sends a JSON-RPC request, and onSuccess or onError closes the wait dialog.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valmerio.app.R;
import com.valmerio.app.UtraSoundActivity;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.USoundModel;
import com.valmerio.app.util.Constants;
import com.valmerio.app.webapi.ApiHelper;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for adding or editing one ultrasound record. Saving writes the record to the local database
 * first and then posts the same data to the server, so both copies come from the same model
 * object and the same date field.
 */
public class FragmentUltraSoundTestData extends Fragment implements SelectDateFragment.DialogDate, View.OnClickListener, ApiHelper.ApiCallBack {
    /**
     * Holds the Normal/AbNormal chooser. Each popup builder dismisses both popups before it opens
     * its own, so at most one of popupWindow and popupWindow2 is showing at a time.
     */
    private PopupWindow popupWindow;
    /**
     * A new instance is made on every tap of the date field. It reports back through
     * DatePickerDate.
     */
    private SelectDateFragment DateFragment;
    private DataBaseWrapper myDb;
    private SharedPreferences prefrences;
    private Typeface typeface;
    /**
     * Stays null when the fragment is created without arguments, and Init_View then keeps add
     * mode.
     */
    private Bundle args;
    private EditText ultraDate, editEFW, editNotes;
    private View RootView;
    /**
     * Picks insert or update when saving, and decides whether Init_View loads a stored record.
     */
    private boolean isEdit = false;
    /**
     * The record key as text. It is passed to Integer.parseInt only on the edit paths, so it must
     * hold a decimal number whenever isEdit is true.
     */
    private String UID = "";
    /**
     * The one model every helper writes into. For each choice it holds a Uxx string flag or text
     * for local storage, and a named public field for the server request.
     */
    private USoundModel uModel;

    /**
     * Each line of checkboxes is one group. The helpers make each group act like a radio group by
     * checking one box and clearing the rest.
     */
    private CheckBox checkU11, checkU12, checkU13, checkU14;
    private CheckBox checkU21, checkU22, checkU23, checkU24, checkU25, checkU26;
    private CheckBox checkU31, checkU32;
    private CheckBox checkU41, checkU42, checkU43, checkU44;
    /**
     * These text views show a chosen value next to their popup buttons: section 5 and section 7
     * show Normal/AbNormal, section 6 shows a week string.
     */
    private TextView textU51, textU52, textU53, textU54;
    private TextView textU61, textU62, textU63, textU64;
    private TextView textU71, textU72, textU73, textU74, textU75, textU76, textU77, textU78, textU79, textU711, textU712, textU713;

    private ProgressDialog dialog;
    private ListView Listweek;
    private ArrayAdapter<String> adapter;
    /**
     * Replaced each time Week_Popup opens. The item listener reads this field when a row is
     * tapped, so it uses the array of the popup that is currently open.
     */
    private String Weeks[];
    /**
     * The week list popup. Unlike popupWindow, it is created focusable.
     */
    private PopupWindow popupWindow2;

    /**
     * Sets the toolbar title only when the host is UtraSoundActivity. Any other host is left
     * untouched.
     */
    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof UtraSoundActivity) {
            ((UtraSoundActivity) activity).toolbarTitle.setText(getString(R.string.ultra_sound_test));
        }
        super.onAttach(activity);
    }

    /**
     * A Flurry session starts each time the fragment becomes visible. It is paired with the
     * session end in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(getActivity(), Constants.FLURRY_KEY);
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogLevel(Log.VERBOSE);
        // The event name has to match the string passed to endTimedEvent in onStop.
        FlurryAgent.logEvent("Add Ultrasound Test");
    }

    @Override
    public void onStop() {
        // Ends the event and the session that onStart opened, so each visible period is tracked
        // once.
        super.onStop();
        FlurryAgent.endTimedEvent("Add Ultrasound Test");
        FlurryAgent.onEndSession(getActivity());
    }

    /**
     * Sets the title again on every resume, not only on attach.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof UtraSoundActivity) {
            ((UtraSoundActivity) getActivity()).toolbarTitle.setText(getString(R.string.ultra_sound_test));
        }
    }

    /**
     * Adds no menu items of its own.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Up-navigation starts a new UtraSoundActivity and finishes the current one, instead of
     * popping the back stack. The result of super is still returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(getActivity(), UtraSoundActivity.class));
                getActivity().finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * RootView and args must be set before Init_View, because Init_View reads both of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RootView = inflater.inflate(R.layout.fragment_ultrasound_1, container, false);

        args = getArguments();

        Init_View();

        return RootView;
    }

    /**
     * Walks the view tree depth-first and gives the loaded typeface to every TextView. This
     * includes EditText, CheckBox and Button, which are TextView subclasses. Each recursive call
     * has its own try, so an exception in one child is absorbed inside that child's call and its
     * siblings are still processed.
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
     * Binds all views, sets defaults and, in edit mode, fills the form from storage. Every click
     * handler depends on the fields assigned here.
     */
    private void Init_View() {

        // The one wait dialog of the fragment. It is shown by saveUltraTest and closed by
        // onSuccess or onError.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");

        myDb = new DataBaseWrapper(getActivity());
        // The typeface must be loaded before overrideFonts runs, because overrideFonts only
        // applies this field.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FontName);
        prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        ultraDate = (EditText) RootView.findViewById(R.id.ultEditDate);
        ultraDate.setOnClickListener(this);

        // Runs once over the whole inflated layout, so the views bound on the lines below are
        // already covered.
        overrideFonts(getActivity(), RootView);

        // Fills the date with today as year-MM-DD. Calendar.MONTH counts from 0, so a month value
        // of 0 becomes "01", and day 7 becomes "07" through %02d.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        ultraDate.setText(year + "-"
                + String.format("%02d", (month + 1)) + "-" + String.format("%02d", day));

        //1st stage
        checkU11 = (CheckBox) RootView.findViewById(R.id.U11);
        checkU12 = (CheckBox) RootView.findViewById(R.id.U12);
        checkU13 = (CheckBox) RootView.findViewById(R.id.U13);
        checkU14 = (CheckBox) RootView.findViewById(R.id.U14);

        // All checkboxes use this fragment as their listener. onClick tells them apart by view id.
        checkU11.setOnClickListener(this);
        checkU12.setOnClickListener(this);
        checkU13.setOnClickListener(this);
        checkU14.setOnClickListener(this);

        //2nd stage
        checkU21 = (CheckBox) RootView.findViewById(R.id.U21);
        checkU22 = (CheckBox) RootView.findViewById(R.id.U22);
        checkU23 = (CheckBox) RootView.findViewById(R.id.U23);
        checkU24 = (CheckBox) RootView.findViewById(R.id.U24);
        checkU25 = (CheckBox) RootView.findViewById(R.id.U25);
        checkU26 = (CheckBox) RootView.findViewById(R.id.U26);

        checkU21.setOnClickListener(this);
        checkU22.setOnClickListener(this);
        checkU23.setOnClickListener(this);
        checkU24.setOnClickListener(this);
        checkU25.setOnClickListener(this);
        checkU26.setOnClickListener(this);

        //3rd stage
        checkU31 = (CheckBox) RootView.findViewById(R.id.U31);
        checkU32 = (CheckBox) RootView.findViewById(R.id.U32);

        checkU31.setOnClickListener(this);
        checkU32.setOnClickListener(this);

        //4th stage
        checkU41 = (CheckBox) RootView.findViewById(R.id.U41);
        checkU42 = (CheckBox) RootView.findViewById(R.id.U42);
        checkU43 = (CheckBox) RootView.findViewById(R.id.U43);
        checkU44 = (CheckBox) RootView.findViewById(R.id.U44);

        checkU41.setOnClickListener(this);
        checkU42.setOnClickListener(this);
        checkU43.setOnClickListener(this);
        checkU44.setOnClickListener(this);

        //5th stage
        textU51 = (TextView) RootView.findViewById(R.id.textU51);
        textU52 = (TextView) RootView.findViewById(R.id.textU52);
        textU53 = (TextView) RootView.findViewById(R.id.textU53);
        textU54 = (TextView) RootView.findViewById(R.id.textU54);

        // The buttons are not kept in fields. Only the text view next to each button is updated
        // when a value is picked.
        RootView.findViewById(R.id.btnU51).setOnClickListener(this);
        RootView.findViewById(R.id.btnU52).setOnClickListener(this);
        RootView.findViewById(R.id.btnU53).setOnClickListener(this);
        RootView.findViewById(R.id.btnU54).setOnClickListener(this);

        //7th stage
        textU71 = (TextView) RootView.findViewById(R.id.textU71);
        textU72 = (TextView) RootView.findViewById(R.id.textU72);
        textU73 = (TextView) RootView.findViewById(R.id.textU73);
        textU74 = (TextView) RootView.findViewById(R.id.textU74);
        textU75 = (TextView) RootView.findViewById(R.id.textU75);
        textU76 = (TextView) RootView.findViewById(R.id.textU76);
        textU77 = (TextView) RootView.findViewById(R.id.textU77);
        textU78 = (TextView) RootView.findViewById(R.id.textU78);
        textU79 = (TextView) RootView.findViewById(R.id.textU79);
        textU711 = (TextView) RootView.findViewById(R.id.textU711);
        textU712 = (TextView) RootView.findViewById(R.id.textU712);
        textU713 = (TextView) RootView.findViewById(R.id.textU713);

        // Buttons U71 through U79 and then U711 to U713. The helpers number these as ids 1 to 12
        // in the same order.
        RootView.findViewById(R.id.btnU71).setOnClickListener(this);
        RootView.findViewById(R.id.btnU72).setOnClickListener(this);
        RootView.findViewById(R.id.btnU73).setOnClickListener(this);
        RootView.findViewById(R.id.btnU74).setOnClickListener(this);
        RootView.findViewById(R.id.btnU75).setOnClickListener(this);
        RootView.findViewById(R.id.btnU76).setOnClickListener(this);
        RootView.findViewById(R.id.btnU77).setOnClickListener(this);
        RootView.findViewById(R.id.btnU78).setOnClickListener(this);
        RootView.findViewById(R.id.btnU79).setOnClickListener(this);
        RootView.findViewById(R.id.btnU711).setOnClickListener(this);
        RootView.findViewById(R.id.btnU712).setOnClickListener(this);
        RootView.findViewById(R.id.btnU713).setOnClickListener(this);

        //6th stage
        RootView.findViewById(R.id.btnU61).setOnClickListener(this);
        RootView.findViewById(R.id.btnU62).setOnClickListener(this);
        RootView.findViewById(R.id.btnU63).setOnClickListener(this);
        RootView.findViewById(R.id.btnU64).setOnClickListener(this);

        textU61 = (TextView) RootView.findViewById(R.id.textU61);
        textU62 = (TextView) RootView.findViewById(R.id.textU62);
        textU63 = (TextView) RootView.findViewById(R.id.textU63);
        textU64 = (TextView) RootView.findViewById(R.id.textU64);

        //8th stage
        RootView.findViewById(R.id.btnUltraAdd).setOnClickListener(this);
        // EFW and notes are free text. They are read only when the save button is pressed.
        editEFW = (EditText) RootView.findViewById(R.id.editEFW);
        editNotes = (EditText) RootView.findViewById(R.id.editNotes);

        // A blank model for add mode. In edit mode it is replaced by the stored record.
        uModel = new USoundModel();

        //Edit section
        if (args != null) {
            // getBoolean returns false when the key is missing, so arguments without isEdit still
            // give add mode.
            isEdit = args.getBoolean("isEdit");
            UID = args.getString("Key");
        }

        if (isEdit) {
            // Loads the record by the user id in preferences (0 if unset) and the parsed key. A
            // missing or non-numeric Key makes Integer.parseInt throw NumberFormatException here.
            uModel = myDb.getUltraTestUniqueModel(prefrences.getInt("UserId", 0), Integer.parseInt(UID));
            // The stored date replaces today's, so saving keeps it unless another is picked.
            if (uModel.getDate() != null && uModel.getDate().length() > 0)
                ultraDate.setText(uModel.getDate());
            // A flag is replayed only when it equals "true", in any letter case. The replay goes
            // through the same helper as a tap, so the checkboxes and lie_presentation are set as
            // well. If more than one flag in a group is "true", the last one checked wins, because
            // each call clears the others.
            if (uModel.getU11() != null && uModel.getU11().length() > 0)
                if (uModel.getU11().equalsIgnoreCase("true"))
                    FirstStage_CheckBox_4(checkU11, checkU12, checkU13, checkU14, 1, 1);
            if (uModel.getU12() != null && uModel.getU12().length() > 0)
                if (uModel.getU12().equalsIgnoreCase("true"))
                    FirstStage_CheckBox_4(checkU12, checkU11, checkU13, checkU14, 1, 2);
            if (uModel.getU13() != null && uModel.getU13().length() > 0)
                if (uModel.getU13().equalsIgnoreCase("true"))
                    FirstStage_CheckBox_4(checkU13, checkU12, checkU11, checkU14, 1, 3);
            if (uModel.getU14() != null && uModel.getU14().length() > 0)
                if (uModel.getU14().equalsIgnoreCase("true"))
                    FirstStage_CheckBox_4(checkU14, checkU12, checkU13, checkU11, 1, 4);

            //2nd stage
            if (uModel.getU21() != null && uModel.getU21().length() > 0)
                if (uModel.getU21().equalsIgnoreCase("true"))
                    SecondStage_CheckBox_6(checkU21, checkU22, checkU23, checkU24, checkU25, checkU26, 1);

            if (uModel.getU22() != null && uModel.getU22().length() > 0)
                if (uModel.getU22().equalsIgnoreCase("true"))
                    SecondStage_CheckBox_6(checkU22, checkU21, checkU23, checkU24, checkU25, checkU26, 2);

            if (uModel.getU23() != null && uModel.getU23().length() > 0)
                if (uModel.getU23().equalsIgnoreCase("true"))
                    SecondStage_CheckBox_6(checkU23, checkU22, checkU21, checkU24, checkU25, checkU26, 3);

            if (uModel.getU24() != null && uModel.getU24().length() > 0)
                if (uModel.getU24().equalsIgnoreCase("true"))
                    SecondStage_CheckBox_6(checkU24, checkU22, checkU23, checkU21, checkU25, checkU26, 4);

            if (uModel.getU25() != null && uModel.getU25().length() > 0)
                if (uModel.getU25().equalsIgnoreCase("true"))
                    SecondStage_CheckBox_6(checkU25, checkU22, checkU23, checkU21, checkU24, checkU26, 5);

            if (uModel.getU26() != null && uModel.getU26().length() > 0)
                if (uModel.getU26().equalsIgnoreCase("true"))
                    SecondStage_CheckBox_6(checkU26, checkU22, checkU23, checkU21, checkU25, checkU24, 6);

            //3rd stage
            if (uModel.getU31() != null && uModel.getU31().length() > 0)
                if (uModel.getU31().equalsIgnoreCase("true"))
                    ThirdStage_CheckBox_2(checkU31, checkU32, 1);

            if (uModel.getU32() != null && uModel.getU32().length() > 0)
                if (uModel.getU32().equalsIgnoreCase("true"))
                    ThirdStage_CheckBox_2(checkU32, checkU31, 2);

            //4th stage
            if (uModel.getU41() != null && uModel.getU41().length() > 0)
                if (uModel.getU41().equalsIgnoreCase("true"))
                    FirstStage_CheckBox_4(checkU41, checkU42, checkU43, checkU44, 4, 1);
            if (uModel.getU42() != null && uModel.getU42().length() > 0)
                if (uModel.getU42().equalsIgnoreCase("true"))
                    FirstStage_CheckBox_4(checkU42, checkU41, checkU43, checkU44, 4, 2);
            if (uModel.getU43() != null && uModel.getU43().length() > 0)
                if (uModel.getU43().equalsIgnoreCase("true"))
                    FirstStage_CheckBox_4(checkU43, checkU42, checkU41, checkU44, 4, 3);
            if (uModel.getU44() != null && uModel.getU44().length() > 0)
                if (uModel.getU44().equalsIgnoreCase("true"))
                    FirstStage_CheckBox_4(checkU44, checkU42, checkU43, checkU41, 4, 4);


            //5th stage
            if (uModel.getU51() != null && uModel.getU51().length() > 0) {
                textU51.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU51.setText(uModel.getU51());
            } else {
                textU51.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU51.setText("");
            }
            if (uModel.getU52() != null && uModel.getU52().length() > 0) {
                textU52.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU52.setText(uModel.getU52());
            } else {
                textU52.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU52.setText("");
            }
            if (uModel.getU53() != null && uModel.getU53().length() > 0) {
                textU53.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU53.setText(uModel.getU53());
            } else {
                textU53.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU53.setText("");
            }
            if (uModel.getU54() != null && uModel.getU54().length() > 0) {
                textU54.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU54.setText(uModel.getU54());
            } else {
                textU54.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU54.setText("");
            }

            //6th stage
            if (uModel.getU61() != null && uModel.getU61().length() > 0)
                textU61.setText(uModel.getU61());
            else {
                textU61.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU61.setText("Week 0");
            }
            if (uModel.getU62() != null && uModel.getU62().length() > 0)
                textU62.setText(uModel.getU62());
            else {
                textU62.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU62.setText("Week 0");
            }
            if (uModel.getU63() != null && uModel.getU63().length() > 0)
                textU63.setText(uModel.getU63());
            else {
                textU63.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU63.setText("Week 0");
            }
            if (uModel.getU64() != null && uModel.getU64().length() > 0)
                textU64.setText(uModel.getU64());
            else {
                textU64.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU64.setText("Week 0");
            }

            // EFW is prefilled only when the stored value is non-empty, so an empty value keeps
            // the layout's default text.
            if (uModel.getU65() != null && uModel.getU65().length() > 0)
                editEFW.setText(uModel.getU65());

            //7th stage
            if (uModel.getU71() != null && uModel.getU71().length() > 0) {
                textU71.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU71.setText(uModel.getU71());
            } else {
                textU71.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU71.setText("");
            }
            if (uModel.getU72() != null && uModel.getU72().length() > 0) {
                textU72.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU72.setText(uModel.getU72());
            } else {
                textU72.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU72.setText("");
            }
            if (uModel.getU73() != null && uModel.getU73().length() > 0) {
                textU73.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU73.setText(uModel.getU73());
            } else {
                textU73.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU73.setText("");
            }
            if (uModel.getU74() != null && uModel.getU74().length() > 0) {
                textU74.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU74.setText(uModel.getU74());
            } else {
                textU74.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU74.setText("");
            }
            if (uModel.getU75() != null && uModel.getU75().length() > 0) {
                textU75.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU75.setText(uModel.getU75());
            } else {
                textU75.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU75.setText("");
            }

            if (uModel.getU76() != null && uModel.getU76().length() > 0) {
                textU76.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU76.setText(uModel.getU76());
            } else {
                textU76.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU76.setText("");
            }
            if (uModel.getU77() != null && uModel.getU77().length() > 0) {
                textU77.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU77.setText(uModel.getU77());
            } else {
                textU77.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU77.setText("");
            }
            if (uModel.getU78() != null && uModel.getU78().length() > 0) {
                textU78.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU78.setText(uModel.getU78());
            } else {
                textU78.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU78.setText("");
            }
            if (uModel.getU79() != null && uModel.getU79().length() > 0) {
                textU79.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU79.setText(uModel.getU79());
            } else {
                textU79.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU79.setText("");
            }
            if (uModel.getU711() != null && uModel.getU711().length() > 0) {
                textU711.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU711.setText(uModel.getU711());
            } else {
                textU711.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU711.setText("");
            }
            if (uModel.getU712() != null && uModel.getU712().length() > 0) {
                textU712.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU712.setText(uModel.getU712());
            } else {
                textU712.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU712.setText("");
            }
            if (uModel.getU713() != null && uModel.getU713().length() > 0) {
                textU713.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU713.setText(uModel.getU713());
            } else {
                textU713.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textU713.setText("");
            }

            // Notes are prefilled only when non-empty, like EFW.
            if (uModel.getNotes() != null && uModel.getNotes().length() > 0)
                editNotes.setText(uModel.getNotes());
        }
    }

    /**
     * Called by SelectDateFragment with the picked date. The string is stored without any check,
     * and this text is what both the database and the request read on save.
     */
    @Override
    public void DatePickerDate(String date) {
        ultraDate.setText(date);
    }

    /**
     * Checks one box of the two and clears the other, then records the choice. U31 gives
     * fetal_heart_beat "yes" and U32 gives "no". Any id other than 1 or 2 changes the boxes but
     * leaves the model as it was.
     */
    private void ThirdStage_CheckBox_2(CheckBox Curent, CheckBox Opposite, int id) {
        Curent.setChecked(true);
        Opposite.setChecked(false);

        // The two string flags are always written as a pair, so after any call exactly one of U31
        // and U32 is "true".
        if (id == 1) {
            uModel.setU31("true");
            uModel.setU32("false");
            uModel.fetal_heart_beat = "yes";
        } else if (id == 2) {
            uModel.setU32("true");
            uModel.setU31("false");
            uModel.fetal_heart_beat = "no";
        }
    }

    /**
     * Checks Curent, clears the five others and records which of six placenta positions is chosen.
     * id 1 to 6 gives "right", "Left", "Anterior", "Posterior", "Fundal" or "Previa". For example,
     * id 4 sets U24 "true", the other five "false", and placenta "Posterior".
     */
    private void SecondStage_CheckBox_6(CheckBox Curent, CheckBox Opposite, CheckBox o2, CheckBox o3, CheckBox o4, CheckBox o5, int id) {
        Curent.setChecked(true);
        Opposite.setChecked(false);
        o2.setChecked(false);
        o3.setChecked(false);
        o4.setChecked(false);
        o5.setChecked(false);

        // Each branch writes all six flags, so the stored flags stay consistent no matter which
        // box was checked before.
        if (id == 1) {
            uModel.setU21("true");
            uModel.setU22("false");
            uModel.setU23("false");
            uModel.setU24("false");
            uModel.setU25("false");
            uModel.setU26("false");
            uModel.placenta = "right";
        } else if (id == 2) {
            uModel.setU22("true");
            uModel.setU21("false");
            uModel.setU23("false");
            uModel.setU24("false");
            uModel.setU25("false");
            uModel.setU26("false");
            uModel.placenta = "Left";
        } else if (id == 3) {
            uModel.setU23("true");
            uModel.setU22("false");
            uModel.setU21("false");
            uModel.setU24("false");
            uModel.setU25("false");
            uModel.setU26("false");
            uModel.placenta = "Anterior";
        } else if (id == 4) {
            uModel.setU24("true");
            uModel.setU22("false");
            uModel.setU23("false");
            uModel.setU21("false");
            uModel.setU25("false");
            uModel.setU26("false");
            uModel.placenta = "Posterior";
        } else if (id == 5) {
            uModel.setU25("true");
            uModel.setU22("false");
            uModel.setU23("false");
            uModel.setU21("false");
            uModel.setU24("false");
            uModel.setU26("false");
            uModel.placenta = "Fundal";
        } else if (id == 6) {
            uModel.setU26("true");
            uModel.setU22("false");
            uModel.setU23("false");
            uModel.setU21("false");
            uModel.setU25("false");
            uModel.setU24("false");
            uModel.placenta = "Previa";
        }

    }

    /**
     * Radio-style helper shared by groups 1 and 4. It updates the four boxes, then leaves the
     * model fields to SetDataToModel, so the group number decides which fields change.
     */
    private void FirstStage_CheckBox_4(CheckBox Curent, CheckBox Opposite1, CheckBox Opposite2, CheckBox Opposite3, int group, int id) {
        Curent.setChecked(true);
        Opposite1.setChecked(false);
        Opposite2.setChecked(false);
        Opposite3.setChecked(false);
        SetDataToModel(group, id);
    }

    /**
     * Group 1 sets U11 to U14 and lie_presentation to "vertex", "breech", "transverse" or
     * "oblique". Group 4 sets U41 to U44 and amniotic_fluid_volume. For example, group 4 with id 2
     * sets U42 "true", the other three "false", and amniotic_fluid_volume "oligohydramn". Any
     * other group or id writes nothing.
     */
    private void SetDataToModel(int group, int id) {
        if (group == 1) {
            if (id == 1) {
                uModel.setU11("true");
                uModel.setU12("false");
                uModel.setU13("false");
                uModel.setU14("false");
                uModel.lie_presentation = "vertex";
            } else if (id == 2) {
                uModel.setU12("true");
                uModel.setU11("false");
                uModel.setU13("false");
                uModel.setU14("false");
                uModel.lie_presentation = "breech";
            } else if (id == 3) {
                uModel.setU13("true");
                uModel.setU11("false");
                uModel.setU12("false");
                uModel.setU14("false");
                uModel.lie_presentation = "transverse";
            } else if (id == 4) {
                uModel.setU14("true");
                uModel.setU11("false");
                uModel.setU13("false");
                uModel.setU12("false");
                uModel.lie_presentation = "oblique";
            }
        } else if (group == 4) {
            if (id == 1) {
                uModel.setU41("true");
                uModel.setU42("false");
                uModel.setU43("false");
                uModel.setU44("false");
                uModel.amniotic_fluid_volume = "normal";
            } else if (id == 2) {
                uModel.setU42("true");
                uModel.setU41("false");
                uModel.setU43("false");
                uModel.setU44("false");
                uModel.amniotic_fluid_volume = "oligohydramn";
            } else if (id == 3) {
                uModel.setU43("true");
                uModel.setU42("false");
                uModel.setU41("false");
                uModel.setU44("false");
                uModel.amniotic_fluid_volume = "polyhydramn";
            } else if (id == 4) {
                uModel.setU44("true");
                uModel.setU42("false");
                uModel.setU43("false");
                uModel.setU41("false");
                uModel.amniotic_fluid_volume = "afi";
            }
        }
    }

    /**
     * Shared result step of both popups. It removes the hint drawable, shows the chosen text, and
     * writes the same text into a Uxx field and its named server field. For example, group 6 with
     * id 3 stores a week string in U63 and biometry_ac.
     */
    private void hide_And_Set_Data(TextView textView, String text, int group, int id) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        textView.setText(text);

        if (group == 5) {// first insert data into model
            if (id == 1) {
                uModel.setU51(text);
                uModel.fetal_heart_rate = text;
            } else if (id == 2) {
                uModel.setU52(text);
                uModel.fetal_breathing_movements = text;
            } else if (id == 3) {
                uModel.setU53(text);
                uModel.fetal_movements = text;
            } else if (id == 4) {
                uModel.setU54(text);
                uModel.fetal_tone = text;
            }
        } else if (group == 6) {
            if (id == 1) {
                uModel.setU61(text);
                uModel.biometry_bpd = text;
            } else if (id == 2) {
                uModel.setU62(text);
                uModel.biometry_fl = text;
            } else if (id == 3) {
                uModel.setU63(text);
                uModel.biometry_ac = text;
            } else if (id == 4) {
                uModel.setU64(text);
                uModel.biometry_clr = text;
            }
        } else if (group == 7) {
            if (id == 1) {
                uModel.setU71(text);
                uModel.system_cranium = text;
            } else if (id == 2) {
                uModel.setU72(text);
                uModel.system_rental_region = text;
            } else if (id == 3) {
                uModel.setU73(text);
                uModel.system_lips = text;
            } else if (id == 4) {
                uModel.setU74(text);
                uModel.system_cerebral_ventricles = text;
            } else if (id == 5) {
                uModel.setU75(text);
                uModel.system_urinary_bladder = text;
            } else if (id == 6) {
                uModel.setU76(text);
                uModel.system_umbilical_cord = text;
            } else if (id == 7) {
                uModel.setU77(text);
                uModel.system_spine = text;
            } else if (id == 8) {
                uModel.setU78(text);
                uModel.system_umbilical_cord_insertion = text;
            } else if (id == 9) {
                uModel.setU79(text);
                uModel.system_face = text;
            } else if (id == 10) {
                uModel.setU711(text);
                uModel.system_stomach = text;
            } else if (id == 11) {
                uModel.setU712(text);
                uModel.system_limbs = text;
            } else if (id == 12) {
                uModel.setU713(text);
                uModel.system_heart = text;
            }
        }
    }

    /**
     * Opens the Normal/AbNormal chooser under the tapped button. The TextView, group and id it is
     * given decide where the answer goes. The popup is built with the three-argument constructor,
     * so it is not focusable.
     */
    private void Normal_AbNormalPopup(View parent, final TextView textView, final int group, final int id) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (popupWindow2 != null && popupWindow2.isShowing()) {
            popupWindow2.dismiss();
        }

        // Inflated without a parent. The window size comes from the WRAP_CONTENT values given to
        // the PopupWindow constructor.
        LayoutInflater inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_normal_abnormal, null);

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View btnNormal = popupView.findViewById(R.id.btnpopupNoraml);
        btnNormal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // The popup is closed before the value is applied. The exact strings "Normal" and
                // "AbNormal" go into the view, the model and the request.
                hide_And_Set_Data(textView, "Normal", group, id);
            }
        });

        View btnAbNormal = popupView.findViewById(R.id.btnpopupAbNoraml);
        btnAbNormal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                hide_And_Set_Data(textView, "AbNormal", group, id);
            }
        });

        // Anchored directly below the tapped button, with no offset.
        popupWindow.showAsDropDown(parent, 0, 0);
    }

    /**
     * Opens a week list for one section 6 field. Each id 1 to 4 loads its own string array
     * resource. Weeks is reassigned only for group 6 with ids 1 to 4, and onClick calls this
     * method only with those.
     */
    private void Week_Popup(View parent, final TextView textView, final int group, final int id) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (popupWindow2 != null && popupWindow2.isShowing()) {
            popupWindow2.dismiss();
        }

        LayoutInflater inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_week, null);

        // The final true makes this popup focusable, so its list can take touches and focus,
        // unlike the Normal/AbNormal popup.
        popupWindow2 = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        if (group == 6 && id == 1)
            Weeks = getActivity().getResources().getStringArray(R.array.weeks);
        if (group == 6 && id == 2)
            Weeks = getActivity().getResources().getStringArray(R.array.weeks2);
        if (group == 6 && id == 3)
            Weeks = getActivity().getResources().getStringArray(R.array.weeks3);
        if (group == 6 && id == 4)
            Weeks = getActivity().getResources().getStringArray(R.array.weeks4);

        Listweek = (ListView) popupView.findViewById(R.id.ListWeek);

        // Each row uses popup_week_item, and the string is placed in its textview id.
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.popup_week_item, R.id.textview, Weeks);
        Listweek.setAdapter(adapter);
        Listweek.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Log.d("list weeks", "main arg::" + i);
                if (popupWindow2 != null && popupWindow2.isShowing()) {
                    popupWindow2.dismiss();
                }

                // The tapped row index picks the string from Weeks, and that string is stored
                // verbatim. For example, row 0 gives the first entry of the array that was loaded.
                hide_And_Set_Data(textView, Weeks[i], group, id);
            }
        });
        popupWindow2.showAsDropDown(parent, 0, 0);
    }

    /**
     * One handler for every control. The branch is chosen by comparing v.getId() with each id in
     * turn.
     */
    @Override
    public void onClick(View v) {
        //8th stage
        if (v.getId() == R.id.btnUltraAdd) {
            // Add or Update Data here...
            if (editEFW.getText().toString() != null && editEFW.getText().toString().length() > 0)
                uModel.setU65(editEFW.getText().toString());

            if (editNotes.getText().toString() != null && editNotes.getText().toString().length() > 0)
                uModel.setNotes(editNotes.getText().toString());

            Log.d("user record id ", UID);

            // Add path. A list row with the date is inserted first. The main row is then written
            // with the id that getLatestRecordId returns right after that insert and the false
            // flag, so the list insert must come first.
            if (!isEdit) {
                //then add data
                myDb.InsertDataOnUltraTestList(prefrences.getInt("UserId", 0), ultraDate.getText().toString());

                Log.d("Id latest", myDb.getLatestRecordId() + "");
                myDb.InsertDataOnUltraTestMain(uModel, prefrences.getInt("UserId", 0), myDb.getLatestRecordId(), ultraDate.getText().toString(), false);

                saveUltraTest();
            } else {//edit section
                // Edit path. No list row is inserted: the main row is written under the parsed key
                // with the true flag, together with the current date text.
                myDb.InsertDataOnUltraTestMain(uModel, prefrences.getInt("UserId", 0), Integer.parseInt(UID), ultraDate.getText().toString(), true);

                saveUltraTest();
            }
        } else if (v.getId() == R.id.ultEditDate) {
            // A new date dialog for each tap. It returns its result through DatePickerDate on this
            // fragment.
            DateFragment = new SelectDateFragment(this);
            DateFragment.show(getFragmentManager(), "DatePicker");
        } else if (v.getId() == R.id.U11) {
            FirstStage_CheckBox_4(checkU11, checkU12, checkU13, checkU14, 1, 1);
        } else if (v.getId() == R.id.U12) {
            FirstStage_CheckBox_4(checkU12, checkU11, checkU13, checkU14, 1, 2);
        } else if (v.getId() == R.id.U13) {
            FirstStage_CheckBox_4(checkU13, checkU12, checkU11, checkU14, 1, 3);
        } else if (v.getId() == R.id.U14) {
            FirstStage_CheckBox_4(checkU14, checkU12, checkU13, checkU11, 1, 4);
        } else if (v.getId() == R.id.U21) {
            SecondStage_CheckBox_6(checkU21, checkU22, checkU23, checkU24, checkU25, checkU26, 1);
        } else if (v.getId() == R.id.U22) {
            SecondStage_CheckBox_6(checkU22, checkU21, checkU23, checkU24, checkU25, checkU26, 2);
        } else if (v.getId() == R.id.U23) {
            SecondStage_CheckBox_6(checkU23, checkU22, checkU21, checkU24, checkU25, checkU26, 3);
        } else if (v.getId() == R.id.U24) {
            SecondStage_CheckBox_6(checkU24, checkU22, checkU23, checkU21, checkU25, checkU26, 4);
        } else if (v.getId() == R.id.U25) {
            SecondStage_CheckBox_6(checkU25, checkU22, checkU23, checkU21, checkU24, checkU26, 5);
        } else if (v.getId() == R.id.U26) {
            SecondStage_CheckBox_6(checkU26, checkU22, checkU23, checkU21, checkU25, checkU24, 6);
        } else if (v.getId() == R.id.U31) {
            ThirdStage_CheckBox_2(checkU31, checkU32, 1);
        } else if (v.getId() == R.id.U32) {
            ThirdStage_CheckBox_2(checkU32, checkU31, 2);
        } else if (v.getId() == R.id.U41) {
            FirstStage_CheckBox_4(checkU41, checkU42, checkU43, checkU44, 4, 1);
        } else if (v.getId() == R.id.U42) {
            FirstStage_CheckBox_4(checkU42, checkU41, checkU43, checkU44, 4, 2);
        } else if (v.getId() == R.id.U43) {
            FirstStage_CheckBox_4(checkU43, checkU42, checkU41, checkU44, 4, 3);
        } else if (v.getId() == R.id.U44) {
            FirstStage_CheckBox_4(checkU44, checkU42, checkU43, checkU41, 4, 4);
        } else if (v.getId() == R.id.btnU51) {
            Normal_AbNormalPopup(v, textU51, 5, 1);
        } else if (v.getId() == R.id.btnU52) {
            Normal_AbNormalPopup(v, textU52, 5, 2);
        } else if (v.getId() == R.id.btnU53) {
            Normal_AbNormalPopup(v, textU53, 5, 3);
        } else if (v.getId() == R.id.btnU54) {
            Normal_AbNormalPopup(v, textU54, 5, 4);
        } else if (v.getId() == R.id.btnU71) {
            Normal_AbNormalPopup(v, textU71, 7, 1);
        } else if (v.getId() == R.id.btnU72) {
            Normal_AbNormalPopup(v, textU72, 7, 2);
        } else if (v.getId() == R.id.btnU73) {
            Normal_AbNormalPopup(v, textU73, 7, 3);
        } else if (v.getId() == R.id.btnU74) {
            Normal_AbNormalPopup(v, textU74, 7, 4);
        } else if (v.getId() == R.id.btnU75) {
            Normal_AbNormalPopup(v, textU75, 7, 5);
        } else if (v.getId() == R.id.btnU76) {
            Normal_AbNormalPopup(v, textU76, 7, 6);
        } else if (v.getId() == R.id.btnU77) {
            Normal_AbNormalPopup(v, textU77, 7, 7);
        } else if (v.getId() == R.id.btnU78) {
            Normal_AbNormalPopup(v, textU78, 7, 8);
        } else if (v.getId() == R.id.btnU79) {
            Normal_AbNormalPopup(v, textU79, 7, 9);
        } else if (v.getId() == R.id.btnU711) {
            Normal_AbNormalPopup(v, textU711, 7, 10);
        } else if (v.getId() == R.id.btnU712) {
            Normal_AbNormalPopup(v, textU712, 7, 11);
        } else if (v.getId() == R.id.btnU713) {
            Normal_AbNormalPopup(v, textU713, 7, 12);
        }

        //6th stage
        else if (v.getId() == R.id.btnU61) {
            // Section 6 buttons open the week list for ids 1 to 4.
            Week_Popup(v, textU61, 6, 1);
        } else if (v.getId() == R.id.btnU62) {
            Week_Popup(v, textU62, 6, 2);
        } else if (v.getId() == R.id.btnU63) {
            Week_Popup(v, textU63, 6, 3);
        } else if (v.getId() == R.id.btnU64) {
            Week_Popup(v, textU64, 6, 4);
        }
    }


   /**
    * Builds a JSON-RPC 2.0 request for method saveUltrasound. params holds the token and a data
    * object, and the id is 0. The token and patient and pregnancy ids come from default
    * preferences, with "" and "0" when missing.
    */
   private void saveUltraTest(){
       ApiHelper apiHelper=new ApiHelper(getActivity(),this);
       JSONObject jsonObject=new JSONObject();
       try {
           jsonObject.put("jsonrpc","2.0");
           jsonObject.put("method","saveUltrasound");

           JSONObject jsonobj=new JSONObject();
           jsonobj.put("token",PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("token", ""));
           JSONObject jsonObject1=new JSONObject();
           jsonObject1.put("patient_id",prefrences.getString(Constants.USER_PATIENT_ID,"0"));
           jsonObject1.put("pregnancy_id",prefrences.getString(Constants.PREGNANCY_ID,"0"));
           // Sent as "0" and "yes" in both add and edit mode, whatever the form holds.
           jsonObject1.put("ultrasound_id","0");
           jsonObject1.put("date",ultraDate.getText().toString());
           jsonObject1.put("gestational_sac","yes");
           // The named fields are set only by the helpers. With org.json, put with a null value
           // removes the key, so a section never chosen in this session and not loaded into the
           // model is left out of data.
           jsonObject1.put("lie_presentation",uModel.lie_presentation);
           jsonObject1.put("placenta",uModel.placenta);
           jsonObject1.put("fetal_heart_beat",uModel.fetal_heart_beat);
           jsonObject1.put("amniotic_fluid_volume",uModel.amniotic_fluid_volume);
           jsonObject1.put("afi_value",uModel.afi_value);
           jsonObject1.put("fetal_heart_rate",uModel.fetal_heart_rate);
           jsonObject1.put("fetal_breathing_movements",uModel.fetal_breathing_movements);
           jsonObject1.put("fetal_movements",uModel.fetal_movements);
           jsonObject1.put("fetal_tone",uModel.fetal_tone);
           jsonObject1.put("biometry_bpd",uModel.biometry_bpd);
           jsonObject1.put("biometry_fl",uModel.biometry_fl);
           jsonObject1.put("biometry_ac",uModel.biometry_ac);
           jsonObject1.put("biometry_clr",uModel.biometry_clr);
           // EFW and notes are read straight from the views, so an empty field is sent as "" even
           // when the model still holds an older value.
           jsonObject1.put("biometry_efw",editEFW.getText().toString());
           jsonObject1.put("system_cranium",uModel.system_cranium);
           jsonObject1.put("system_lips",uModel.system_lips);
           jsonObject1.put("system_urinary_bladder",uModel.system_urinary_bladder);
           jsonObject1.put("system_spine",uModel.system_spine);
           jsonObject1.put("system_face",uModel.system_face);
           jsonObject1.put("system_limbs",uModel.system_limbs);
           jsonObject1.put("system_rental_region",uModel.system_rental_region);
           jsonObject1.put("system_cerebral_ventricles",uModel.system_cerebral_ventricles);
           jsonObject1.put("system_umbilical_cord",uModel.system_umbilical_cord);
           jsonObject1.put("system_stomach",uModel.system_stomach);
           jsonObject1.put("system_heart",uModel.system_heart);
           jsonObject1.put("system_umbilical_cord_insertion",uModel.system_umbilical_cord_insertion);
           jsonObject1.put("notes",editNotes.getText().toString());

           // putOpt skips null values, but jsonObject1 is always built, so data is always present.
           jsonobj.putOpt("data",jsonObject1);

           jsonObject.put("params",jsonobj);
           jsonObject.put("id",0);

           // The request code is passed back to onSuccess as request, where it is not read.
           apiHelper.callService(Constants.SERVER_URL, jsonObject.toString(), Constants.REQUEST_SAVE_VISIT);


           // The wait dialog is shown after the call is queued and closed in onSuccess or onError.
           dialog.show();
       } catch (JSONException e1) {
           // A failure while building means no request is sent and the dialog is never shown, so
           // the user stays on the form with the local save already done.
           e1.printStackTrace();
       }
   }

    /**
     * Closes the dialog and parses the reply. A "result" key shows a success toast and an "error"
     * key shows the shared error message. In both cases, and when neither key is present, it opens
     * UtraSoundActivity with isView true and finishes this one. A reply that is not JSON is caught
     * and the form stays open.
     */
    @Override
    public void onSuccess(String response, int request) {
        Log.d("tag", "Result::" + response);

        dialog.dismiss();
        try {
            // Throws JSONException for a non-JSON body, which skips the navigation below.
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.has("result")) {
                Toast.makeText(getActivity(), "Saved Successfully", Toast.LENGTH_SHORT).show();
            } else if (jsonObject.has("error")) {
                Constants.showErrorMsg(getActivity());
            }
            Intent iuv = new Intent(getActivity(), UtraSoundActivity.class);
            iuv.putExtra("isView", true);
            startActivity(iuv);
            getActivity().finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * Closes the dialog and shows the shared error message, and the form stays open. The local
     * save has already happened, and isEdit is unchanged, so in add mode another tap on save goes
     * through the insert path again.
     */
    @Override
    public void onError(String error) {
        dialog.dismiss();
        Constants.showErrorMsg(getActivity());
    }
}
