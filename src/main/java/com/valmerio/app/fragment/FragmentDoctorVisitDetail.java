/*
 * Shows a form for one doctor visit record (visit date, pregnancy week, two blood pressure
 * readings, weight and next visit date) and fills it from a serialized DoctorsVisitmodel when the
 * arguments mark it as an edit. One shared DatePicker writes into whichever date field was last
 * chosen, tracked by the isEditFirst flag that the field and row click listeners set. Continue
 * runs CheckEditTextValidation, then Save_Data writes the record to the local database and calls
 * saveVisitApi, which posts a JSON-RPC "saveVisit" request through ApiHelper. The ApiHelper
 * callbacks close the progress dialog, then leave the screen or show an error, and the "isEnglish"
 * preference picks the locale and the layout.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmerio.app.DoctorVistiDetailActivity;
import com.valmerio.app.R;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.DoctorsVisitmodel;
import com.valmerio.app.util.Constants;
import com.valmerio.app.webapi.ApiHelper;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the Continue button and as the ApiHelper callback for the save
 * request sent from saveVisitApi.
 */
public class FragmentDoctorVisitDetail extends Fragment implements View.OnClickListener, ApiHelper.ApiCallBack {
    private EditText editVisitBlood1, editVisitBlood2, editVisitDate, editVisitweight, editVisitWeek, editVisitNextDate;
    private DatePicker datePicker;
    private LinearLayout btnVisitDate, btnNextDate;
    private View rootView;
    private DataBaseWrapper myDb;
    private Bundle args;
    private SharedPreferences prefrences;
    private DoctorsVisitmodel docModel;
    /**
     * Selects the date field the picker writes to; onDateChangedListener reads only isEditFirst,
     * so while it is false, including the start before any click, picked dates go to the next
     * visit date field.
     */
    private boolean isEditFirst = false, isEditSecond = false;
    private LinearLayout btnDatePicker;
    private Typeface typeface;
    /**
     * Created in saveVisitApi and dismissed in onSuccess and onError, so those callbacks expect
     * saveVisitApi to have run first.
     */
    private ProgressDialog dialog;

    @Override
    public void onAttach(Activity activity) {

        // Locale and toolbar title are set only when the host is a DoctorVistiDetailActivity;
        // other hosts get neither.
        if (activity instanceof DoctorVistiDetailActivity) {

            prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());

            // A missing "isEnglish" preference reads as false, so the Arabic locale is chosen by
            // default, matching the Arabic layout picked in onCreateView.
            if (prefrences.getBoolean("isEnglish", false) == true) {
                Constants.LanguageSave(getActivity(), true, false);
                Locale locale = new Locale("en");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                // Updating the base context's resources makes strings loaded after this point,
                // such as the toolbar title below, come from the chosen locale.
                getActivity().getBaseContext().getResources().updateConfiguration(config,
                        getActivity().getBaseContext().getResources().getDisplayMetrics());

            } else {

                Constants.LanguageSave(getActivity(), false, true);
                Locale locale = new Locale("ar");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getActivity().getBaseContext().getResources().updateConfiguration(config,
                        getActivity().getBaseContext().getResources().getDisplayMetrics());


            }

            ((DoctorVistiDetailActivity) activity).toolbarTitle.setText(activity.getResources().getString(R.string.doctorvisitTitle));
        }

        super.onAttach(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow pops this fragment off the back stack; the item is still passed on
        // to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            getFragmentManager().popBackStack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Same preference and default as onAttach; both layouts must hold every id looked up in
        // initView, since each lookup result is used without a null check.
        if (prefrences.getBoolean("isEnglish", false) == true) {

            rootView = inflater.inflate(R.layout.fragment_doctorvistdetail, container, false);
        } else {

            rootView = inflater.inflate(R.layout.fragment_doctorvistdetail_arb, container, false);
        }

        args = getArguments();
        myDb = new DataBaseWrapper(getActivity());

        // Needed so the home item reaches onOptionsItemSelected.
        setHasOptionsMenu(true);


        // Must run after inflation because it looks views up in rootView; it also writes default
        // dates, which the edit branch below may overwrite.
        initView();
        // The typeface field has to be set before overrideFonts, which reads it for every text
        // view.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FontName);
        overrideFonts(getActivity(), rootView);


        prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());


