/*
 * Records an Indirect Coombs Test result, either as a new entry or as an edit of an existing row,
 * first in the local database and then on the server through a JSON-RPC saveTest call.
 * onCreateView reads the fragment arguments and calls InitView, which fills the fields from the
 * stored row when isEdit is true or puts today's date in the date field otherwise. Tapping the
 * date field opens SelectDateFragment, whose DatePickerDate callback writes back the chosen date,
 * and tapping the result field opens a two-choice dialog. Submitting writes locally, then posts to
 * the server; the ApiHelper callbacks close the progress dialog and, on success, open
 * StickeyActivity and finish the host activity.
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

public class FragmentICT extends Fragment implements View.OnClickListener,SelectDateFragment.DialogDate,ApiHelper.ApiCallBack{

    private Typeface typeface;
    private View rootView;
    private SharedPreferences sharedpreferences;
    private EditText fbsEditDate, fbsEditVal;
    private ProgressDialog dialog;
    private SelectDateFragment DateFragment;
    /**
     * args is null when the fragment is created without arguments, which InitView treats as a new
     * entry; isEdit stays false in that case.
     */
    private Bundle args;
    private boolean isEdit=false;

    private DataBaseWrapper myDb;

    @Override
    public void onAttach(Activity activity) {

        // The title is only set when the host is LabTetsActivity.
        if (activity instanceof LabTetsActivity) {

            ((LabTetsActivity) activity).toolbarTitle.setText(getActivity().getResources().getString(R.string.ict));


        }

        super.onAttach(activity);
    }

    @Override
    public void onStart() {

        super.onStart();
        // Each onStart opens an analytics session and logs the Add Test event, and onStop ends
        // both, so each visible period is one session.
        FlurryAgent.onStartSession(getActivity(),Constants.FLURRY_KEY);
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
        // Home starts a fresh LabTetsActivity and finishes the current one instead of popping the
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

        rootView = inflater.inflate(R.layout.fragment_ict, container,
                false);
        myDb=new DataBaseWrapper(getActivity());
        args=getArguments();


        typeface = Typeface.createFromAsset(getActivity().getAssets(),
                Constants.FontName);
        // overrideFonts reads the typeface field, so the field must be assigned before this call.
        overrideFonts(getActivity(), rootView);


        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        InitView();
        // Without this call the fragment is not offered menu events, and onOptionsItemSelected
        // would not see the home arrow.
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Walks the view tree depth-first, recursing into every ViewGroup and applying the shared
     * typeface to each TextView leaf, which includes the EditText fields.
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

        fbsEditDate = (EditText) rootView.findViewById(R.id.ictEditDate);
        fbsEditVal = (EditText) rootView.findViewById(R.id.ictEditRes);

        rootView.findViewById(R.id.btnFBSSubmit).setOnClickListener(this);
        fbsEditDate.setOnClickListener(this);
        fbsEditVal.setOnClickListener(this);

        if(args!=null){
            // A missing isEdit key reads as false, so arguments without it behave like a new
            // entry.
            isEdit=args.getBoolean("isEdit");

            if(isEdit){
                // editId is stored as a string and parsed here; a missing editId becomes the text
                // "null" through String.valueOf and fails to parse.
                FBS_CT_PAPPATEST data=getRowForEdit(Integer.parseInt(String.valueOf(args.getString("editId"))));


                if (data.getDate() != null && data.getDate().length() > 0)
                    fbsEditDate.setText(data.getDate());
                if (data.getValue() != null && data.getValue().length() > 0)
                    fbsEditVal.setText(data.getValue());
            }
            else{
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);


                // Calendar.MONTH is zero-based, so March is 2 and becomes "03", and day 5 is
                // padded to "05", giving the year followed by "-03-05".
                String todayDate=year+"-"+String.format("%02d",(month+1)) + "-"+String.format("%02d",day);

                fbsEditDate.setText(todayDate);
            }
        }
        else{
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);


            String todayDate=year+"-"+String.format("%02d",(month+1)) + "-"+String.format("%02d",day);

            fbsEditDate.setText(todayDate);
        }

    }

    /**
     * Reads the row with this id for the current user from the IndirectComboTest records; the user
     * id defaults to 0. When the cursor is empty, the returned object has neither date nor value
     * set, and InitView leaves both fields as they are.
     */
    private FBS_CT_PAPPATEST getRowForEdit(int rowID) {

        FBS_CT_PAPPATEST ret=new FBS_CT_PAPPATEST();
        Cursor cursor = myDb.getComonRecordsForUpdates(sharedpreferences.getInt("UserId",0), rowID, "IndirectComboTest");

        if(cursor.getCount()>0){

            cursor.moveToFirst();

             ret.setDate(cursor.getString(cursor.getColumnIndex("Date")));
            ret.setValue(cursor.getString(cursor.getColumnIndex("Value")));
        }
        cursor.close();
        return ret;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnFBSSubmit) {
            // Both fields are saved exactly as typed, whether empty or not.
            FBS_CT_PAPPATEST data = new FBS_CT_PAPPATEST();
            data.setDate(fbsEditDate.getText().toString());
            data.setValue(fbsEditVal.getText().toString());

            // An edit passes true and the parsed editId so the existing row is targeted; a new
            // entry passes false and 0.
            if (!isEdit)
                myDb.InsertData_FBS_CT_PAPPATEST(data, sharedpreferences.getInt("UserId", 0), "IndirectComboTest", false, 0);
            else
                myDb.InsertData_FBS_CT_PAPPATEST(data, sharedpreferences.getInt("UserId", 0), "IndirectComboTest", true, Integer.parseInt(String.valueOf(args.getString("editId"))));

            // Both branches add a test-list entry and call saveTestApi; the only difference is the
            // final flag, which tells InsertDataOnTESTLIST whether the test name is already listed
            // for this user.
            if(!myDb.CheckRecordExistInTestList(sharedpreferences.getInt("UserId", 0),"Indirect Coombs Test")) {
                myDb.InsertDataOnTESTLIST(sharedpreferences.getInt("UserId", 0), "Indirect Coombs Test", fbsEditDate.getText().toString(),false);
                saveTestApi();
            }
            else {
                myDb.InsertDataOnTESTLIST(sharedpreferences.getInt("UserId", 0), "Indirect Coombs Test",fbsEditDate.getText().toString(),true);
                saveTestApi();
            }


        }
        else if(v.getId()==R.id.ictEditDate){
            // The fragment passes itself as the DialogDate listener, so the picker's result
            // arrives in DatePickerDate.
            DateFragment = new SelectDateFragment(this);

            DateFragment.show(getFragmentManager(), "DatePicker");
        }
        else if(v.getId()==R.id.ictEditRes){
            SharePointOfViewDialog();
        }



    }

    @Override
    public void DatePickerDate(String Date) {

        fbsEditDate.setText(Date);
    }



    /**
     * The local dialog here is separate from the progress dialog field used by the API callbacks.
     */
    private void SharePointOfViewDialog() {


        final Dialog dialog = new Dialog(getActivity(),
                R.style.CustomDialog);
        dialog.setContentView(R.layout.popup_ict_test);
        dialog.setCancelable(true);
        LinearLayout lay1 = (LinearLayout) dialog.findViewById(R.id.lay1);
        LinearLayout lay2 = (LinearLayout) dialog.findViewById(R.id.lay2);

        // Each row closes the dialog and puts its string resource into the result field, so the
        // value can only be one of two fixed texts through this path.
        lay1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                fbsEditVal
                        .setText(getActivity().getResources().getString(R.string.popup_ict_title2));
            }
        });

        lay2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                fbsEditVal
                        .setText(getActivity().getResources().getString(R.string.popup_ict_title3));
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        // Clearing FLAG_DIM_BEHIND keeps the screen behind the centred dialog undimmed.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.show();
    }


    /**
     * Builds a JSON-RPC 2.0 request with method saveTest, the stored token in params, and a data
     * object that holds the ids, the date and a one-element values array.
     */
    private void saveTestApi() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait");

        ApiHelper apiHelper = new ApiHelper(getActivity(), this);
        JSONObject object = new JSONObject();
        try {
            object.put("jsonrpc", "2.0");
            object.put("method", "saveTest");
            JSONObject params = new JSONObject();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String token = prefs.getString("token", "");
            params.put("token", token);
            JSONObject object1 = new JSONObject();
            // The patient and pregnancy ids fall back to "0" when missing; test_id, test_type_id
            // and value_type_id are sent as fixed strings.
            object1.put("patient_id", sharedpreferences.getString(Constants.USER_PATIENT_ID, "0"));
            object1.put("pregnancy_id", sharedpreferences.getString(Constants.PREGNANCY_ID, "0"));
            object1.put("test_id", "0");
            object1.put("test_type_id", "5");
            object1.put("date", fbsEditDate.getText());
            JSONArray array = new JSONArray();
            JSONObject object3 = new JSONObject();
            object3.put("value_type_id", "10");
            object3.put("value", fbsEditVal.getText().toString());

            array.put(object3);

            object1.put("values", array);
            params.putOpt("data", object1);
            object.put("params", params);
            object.put("id", 0);
            apiHelper.callService(Constants.SERVER_URL, object.toString(), Constants.REQUEST_SAVE_TEST);
            // The progress dialog is shown only after callService returns, and onSuccess or
            // onError dismiss it.
            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSuccess(String response, int requestCode) {

        // Dismissing first closes the progress dialog for every response, including one that fails
        // to parse.
        dialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A response with neither result nor error only closes the progress dialog.
            if(jsonObject.has("result")){

                Toast.makeText(getActivity(), "Saved Successfully", Toast.LENGTH_SHORT).show();

                // The extras give StickeyActivity the table name, its column names, two counters
                // and the title it displays.
                String[] colms = new String[] { "Date", "Value", "UserId" };

                Intent intent=new Intent(getActivity(), StickeyActivity.class);
                intent.putExtra("DbName", "IndirectComboTest");
                intent.putExtra("DbCounter", 3);
                intent.putExtra("ViewCounter", 1);
                intent.putExtra("StringArray", colms);
                intent.putExtra("Title", "Indirect Coombs Test");
                startActivity(intent);
                getActivity().finish();
            }else if(jsonObject.has("error"))
                Constants.showErrorMsg(getActivity());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {
        dialog.dismiss();
        Constants.showErrorMsg(getActivity());
    }



}
