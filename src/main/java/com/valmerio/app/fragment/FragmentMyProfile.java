/*
 * Shows the signed-in user's profile. On view creation it picks an English or Arabic layout from
 * the "isEnglish" preference, applies the asset font to the text views, and sends a JSON-RPC
 * "getPatient" request through ApiHelper with the stored session token. The progress dialog opened
 * for that request is closed in onSuccess, onError and onComplete. onSuccess saves the returned
 * patient fields to default shared preferences and fills the matching text views, so the fragment
 * both shows and caches the profile. The edit view in the options menu swaps in the edit fragment,
 * and the toolbar title is set on attach and again on resume.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.valmerio.app.MoreActivity;
import com.valmerio.app.R;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.util.Constants;
import com.valmerio.app.webapi.ApiHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Fragment user profile.
 */
public class FragmentMyProfile extends Fragment implements ApiHelper.ApiCallBack {
    /**
     * Text view inside the edit item's action view, looked up again each time the menu is created;
     * its click listener opens the edit screen.
     */
    TextView menuEdit;
    /**
     * Loaded from Constants.FontName in onCreateView; overrideFonts reads this field, so it must
     * be set before that call.
     */
    Typeface typeface;
    /**
     * Kept so onSuccess can find its text views once the request returns.
     */
    View rootView;
    /**
     * Created anew by each getProfile call and dismissed by the ApiHelper callbacks.
     */
    private ProgressDialog dialog;
    /**
     * Local database, used here only to turn the returned country_id into a display name.
     */
    private DataBaseWrapper myDb;
    private String CID = "";
    /**
     * Default shared preferences; the "isEnglish" flag read here picks both the layout and the
     * table the country name comes from.
     */
    private SharedPreferences prefrences;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no "isEnglish" value stored, the flag reads false and the Arabic layout is used.
        prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (prefrences.getBoolean("isEnglish", false)) {
            rootView = inflater.inflate(R.layout.fragment_my_profile, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_my_profile_arb, container, false);
        }
        typeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FontName);
        overrideFonts(getActivity(), rootView);

        myDb = new DataBaseWrapper(getActivity());
        // Without this call the framework does not call onCreateOptionsMenu here, and the edit
        // action does not appear.
        setHasOptionsMenu(true);
        // The request runs on every view creation, so coming back to this fragment from the back
        // stack fetches the profile again.
        getProfile();
        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start opens an analytics session and logs the "User Profile" event, and onStop
        // closes both, so the two methods must stay paired.
        FlurryAgent.onStartSession(getActivity(), Constants.FLURRY_KEY);
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogLevel(Log.VERBOSE);
        FlurryAgent.logEvent("User Profile");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("User Profile");
        FlurryAgent.onEndSession(getActivity());
    }

    /**
     * For override fonts.
     *
     * @param context the context
     * @param v       the v
     */
    private void overrideFonts(final Context context, final View v) {
        // Walks the view tree depth first: groups recurse into each child, and TextViews,
        // including subclasses such as buttons, get the shared typeface. Each call has its own
        // try, so an exception on one view is dropped and its siblings are still styled.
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


    private void getProfile() {
        // A new dialog for each call. It is shown only after callService returns, and it is never
        // shown if building the JSON throws.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait");
        ApiHelper apiHelper = new ApiHelper(getActivity(), this);
        JSONObject jsonObject = new JSONObject();
        try {
            // Builds a JSON-RPC 2.0 request, for example
            // {"jsonrpc":"2.0","method":"getPatient","params":{"token":...},"id":0}.
            jsonObject.put("jsonrpc", "2.0");
            jsonObject.put("method", "getPatient");
            JSONObject jsonParams = new JSONObject();
            SharedPreferences prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // With no stored token an empty string is sent, and the call is made anyway.
            jsonParams.put("token", prefrences.getString("token", ""));
            jsonObject.put("params", jsonParams);
            jsonObject.put("id", 0);
            // The request carries the session token, so only the method name is logged
            Log.d("json object to string ..", jsonObject.optString("method"));
            // REQUEST_GET_PATIENT comes back as responseType, but onSuccess does not check it and
            // always parses a patient reply.
            apiHelper.callService(Constants.SERVER_URL, jsonObject.toString(), Constants.REQUEST_GET_PATIENT);
            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity context) {
        // The title is set only when the host is MoreActivity; any other host keeps its own title.
        if (context instanceof MoreActivity) {
            ((MoreActivity) context).toolbarTitle.setText(getActivity().getResources().getString(R.string.UesrProfile));
        }
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        // Set again here because attach runs once, while resume also runs each time the fragment
        // returns to the front.
        if (getActivity() instanceof MoreActivity) {
            ((MoreActivity) getActivity()).toolbarTitle.setText(getActivity().getResources().getString(R.string.UesrProfile));
        }
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Uses the activity's inflater rather than the one passed in. The edit item must have a
        // LinearLayout action view that holds R.id.menuEdit for the casts and lookup below to
        // work.
        getActivity().getMenuInflater().inflate(R.menu.my_profile, menu);
        MenuItem menuItem = menu.findItem(R.id.action_edit);
        LinearLayout layout = (LinearLayout) menuItem.getActionView();
        menuEdit = (TextView) layout.findViewById(R.id.menuEdit);
        menuEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces this fragment in content_frame and adds the change to the back stack,
                // so Back returns here and the view is built again.
                FragmentEditMyProfile fragmentEditMyProfile = new FragmentEditMyProfile();
                (getFragmentManager().beginTransaction()).replace(R.id.content_frame, fragmentEditMyProfile).addToBackStack(null).commit();
            }
        });
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Selecting the edit item itself shows a placeholder alert; the item is still passed on to
        // the superclass.
        if (id == R.id.action_edit) {
            Constants.showAlertMsg(getActivity(), "Coming soon...");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(String result, int responseType) {
        // Dismissed before parsing, so the dialog closes even when the reply is malformed.
        dialog.dismiss();
        Log.d("HomeActivity", "Result:" + result);
        try {
            // Fields are read only from result.patient.patient, as in
            // {"result":{"patient":{"patient":{"first_name":"A"}}}}. If any level is missing
            // nothing changes, and a reply with neither "result" nor "error" is ignored.
            JSONObject jsonRoot = new JSONObject(result);
            if (jsonRoot.has("result")) {
                jsonRoot = jsonRoot.getJSONObject("result");
                if (jsonRoot.has("patient")) {
                    jsonRoot = jsonRoot.getJSONObject("patient");
                    if (jsonRoot.has("patient")) {
                        jsonRoot = jsonRoot.getJSONObject("patient");
                        // Every write below goes into this one editor and is saved together by the
                        // commit. The whole patient object is also kept raw under "JsonObject".
                        SharedPreferences.Editor Edit = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                        Edit.putString("JsonObject", jsonRoot.toString());
                        if (jsonRoot.has("patient_id")) {
                            Edit.putString(Constants.USER_PATIENT_ID, jsonRoot.getString("patient_id"));
                        }
                        if (jsonRoot.has("first_name")) {
                            Edit.putString(Constants.USER_PATIENT_FIRSTNAME, jsonRoot.getString("first_name"));
                            // A field is shown only when it is non-empty and not the text "null",
                            // which org.json's getString returns for a JSON null. For example,
                            // "middle_name":null is stored as "null" but leaves the view
                            // unchanged.
                            if (jsonRoot.getString("first_name") != null && jsonRoot.getString("first_name").length() > 0 && !jsonRoot.getString("first_name").equalsIgnoreCase("null")) {
                                ((TextView) rootView.findViewById(R.id.btnFirstName)).setText(jsonRoot.getString("first_name"));
                            }
                        }
                        if (jsonRoot.has("middle_name")) {
                            Edit.putString(Constants.USER_PATIENT_MIDDLENAME, jsonRoot.getString("middle_name"));
                            if (jsonRoot.getString("middle_name") != null && jsonRoot.getString("middle_name").length() > 0 && !jsonRoot.getString("middle_name").equalsIgnoreCase("null")) {
                                ((TextView) rootView.findViewById(R.id.btnMiddleName)).setText(jsonRoot.getString("middle_name"));
                            }
                        }
                        if (jsonRoot.has("last_name")) {
                            Edit.putString(Constants.USER_PATIENT_LASTNAME, jsonRoot.getString("last_name"));
                            if (jsonRoot.getString("last_name") != null && jsonRoot.getString("last_name").length() > 0 && !jsonRoot.getString("last_name").equalsIgnoreCase("null")) {
                                ((TextView) rootView.findViewById(R.id.btnLastName)).setText(jsonRoot.getString("last_name"));
                            }
                        }
                        if (jsonRoot.has("id_number")) {
                            Edit.putString(Constants.USER_PATIENT_ID_NUMBER, jsonRoot.getString("id_number"));
                            if (jsonRoot.getString("id_number") != null && jsonRoot.getString("id_number").length() > 0 && !jsonRoot.getString("id_number").equalsIgnoreCase("null")) {
                                ((TextView) rootView.findViewById(R.id.btnIdNuber)).setText(jsonRoot.getString("id_number"));
                            }
                        }
                        // Every field is kept as a string; getString turns a numeric age such as
                        // 34 into "34", which is both stored and shown.
                        if (jsonRoot.has("age")) {
                            Edit.putString(Constants.USER_PATIENT_AGE, jsonRoot.getString("age"));
                            if (jsonRoot.getString("age") != null && jsonRoot.getString("age").length() > 0 && !jsonRoot.getString("age").equalsIgnoreCase("null")) {
                                ((TextView) rootView.findViewById(R.id.btnAge)).setText(jsonRoot.getString("age"));
                            }
                        }
                        if (jsonRoot.has("phone")) {
                            Edit.putString(Constants.USER_PATIENT_PHONE, jsonRoot.getString("phone"));
                            if (jsonRoot.getString("phone") != null && jsonRoot.getString("phone").length() > 0 && !jsonRoot.getString("phone").equalsIgnoreCase("null")) {
                                ((TextView) rootView.findViewById(R.id.btnPhone)).setText(jsonRoot.getString("phone"));
                            }
                        }
                        // Country and city ids are stored without any display check; the country
                        // name is shown only after the commit below.
                        if (jsonRoot.has("country_id")) {
                            Edit.putString(Constants.USER_PATIENT_COUNTRY_ID, jsonRoot.getString("country_id"));
                        }
                        if (jsonRoot.has("city_id")) {
                            Edit.putString(Constants.USER_PATIENT_CITY_ID, jsonRoot.getString("city_id"));
                        }

                        // city_id, address_line and email are read with optString, so a missing
                        // one reads as "" and is neither stored nor shown, and the rest of the
                        // response is still saved. address_line is stored only with a usable
                        // city_id but shown regardless.
                        if (jsonRoot.optString("city_id") != null && jsonRoot.optString("city_id").length() > 0 && !jsonRoot.optString("city_id").equalsIgnoreCase("null") && jsonRoot.has("address_line")) {
                            Edit.putString(Constants.USER_PATIENT_ADDRESS_LINE, jsonRoot.getString("address_line"));
                        }
                        if (jsonRoot.optString("address_line") != null && jsonRoot.optString("address_line").length() > 0 && !jsonRoot.optString("address_line").equalsIgnoreCase("null")) {
                            ((TextView) rootView.findViewById(R.id.btnAddress)).setText(jsonRoot.getString("address_line"));
                        }
                        if (jsonRoot.has("email")) {
                            Edit.putString(Constants.USER_PATIENT_EMAIL, jsonRoot.getString("email"));
                        }
                        if (jsonRoot.optString("email") != null && jsonRoot.optString("email").length() > 0 && !jsonRoot.optString("email").equalsIgnoreCase("null")) {
                            ((TextView) rootView.findViewById(R.id.btnEmail)).setText(jsonRoot.getString("email"));
                        }
                        // These values are stored but never displayed.
                        if (jsonRoot.has("reset_token_created")) {
                            Edit.putString(Constants.USER_PATIENT_REST_TOKEN, jsonRoot.getString("reset_token_created"));
                        }
                        if (jsonRoot.has("add_password")) {
                            Edit.putString(Constants.USER_PATIENT_ADD_PASSWORD, jsonRoot.getString("add_password"));
                        }
                        if (jsonRoot.has("take_control")) {
                            Edit.putString(Constants.USER_PATIENT_TAKE_CONTROL, jsonRoot.getString("take_control"));
                        }

                        // Marks the user as logged in whenever a patient object is parsed, in the
                        // same commit as the fields.
                        Edit.putBoolean("login", true);
                        // commit writes synchronously, so the stored values are already saved
                        // before the country lookup, which can still throw.
                        Edit.commit();
                        // Runs after commit, so a failure here, a missing country_id included,
                        // leaves the stored fields in place. The name comes from the local
                        // database by id, from the table of the layout's language.
                        if (jsonRoot.getString("country_id") != null && jsonRoot.getString("country_id").length() > 0 && !jsonRoot.getString("country_id").equalsIgnoreCase("null")) {
                            ((TextView) rootView.findViewById(R.id.btnCountry)).setText(prefrences.getBoolean("isEnglish", false) ? myDb.getCountryName(jsonRoot.getString("country_id")) : myDb.getCountryNameAr(jsonRoot.getString("country_id")));
                        }
                    }

                }
            } else if (jsonRoot.has("error")) {
                // A reply with an "error" key shows a generic message; the error's contents are
                // not read.
                Constants.showErrorMsg(getActivity());
            }


        } catch (Exception e) {
            // An exception before the commit discards every pending edit, since nothing is saved
            // until then; after the commit only the display is cut short.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        // A failed call only closes the dialog; the views keep their layout defaults.
        dialog.dismiss();
    }

    @Override
    public void onComplete() {
        // Also closes the dialog; dismissing a dialog that is already closed has no effect.
        dialog.dismiss();
    }
}
