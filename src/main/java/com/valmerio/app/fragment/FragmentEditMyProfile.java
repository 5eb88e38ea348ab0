/*
 * Puts the stored patient fields into edit boxes, posts the edited values as a JSON-RPC
 * updatePatient request through ApiHelper, and writes them to the default preferences only after
 * the server answers with "result". The data object built in saveProfile is kept in a field, so
 * onSuccess stores exactly what was sent rather than what the boxes hold by then. A progress
 * dialog covers the request, and each of the three callbacks dismisses it.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.valmerio.app.MoreActivity;
import com.valmerio.app.R;
import com.valmerio.app.util.Constants;
import com.valmerio.app.webapi.ApiHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the profile FragmentMyProfile shows: the fields it stored in the preferences are shown,
 * Save sends them with updatePatient and stores them; Back shows the profile, fetched again.
 */
public class FragmentEditMyProfile extends Fragment implements ApiHelper.ApiCallBack {

    // Preference keys and the edit fields showing them, in the same order.
    private static final String[] KEYS = {Constants.USER_PATIENT_FIRSTNAME, Constants.USER_PATIENT_MIDDLENAME,
            Constants.USER_PATIENT_LASTNAME, Constants.USER_PATIENT_ID_NUMBER, Constants.USER_PATIENT_AGE,
            Constants.USER_PATIENT_PHONE, Constants.USER_PATIENT_ADDRESS_LINE, Constants.USER_PATIENT_EMAIL};
    /**
     * Must stay parallel to KEYS: entry i of one pairs with entry i of the other, and both loops
     * run to KEYS.length, so a shorter FIELDS array throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] FIELDS = {R.id.editFirstName, R.id.editMiddleName, R.id.editLastName,
            R.id.editIdNumber, R.id.editAge, R.id.editPhone, R.id.editAddress, R.id.editProfileEmail};

    private View rootView;
    private SharedPreferences prefrences;
    private ProgressDialog dialog;
    private JSONObject data;

    @Override
    public void onAttach(Activity activity) {
        // Only MoreActivity's toolbarTitle is set; under any other host the title stays as it was.
        if (activity instanceof MoreActivity) {
            ((MoreActivity) activity).toolbarTitle.setText(activity.getResources().getString(R.string.more_edit_profile));
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Both layouts must hold every id in FIELDS, since the loops below cast and use each view
        // they find.
        if (prefrences.getBoolean("isEnglish", false)) {
            rootView = inflater.inflate(R.layout.fragment_edit_my_profile, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_edit_my_profile_arb, container, false);
        }
        for (int i = 0; i < KEYS.length; i++) {
            String value = prefrences.getString(KEYS[i], "");
            // A stored literal "null" in any case is skipped and the box stays empty, so a stored
            // "NULL" age shows nothing instead of the word.
            if (!value.equalsIgnoreCase("null")) {
                ((EditText) rootView.findViewById(FIELDS[i])).setText(value);
            }
        }
        rootView.findViewById(R.id.btnSaveProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
        return rootView;
    }

    private void saveProfile() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait");
        try {
            data = new JSONObject();
            for (int i = 0; i < KEYS.length; i++) {
                // Values are trimmed before sending, so an age typed as " 30 " is sent, and later
                // stored, as "30".
                data.put(KEYS[i], ((EditText) rootView.findViewById(FIELDS[i])).getText().toString().trim());
            }
            JSONObject params = new JSONObject();
            params.put("token", prefrences.getString("token", ""));
            params.put("data", data);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("jsonrpc", "2.0");
            jsonObject.put("method", "updatePatient");
            jsonObject.put("params", params);
            jsonObject.put("id", 0);
            new ApiHelper(getActivity(), this).callService(Constants.SERVER_URL, jsonObject.toString(),
                    Constants.REQUEST_UPDATE_PATIENT);
            dialog.show();
        } catch (JSONException e) {
            // If building the JSON fails, neither the request nor the dialog happens; the error is
            // only logged.
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        dialog.dismiss();
        // The dialog is closed first; if the fragment has since left its activity, the reply is
        // dropped and nothing is stored.
        if (getActivity() == null) {
            return;
        }
        try {
            JSONObject jsonRoot = new JSONObject(result);
            // Any reply with a "result" member counts as success; each key is then copied from the
            // sent data, so the stored profile matches the request.
            if (jsonRoot.has("result")) {
                SharedPreferences.Editor editor = prefrences.edit();
                for (String key : KEYS) {
                    editor.putString(key, data.getString(key));
                }
                // commit writes synchronously, so the new values are stored before the toast
                // appears.
                editor.commit();
                // Back returns to the profile, which fetches the stored patient again.
                Toast.makeText(getActivity(), getString(R.string.more_profile_saved), Toast.LENGTH_SHORT).show();
            } else {
                // A reply without "result" shows the shared error message; a reply that fails to
                // parse as JSON is only logged.
                Constants.showErrorMsg(getActivity());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        dialog.dismiss();
    }

    @Override
    public void onComplete() {
        dialog.dismiss();
    }
}
