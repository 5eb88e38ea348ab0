/*
 * Shows a form for the glucose tolerance test, with a date and three hourly readings, either blank
 * with today's date or prefilled from a stored "GTT" row when the arguments request an edit. On
 * submit it updates the local test list, sends a JSON-RPC "saveTest" request holding the three
 * readings through ApiHelper, then inserts or updates the local GTT row with InsertDataGTT.
 * ApiHelper reports back through onSuccess or onError, which close the progress dialog created in
 * saveTestApi. A reply holding "result" opens StickeyActivity on the GTT table with five column
 * names and finishes the host activity; the date field opens SelectDateFragment, which returns its
 * text through DatePickerDate.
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
import com.valmerio.app.model.GTT;
import com.valmerio.app.util.Constants;
import com.valmerio.app.webapi.ApiHelper;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentGTT extends Fragment implements View.OnClickListener, SelectDateFragment.DialogDate,
		ApiHelper.ApiCallBack {

	private DataBaseWrapper myDb;
	private SharedPreferences prefrences;
	private Typeface typeface;
	private SelectDateFragment DateFragment;
	private View rootView;
    private ProgressDialog dialog;
	private Bundle args;

	/**
	 * Set only from the "isEdit" argument; when true, submit updates the row whose id is the
	 * "editId" argument instead of inserting.
	 */
	private boolean isEdit = false;
	private EditText gttEditDate, gttEditH1, gttEditH2, gttEditH3;

	@Override
	public void onAttach(Activity activity) {

		// The title is changed only when the host is a LabTetsActivity, using the GTT string.
		if (activity instanceof LabTetsActivity) {
			((LabTetsActivity) activity).toolbarTitle.setText(getActivity().getResources().getString(R.string.gtt));
		}

		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Opens an analytics session and logs "Add Test" each time the fragment starts; onStop
		// closes both.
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
		// Home starts a fresh LabTetsActivity and finishes this one before the default handling
		// also runs.
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(getActivity(), LabTetsActivity.class);
			startActivity(intent);
			getActivity().finish();

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_gtt, container, false);

		//* Initializing *//
		myDb = new DataBaseWrapper(getActivity());
		args = getArguments();
		typeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FontName);
		overrideFonts(getActivity(), rootView);
		prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		//* Initializing completed *//

		InitView();

		// Lets this fragment receive the home button in onOptionsItemSelected.
		setHasOptionsMenu(true);

		return rootView;
	}

	// Applies the custom typeface to every TextView in the view hierarchy
	private void overrideFonts(final Context context, final View v) {
		try {
			// Walks the hierarchy recursively, giving the typeface to every non-group TextView;
			// failures are ignored so the screen still appears.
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

		gttEditDate = (EditText) rootView.findViewById(R.id.gttEditDate);
		gttEditH1 = (EditText) rootView.findViewById(R.id.gttEditH1);
		gttEditH2 = (EditText) rootView.findViewById(R.id.gttEditH2);
		gttEditH3 = (EditText) rootView.findViewById(R.id.gttEditH3);

		rootView.findViewById(R.id.btnGTTubmit).setOnClickListener(this);
		gttEditDate.setOnClickListener(this);

		// Only an edit request loads stored values; every other case, including absent arguments,
		// puts today's date in the date field.
		if (args != null) {
			isEdit = args.getBoolean("isEdit");
			if (isEdit) {
				// The string editId is parsed to an int, and a non-numeric id throws
				// NumberFormatException.
				GTT gttResult = getRowForEdit(Integer.parseInt(String.valueOf(args.getString("editId"))));

				// Each of the four fields is set only from a non-empty stored value, so missing
				// columns leave that field blank.
				if (gttResult.getGttDate() != null && gttResult.getGttDate().length() > 0)
					gttEditDate.setText(gttResult.getGttDate());

				if (gttResult.getGttH1() != null && gttResult.getGttH1().length() > 0)
					gttEditH1.setText(gttResult.getGttH1());

				if (gttResult.getGttH2() != null && gttResult.getGttH2().length() > 0)
					gttEditH2.setText(gttResult.getGttH2());

				if (gttResult.getGttH3() != null && gttResult.getGttH3().length() > 0)
					gttEditH3.setText(gttResult.getGttH3());

			} else {
				Calendar cal = Calendar.getInstance();
				int year = cal.get(cal.YEAR);
				int month = cal.get(cal.MONTH);
				int day = cal.get(cal.DAY_OF_MONTH);
				// MONTH counts from 0, so 1 is added; MONTH 11 with day 9 yields "-12-09" after
				// the year.
				gttEditDate.setText(String.valueOf(year) + '-' + String.format("%02d", (month + 1)) + '-'
						+ String.format("%02d", day));
			}
		} else {
			Calendar cal = Calendar.getInstance();
			int year = cal.get(cal.YEAR);
			int month = cal.get(cal.MONTH);
			int day = cal.get(cal.DAY_OF_MONTH);
			gttEditDate.setText(String.valueOf(year) + '-' + String.format("%02d", (month + 1)) + '-'
					+ String.format("%02d", day));
		}
	}

	private GTT getRowForEdit(int editId) {

		GTT gttRowData = new GTT();

		// Queries the "GTT" table for this user (0 if unset) and the edit id; only the first row's
		// Date, H1, H2 and H3 are copied.
		Cursor curs = myDb.getComonRecordsForUpdates(prefrences.getInt("UserId", 0), editId, "GTT");
		// With no matching row the returned GTT keeps all four values null.
		if (curs.getCount() > 0) {

			curs.moveToFirst();
			gttRowData.setGttDate(curs.getString(curs
					.getColumnIndex("Date")));

			gttRowData.setGttH1(curs.getString(curs
					.getColumnIndex("H1")));

			gttRowData.setGttH2(curs.getString(curs
					.getColumnIndex("H2")));

			gttRowData.setGttH3(curs.getString(curs
					.getColumnIndex("H3")));

		}
		// The cursor is closed whether or not a row was found.
		curs.close();

		return gttRowData;
	}

	@Override
	public void DatePickerDate(String date) {
		// Writes the picked date string directly into the date field.
		gttEditDate.setText(date);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btnGTTubmit) {

			GTT objRowData = new GTT();

			objRowData.setGttDate(gttEditDate.getText().toString());
			objRowData.setGttH1(gttEditH1.getText().toString());
			objRowData.setGttH2(gttEditH2.getText().toString());
			objRowData.setGttH3(gttEditH3.getText().toString());


			// The final flag is true only when a "Glucose Tolerance Test" entry already exists for
			// the user; either way the test list gets the current date and the server request is
			// sent.
			if (!myDb.CheckRecordExistInTestList(prefrences.getInt("UserId", 0), "Glucose Tolerance Test")) {
				myDb.InsertDataOnTESTLIST(prefrences.getInt("UserId", 0), "Glucose Tolerance Test",
						gttEditDate.getText().toString(), false);
                saveTestApi();
			} else {
				myDb.InsertDataOnTESTLIST(prefrences.getInt("UserId", 0), "Glucose Tolerance Test",
						gttEditDate.getText().toString(), true);
                saveTestApi();
			}

			// New entries are inserted with id 0, and edits update the row with the parsed editId.
			if (!isEdit) {
				myDb.InsertDataGTT(objRowData, prefrences.getInt("UserId", 0), false, 0);
			} else {
				myDb.InsertDataGTT(objRowData, prefrences.getInt("UserId", 0), true, Integer.parseInt(String
						.valueOf(args.getString("editId"))));
			}
		} else if (v.getId() == R.id.gttEditDate) {
			// Each tap creates a new picker, which answers through DatePickerDate.
			DateFragment = new SelectDateFragment(this);
			DateFragment.show(getFragmentManager(), "DatePicker");
		}
	};

    private void saveTestApi() {
        // One new dialog per submit, stored so the callbacks can dismiss it; it appears only after
        // the request has been handed to callService.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait");

        ApiHelper helper = new ApiHelper(getActivity(), this);

        JSONObject jsonObject = new JSONObject();

        try {
            // The body is {"jsonrpc":"2.0","method":"saveTest","params":{"token","data"},"id":0}.
            jsonObject.put("jsonrpc", "2.0");

            jsonObject.put("method", "saveTest");

            // params carries the token and a data object with the ids, the date and a values
            // array.
            JSONObject params = new JSONObject();

            // The token is read from default shared preferences and is empty when never stored.
            params.put("token",
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("token", ""));

            JSONObject json = new JSONObject();
            // Missing patient and pregnancy ids fall back to "0"; test_id "0" and test_type_id "3"
            // are fixed for this test.
            json.put("patient_id", prefrences.getString(Constants.USER_PATIENT_ID,"0"));
            json.put("pregnancy_id", prefrences.getString(Constants.PREGNANCY_ID,"0"));
            json.put("test_id","0");
            json.put("test_type_id","3");
            // The date is read directly from the field.
            json.put("date",gttEditDate.getText());

            JSONArray values= new JSONArray();

            JSONObject json1 = new JSONObject();
            // The readings go in field order H1, H2, H3 with the fixed value_type_ids "6", "7" and
            // "8", each as raw text.
            json1.put("value_type_id","6");
            json1.put("value",gttEditH1.getText().toString());

            values.put(json1);

            JSONObject json2 = new JSONObject();
            json2.put("value_type_id","7");
            json2.put("value",gttEditH2.getText().toString());

            values.put(json2);

            JSONObject json3 = new JSONObject();
            json3.put("value_type_id","8");
            json3.put("value",gttEditH3.getText().toString());

            values.put(json3);

            // All three readings are sent even when a field is empty, as empty strings.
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
            // Success means the reply has a "result" key, which is checked before "error"; other
            // replies just close the dialog, and unparsable text prints a stack trace.
            JSONObject obj = new JSONObject(result);

            if (obj.has("result") ) {

                Toast.makeText(getActivity(),"Saved Successfully",Toast.LENGTH_SHORT).show();

                // Five column names go to StickeyActivity, and DbCounter 5 equals their count.
                String[] stringArray=new String[]{ "Date", "H1", "H2", "H3", "UserId"};


                Intent intent=new Intent(getActivity(), StickeyActivity.class);
                // StickeyActivity shows the GTT table under the title "Glucose Tolerance Test",
                // with ViewCounter 3 passed along.
                intent.putExtra("DbName", "GTT");
                intent.putExtra("DbCounter", 5);
                intent.putExtra("ViewCounter", 3);
                intent.putExtra("StringArray", stringArray);
                intent.putExtra("Title","Glucose Tolerance Test");
                startActivity(intent);

                // Finishes the host activity, so back navigation does not return to this form.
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
        // Closes the dialog and shows the shared error message; the locally saved rows are kept.
        dialog.dismiss();
        Constants.showErrorMsg(getActivity());
    }

    /**
     * No completion work, since the other callbacks close the dialog.
     */
    @Override
    public void onComplete() {

    }
}
