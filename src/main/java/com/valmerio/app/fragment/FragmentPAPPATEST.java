/*
 * Lets the user add or edit one PAPPA Test entry (a date and a value), saves it to the local
 * database, then sends it to the server as a JSON-RPC "saveTest" request. onCreateView builds the
 * form, and InitView either fills it from the stored row named by the "editId" argument or
 * pre-fills today's date. On submit, onClick writes the test row and the test-list entry locally,
 * then calls saveTestApi. onSuccess opens StickeyActivity on the "PAPPATest" table and closes this
 * screen, while onError shows a generic message. Both callbacks dismiss the dialog that
 * saveTestApi creates, so they depend on saveTestApi having run first.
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

public class FragmentPAPPATEST extends Fragment implements View.OnClickListener, SelectDateFragment.DialogDate, ApiHelper.ApiCallBack {
	// progress dialog shown while saving
	private	ProgressDialog dialog;
	// date object reference
	private SelectDateFragment DateFragment;
	// check for edit page
	private boolean isEdit=false;
	// database object
	private DataBaseWrapper myDb;
	// for controls
	private EditText fbsEditDate, fbsEditVal;
	// for shared preferences values retriving
	private SharedPreferences prefrences;
	/**
	 * Inflated layout root; InitView looks up its controls here, so it must run after onCreateView
	 * assigns this.
	 */
	private View rootView;
	/**
	 * Fragment arguments; may be null, and InitView and onClick read "isEdit" and "editId" from
	 * it.
	 */
	private Bundle args;
	/**
	 * Font loaded from assets in onCreateView and applied by overrideFonts.
	 */
	private Typeface typeface;
