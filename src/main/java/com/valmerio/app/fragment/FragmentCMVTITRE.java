/*
 * Shows a form for one CMV titre entry: a date plus IgG and IgM values. The form is prefilled from
 * a stored CMV row when the arguments ask for an edit, and with today's date otherwise. On submit,
 * onClick updates the local test list, sends a JSON-RPC saveTest request with both values through
 * ApiHelper, then inserts or updates the CMV row. The progress dialog created in saveTestApi is
 * dismissed by onSuccess or onError. A result opens StickeyActivity for the CMV table and finishes
 * the host activity.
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
import com.valmerio.app.model.CMV;
import com.valmerio.app.util.Constants;
import com.valmerio.app.webapi.ApiHelper;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks, date-picker results and API callbacks, so these paths share the fields
 * below.
 */
public class FragmentCMVTITRE extends Fragment implements View.OnClickListener, SelectDateFragment.DialogDate, ApiHelper.ApiCallBack {


    private View rootView;
    /**
     * cmvEdit1 carries IgG and cmvEdit2 carries IgM, both on load and on save.
     */
    private EditText cmvEdit1, cmvEdit2, cmvEditDate;
    /**
     * Read from the arguments in InitView; on submit it chooses between updating the row named by
     * editId and inserting a new one.
     */
    private boolean isEdit = false;
    private DataBaseWrapper myDb;
    private Bundle args;
    private SharedPreferences prefrences;
    private SelectDateFragment DateFragment;
    private Typeface typeface;
    /**
     * Replaced on each saveTestApi call; onSuccess and onError dismiss whichever dialog was
     * created last.
     */
    private ProgressDialog dialog;

