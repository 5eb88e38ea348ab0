/*
 * Form for the date and value of a custom lab test, either new or editing the row named by the
 * "editId" argument. On Submit it records the test in the local test list, writes or updates the
 * row locally, and sends a JSON-RPC "saveTest" request through ApiHelper. The ApiHelper callbacks
 * dismiss the progress dialog. On a "result" response they open StickeyActivity for the
 * "CustomTest" table and close this activity. The date field opens SelectDateFragment, which
 * returns the chosen date through DatePickerDate. A Flurry session spans onStart to onStop.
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

public class FragmentCustomTest extends Fragment implements View.OnClickListener ,SelectDateFragment.DialogDate,ApiHelper.ApiCallBack {

	private View rootView;
	private Bundle args;
	private DataBaseWrapper myDb;
	private EditText fbsEditDate;
	private EditText fbsEditVal;
	private Typeface typeface;
    private boolean isEdit = false;
	private SelectDateFragment DateFragment;
    private SharedPreferences prefrences;
    private ProgressDialog dialog;


	@Override
	public void onAttach(Activity activity) {
		// The title is set only when the host is a LabTetsActivity.
		if(activity instanceof LabTetsActivity){
			((LabTetsActivity) activity).toolbarTitle.setText(getActivity().getResources().getString(R.string.ct));
		}

		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The session opened here is closed in onStop, so each visible period of the screen is one
		// session, and "Add Test" is logged on every start.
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

		// Up navigation restarts LabTetsActivity and finishes the current activity rather than
		// popping a back stack.
		if(item.getItemId()==android.R.id.home)
		{
			startActivity(new Intent(getActivity(),LabTetsActivity.class));
			getActivity().finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_fastingbloodsugar, container, false);
		myDb=new DataBaseWrapper(getActivity());
		args=getArguments();
		typeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FontName);
		overrideFonts(getActivity(), rootView);
        // prefrences must be set before InitView, because the edit path reads UserId from it in
        // getRowForEdit.
        prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());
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
			} else if (v instanceof TextView ) {
				((TextView) v).setTypeface(typeface);
			}
		} catch (Exception e) {
		}
	}

	private void InitView() {
		fbsEditDate=(EditText) rootView.findViewById(R.id.fbsEditDate);
		fbsEditVal=(EditText) rootView.findViewById(R.id.fbsEditVal);
		rootView.findViewById(R.id.btnFBSSubmit).setOnClickListener(this);
		fbsEditDate.setOnClickListener(this);
		// There are three paths. With args and isEdit, the stored row is loaded. With args but no
		// isEdit, or with no args, the date field gets today's date as yyyy-MM-dd, with the
		// zero-based MONTH raised by one.
		if (args!=null) {
			isEdit=args.getBoolean("isEdit");
			if (isEdit) {
				// editId is stored as a String and must hold a number; anything else makes
				// parseInt throw NumberFormatException.
				FBS_CT_PAPPATEST editTest=getRowForEdit(Integer.parseInt(String.valueOf(args.getString("editId"))));
				// Only non-empty stored values fill the fields, so a row that is missing or empty
				// leaves them blank.
				if (editTest.getDate()!=null&&editTest.getDate().length()>0) {
					fbsEditDate.setText(editTest.getDate());
				}
	    		if (editTest.getValue()!=null&&editTest.getValue().length()>0) {
					fbsEditVal.setText(editTest.getValue());
				}
    	}else {
    		Calendar calendar=Calendar.getInstance();
    		int year=calendar.get(Calendar.YEAR);
    		int month=calendar.get(Calendar.MONTH);
    	    int day=calendar.get(Calendar.DAY_OF_MONTH);	
    	    fbsEditDate.setText(year+"-"+String.format("%02d", (month+1))+"-"+String.format("%02d", day));
    	}
		}else {
    		Calendar calendar=Calendar.getInstance();
    		int year=calendar.get(Calendar.YEAR);
    		int month=calendar.get(Calendar.MONTH);
    	    int day=calendar.get(Calendar.DAY_OF_MONTH);	
    	    fbsEditDate.setText(year+"-"+String.format("%02d", (month+1))+"-"+String.format("%02d", day));
		}
		
	}

	/**
	 * Returns an empty model when the query finds nothing; when there are several rows, only the
	 * first is read.
	 */
	private FBS_CT_PAPPATEST getRowForEdit(int Id) {
		FBS_CT_PAPPATEST fbsCT = new FBS_CT_PAPPATEST();
		// The row table key is "CustomTest" without a space, while the test-list entries use
		// "Custom Test"; the two spellings are separate keys.
		Cursor fbsRecord=myDb.getComonRecordsForUpdates(prefrences.getInt("UserId", 0), Id, "CustomTest");
	    if (fbsRecord.getCount()>0) {
	    	fbsRecord.moveToFirst();
	    	fbsCT.setDate(fbsRecord.getString(fbsRecord.getColumnIndex("Date")));
	    	fbsCT.setValue(fbsRecord.getString(fbsRecord.getColumnIndex("Value")));	    
		}
		fbsRecord.close();
		return fbsCT;
	}

	@Override
	public void onClick(View v) {

		if (v.getId()==R.id.btnFBSSubmit) {
			FBS_CT_PAPPATEST fbst = new FBS_CT_PAPPATEST();
			fbst.setDate(fbsEditDate.getText().toString());
			fbst.setValue(fbsEditVal.getText().toString());
			// Both branches write the test-list entry, differing only in the flag that says
			// whether an entry already exists, and both then send the request to the server.
			if (!myDb.CheckRecordExistInTestList(prefrences.getInt("UserId", 0), "Custom Test")) {
				myDb.InsertDataOnTESTLIST(prefrences.getInt("UserId", 0), "Custom Test", fbsEditDate.getText().toString(),false);
                saveTestApi();
            }else {
				myDb.InsertDataOnTESTLIST(prefrences.getInt("UserId", 0), "Custom Test", fbsEditDate.getText().toString(),true);
                saveTestApi();
            }
			// A new row is inserted with id 0, while an edit passes the parsed editId to update
			// the existing row.
			if (!isEdit) {
				myDb.InsertData_FBS_CT_PAPPATEST(fbst, prefrences.getInt("UserId", 0), "CustomTest",false,0);
			}
			else {
				myDb.InsertData_FBS_CT_PAPPATEST(fbst, prefrences.getInt("UserId", 0), "CustomTest",true,Integer.parseInt(String.valueOf(args.getString("editId"))));
			}
		}else if (v.getId()==R.id.fbsEditDate) {
			// Passes this fragment as the DialogDate callback, so the chosen date comes back
			// through DatePickerDate.
			DateFragment = new SelectDateFragment(this);
			DateFragment.show(getFragmentManager(), "DatePicker");
		}

	}

	@Override
	public void DatePickerDate(String date) {
		fbsEditDate.setText(date);
		
	}

    private void saveTestApi(){
        // The dialog is created here and shown after the request is dispatched. onSuccess and
        // onError dismiss it, so they assume saveTestApi has run first.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait");
        ApiHelper apiHelper = new ApiHelper(getActivity(),this);

        JSONObject mainObject = new JSONObject();

        try {
            // The request body has the shape
            // {"jsonrpc":"2.0","method":"saveTest","params":{"token":…,"data":{…}},"id":0}.
            mainObject.put("jsonrpc", "2.0");
            mainObject.put("method", "saveTest");

            JSONObject paramsObject = new JSONObject();
            paramsObject.put("token", PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("token",""));

            JSONObject dataObject = new JSONObject();
            // The patient and pregnancy ids are read as strings and default to "0" when they are
            // absent.
            dataObject.put("patient_id", prefrences.getString(Constants.USER_PATIENT_ID, "0"));
            dataObject.put("pregnancy_id", prefrences.getString(Constants.PREGNANCY_ID, "0"));
            dataObject.put("test_id", "0");
            dataObject.put("test_type_id", "2");
            dataObject.put("date",  fbsEditDate.getText());

            // values is a one-element array that carries the entered text with its value type id.
            JSONArray values_arrary = new JSONArray();
            JSONObject values_object = new JSONObject();

            values_object.put("value_type_id" , "5");
            values_object.put("value" , fbsEditVal.getText().toString());
            values_arrary.put(values_object);
            dataObject.put("values", values_arrary);



            paramsObject.putOpt("data", dataObject);

            mainObject.put("params", paramsObject);
            mainObject.put("id", 0);

            Log.d("json object to string ..", mainObject.toString());
            // onSuccess does not check the request code, so every success response is handled as a
            // saveTest result.
            apiHelper.callService(Constants.SERVER_URL, mainObject.toString(), Constants.REQUEST_SAVE_TEST);


            dialog.show();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }


    }

    @Override
    public void onSuccess(String response, int requestCode) {
        dialog.dismiss();

        JSONObject jsonResponse = null;
        try {
            jsonResponse = new JSONObject(response);

            // A "result" key counts as success and "error" shows the error message. A body with
            // neither key does nothing beyond closing the dialog.
            if (jsonResponse.has("result")){
                Toast.makeText(getActivity(), "Saved Successfully", Toast.LENGTH_SHORT).show();

                // These extras tell StickeyActivity which table and columns to show; DbCounter 3
                // equals the length of StringArray.
                String[] StringArray={"Date","Value","UserId"};

                Intent startTest = new Intent(getActivity(),StickeyActivity.class);
                startTest.putExtra("DbName", "CustomTest");
                startTest.putExtra("DbCounter", 3);
                startTest.putExtra("ViewCounter", 1);
                startTest.putExtra("StringArray", StringArray);

                startTest.putExtra("Title", "Custom Test");
                startActivity(startTest);
                // Finishing the activity keeps Back from returning to the submitted form.
                getActivity().finish();

            }else if (jsonResponse.has("error")){
                Constants.showErrorMsg(getActivity());
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {
        dialog.dismiss();
        Constants.showErrorMsg(getActivity());
    }

    @Override
    public void onComplete() {

    }


}