// for setting action bar title.....

	@Override
	public void onAttach(Activity activity) {
		// The toolbar title is set only when the host is LabTetsActivity; any other host keeps its
		// current title.
		if (activity instanceof LabTetsActivity) {
			((LabTetsActivity) activity).toolbarTitle
					.setText(getActivity().getResources().getString(
							R.string.pt));
		}
		super.onAttach(activity);

	}

	// flurry analytics.....
	@Override
	public void onStart() {
		super.onStart();
		// The Flurry session opened here is closed in onStop, and the "Add Test" event logged
		// below is ended there under the same name.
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
		int itemId = item.getItemId();
		// Home/up starts LabTetsActivity and finishes the host, so the back button does not return
		// to this form.
		if (itemId == android.R.id.home) {
			
			startActivity(new Intent(getActivity(), LabTetsActivity.class));
			getActivity().finish();
		}
		return super.onOptionsItemSelected(item);
	}


	// onCreated View method of fragment
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_fastingbloodsugar, container,
				false);
		myDb = new DataBaseWrapper(getActivity());
		args = getArguments();
		
		typeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FontName);
		// Fonts are applied before InitView, to every TextView in the tree, which includes the
		// EditText fields.
		overrideFonts(getActivity(), rootView);
		prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());

		InitView();
		// Without this the fragment would not receive the home item in onOptionsItemSelected.
		setHasOptionsMenu(true);
		return rootView;
	}

	/**
	 * Walks the view tree depth first: groups recurse into each child, and leaf TextViews (and
	 * subclasses such as EditText and Button) get the asset font. Each call catches its own
	 * exceptions, so a failing child is skipped and its siblings are still styled.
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

	// setting controls.....
	private void InitView() {
		fbsEditDate = (EditText) rootView.findViewById(R.id.fbsEditDate);
		fbsEditVal = (EditText) rootView.findViewById(R.id.fbsEditVal);
		// /addListener on submit button......
		rootView.findViewById(R.id.btnFBSSubmit).setOnClickListener(this);

		fbsEditDate.setOnClickListener(this);


		// Three cases: no arguments, or "isEdit" false, pre-fill today's date; "isEdit" true loads
		// the stored row instead.
		if (args != null) {
			isEdit=args.getBoolean("isEdit");

			if (args.getBoolean("isEdit")) {
				// editId is passed as a string and parsed here; a missing value becomes "null" and
				// parseInt throws NumberFormatException.
				FBS_CT_PAPPATEST ps=getRowForEdit(Integer.parseInt(String.valueOf(args.getString("editId"))));
				// Fields are set only for non-empty stored values; if no row was found both stay
				// blank, and the date is not defaulted to today.
				if (ps.getDate()!=null && ps.getDate().length()>0)
					fbsEditDate.setText(ps.getDate());
				if (ps.getValue()!=null && ps.getValue().length()>0)
					fbsEditVal.setText(ps.getValue());
			}else{
				Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);
				// Calendar.MONTH is zero-based, hence the +1; for example MONTH 2 and day 5 give
				// "-03-05", so the text reads year-MM-dd.
				fbsEditDate.setText(year + "-"
						+ String.format("%02d", (month + 1)) + "-"
						+ String.format("%02d", day));
			}

		}else {
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			fbsEditDate.setText(year + "-"
					+ String.format("%02d", (month + 1)) + "-"
					+ String.format("%02d", day));
		}

	}


	/**
	 * Looks up the row by the UserId preference (0 if unset) and editId in the "PAPPATest" table
	 * and copies Date and Value from the first match. With no match the returned object has null
	 * fields. The cursor is closed before returning.
	 */
	private FBS_CT_PAPPATEST getRowForEdit(int editId) {
		FBS_CT_PAPPATEST ps=new FBS_CT_PAPPATEST();
		int id=prefrences.getInt("UserId",0);

		Cursor res=myDb.getComonRecordsForUpdates(id, editId, "PAPPATest");
		if (res.getCount()>0) {
			res.moveToFirst();
			ps.setDate(res.getString(res.getColumnIndex("Date")));
			ps.setValue(res.getString(res.getColumnIndex("Value")));
		}
		res.close();

		return  ps;
	}

	// /when submit button is click... saved Text....

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnFBSSubmit) {
			// The model takes the field text as typed, so empty strings are stored as they are.
			FBS_CT_PAPPATEST ps=new FBS_CT_PAPPATEST();
			ps.setDate(fbsEditDate.getText().toString());
			ps.setValue(fbsEditVal.getText().toString());
			// The boolean flag and the parsed editId switch the same call from insert to update of
			// the edited row.
			if (!isEdit)
				myDb.InsertData_FBS_CT_PAPPATEST(ps, prefrences.getInt("UserId", 0), "PAPPATest",false,0);
			else
				myDb.InsertData_FBS_CT_PAPPATEST(ps, prefrences.getInt("UserId", 0), "PAPPATest",true,Integer.parseInt(String.valueOf(args.getString("editId"))));

			// The test list uses "PAPPA Test" with a space, while the table name has none. The
			// last argument is true only when the user already has an entry (update its date);
			// otherwise the entry is inserted. Both branches post to the server.
			if (!myDb.CheckRecordExistInTestList(prefrences.getInt("UserId", 0), "PAPPA Test")==true) {
				myDb.InsertDataOnTESTLIST(prefrences.getInt("UserId", 0), "PAPPA Test",fbsEditDate.getText().toString(), false);
				saveTestApi();
			}else{
				myDb.InsertDataOnTESTLIST(prefrences.getInt("UserId", 0), "PAPPA Test",fbsEditDate.getText().toString(), true);
				saveTestApi();
			}

		} else if (view.getId() == R.id.fbsEditDate) {
			// A new picker is created on each tap and reports back through DatePickerDate, because
			// this fragment is passed as its listener.
			DateFragment = new SelectDateFragment(this);
			DateFragment.show(getFragmentManager(), "DatePicker");

		}

	}

	@Override
	public void DatePickerDate(String date) {
		// The picked string replaces the field text unchanged, so its format is whatever
		// SelectDateFragment produces.
		fbsEditDate.setText(date);
	}




	private void saveTestApi()
	{
		// This is the dialog that onSuccess and onError dismiss.
		dialog=new ProgressDialog(getActivity());
		dialog.setMessage("Please wait");


		ApiHelper helper=new ApiHelper(getActivity(),this);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("jsonrpc", "2.0");
			jsonObject.put("method","saveTest");

			JSONObject json_Parameters = new JSONObject();
			// Session token from the default preferences; an empty string is sent if none is
			// stored.
			json_Parameters.put("token", PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("token",""));

			JSONObject json_data = new JSONObject();
			// Patient and pregnancy ids are stored as strings and default to "0" when unset.
			json_data.put("patient_id",prefrences.getString(Constants.USER_PATIENT_ID,"0"));
			json_data.put("pregnancy_id",prefrences.getString(Constants.PREGNANCY_ID,"0"));
			json_data.put("test_id","0");
			json_data.put("test_type_id","8");
			json_data.put("date",fbsEditDate.getText());


			// "values" holds a single entry that pairs the value type id with the typed value.
			JSONArray valuesArray=new JSONArray();
			JSONObject valueObject=new JSONObject();
			valueObject.put("value_type_id","14");
			valueObject.put("value",fbsEditVal.getText().toString());
			valuesArray.put(valueObject);


			json_data.put("values",valuesArray);

			json_Parameters.putOpt("data", json_data);

			jsonObject.put("params", json_Parameters);
			// Resulting envelope: jsonrpc, method, params {token, data}, id 0.
			jsonObject.put("id",0);
			// log only the data part so the session token stays out of the log
			Log.d("json object to string ..", json_data.toString());
			helper.callService(Constants.SERVER_URL, jsonObject.toString(), Constants.REQUEST_SAVE_TEST);
			// Shown only once the request is built; a JSONException skips both the call and the
			// dialog.
			dialog.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	@Override
	public void onSuccess(String result, int reuestId) {
		// Dismissed first, so the dialog closes on every path, including a parse failure.
		dialog.dismiss();

		try {
			JSONObject resultObject=new JSONObject(result);
			// A "result" key counts as success and "error" shows the message. If neither key is
			// present, nothing is shown beyond the closed dialog.
			if(resultObject.has("result")){
				Toast.makeText(getActivity(), "Saved Successfully", Toast.LENGTH_SHORT).show();

				// Opens the list view for the "PAPPATest" table with the columns Date, Value and
				// UserId and the title "PAPPA Test".
				Intent i=new Intent(getActivity(), StickeyActivity.class);
				i.putExtra("DbName", "PAPPATest");
				i.putExtra("DbCounter",3);
				i.putExtra("ViewCounter", 1);
				i.putExtra("StringArray", new String[]{"Date","Value","UserId"});
				i.putExtra("Title", "PAPPA Test");
				startActivity(i);
				// Finishing the host keeps back from returning to the submitted form.
				getActivity().finish();

			}
			else if(resultObject.has("error")){
				Constants.showErrorMsg(getActivity());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onError(String error) {
		dialog.dismiss();
		Constants.showErrorMsg(getActivity());
	}

	/**
	 * Nothing to do here; the dialog is handled in onSuccess and onError.
	 */
	@Override
	public void onComplete() {

	}
}
