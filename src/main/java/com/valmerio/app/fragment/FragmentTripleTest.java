/*
 * Lets the user enter or edit a triple test result, made of a date and a value, stores it locally
 * and then sends it to the server. InitView either prefills today's date or, when the arguments
 * say isEdit, loads the stored row named by editId. Tapping the date opens SelectDateFragment,
 * which calls back through DatePickerDate; tapping the value opens a two-choice popup. Submit
 * writes the test row and the test list entry, then saveTestApi posts a JSON-RPC request through
 * ApiHelper. onSuccess or onError closes the progress dialog and then either opens StickeyActivity
 * or shows an error.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class FragmentTripleTest extends Fragment implements View.OnClickListener,
		SelectDateFragment.DialogDate, ApiHelper.ApiCallBack {

	private View rootView;
	private EditText fbsEditDate, fbsEditVal;
	private DataBaseWrapper myDb;
	private SelectDateFragment DateFragment;
	private Bundle args;
	private boolean isEdit = false;
	private Typeface typeface;
	private SharedPreferences prefrences;
	/**
	 * Progress dialog created in saveTestApi and dismissed by onError and onSuccess, so those
	 * callbacks rely on saveTestApi having set it first.
	 */
	private ProgressDialog dialog;

	@Override
	public void onAttach(Activity activity) {
		if (activity instanceof LabTetsActivity) {
			((LabTetsActivity) activity).toolbarTitle.setText(getActivity()
					.getResources().getString(R.string.tt));
		}

		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A session is opened on every onStart and closed in onStop, so analytics follow the
		// fragment's visible lifetime.
		FlurryAgent.onStartSession(getActivity(), Constants.FLURRY_KEY);
		// Set log level
		FlurryAgent.setLogEvents(true);
		FlurryAgent.setLogLevel(Log.VERBOSE);
		// Log event
		FlurryAgent.logEvent("Add Test");

	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Add Test");

		// end Session
		FlurryAgent.onEndSession(getActivity());

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home starts the lab tests activity anew and finishes this one, rather than popping the
		// back stack.
		if (item.getItemId() == android.R.id.home) {
			startActivity(new Intent(getActivity(), LabTetsActivity.class));
			getActivity().finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_trippletest, container, false);
		myDb = new DataBaseWrapper(getActivity());
		args = getArguments();

		typeface = Typeface.createFromAsset(getActivity().getAssets(),
				Constants.FontName);
		// typeface is assigned just above because overrideFonts reads the field.
		overrideFonts(getActivity(), rootView);
		prefrences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		InitView();
		setHasOptionsMenu(true);
		return rootView;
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

	private void InitView() {

		fbsEditDate = (EditText) rootView.findViewById(R.id.fbsEditDate);
		fbsEditVal = (EditText) rootView.findViewById(R.id.fbsEditVal);
		fbsEditVal.setOnClickListener(this);
		rootView.findViewById(R.id.btnFBSSubmit).setOnClickListener(this);
		fbsEditDate.setOnClickListener(this);

		// With no arguments, or with isEdit false, the date field is prefilled with today as
		// year-month-day.
		if (args != null) {
			isEdit = args
					.getBoolean("isEdit");
			if (isEdit) {
				// editId arrives as a string and must parse as a decimal int; a missing key
				// becomes the text "null", and parseInt then throws.
				FBS_CT_PAPPATEST obj = getRowForEdit(Integer
						.parseInt(String.valueOf(args
								.getString("editId"))));
				// Empty or unset stored values leave the field as inflated, which is also what
				// happens when no row matched editId.
				if (obj.getDate() != null && obj.getDate().length() > 0)
					fbsEditDate.setText(obj.getDate());
				if (obj.getValue() != null && obj.getValue().length() > 0)
					fbsEditVal.setText(obj.getValue());
			} else {
				Calendar now = Calendar.getInstance();
				int my_year = now.get(Calendar.YEAR);
				int my_month = now.get(Calendar.MONTH);
				int my_date = now.get(Calendar.DATE);
				// Calendar.MONTH counts from zero, hence the +1; "%02d" pads both parts, so month
				// index 2 with day 5 gives "-03-05" after the year.
				fbsEditDate
						.setText(my_year + "-" + String.format("%02d",
								my_month + 1) + "-"
								+ String.format("%02d", my_date));
			}
		} else {

			Calendar now = Calendar.getInstance();
			int my_year = now.get(Calendar.YEAR);
			int my_month = now.get(Calendar.MONTH);
			int my_date = now.get(Calendar.DATE);
			fbsEditDate.setText(my_year + "-"
					+ String.format("%02d", my_month + 1) + "-"
					+ String.format("%02d", my_date));
		}

	}

	private FBS_CT_PAPPATEST getRowForEdit(int id) {
		FBS_CT_PAPPATEST obj = new FBS_CT_PAPPATEST();
		// The row is looked up by the saved UserId (0 when absent), the edit id and the
		// "TrippleTest" table name; if nothing matches, the returned object keeps its fields
		// unset.
		Cursor cr = myDb.getComonRecordsForUpdates(prefrences.getInt(
				"UserId", 0), id, "TrippleTest");
		if (cr.getCount() > 0) {
			cr.moveToFirst();
			obj.setDate(cr.getString(cr.getColumnIndex("Date")));
			obj.setValue(cr.getString(cr.getColumnIndex("Value")));
		}
		cr.close();
		return obj;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnFBSSubmit) {
			FBS_CT_PAPPATEST obj = new FBS_CT_PAPPATEST();
			obj.setDate(fbsEditDate.getText().toString());
			obj.setValue(fbsEditVal.getText().toString());
			// The last two arguments follow isEdit: false with 0 when adding, true with the parsed
			// editId when editing.
			if (!isEdit)// Add
			{
				myDb.InsertData_FBS_CT_PAPPATEST(obj,
						prefrences.getInt("UserId", 0),
						"TrippleTest", false, 0);
			} else {
				myDb.InsertData_FBS_CT_PAPPATEST(
						obj,
						prefrences.getInt("UserId", 0),
						"TrippleTest",
						true,
						Integer.parseInt(String.valueOf(args
								.getString("editId"))));
			}
			// Here Add Or edit in test List Db
			if (!myDb.CheckRecordExistInTestList(
					prefrences.getInt("UserId", 0),
					"Triple Test")) {
				// The list entry uses the label "Triple Test", not the table name "TrippleTest";
				// its flag is false when no entry exists yet and true otherwise, and both branches
				// then call saveTestApi.
				myDb.InsertDataOnTESTLIST(
						prefrences.getInt("UserId", 0),
						"Triple Test",
						fbsEditDate.getText().toString(), false);

				saveTestApi();

			} else {
				myDb.InsertDataOnTESTLIST(
						prefrences.getInt("UserId", 0),
						"Triple Test",
						fbsEditDate.getText().toString(), true);

				saveTestApi();

			}

		}

		else if (v.getId() == R.id.fbsEditDate) {
			// The picker reports back through DatePickerDate, which overwrites the date field.
			DateFragment = new SelectDateFragment(this);
			DateFragment.show(getFragmentManager(), "DatePicker");
		} else if (v.getId() == R.id.fbsEditVal) {
			SharePointOfViewDialog();
		}
	}

	@Override
	public void DatePickerDate(String date) {
		fbsEditDate.setText(date);
	}

	private void SharePointOfViewDialog() {
		// custom dialog
		final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
		// dialog here is the local popup, separate from the progress dialog field of the same
		// name.
		dialog.setContentView(R.layout.popup_ict_test);
		dialog.setCancelable(true);

		LinearLayout lay1 = (LinearLayout) dialog.findViewById(R.id.lay1);
		LinearLayout lay2 = (LinearLayout) dialog.findViewById(R.id.lay2);

		lay1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Each choice closes the popup and puts its resource string into the value field.
				fbsEditVal.setText(getActivity().getResources().getString(
						R.string.popup_tt_title1));
			}
		});
		lay2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				fbsEditVal.setText(getActivity().getResources().getString(
						R.string.popup_tt_title2));
			}
		});
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		wlp.gravity = Gravity.CENTER;
		// Clearing FLAG_DIM_BEHIND keeps the screen behind the centered popup undimmed.
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);
		dialog.show();
	}

	// Api calls
	private void saveTestApi() {

		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Please wait");
		ApiHelper helper = new ApiHelper(getActivity(), this);

		// Request shape: jsonrpc "2.0", method "saveTest", id 0, and params holding the token and
		// data. Data carries the patient and pregnancy ids ("0" if unset), test_id "0",
		// test_type_id "6" and the date. It also holds a values array with one entry,
		// value_type_id "11" plus the entered value.
		JSONObject json = new JSONObject();

		try {
			json.put("jsonrpc", "2.0");
			json.put("method", "saveTest");

			JSONObject param = new JSONObject();
			param.put("token",
					PreferenceManager.getDefaultSharedPreferences(getActivity())
							.getString("token", ""));

			JSONObject data = new JSONObject();
			data.put("patient_id",
					prefrences.getString(Constants.USER_PATIENT_ID, "0"));
			data.put("pregnancy_id",
					prefrences.getString(Constants.PREGNANCY_ID, "0"));
			data.put("test_id", "0");
			data.put("test_type_id", "6");
			data.put("date", fbsEditDate.getText());

			JSONArray values = new JSONArray();
			JSONObject obj = new JSONObject();
			obj.put("value_type_id", "11");
			obj.put("value", fbsEditVal.getText().toString());
			values.put(obj);

			data.put("values", values);

			param.putOpt("data", data);
			json.put("params", param);
			json.put("id", 0);

			Log.d("json object to string ..", json.toString());
			helper.callService(Constants.SERVER_URL, json.toString(),
					Constants.REQUEST_SAVE_TEST);
			// The dialog is shown only once the request has been handed to ApiHelper; a
			// JSONException skips both steps.
			dialog.show();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onError(String error) {
		dialog.dismiss();
		Constants.showErrorMsg(getActivity());
	}

	@Override
	public void onSuccess(String response, int reqCode) {
		dialog.dismiss();

		try {
			JSONObject object = new JSONObject(response);
			// A reply with a "result" key counts as saved, and one with "error" shows the shared
			// error message; a reply with neither only closes the dialog.
			if (object.has("result")) {
				Toast.makeText(getActivity(), "Saved Successfully",
						Toast.LENGTH_SHORT).show();

				// StickeyActivity gets the table name, the three column names with their count
				// (DbCounter 3), a ViewCounter of 1 and the title; the host activity is then
				// finished.
				String array[] = new String[] {
						"Date",
						"Value",
						"UserId" };
				Intent mIntent = new Intent(getActivity(),
						StickeyActivity.class);
				mIntent.putExtra("DbName",
						"TrippleTest");
				mIntent.putExtra("DbCounter",
						array.length);
				mIntent.putExtra("ViewCounter", 1);
				mIntent.putExtra("StringArray", array);
				mIntent.putExtra("Title",
						"Triple Test");
				startActivity(mIntent);

				getActivity().finish();
			} else if (object.has("error")) {
				Constants.showErrorMsg(getActivity());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onComplete() {

	}
}
