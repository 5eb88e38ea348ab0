/*
 * Shows a form for one complete blood count entry: a date plus WBC, RBC, hemoglobin and platelet
 * values. The form is prefilled from a stored row when the arguments ask for an edit, and with
 * today's date otherwise. On submit, onClick records the test in the local test list, sends a
 * JSON-RPC saveTest request through ApiHelper, and inserts or updates the local row. ApiHelper
 * answers through onSuccess or onError, which dismiss the progress dialog created in saveTestApi.
 * A result opens StickeyActivity for the stored table. The user id from default shared preferences
 * keys every local read and write.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valmerio.app.LabTetsActivity;
import com.valmerio.app.R;
import com.valmerio.app.StickeyActivity;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.CBCModel;
import com.valmerio.app.util.Constants;
import com.valmerio.app.webapi.ApiHelper;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener, date-picker callback and API callback, so all three entry
 * points share the fields below.
 */
public class FragmentCBC extends Fragment implements View.OnClickListener, SelectDateFragment.DialogDate, ApiHelper.ApiCallBack {

    private View rootView;
    /**
     * Form fields, bound in InitView and read on submit and again in saveTestApi.
     */
    private EditText cbcEditDate, cbcEditWBC, cbcEditRBC, cbcEditHimo, cbcEditPlate;
    private SelectDateFragment DateFragment;
    /**
     * Set from the arguments in InitView; on submit it decides between updating the row named by
     * editId and inserting a new one.
     */
    private boolean isEdit = false;
    private Bundle args;
    private DataBaseWrapper myDb;
    private SharedPreferences prefrences;
    private Typeface typeface;
    /**
     * A new dialog is created by each saveTestApi call and dismissed in onSuccess or onError.
     */
    private ProgressDialog dialog;

    @Override
    public void onAttach(Activity activity) {
        // The toolbar title is only set when the host is LabTetsActivity.
        if (activity instanceof LabTetsActivity) {
            LabTetsActivity obj = (LabTetsActivity) activity;
            obj.toolbarTitle.setText(getActivity().getResources().getString(R.string.cbc));
        }
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens an analytics session while the fragment is visible and logs the event that onStop
        // ends as a timed event.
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
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up navigation pops this fragment off the back stack instead of leaving the activity.
            getFragmentManager().popBackStack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cbc, container, false);
        args = getArguments();