    @Override
    public void onAttach(Activity activity) {
        // The title only changes when the host is LabTetsActivity.
        if (activity instanceof LabTetsActivity) {
            LabTetsActivity obj = (LabTetsActivity) activity;
            obj.toolbarTitle.setText(getActivity().getResources().getString(R.string.cmv));
        }
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts an analytics session and the "Add Test" event, which onStop closes.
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
            // Home starts a new LabTetsActivity and finishes the current one, instead of popping
            // the fragment back stack.
            Intent i = new Intent(getActivity(), LabTetsActivity.class);
            startActivity(i);
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cmvtitretest, container, false);
        myDb = new DataBaseWrapper(getActivity());
        args = getArguments();
        prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        typeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FontName);
        // InitView needs rootView, myDb, args and prefrences already set, for the edit lookup. The
        // font pass follows so it reaches every inflated text view.
        InitView();
        overrideFonts(getActivity(), rootView);

        // Lets the home item reach onOptionsItemSelected.
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Depth-first walk that gives every TextView leaf, EditText included, the shared typeface.
     * Exceptions are caught per call, so one failing branch does not stop its caller.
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
        cmvEditDate = (EditText) rootView.findViewById(R.id.cmvEditDate);
        cmvEdit1 = (EditText) rootView.findViewById(R.id.cmvEdit1);
        cmvEdit2 = (EditText) rootView.findViewById(R.id.cmvEdit2);
        rootView.findViewById(R.id.btnCNVSubmit).setOnClickListener(this);
        // Only the date field opens the picker; the layout binds no separate date button here.
        cmvEditDate.setOnClickListener(this);

        // Missing arguments, or isEdit false, mean a new entry, so only the date is prefilled.
        if (args != null) {
            isEdit = args.getBoolean("isEdit");
            if (isEdit) {
                // editId is passed as a string and must parse as an int. A missing key becomes
                // "null" through String.valueOf and makes parseInt throw.
                int editId = Integer.parseInt(String.valueOf(args.getString("editId")));
                CMV model = getRowForEdit(editId);
                // Fields are filled only from non-empty stored values.
                if (model.getCmvDate() != null && model.getCmvDate().length() > 0) {
                    cmvEditDate.setText(model.getCmvDate());
                }

                // Same field mapping as on save: cmvEdit1 holds IgG, cmvEdit2 holds IgM
                if (model.getCmvIgG() != null && model.getCmvIgG().length() > 0) {
                    cmvEdit1.setText(model.getCmvIgG());
                }

                if (model.getCmvIgM() != null && model.getCmvIgM().length() > 0) {
                    cmvEdit2.setText(model.getCmvIgM());
                }

            } else {
                Calendar calendar = Calendar.getInstance();
                int y = calendar.get(Calendar.YEAR);
                int m = calendar.get(Calendar.MONTH);
                int d = calendar.get(Calendar.DAY_OF_MONTH);
                // Builds today as year-MM-dd with zero padding. Calendar.MONTH is 0-based, so
                // MONTH 10 and day 7 give "-11-07".
                cmvEditDate.setText(y + "-" + String.format("%02d", (m + 1)) + "-" + String.format("%02d", d));
            }
        } else {
            Calendar calendar = Calendar.getInstance();
            int y = calendar.get(Calendar.YEAR);
            int m = calendar.get(Calendar.MONTH);
            int d = calendar.get(Calendar.DAY_OF_MONTH);
            // Same default, for when the fragment was created without arguments.
            cmvEditDate.setText(y + "-" + String.format("%02d", (m + 1)) + "-" + String.format("%02d", d));
        }
    }

    /**
     * Reads this user's CMV row with the given id. With no matching row, the model comes back
     * without any setter called.
     */
    private CMV getRowForEdit(int editId) {
        CMV model = new CMV();
        Log.d("tag", "userId --> " + prefrences.getInt("UserId", 0));
        Cursor res = myDb.getComonRecordsForUpdates(prefrences.getInt("UserId", 0), editId, "CMV");
        if (res.getCount() > 0) {
            // Only the first row of the cursor is used.
            res.moveToFirst();
            model.setCmvDate(res.getString(res.getColumnIndex("Date")));
            model.setCmvIgG(res.getString(res.getColumnIndex("IgG")));
            model.setCmvIgM(res.getString(res.getColumnIndex("IgM")));
        }
        // The cursor is closed on both the found and the empty path.
        res.close();
        return model;
    }

    @Override
    public void DatePickerDate(String Date) {
        // Writes the picker's string into the date field unchanged.
        cmvEditDate.setText(Date);
    }

    @Override
    public void onClick(View v) {
        // Submit and the date field are the only clicks handled; any other view id is ignored.
        if (v.getId() == R.id.btnCNVSubmit) {

            CMV model = new CMV();
            // All three values are set on the model even when empty, unlike the non-empty checks
            // used at load time.
            model.setCmvDate(cmvEditDate.getText().toString());
            model.setCmvIgG(cmvEdit1.getText().toString());
            model.setCmvIgM(cmvEdit2.getText().toString());

            // The last argument is false when this user has no CMV Titre Test entry in the test
            // list and true when one exists. Either way saveTestApi follows.
            if (!myDb.CheckRecordExistInTestList(prefrences.getInt("UserId", 0), "CMV Titre Test")) {
                myDb.InsertDataOnTESTLIST(prefrences.getInt("UserId", 0), "CMV Titre Test", cmvEditDate.getText().toString(), false);
                saveTestApi();
            } else {
                myDb.InsertDataOnTESTLIST(prefrences.getInt("UserId", 0), "CMV Titre Test", cmvEditDate.getText().toString(), true);
                saveTestApi();
            }

            // The local CMV row is written here, independent of the server response. An edit
            // passes true with the parsed editId; a new entry passes false with 0.
            if (!isEdit) {
                myDb.InsertDataCMV(model, prefrences.getInt("UserId", 0), false, 0);
            } else {
                myDb.InsertDataCMV(model, prefrences.getInt("UserId", 0), true, Integer.parseInt(String.valueOf(args.getString("editId"))));
            }
        } else if (v.getId() == R.id.cmvEditDate) {
            DateFragment = new SelectDateFragment(this);
            DateFragment.show(getFragmentManager(), "DatePicker");
        }
    }

    /**
     * Assembles a JSON-RPC 2.0 saveTest call. params contain the stored token and a data object
     * with patient and pregnancy ids, test type, date and a two-item values array.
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
            // Falls back to an empty token when none is saved.
            paramObj.put("token", preferences.getString("token", ""));
            JSONObject dataObj = new JSONObject();
            // Both ids default to "0" when the preference keys are absent.
            dataObj.put("patient_id", prefrences.getString(Constants.USER_PATIENT_ID, "0"));
            dataObj.put("pregnancy_id", prefrences.getString(Constants.PREGNANCY_ID, "0"));
            dataObj.put("test_id", "0");
            dataObj.put("test_type_id", "9");
            dataObj.put("date", cmvEditDate.getText());

            JSONArray valuesArray = new JSONArray();
            // value_type_id 15 goes with cmvEdit1 (IgG) and 16 with cmvEdit2 (IgM). Empty fields
            // are sent as empty strings.
            JSONObject object = new JSONObject();
            object.put("value_type_id", "15");
            object.put("value", cmvEdit1.getText().toString());
            valuesArray.put(object);

            JSONObject object1 = new JSONObject();
            object1.put("value_type_id", "16");
            object1.put("value", cmvEdit2.getText().toString());
            valuesArray.put(object1);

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
        // Dismissing first guarantees the dialog closes even if parsing throws.
        dialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Success is signalled by a "result" key and failure by an "error" key. Any other
            // reply is ignored.
            if (jsonObject.has("result")) {
                Toast.makeText(getActivity(), "Saved Successfully", Toast.LENGTH_SHORT).show();

                // Column names of the CMV table. DbCounter 4 equals this array's length, and
                // ViewCounter 2 is the number of value columns.
                String[] strings = new String[]{"Date", "IgG", "IgM", "UserId"};
                Intent intent = new Intent(getActivity(), StickeyActivity.class);
                intent.putExtra("DbName", "CMV");
                intent.putExtra("DbCounter", 4);
                intent.putExtra("ViewCounter", 2);
                intent.putExtra("StringArray", strings);
                intent.putExtra("Title", "CMV Titre Test");
                startActivity(intent);
                // The form's activity is finished, so Back from StickeyActivity does not return
                // here.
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
        // Closes the dialog and shows the shared error message; the local rows already written
        // stay in place.
        dialog.dismiss();
        Constants.showErrorMsg(getActivity());
    }

    @Override
    public void onComplete() {

    }
}