        if (args != null) {

            // Edit mode reads the record under "Model"; only non-empty values replace the
            // defaults, so an empty date keeps today or one month ahead and other empty fields
            // stay blank.
            if (args.getBoolean("isEdit")) {

                docModel = (DoctorsVisitmodel) args.getSerializable("Model");
                if (docModel.getDocVisitDate() != null && docModel.getDocVisitDate().length() > 0) {
                    editVisitDate.setText(docModel.getDocVisitDate());
                }
                if (docModel.getDocWeek() != null && docModel.getDocWeek().length() > 0) {
                    editVisitWeek.setText(docModel.getDocWeek());
                }
                if (docModel.getDocPressure() != null && docModel.getDocPressure().length() > 0) {
                    editVisitBlood1.setText(docModel.getDocPressure());
                }
                if (docModel.getDocPressure2() != null && docModel.getDocPressure2().length() > 0) {
                    editVisitBlood2.setText(docModel.getDocPressure2());
                }
                if (docModel.getDocweight() != null && docModel.getDocweight().length() > 0) {
                    editVisitweight.setText(docModel.getDocweight());
                }
                if (docModel.getDocNextWeek() != null && docModel.getDocNextWeek().length() > 0) {
                    editVisitNextDate.setText(docModel.getDocNextWeek());
                }
            }
        }
        return rootView;
    }

    /**
     * Walks the view tree depth-first: groups recurse into each child and TextView leaves
     * (EditText and Button included, as subclasses) get the typeface; any exception ends the walk
     * quietly.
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

    private void initView() {

        editVisitBlood1 = (EditText) rootView.findViewById(R.id.editVisitBlood1);
        editVisitBlood2 = (EditText) rootView.findViewById(R.id.editVisitBlood2);
        editVisitDate = (EditText) rootView.findViewById(R.id.editVisitDate);
        editVisitweight = (EditText) rootView.findViewById(R.id.editVisitweight);
        editVisitWeek = (EditText) rootView.findViewById(R.id.editVisitWeek);
        editVisitNextDate = (EditText) rootView.findViewById(R.id.editVisitNextDate);


        datePicker = (DatePicker) rootView.findViewById(R.id.datePicker);

        btnVisitDate = (LinearLayout) rootView.findViewById(R.id.btnVisitDate);
        btnNextDate = (LinearLayout) rootView.findViewById(R.id.btnNextDate);

        btnDatePicker = (LinearLayout) rootView.findViewById((R.id.btnDatePicker));
        // The picker's container starts hidden and is shown by the date field and row click
        // listeners below.
        btnDatePicker.setVisibility((View.GONE));

        rootView.findViewById(R.id.btnContinue).setOnClickListener(this);


        // Tapping the visit date field points the picker at it and reveals the picker container.
        editVisitDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("tag", "edit first click edit");
                isEditFirst = true;
                isEditSecond = false;
                editVisitDate.requestFocus();
                btnDatePicker.setVisibility((View.VISIBLE));
            }
        });

        // Tapping the next date field points later picks at it instead.
        editVisitNextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("tag", "edit last click edit");
                isEditFirst = false;
                isEditSecond = true;
                editVisitNextDate.requestFocus();
                btnDatePicker.setVisibility((View.VISIBLE));
            }
        });


        // The visit date row behaves the same as tapping its field.
        btnVisitDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("tag", "layout firsr click");
                isEditFirst = true;
                isEditSecond = false;
                editVisitDate.requestFocus();
                btnDatePicker.setVisibility((View.VISIBLE));
            }
        });

        // The next date row behaves the same as tapping its field.
        btnNextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("tag", "layout second click layout");
                isEditFirst = false;
                isEditSecond = true;
                editVisitNextDate.requestFocus();
                btnDatePicker.setVisibility((View.VISIBLE));
            }
        });


        // Spinner mode without the calendar view is set only on API level 11 and above, where
        // these setters exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)

        {
            datePicker.setSpinnersShown(true);
            datePicker.setCalendarViewShown(false);
        }


        // Today's date both seeds the picker and fills the default visit date.
        final Calendar c = Calendar.getInstance();

        // initialize the datePicker with the current date
        datePicker.init(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH),
                onDateChangedListener);

        // Dates are written as year-MM-dd; Calendar.MONTH is zero-based, so month index 2 and day
        // 5 become "-03-05".
        editVisitDate.setText(c.get(Calendar.YEAR) + "-"
                + String.format("%02d", (c.get(Calendar.MONTH)) + 1) + "-"
                + String.format("%02d", c.get(Calendar.DAY_OF_MONTH)));

        // default next visit: one month from today
        final Calendar next = (Calendar) c.clone();
        // Working on a clone keeps c at today; add rolls the year past December and clamps the
        // day, so day 31 before a 30-day month becomes day 30.
        next.add(Calendar.MONTH, 1);

        editVisitNextDate.setText(next.get(Calendar.YEAR) + "-"
                + String.format("%02d", (next.get(Calendar.MONTH) + 1)) + "-"
                + String.format("%02d", next.get(Calendar.DAY_OF_MONTH)));


        // Focus listeners show or hide the DatePicker itself, while the click listeners only show
        // its container.
        ImplementOnTouch();

        // Removing key listeners blocks typing in both date fields, so their text comes only from
        // the defaults, the model or the picker.
        editVisitNextDate.setKeyListener(null);
        editVisitDate.setKeyListener(null);

    }

    private void ImplementOnTouch() {

        // Gaining focus shows the picker and losing it hides it, so moving focus between the two
        // date fields hides it until the new field gains focus.
        editVisitNextDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    datePicker.setVisibility(View.VISIBLE);
                } else {
                    datePicker.setVisibility(View.GONE);
                }

            }

        });


        editVisitDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    datePicker.setVisibility(View.VISIBLE);
                } else {
                    datePicker.setVisibility(View.GONE);
                }
            }

        });
    }

    /**
     * Writes the picked date in the same year-MM-dd form as the defaults; it is set once in
     * initView with today, so it fires only on a change away from the current picker value.
     */
    private DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (isEditFirst) {
                editVisitDate.setText(year + "-"
                        + String.format("%02d", (monthOfYear + 1)) + "-"
                        + String.format("%02d", dayOfMonth));
            } else {
                editVisitNextDate.setText(year + "-"
                        + String.format("%02d", (monthOfYear + 1)) + "-"
                        + String.format("%02d", dayOfMonth));

            }
        }
    };


    @Override
    public void onClick(View view) {
        // Continue only validates; saving happens inside validation when every filled numeric
        // field is in range.
        if (view.getId() == R.id.btnContinue) {
            CheckEditTextValidation();
        } else if (view.getId() == R.id.btnVisitDate) {
            Log.d("click appear", "here");
            btnDatePicker.setVisibility((View.VISIBLE));
            editVisitDate.requestFocus();
            editVisitDate.setKeyListener(null);
            editVisitNextDate.setFocusable(false);

        } else if (view.getId() == R.id.btnNextDate) {
            Log.d("click appear", "here");
            btnDatePicker.setVisibility((View.VISIBLE));
            editVisitNextDate.requestFocus();
            editVisitNextDate.setKeyListener(null);
            editVisitDate.setFocusable(false);
        }
    }


    /**
     * Writes the local record in one of two ways: an update when the arguments carry isEdit, an
     * insert when there are no arguments; arguments without isEdit write nothing.
     */
    private void Save_Data() {

        if (args != null) {

            if (args.getBoolean("isEdit")) {
                DoctorsVisitmodel DocModel = new DoctorsVisitmodel();
                DocModel.setDocVisitDate(editVisitDate.getText().toString());
                DocModel.setDocNextWeek(editVisitNextDate.getText().toString());
                DocModel.setDocWeek(editVisitWeek.getText().toString());
                DocModel.setDocweight(editVisitweight.getText().toString());
                DocModel.setDocPressure(editVisitBlood1.getText().toString());
                DocModel.setDocPressure2(editVisitBlood2.getText().toString());
                // Carries over the id of the record being edited so the update targets that row.
                DocModel.setDocId(docModel.getDocId());

                // The user id defaults to 0 when none is stored.
                myDb.UpdateDataOnDoctorsVisit(DocModel, prefrences.getInt("UserId", 0));
            }
        } else {

            DoctorsVisitmodel DocModel = new DoctorsVisitmodel();
            DocModel.setDocVisitDate(editVisitDate.getText().toString());
            DocModel.setDocNextWeek(editVisitNextDate.getText().toString());
            DocModel.setDocWeek(editVisitWeek.getText().toString());
            DocModel.setDocweight(editVisitweight.getText().toString());
            DocModel.setDocPressure(editVisitBlood1.getText().toString());
            DocModel.setDocPressure2(editVisitBlood2.getText().toString());

            myDb.InsertDataOnDoctorsVisit(DocModel, prefrences.getInt("UserId", 0));

        }
        // The server request follows in every path, including the one where nothing was written
        // locally.
        saveVisitApi();


    }

    /**
     * Each of the three numeric fields is optional, but a filled one must be a whole number in
     * range: first pressure 60–220, second 50–130, weight 40–150, all inclusive. An out-of-range
     * value shows docvisitmsg and saves nothing, while text that is not an integer makes parseInt
     * throw. Example: "120", "80" and an empty weight saves; "230" in the first field only shows
     * the message.
     */
    private void CheckEditTextValidation() {


        if (editVisitBlood1.getText().toString() != null && editVisitBlood1.getText().toString().length() > 0) {

            if (Integer.parseInt(editVisitBlood1.getText().toString()) >= 60 && Integer.parseInt(editVisitBlood1.getText().toString()) <= 220) {

                Log.d("tag", "editVisitBlood1 value " + Integer.parseInt(editVisitBlood1.getText().toString()));

                // First pressure passed; the second is checked next when filled.
                if (editVisitBlood2.getText().toString() != null && editVisitBlood2.getText().toString().length() > 0) {

                    Log.d("tag", "editVisitBlood2 value " + Integer.parseInt(editVisitBlood2.getText().toString()));

                    if (Integer.parseInt(editVisitBlood2.getText().toString()) >= 50 && Integer.parseInt(editVisitBlood2.getText().toString()) <= 130) {

                        if (editVisitweight.getText().toString() != null && editVisitweight.getText().toString().length() > 0) {

                            Log.d("tag", "weight value " + Integer.parseInt(editVisitweight.getText().toString()));
                            if (Integer.parseInt(editVisitweight.getText().toString()) >= 40 && Integer.parseInt(editVisitweight.getText().toString()) <= 150) {
                                Save_Data();
                            } else {
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.docvisitmsg), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Save_Data();
                        }
                    } else {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.docvisitmsg), Toast.LENGTH_SHORT).show();
                    }
                } else if (editVisitweight.getText().toString() != null && editVisitweight.getText().toString().length() > 0) {

                    if (Integer.parseInt(editVisitweight.getText().toString()) >= 40 && Integer.parseInt(editVisitweight.getText().toString()) <= 150) {
                        Save_Data();
                    } else {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.docvisitmsg), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Save_Data();
                }

            } else {

                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.docvisitmsg), Toast.LENGTH_SHORT).show();
            }

        } else if (editVisitBlood2.getText().toString() != null && editVisitBlood2.getText().toString().length() > 0) {

            if (Integer.parseInt(editVisitBlood2.getText().toString()) >= 50 && Integer.parseInt(editVisitBlood2.getText().toString()) <= 130) {

                if (editVisitweight.getText().toString() != null && editVisitweight.getText().toString().length() > 0) {

                    if (Integer.parseInt(editVisitweight.getText().toString()) >= 40 && Integer.parseInt(editVisitweight.getText().toString()) <= 150) {
                        Save_Data();
                    } else {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.docvisitmsg), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Save_Data();
                }
            } else {

                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.docvisitmsg), Toast.LENGTH_SHORT).show();
            }
        } else if (editVisitweight.getText().toString() != null && editVisitweight.getText().toString().length() > 0) {

            if (Integer.parseInt(editVisitweight.getText().toString()) >= 40 && Integer.parseInt(editVisitweight.getText().toString()) <= 150) {
                Save_Data();
            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.docvisitmsg), Toast.LENGTH_SHORT).show();
            }
        } else {

            // With all three fields empty the record is saved as is.
            Save_Data();

        }
    }

    /**
     * Builds a JSON-RPC 2.0 envelope whose params carry the session token and a data object with
     * the form values.
     */
    private void saveVisitApi() {

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait");


        ApiHelper apiHelper = new ApiHelper(getActivity(), this);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("jsonrpc", "2.0");
            jsonObject.put("method", "saveVisit");

            JSONObject paramObj = new JSONObject();
            // The token is taken from the default preferences, as an empty string when none is
            // stored.
            paramObj.put("token", PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("token", ""));

            JSONObject dataJson = new JSONObject();
            // Patient and pregnancy ids default to "0" when they are not stored.
            dataJson.put("patient_id", prefrences.getString(Constants.USER_PATIENT_ID, "0"));
            dataJson.put("pregnancy_id", prefrences.getString(Constants.PREGNANCY_ID, "0"));
            dataJson.put("visit_id", "0");
            dataJson.put("date", editVisitDate.getText().toString());
            dataJson.put("weeks", editVisitWeek.getText().toString());
            dataJson.put("blood_pressure", editVisitBlood1.getText());
            dataJson.put("weight", editVisitweight.getText().toString());
            dataJson.put("next_visit_date", editVisitNextDate.getText().toString());

            paramObj.putOpt("data", dataJson);

            jsonObject.put("params", paramObj);
            // The request id is a constant 0; replies are told apart by the request code passed to
            // callService.
            jsonObject.put("id", 0);
            Log.d("json object to string ..", jsonObject.toString());
            apiHelper.callService(Constants.SERVER_URL, jsonObject.toString(), Constants.REQUEST_SAVE_VISIT);
            // The dialog appears only after the request has been handed to ApiHelper; a
            // JSONException while building skips both.
            dialog.show();

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String s, int requestCode) {
        // The dialog is dismissed before parsing so it closes even when the reply is not valid
        // JSON.
        dialog.dismiss();
        try{
            JSONObject jsonObject = new JSONObject(s);

            // A "result" key counts as success and leaves the screen through onBackPressed; an
            // "error" key shows the generic message; a reply with neither only closes the dialog.
            if(jsonObject.has("result")){
                Toast.makeText(getActivity(),"Saved Successfully",Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();

            }else if(jsonObject.has("error")){
                Constants.showErrorMsg(getActivity());

            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String s) {
        // Any transport failure closes the dialog and shows the same generic error as a server
        // "error" reply.
        dialog.dismiss();
        Constants.showErrorMsg(getActivity());
    }

    @Override
    public void onComplete() {

    }
}