        // Without this, onOptionsItemSelected would not receive the home item.
        setHasOptionsMenu(true);
        myDb = new DataBaseWrapper(getActivity());
        prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        typeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FontName);
        // InitView relies on rootView, args, myDb and prefrences being set first, for the edit
        // lookup. overrideFonts runs afterwards so every inflated text view gets the typeface.
        InitView();

        overrideFonts(getActivity(), rootView);

        return rootView;
    }

    /**
     * Walks the view tree depth-first. Groups recurse into each child, and TextView leaves,
     * EditText included as a subclass, get the shared typeface. Each call catches its own
     * exceptions, so a failure in one branch does not reach the caller.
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

        cbcEditDate = (EditText) rootView.findViewById(R.id.cbcEditDate);
        cbcEditWBC = (EditText) rootView.findViewById(R.id.cbcEditWBC);
        cbcEditRBC = (EditText) rootView.findViewById(R.id.cbcEditRBC);
        cbcEditHimo = (EditText) rootView.findViewById(R.id.cbcEditHimo);
        cbcEditPlate = (EditText) rootView.findViewById(R.id.cbcEditPlate);
        rootView.findViewById(R.id.btnCBCSubmit).setOnClickListener(this);
        rootView.findViewById(R.id.btnCBCEditDate).setOnClickListener(this);
        cbcEditDate.setOnClickListener(this);

        // With no arguments, or with isEdit false, the form is for a new entry, and only the date
        // field gets a value.
        if (args != null) {
            isEdit = args.getBoolean("isEdit");
            if (isEdit) {
                // editId must be a decimal integer string. A missing key makes String.valueOf
                // return "null", and parseInt throws NumberFormatException on it.
                int editId = Integer.parseInt(String.valueOf(args.getString("editId")));
                CBCModel model = getRowForEdit(editId);
                // Each field is filled only when the stored value is non-empty; otherwise it stays
                // blank.
                if (model.getCBCDate() != null && model.getCBCDate().length() > 0) {
                    cbcEditDate.setText(model.getCBCDate());
                }
                if (model.getCBCWBC() != null && model.getCBCWBC().length() > 0) {
                    cbcEditWBC.setText(model.getCBCWBC());
                }
                if (model.getCBCRBC() != null && model.getCBCRBC().length() > 0) {
                    cbcEditRBC.setText(model.getCBCRBC());
                }
                if (model.getCBCHemoglobin() != null && model.getCBCHemoglobin().length() > 0) {
                    cbcEditHimo.setText(model.getCBCHemoglobin());
                }
                if (model.getCBCPLatet() != null && model.getCBCPLatet().length() > 0) {
                    cbcEditPlate.setText(model.getCBCPLatet());
                }

            } else {
                Calendar calendar = Calendar.getInstance();
                int y = calendar.get(Calendar.YEAR);
                int m = calendar.get(Calendar.MONTH);
                int d = calendar.get(Calendar.DAY_OF_MONTH);
                // Formats today as year-MM-dd. Calendar months count from 0, so MONTH 2 and day 5
                // give "-03-05" after the year.
                cbcEditDate.setText(y + "-" + String.format("%02d", (m + 1)) + "-" + String.format("%02d", d));
            }
        } else {
            Calendar calendar = Calendar.getInstance();
            int y = calendar.get(Calendar.YEAR);
            int m = calendar.get(Calendar.MONTH);
            int d = calendar.get(Calendar.DAY_OF_MONTH);
            // Same today's-date default, for when no arguments were passed at all.
            cbcEditDate.setText(y + "-" + String.format("%02d", (m + 1)) + "-" + String.format("%02d", d));
        }
    }

    /**
     * Queries the CompleteBloodCount table for this user and id. If the cursor is empty, the model
     * is returned with no setter called, and InitView's non-empty checks then leave the fields
     * alone.
     */
    private CBCModel getRowForEdit(int editId) {
        CBCModel model = new CBCModel();
        Log.d("tag", "userId --> " + prefrences.getInt("UserId", 0));
        Cursor res = myDb.getComonRecordsForUpdates(prefrences.getInt("UserId", 0), editId, "CompleteBloodCount");
        if (res.getCount() > 0) {
            // Only the first matching row is read.
            res.moveToFirst();
            model.setCBCDate(res.getString(res.getColumnIndex("Date")));
            model.setCBCWBC(res.getString(res.getColumnIndex("WBC")));
            model.setCBCRBC(res.getString(res.getColumnIndex("RBC")));
            model.setCBCHemoglobin(res.getString(res.getColumnIndex("Hemoglobin")));
            model.setCBCPLatet(res.getString(res.getColumnIndex("Platelet")));
        }
        // The cursor is closed whether or not a row was found.
        res.close();
        return model;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The calendar button and the date field both open the picker, and the chosen date
            // returns through DatePickerDate.
            case R.id.btnCBCEditDate:
            case R.id.cbcEditDate:
                DateFragment = new SelectDateFragment(this);
                DateFragment.show(getFragmentManager(), "DatePicker");
                break;
            case R.id.btnCBCSubmit:
                CBCModel model = new CBCModel();
                // The date is always copied. The four values are set only when non-empty, so a
                // blank field leaves that model property unset.
                model.setCBCDate(cbcEditDate.getText().toString());
                if (cbcEditHimo.getText().toString() != null && cbcEditHimo.getText().toString().length() > 0) {
                    model.setCBCHemoglobin(cbcEditHimo.getText().toString());
                }
                if (cbcEditWBC.getText().toString() != null && cbcEditWBC.getText().toString().length() > 0) {
                    model.setCBCWBC(cbcEditWBC.getText().toString());
                }
                if (cbcEditRBC.getText().toString() != null && cbcEditRBC.getText().toString().length() > 0) {
                    model.setCBCRBC(cbcEditRBC.getText().toString());
                }
                if (cbcEditPlate.getText().toString() != null && cbcEditPlate.getText().toString().length() > 0) {
                    model.setCBCPLatet(cbcEditPlate.getText().toString());
                }
                // Each submit makes one test-list call. The last argument is false when this user
                // has no Complete Blood Count entry yet and true when one exists. saveTestApi runs
                // on both paths.
                if (!myDb.CheckRecordExistInTestList(prefrences.getInt("UserId", 0), "Complete Blood Count")) {
                    myDb.InsertDataOnTESTLIST(prefrences.getInt("UserId", 0), "Complete Blood Count", cbcEditDate.getText().toString(), false);
                    saveTestApi();
                } else {
                    myDb.InsertDataOnTESTLIST(prefrences.getInt("UserId", 0), "Complete Blood Count", cbcEditDate.getText().toString(), true);
                    saveTestApi();
                }

                // The local row is written in this handler whatever the server later replies. A
                // new entry passes false with id 0; an edit passes true with the parsed editId.
                if (!isEdit) {
                    myDb.InsertDataCBC(model, prefrences.getInt("UserId", 0), false, 0);
                } else {
                    myDb.InsertDataCBC(model, prefrences.getInt("UserId", 0), true, Integer.parseInt(String.valueOf(args.getString("editId"))));
                }

                break;
        }
    }

    @Override
    public void DatePickerDate(String Date) {
        // The picker's string replaces the date field as given.
        cbcEditDate.setText(Date);
    }

    /**
     * Builds a JSON-RPC 2.0 saveTest request. params holds the session token and a data object.
     * data carries the patient and pregnancy ids from preferences, a test type, the date, and a
     * values array with one object per field.
     */
    private void saveTestApi() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait");
        ApiHelper apiHelper = new ApiHelper(getActivity(), this);
        JSONObject parentObj = new JSONObject();
        try {
            parentObj.put("jsonrpc", "2.0");
            parentObj.put("method", "saveTest");
            JSONObject paramObj = new JSONObject();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // An empty token is sent when none is stored.
            paramObj.put("token", preferences.getString("token", ""));
            JSONObject dataObj = new JSONObject();
            // patient_id and pregnancy_id fall back to "0" when the keys are absent.
            dataObj.put("patient_id", prefrences.getString(Constants.USER_PATIENT_ID, "0"));
            dataObj.put("pregnancy_id", prefrences.getString(Constants.PREGNANCY_ID, "0"));
            dataObj.put("test_id", "0");
            dataObj.put("test_type_id", "1");
            dataObj.put("date", cbcEditDate.getText());

            JSONArray valuesArray = new JSONArray();

            // value_type_id 1 to 4 pair with the WBC, RBC, hemoglobin and platelet fields in that
            // order. Blank fields are still sent, as empty strings.
            JSONObject object = new JSONObject();
            object.put("value_type_id", "1");
            object.put("value", cbcEditWBC.getText().toString());
            valuesArray.put(object);

            JSONObject object1 = new JSONObject();
            object1.put("value_type_id", "2");
            object1.put("value", cbcEditRBC.getText().toString());
            valuesArray.put(object1);

            JSONObject object2 = new JSONObject();
            object2.put("value_type_id", "3");
            object2.put("value", cbcEditHimo.getText().toString());
            valuesArray.put(object2);

            JSONObject object3 = new JSONObject();
            object3.put("value_type_id", "4");
            object3.put("value", cbcEditPlate.getText().toString());
            valuesArray.put(object3);

            dataObj.put("values", valuesArray);

            paramObj.putOpt("data", dataObj);

            parentObj.put("params", paramObj);
            parentObj.put("id", 0);

            // Only the data part is logged so the session token stays out of the log
            Log.d("json object to string ..", dataObj.toString());

            apiHelper.callService(Constants.SERVER_URL, parentObj.toString(), Constants.REQUEST_SAVE_TEST);
            // The dialog is shown after the request is handed off, and onSuccess or onError
            // dismisses it.
            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String response, int requestId) {
        // The dialog is dismissed before parsing, so it closes even when the response is not valid
        // JSON.
        dialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A "result" key counts as success, and an "error" key shows the shared error message.
            // A reply with neither key does nothing visible.
            if (jsonObject.has("result")) {
                Toast.makeText(getActivity(), "Saved Successfully", Toast.LENGTH_SHORT).show();

                // These are the local table's column names, handed to StickeyActivity with the
                // table name. DbCounter 6 is this array's length, and ViewCounter 4 is the number
                // of value columns.
                String[] Cbc = {"Date", "WBC", "RBC", "Hemoglobin", "Platelet", "UserId"};
                Intent i = new Intent(getActivity(), StickeyActivity.class);
                i.putExtra("DbName", "CompleteBloodCount");
                i.putExtra("DbCounter", 6);
                i.putExtra("ViewCounter", 4);
                i.putExtra("StringArray", Cbc);
                i.putExtra("Title", "Complete Blood Count");
                startActivity(i);
                // Finishing the host activity removes this form from the task, so Back from
                // StickeyActivity does not return to it.
                getActivity().finish();
            } else if (jsonObject.has("error")) {
                Constants.showErrorMsg(getActivity());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String response) {
        // On a server failure the dialog closes and the shared error message shows. The local rows
        // written in onClick remain.
        dialog.dismiss();
        Constants.showErrorMsg(getActivity());
    }

    @Override
    public void onComplete() {

    }
}
