/*
 * Shows a form for one date and one value of the glucose challenge test, blank with today's date
 * or prefilled from a stored row when the arguments ask for an edit. Pressing submit records the
 * test in the local test list, sends a JSON-RPC "saveTest" request through ApiHelper, and writes
 * the row to the local "GCT" table as an insert or as an update of the row named by "editId". The
 * server reply comes back through onSuccess or onError, which dismiss the progress dialog that
 * saveTestApi shows. A reply holding "result" opens StickeyActivity on the "GCT" table and
 * finishes the host activity, and date picking goes through SelectDateFragment, which hands the
 * chosen text to DatePickerDate.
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
import com.valmerio.app.model.FBS_CT_PAPPATEST;
import com.valmerio.app.util.Constants;
import com.valmerio.app.webapi.ApiHelper;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentGCT extends Fragment implements View.OnClickListener, SelectDateFragment.DialogDate,
		ApiHelper.ApiCallBack {

	private DataBaseWrapper myDb;
	private SharedPreferences prefrences;
	private Typeface typeface;
	private Bundle args;
	private SelectDateFragment DateFragment;
	private View rootView;
    private ProgressDialog dialog;

	/**
	 * Read from the "isEdit" argument in InitView; onClick uses it to choose between inserting a
	 * new row and updating the row named by "editId".
	 */
	private boolean isEdit = false;
	private EditText fbsEditDate, fbsEditVal;

	@Override
	public void onAttach(Activity activity) {

		// Only a LabTetsActivity host has its toolbar title set to the GCT string; other hosts
		// keep their title.
		if (activity instanceof LabTetsActivity) {
			((LabTetsActivity) activity).toolbarTitle.setText(getActivity().getResources().getString(R.string.gct));
		}

		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each onStart opens an analytics session and logs "Add Test"; onStop ends that event and
		// the session, so the two stay paired for each visible period.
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
		// The toolbar home button starts LabTetsActivity afresh and finishes the current activity,
		// then still falls through to the default handling.
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(getActivity(), LabTetsActivity.class);
			startActivity(intent);
			getActivity().finish();

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_fastingbloodsugar, container, false);

		myDb = new DataBaseWrapper(getActivity());
		args = getArguments();
		typeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FontName);
		overrideFonts(getActivity(), rootView);
		prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// InitView must run after args, myDb and prefrences are set, because its edit path reads
		// the stored row for the current user.
		InitView();

		// Without this the fragment does not receive onOptionsItemSelected for the home button.
		setHasOptionsMenu(true);

		return rootView;
	}

	// Applies the custom typeface to every TextView in the view hierarchy
	private void overrideFonts(final Context context, final View v) {
		try {
			// Recurses depth-first through every ViewGroup and sets the typeface on leaf
			// TextViews, which include EditText and Button subclasses; any exception is swallowed
			// so styling cannot stop view creation.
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

		fbsEditDate = (EditText) rootView.findViewById(R.id.fbsEditDate);
		fbsEditVal = (EditText) rootView.findViewById(R.id.fbsEditVal);

		rootView.findViewById(R.id.btnFBSSubmit).setOnClickListener(this);

		fbsEditDate.setOnClickListener(this);

		// Edit arguments prefill the fields from the database; non-edit arguments and missing
		// arguments both just fill in today's date.
		if (args != null) {
			isEdit = args.getBoolean("isEdit");
			if (isEdit) {
				// editId arrives as a string and is parsed to an int; a non-numeric value throws
				// NumberFormatException here.
				FBS_CT_PAPPATEST result = getRowForEdit(Integer.parseInt(String.valueOf(args.getString("editId"))));
				// A field is written only when the stored value is non-empty, so when no row
				// matches, both fields stay blank.
				if (result.getDate() != null && result.getDate().length() > 0)
					fbsEditDate.setText(result.getDate());

				if (result.getValue() != null && result.getValue().length() > 0)
					fbsEditVal.setText(result.getValue());

			} else {
				Calendar cal = Calendar.getInstance();
				int year = cal.get(cal.YEAR);
				int month = cal.get(cal.MONTH);
				int day = cal.get(cal.DAY_OF_MONTH);
				// Calendar.MONTH is zero-based, hence month + 1, and both parts are zero-padded to
				// two digits; MONTH 2 with day 5 gives "-03-05" after the year.
				fbsEditDate.setText(String.valueOf(year) + '-' + String.format("%02d", (month + 1)) + '-'
						+ String.format("%02d", day));
			}
		} else {
			Calendar cal = Calendar.getInstance();
			int year = cal.get(cal.YEAR);
			int month = cal.get(cal.MONTH);
			int day = cal.get(cal.DAY_OF_MONTH);
			fbsEditDate.setText(String.valueOf(year) + '-' + String.format("%02d", (month + 1)) + '-'
					+ String.format("%02d", day));
		}
	}

	private FBS_CT_PAPPATEST getRowForEdit(int editId) {

		FBS_CT_PAPPATEST values = new FBS_CT_PAPPATEST();

		// The row is found by user id (0 when none is stored), edit id and the "GCT" table name;
		// only the first matching row is read.
		Cursor curs = myDb.getComonRecordsForUpdates(prefrences.getInt("UserId", 0), editId, "GCT");
		// An empty cursor returns an object whose date and value stay null, which InitView then
		// skips.
		if (curs.getCount() > 0) {

			curs.moveToFirst();

			values.setDate(curs
					.getString(curs.getColumnIndex("Date")));

			values.setValue(curs
					.getString(curs.getColumnIndex("Value")));

		}
		curs.close();

		return values;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btnFBSSubmit) {

			FBS_CT_PAPPATEST objRowData = new FBS_CT_PAPPATEST();

			objRowData.setDate(fbsEditDate.getText().toString());
			objRowData.setValue(fbsEditVal.getText().toString());

			// Both branches write the same user, test name and date; the last flag is true only
			// when "Glucose Challenge Test" already exists for this user, and both branches send
			// the test to the server.
			if (!myDb.CheckRecordExistInTestList(prefrences.getInt("UserId", 0), "Glucose Challenge Test")) {
				myDb.InsertDataOnTESTLIST(prefrences.getInt("UserId", 0), "Glucose Challenge Test",
						fbsEditDate.getText().toString(), false);
                saveTestApi();
			} else {
				myDb.InsertDataOnTESTLIST(prefrences.getInt("UserId", 0), "Glucose Challenge Test",
						fbsEditDate.getText().toString(), true);
                saveTestApi();
			}
			// Insert passes id 0; update passes the parsed editId so the existing row is
			// overwritten.
			if (!isEdit) {
				myDb.InsertData_FBS_CT_PAPPATEST(objRowData, prefrences.getInt("UserId", 0), "GCT", false, 0);
			} else {
				myDb.InsertData_FBS_CT_PAPPATEST(objRowData, prefrences.getInt("UserId", 0), "GCT", true,
						Integer.parseInt(String.valueOf(args.getString("editId"))));
			}
		} else if (v.getId() == R.id.fbsEditDate) {

			// A new picker is made on each tap and reports back through DatePickerDate.
			DateFragment = new SelectDateFragment(this);
			DateFragment.show(getFragmentManager(), "DatePicker");

		}
	}

	@Override
	public void DatePickerDate(String date) {
		// The picker's string replaces the date text as given, with no reformatting.
		fbsEditDate.setText(date);
	}


    private void saveTestApi() {
        // The dialog is kept in a field so onSuccess and onError can dismiss it; it is shown only
        // after callService returns without a JSONException.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait");

        ApiHelper helper = new ApiHelper(getActivity(), this);

        JSONObject jsonObject = new JSONObject();

        try {
            // The request has the shape
            // {"jsonrpc":"2.0","method":"saveTest","params":{"token":...,"data":{...}},"id":0}.
            jsonObject.put("jsonrpc", "2.0");

            jsonObject.put("method", "saveTest");

            // params carries the token and a data object with the patient, pregnancy and test ids,
            // the date and a one-element values array.
            JSONObject params = new JSONObject();

            // The token comes from the same default preferences as prefrences and is an empty
            // string when absent.
            params.put("token",
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("token", ""));

            JSONObject json = new JSONObject();
            // Patient and pregnancy ids default to "0" when not stored; test_id "0" and
            // test_type_id "4" are fixed strings for this screen.
            json.put("patient_id", prefrences.getString(Constants.USER_PATIENT_ID,"0"));
            json.put("pregnancy_id", prefrences.getString(Constants.PREGNANCY_ID,"0"));
            json.put("test_id","0");
            json.put("test_type_id","4");
            json.put("date",fbsEditDate.getText().toString());

            JSONArray values= new JSONArray();

            JSONObject json1 = new JSONObject();
            // The single value is tagged with the fixed value_type_id "9" and sent as the raw text
            // of the field.
            json1.put("value_type_id","9");
            json1.put("value",fbsEditVal.getText().toString());

            values.put(json1);


            json.put("values", values);

            params.putOpt("data", json);

            jsonObject.put("params", params);

            jsonObject.put("id", 0);
            helper.callService(Constants.SERVER_URL, jsonObject.toString(), Constants.REQUEST_SAVE_TEST);

            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        dialog.dismiss();
        try {
            // "result" is checked before "error"; a reply with neither only closes the dialog, and
            // text that is not JSON only prints a stack trace.
            JSONObject obj = new JSONObject(result);

            if (obj.has("result") ) {

                Toast.makeText(getActivity(),"Saved Successfully",Toast.LENGTH_SHORT).show();

                // StickeyActivity gets the GCT table name and three column names, and DbCounter 3
                // matches that array's length.
                String[] stringArray = new String[] { "Date",
                        "Value", "UserId" };

                Intent intent = new Intent(getActivity(),
                        StickeyActivity.class);
                intent.putExtra("DbName", "GCT");
                intent.putExtra("DbCounter", 3);
                intent.putExtra("ViewCounter", 1);
                intent.putExtra("StringArray", stringArray);
                intent.putExtra("Title", "Glucose Challenge Test");
                startActivity(intent);

                getActivity().finish();
            } else if (obj.has("error")) {

                Constants.showErrorMsg(getActivity());

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onError(String error) {
        // A transport error closes the dialog and shows the shared error message; the local rows
        // already written in onClick remain.
        dialog.dismiss();
        Constants.showErrorMsg(getActivity());
    }

    /**
     * Nothing to do here, since onSuccess and onError already handle the dialog.
     */
    @Override
    public void onComplete() {

    }


}
