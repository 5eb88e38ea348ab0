/*
 * Asks whether the user is pregnant: a Yes or No tap stores the answer as a boolean in the default
 * shared preferences, then replaces the content of frame_container with HomePregnantYes or
 * HomePregnantNo and adds the step to the back stack so Back returns here. onCreateView inflates
 * the layout, wires the two buttons and applies the asset font. The host's action bar is hidden
 * both on attach and on every resume. As an ApiHelper callback it can also take a login response
 * and copy the nested patient record into the same preferences.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmerio.app.HomeActivity;
import com.valmerio.app.R;
import com.valmerio.app.util.Constants;
import com.valmerio.app.webapi.ApiHelper;

import org.json.JSONObject;

public class HomePregnantQuestion extends Fragment implements View.OnClickListener, ApiHelper.ApiCallBack {
    View rootView;
    TextView btnYes, btnNo;
    SharedPreferences preferences;
    private ProgressDialog dialog;
    /**
     * Loaded in onCreateView after initViews and read by overrideFonts, so it must be set before
     * overrideFonts runs or each TextView would get a null, that is default, typeface.
     */
    Typeface typeface;
    ImageView label1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater
                .inflate(R.layout.fragment_pregnent_quetion, container, false);
        // Must be assigned before initViews, which reads isEnglish from it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        initViews();
        typeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FontName);
        overrideFonts(getActivity(), rootView);

        return rootView;
    }

    /**
     * Walks the view tree depth first, recursing into every ViewGroup and setting the typeface on
     * each TextView leaf, which also covers buttons and edit fields since they extend TextView;
     * any exception is swallowed, so styling never stops view creation.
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
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).getSupportActionBar().hide();

        }
    }
    /**
     * Hiding again on resume covers coming back through the back stack, because HomePregnantYes
     * shows the bar in its own onAttach.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).getSupportActionBar().hide();
    }
    private void initViews() {
        btnYes = (TextView) rootView.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(this);
        btnNo = (TextView) rootView.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(this);
        label1 = (ImageView) rootView.findViewById(R.id.lable1);
        // With no isEnglish flag stored, the default false selects the Arabic logo; the layout's
        // own image is kept only when the flag is true.
        if(!preferences.getBoolean("isEnglish", false)) {
            label1.setImageResource(R.drawable.splash_logo_arb);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnYes:
                // commit writes synchronously, so the flag is stored before the next fragment is
                // created.
                SharedPreferences.Editor editor=preferences.edit();
                editor.putBoolean(Constants.isPregnant,true);
                editor.commit();
                openYesFragment();
                break;
            case R.id.btnNo:
                SharedPreferences.Editor editor2=preferences.edit();
                editor2.putBoolean(Constants.isPregnant,false);
                editor2.commit();
                openNoFragment();
                break;
        }
    }

    private void openYesFragment() {

        Fragment preYesFragment = new HomePregnantYes();
        // replace removes this fragment's view from frame_container, and addToBackStack(null) lets
        // Back undo the transaction and restore this question.
        getFragmentManager().beginTransaction()
                .replace(R.id.frame_container, preYesFragment)
                .addToBackStack(null).commit();
    }

    private void openNoFragment() {
        Fragment preNoFragment = new HomePregnantNo();
        getFragmentManager().beginTransaction()
                .replace(R.id.frame_container, preNoFragment)
                .addToBackStack(null).commit();

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // HomeActivity sends the request, so this screen shows no dialog of its own.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        Log.d("HomeActivity", "Result:"
                + result);
        JSONObject jsonList;
        try {
            // The expected shape is result, then patient, then patient again; each level is
            // checked with has, so a missing level skips storing quietly, while malformed JSON
            // lands in the catch.
            jsonList = new JSONObject(result);
            // Here, parse JSON...
            if (jsonList.has("result")) {
                JSONObject resultObj = jsonList.getJSONObject("result");
                if (resultObj.has("patient")) {
                    JSONObject recordsList = resultObj.getJSONObject("patient");
                    if (recordsList.has("patient")) {
                        JSONObject patientObj = recordsList.getJSONObject("patient");

                        // All puts go to one editor that is committed only at the end, so an
                        // exception midway leaves no field written and login unset.
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                        if (patientObj.has("patient_id"))
                            editor.putString(Constants.USER_PATIENT_ID, patientObj.getString("patient_id"));
                        if (patientObj.has("first_name"))
                            editor.putString(Constants.USER_PATIENT_FIRSTNAME, patientObj.getString("first_name"));
                        if (patientObj.has("last_name"))
                            editor.putString(Constants.USER_PATIENT_LASTNAME, patientObj.getString("last_name"));
                        if (patientObj.has("id_number"))
                            editor.putString(Constants.USER_PATIENT_ID_NUMBER, patientObj.getString("id_number"));
                        if (patientObj.has("age"))
                            editor.putString(Constants.USER_PATIENT_AGE, patientObj.getString("age"));
                        if (patientObj.has("phone"))
                            editor.putString(Constants.USER_PATIENT_PHONE, patientObj.getString("phone"));
                        if (patientObj.has("country_id"))
                            editor.putString(Constants.USER_PATIENT_COUNTRY_ID, patientObj.getString("country_id"));
                        if (patientObj.has("city_id"))
                            editor.putString(Constants.USER_PATIENT_CITY_ID, patientObj.getString("city_id"));
                        if (patientObj.has("address_line"))
                            editor.putString(Constants.USER_PATIENT_ADDRESS_LINE, patientObj.getString("address_line"));
                        if (patientObj.has("email"))
                            editor.putString(Constants.USER_PATIENT_EMAIL, patientObj.getString("email"));
                        if (patientObj.has("reset_token_created"))
                            editor.putString(Constants.USER_PATIENT_REST_TOKEN, patientObj.getString("reset_token_created"));
                        if (patientObj.has("add_password"))
                            editor.putString(Constants.USER_PATIENT_ADD_PASSWORD, patientObj.getString("add_password"));
                        if (patientObj.has("take_control")) {
                            editor.putString(Constants.USER_PATIENT_TAKE_CONTROL, patientObj.getString("take_control"));
                        }


                        // The login flag is what HomePregnantYes reads to choose in-app navigation
                        // over launching ValmerioHomeActivity.
                        editor.putBoolean("login", true);
                        editor.commit();
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onComplete() {

    }

    @Override
    public void onError(String error) {

    }


}
