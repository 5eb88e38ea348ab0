/*
 * Lets the user enter or edit a urine test with a date and two optional values, saves it in the
 * local database, then sends it to the server as a JSON-RPC saveTest request. When the arguments
 * carry isEdit, InitView loads the stored row through getRowForEdit and fills in the fields;
 * otherwise the date field starts at today's date. A submit click writes the record and the
 * test-list entry locally, then calls saveTestApi. The server reply arrives in onSuccess or
 * onError, and each of these closes the progress dialog that saveTestApi opened. The date field
 * opens SelectDateFragment, which hands the chosen date back through DatePickerDate.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valmerio.app.LabTetsActivity;
import com.valmerio.app.R;
import com.valmerio.app.StickeyActivity;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.UrineTest;
import com.valmerio.app.util.Constants;
import com.valmerio.app.webapi.ApiHelper;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentUrineTest extends Fragment implements View.OnClickListener, SelectDateFragment.DialogDate, ApiHelper.ApiCallBack {

    private View rootView;
    private EditText urineEditDate, urineEdit1, urineEdit2;
    private CheckBox check1, check2;
    private LinearLayout btnUrine1, btnUrine2;
    private DataBaseWrapper myDb;
    private Bundle args;
    /**
     * Set from the arguments in InitView and read by onClick to choose between inserting a new
     * record and updating an existing one.
     */
    private boolean isEdit = false;
    private SelectDateFragment DateFragment;
    private SharedPreferences prefrences;
    private Typeface typeface;
    /**
     * Created in saveTestApi and dismissed in onError and onSuccess, so those callbacks rely on
     * saveTestApi having run first.
     */
    private ProgressDialog dialog;

    @Override
    public void onAttach(final Activity activity) {

        // The toolbar title is replaced only when the host is LabTetsActivity; any other host
        // keeps its title.
        if (activity instanceof LabTetsActivity) {
            LabTetsActivity myactivity = (LabTetsActivity) activity;
            myactivity.toolbarTitle.setText(getActivity().getResources().getString(R.string.ut));
        }
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts an analytics session on each start and logs the "Add Test" event; onStop ends
        // that event and the session, so the two methods must stay paired.
        FlurryAgent.onStartSession(getActivity(), Constants.FLURRY_KEY);
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogLevel(Log.VERBOSE);
        FlurryAgent.logEvent("Add Test");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Add Test");
        FlurryAgent.onEndSession(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button relaunches LabTetsActivity and finishes the current activity instead of
        // popping the back stack; the call still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getActivity(), LabTetsActivity.class));
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_urinetest, container, false);

        // These fields must be set before InitView runs, because it reads myDb, args and
        // prefrences.
        myDb = new DataBaseWrapper(getActivity());
        args = getArguments();
        typeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FontName);
        overrideFonts(getActivity(), rootView);
        prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        InitView();

        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Walks the view tree depth first and applies typeface to each TextView leaf, which includes
     * EditText and CheckBox since they extend TextView. Any exception is swallowed, so a failure
     * leaves the remaining views with their default font.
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

    private void InitView() {
        urineEditDate = (EditText) rootView.findViewById(R.id.urineEditDate);
        urineEdit1 = (EditText) rootView.findViewById(R.id.urineEdit1);
        urineEdit2 = (EditText) rootView.findViewById(R.id.urineEdit2);
        rootView.findViewById(R.id.btnGTTubmit).setOnClickListener(this);
        btnUrine1 = (LinearLayout) rootView.findViewById(R.id.btnUrine1);
        btnUrine2 = (LinearLayout) rootView.findViewById(R.id.btnUrine2);
        check1 = (CheckBox) rootView.findViewById(R.id.chk1);
        check2 = (CheckBox) rootView.findViewById(R.id.chk2);
        urineEditDate.setOnClickListener(this);

        // Only an edit request fills the form from the database; a new entry, with or without
        // arguments, gets today's date.
        if (args != null) {
            isEdit = args.getBoolean("isEdit");
            if (isEdit) {
                String Id = args.getString("editId");
                // editId is stored as a String and parsed to int. A missing id becomes the text
                // "null" through String.valueOf, and parseInt then throws NumberFormatException.
                UrineTest urineData = getRowForEdit(Integer.parseInt(String.valueOf(Id)));
                // Each stored value is applied only when it is non-empty. A protein or sugar value
                // also ticks its checkbox and shows its input row; an empty value leaves both in
                // their layout state.
                if (urineData.getUrineDate() != null && urineData.getUrineDate().length() > 0) {
                    urineEditDate.setText(urineData.getUrineDate());
                }
                if (urineData.getUrineProtien() != null && urineData.getUrineProtien().length() > 0) {
                    urineEdit1.setText(urineData.getUrineProtien());
                    check1.setChecked(true);
                    btnUrine1.setVisibility(View.VISIBLE);
                }
                if (urineData.getUrineSugar() != null && urineData.getUrineSugar().length() > 0) {
                    urineEdit2.setText(urineData.getUrineSugar());
                    check2.setChecked(true);
                    btnUrine2.setVisibility(View.VISIBLE);
                }
            } else {
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH is zero-based, so 1 is added: month index 2 and day 5 format as
                // "-03-05" after the year.
                urineEditDate.setText(year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", (day)));
            }
        } else {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            urineEditDate.setText(year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", (day)));
        }

        // The listeners are attached after the fields are filled, so the setChecked calls above do
        // not trigger them. That is why the fill step sets the row visibility itself.
        check1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnUrine1.setVisibility(View.VISIBLE);
                } else {
                    btnUrine1.setVisibility(View.GONE);
                }
            }
        });

        check2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnUrine2.setVisibility(View.VISIBLE);
                } else {
                    btnUrine2.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Looks up the row for the current user (UserId, default 0), this id and the UrineTest table,
     * and copies the first row's Date, Protien and Sugar columns. With no row, the object is
     * returned with nothing set, and InitView's null checks then skip every field.
     */
    private UrineTest getRowForEdit(int id) {
        UrineTest urineData = new UrineTest();
        Cursor cur = myDb.getComonRecordsForUpdates(prefrences.getInt("UserId", 0), id, "UrineTest");
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            urineData.setUrineDate(cur.getString(cur.getColumnIndex("Date")));
            urineData.setUrineProtien(cur.getString(cur.getColumnIndex("Protien")));
            urineData.setUrineSugar(cur.getString(cur.getColumnIndex("Sugar")));
        }
        return urineData;
    }

    @Override
    public void DatePickerDate(String date) {
        urineEditDate.setText(date);

    }

    @Override
    public void onClick(View v) {

        // Field text is stored as typed, empty strings included, even for a row whose checkbox is
        // unticked.
        if (v.getId() == R.id.btnGTTubmit) {
            UrineTest data = new UrineTest();
            data.setUrineDate(urineEditDate.getText().toString());
            data.setUrineProtien(urineEdit1.getText().toString());
            data.setUrineSugar(urineEdit2.getText().toString());

            // A new record is inserted with the update flag false and id 0; an edit passes true
            // and the parsed editId.
            if (!isEdit) {
                myDb.InsertDataURINETEST(data, prefrences.getInt("UserId", 0), false, 0);
            } else {
                myDb.InsertDataURINETEST(data, prefrences.getInt("UserId", 0), true, Integer.parseInt(String.valueOf(args.getString("editId"))));
            }

            // The test list holds one "Urine Test" entry per user: it is inserted when absent and
            // otherwise written with true to update its date. Both branches then post to the
            // server.
            if (!myDb.CheckRecordExistInTestList(prefrences.getInt("UserId", 0), "Urine Test")) {
                myDb.InsertDataOnTESTLIST(prefrences.getInt("UserId", 0), "Urine Test", urineEditDate.getText().toString(), false);

                saveTestApi();

            } else {
                myDb.InsertDataOnTESTLIST(prefrences.getInt("UserId", 0), "Urine Test", urineEditDate.getText().toString(), true);

                saveTestApi();

            }
        } else if (v.getId() == R.id.urineEditDate) {
            DateFragment = new SelectDateFragment(this);
            DateFragment.show(getFragmentManager(), "DatePicker");
        }
    }

    private void saveTestApi() {
        // The dialog is shown only after callService returns. A JSONException skips both, so the
        // dialog is created but never shown.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait");
        ApiHelper apiHelper = new ApiHelper(getActivity(), this);
        JSONObject mainObject = new JSONObject();
        try {
            // Builds a JSON-RPC 2.0 envelope with method saveTest, params holding the session
            // token and a data object, and id 0.
            mainObject.put("jsonrpc", "2.0");
            mainObject.put("method", "saveTest");

            JSONObject params = new JSONObject();
            params.put("token", PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("token", ""));

            JSONObject data = new JSONObject();
            // Patient and pregnancy ids are read from preferences as strings and default to "0";
            // test_id "0" and test_type_id "7" are fixed values.
            data.put("patient_id", prefrences.getString(Constants.USER_PATIENT_ID, "0"));
            data.put("pregnancy_id", prefrences.getString(Constants.PREGNANCY_ID, "0"));
            data.put("test_id", "0");
            data.put("test_type_id", "7");
            // The date is put as the field's Editable rather than a String.
            data.put("date", urineEditDate.getText());
            // The values array pairs value type ids with field text: type 12 takes the first field
            // and type 13 the second.
            JSONArray value = new JSONArray();

            JSONObject sugar = new JSONObject();
            sugar.put("value_type_id", "12");
            sugar.put("value", urineEdit1.getText().toString());
            value.put(sugar);

            JSONObject protein = new JSONObject();
            protein.put("value_type_id", "13");
            protein.put("value", urineEdit2.getText().toString());
            value.put(protein);

            data.put("values", value);

            params.putOpt("data", data);

            mainObject.put("params", params);
            mainObject.put("id", 0);

            // only the test data is logged, the request also carries the session token
            Log.d("json object to string ..", data.toString());

            // REQUEST_SAVE_TEST is passed back to onSuccess, which does not check it.
            apiHelper.callService(Constants.SERVER_URL, mainObject.toString(), Constants.REQUEST_SAVE_TEST);
            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        // Closes the dialog opened by saveTestApi and shows the shared error message; the local
        // database writes made in onClick stay in place.
        dialog.dismiss();
        Constants.showErrorMsg(getActivity());
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        // A reply with a result key counts as saved. One with an error key shows the error
        // message, and one with neither does nothing more. Text that is not valid JSON is only
        // printed.
        dialog.dismiss();
        try {
            JSONObject mainObject = new JSONObject(response);
            if (mainObject.has("result")) {
                Toast.makeText(getActivity(), "Saved Successfully", Toast.LENGTH_SHORT).show();
                // DbCounter 4 matches the four column names in this array.
                String[] stringColumn = {"Date", "Protien", "Sugar", "UserId"};

                Intent i = new Intent(getActivity(), StickeyActivity.class);
                i.putExtra("DbName", "UrineTest");
                i.putExtra("DbCounter", 4);
                i.putExtra("ViewCounter", 2);
                i.putExtra("StringArray", stringColumn);
                i.putExtra("Title", "Urine Test");
                startActivity(i);
                getActivity().finish();

            } else if (mainObject.has("error")) {
                Constants.showErrorMsg(getActivity());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing runs when a call completes; all dialog handling is in onError and onSuccess.
     */
    @Override
    public void onComplete() {

    }
}
