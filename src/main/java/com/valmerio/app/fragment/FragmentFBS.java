/*
 * Everything is set up in onCreateView in a fixed order: database, arguments, typeface,
 * preferences, then InitView, which needs args and prefrences already set. Both local writes
 * happen before the post, so they remain whatever the server answers. A FlurryAgent session spans
 * the fragment's started time, logging "Add Test" in onStart and ending it in onStop.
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

/**
 * Form for one Fasting Blood Sugar entry: a date and a single value. Submitting it records the
 * test locally under "FastingBloodSugar" and in the test list, then posts it through saveTest. A
 * reply holding "result" opens StickeyActivity. Edit mode comes from the arguments "isEdit" and
 * "editId".
 */
public class FragmentFBS extends Fragment implements View.OnClickListener, SelectDateFragment.DialogDate,
		ApiHelper.ApiCallBack {

	private DataBaseWrapper myDb;
	private SharedPreferences prefrences;
	private Typeface typeface;
	private Bundle args;
	private View rootView;
	private ProgressDialog dialog;

	/**
	 * Set once in InitView from the arguments and used again on submit, so the same editId chosen
	 * at start goes to the database.
	 */
	private boolean isEdit = false;
	private EditText fbsEditDate, fbsEditVal;

	@Override
	public void onAttach(Activity activity) {
		if (activity instanceof LabTetsActivity) {
			((LabTetsActivity) activity).toolbarTitle.setText(getActivity().getResources().getString(R.string.fbs));
		}
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each start opens a Flurry session with verbose logging and logs "Add Test"; onStop ends
		// that event and the session, so the two must stay paired.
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
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow does not pop the back stack: it starts a fresh LabTetsActivity and
		// finishes the current one.
		if (item.getItemId() == android.R.id.home) {
			startActivity(new Intent(getActivity(), LabTetsActivity.class));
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
		// InitView reads args and prefrences, so both must be assigned above it; setHasOptionsMenu
		// lets onOptionsItemSelected receive the home arrow.
		InitView();
		setHasOptionsMenu(true);
		return rootView;
	}

	private void overrideFonts(final Context context, final View v) {
		// Walks the view tree depth first: groups recurse into their children and each TextView,
		// EditText included, gets the asset typeface, while other leaves are left alone.
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				overrideFonts(context, vg.getChildAt(i));
			}
		} else if (v instanceof TextView) {
			((TextView) v).setTypeface(typeface);
		}
	}

	private void InitView() {
		fbsEditDate = (EditText) rootView.findViewById(R.id.fbsEditDate);
		fbsEditVal = (EditText) rootView.findViewById(R.id.fbsEditVal);
		rootView.findViewById(R.id.btnFBSSubmit).setOnClickListener(this);
		fbsEditDate.setOnClickListener(this);

		// Edit mode needs "isEdit" true and "editId" holding a number as text; a missing editId
		// becomes "null" through String.valueOf and Integer.parseInt then throws
		// NumberFormatException.
		isEdit = args != null && args.getBoolean("isEdit");
		if (isEdit) {
			FBS_CT_PAPPATEST row = getRowForEdit(Integer.parseInt(String.valueOf(args.getString("editId"))));
			// Empty or null columns leave the box blank, as when no row matched and the model's
			// fields stayed null.
			if (row.getDate() != null && row.getDate().length() > 0)
				fbsEditDate.setText(row.getDate());
			if (row.getValue() != null && row.getValue().length() > 0)
				fbsEditVal.setText(row.getValue());
		} else {
			Calendar cal = Calendar.getInstance();
			// Calendar months start at 0, hence the +1; %02d pads month and day, so month index 2
			// and day 5 give "03" and "05".
			fbsEditDate.setText(cal.get(Calendar.YEAR) + "-" + String.format("%02d", cal.get(Calendar.MONTH) + 1) + "-"
					+ String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));
		}
	}

	private FBS_CT_PAPPATEST getRowForEdit(int editId) {
		FBS_CT_PAPPATEST values = new FBS_CT_PAPPATEST();
		// The row is looked up by the stored "UserId" (0 when absent) together with editId in the
		// FastingBloodSugar table; with no match an empty model is returned.
		Cursor curs = myDb.getComonRecordsForUpdates(prefrences.getInt("UserId", 0), editId, "FastingBloodSugar");
		if (curs.getCount() > 0) {
			curs.moveToFirst();
			values.setDate(curs.getString(curs.getColumnIndex("Date")));
			values.setValue(curs.getString(curs.getColumnIndex("Value")));
		}
		curs.close();
		return values;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnFBSSubmit) {
			int userId = prefrences.getInt("UserId", 0);
			FBS_CT_PAPPATEST objRowData = new FBS_CT_PAPPATEST();
			objRowData.setDate(fbsEditDate.getText().toString());
			objRowData.setValue(fbsEditVal.getText().toString());
			// isEdit and editId go to the wrapper so it can tell an update of that row from a new
			// one; 0 is passed when not editing.
			myDb.InsertData_FBS_CT_PAPPATEST(objRowData, userId, "FastingBloodSugar", isEdit,
					isEdit ? Integer.parseInt(String.valueOf(args.getString("editId"))) : 0);
			// Inserts the "Fasting Blood Sugar" entry the first time, later saves update its date.
			boolean exists = myDb.CheckRecordExistInTestList(userId, "Fasting Blood Sugar");
			myDb.InsertDataOnTESTLIST(userId, "Fasting Blood Sugar", fbsEditDate.getText().toString(), exists);
			// The server is called only after both local writes, so the local record is kept even
			// if the request fails.
			saveTestApi();
		} else if (v.getId() == R.id.fbsEditDate) {
			new SelectDateFragment(this).show(getFragmentManager(), "DatePicker");
		}
	}

	@Override
	public void DatePickerDate(String date) {
		fbsEditDate.setText(date);
	}

	private void saveTestApi() {
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Please wait");
		ApiHelper helper = new ApiHelper(getActivity(), this);
		try {
			JSONObject value = new JSONObject();
			value.put("value_type_id", "5");
			value.put("value", fbsEditVal.getText().toString());
			JSONObject data = new JSONObject();
			// Missing patient or pregnancy ids are sent as "0", and a missing token as an empty
			// string.
			data.put("patient_id", prefrences.getString(Constants.USER_PATIENT_ID, "0"));
			data.put("pregnancy_id", prefrences.getString(Constants.PREGNANCY_ID, "0"));
			data.put("test_id", "0");
			data.put("test_type_id", "2");
			data.put("date", fbsEditDate.getText().toString());
			// values holds one entry, the raw text of the value box, sent without trimming or a
			// number check.
			data.put("values", new JSONArray().put(value));
			JSONObject params = new JSONObject();
			params.put("token", prefrences.getString("token", ""));
			params.putOpt("data", data);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("jsonrpc", "2.0");
			jsonObject.put("method", "saveTest");
			jsonObject.put("params", params);
			jsonObject.put("id", 0);
			helper.callService(Constants.SERVER_URL, jsonObject.toString(), Constants.REQUEST_SAVE_TEST);
			dialog.show();
		} catch (JSONException e) {
			// If building the JSON fails, neither the request nor the dialog happens; the error is
			// only logged.
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(String result, int code) {
		dialog.dismiss();
		try {
			JSONObject obj = new JSONObject(result);
			// A reply with "result" opens StickeyActivity on the FastingBloodSugar table and
			// finishes this screen, so Back cannot return to the form; a reply with "error" shows
			// the shared message, and a reply with neither is ignored.
			if (obj.has("result")) {
				Toast.makeText(getActivity(), "Saved Successfully", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getActivity(), StickeyActivity.class);
				intent.putExtra("DbName", "FastingBloodSugar");
				intent.putExtra("DbCounter", 3);
				intent.putExtra("ViewCounter", 1);
				intent.putExtra("StringArray", new String[]{"Date", "Value", "UserId"});
				intent.putExtra("Title", "Fasting Blood Sugar");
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
		// Network failures close the dialog and show the same message as a server "error" reply.
		dialog.dismiss();
		Constants.showErrorMsg(getActivity());
	}

	@Override
	public void onComplete() {
	}
}
