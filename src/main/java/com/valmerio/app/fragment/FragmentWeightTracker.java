/*
 * Computes body mass index from a weight and a height, shows its band, stores each result with
 * today's date and lists the stored history. onCreateView picks one of two layouts from the
 * isEnglish preference, relabels the units when imperial is set, and fills the list through
 * GetAndSetData. calculateBMI parses the fields and compares the weight with the last one saved in
 * preferences to choose a popup. It then inserts the new row, reloads the list and saves the new
 * weight last. Both the info icon and the BMI label open FragmentWeightTrackerDetail on top of
 * this fragment.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmerio.app.R;
import com.valmerio.app.TrackerActivity;
import com.valmerio.app.adapter.TrackerAdapter;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.TrackerModel;
import com.valmerio.app.util.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class FragmentWeightTracker extends Fragment implements View.OnClickListener {

    private View rootView;
    private EditText editWeigth, editLength;
    private TextView btnCalculate;
    private TextView txtBmi, txtBMIResult;
    private ImageView imgInfo;
    private SharedPreferences prefrences;
    private DataBaseWrapper myDb;
    private TrackerAdapter trackAdapter;
    /**
     * Rebuilt from the database on each GetAndSetData call.
     */
    private ArrayList<TrackerModel> trackList;
    private ListView listTracker;
    private Typeface typeface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // isEnglish defaults to false, so without the flag the fragment_weight_tracker_arb layout
        // is used.
        if (prefrences.getBoolean("isEnglish", false)) {
            rootView = inflater.inflate(R.layout.fragment_weight_tracker, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_weight_tracker_arb, container, false);
        }

        editWeigth = (EditText) rootView.findViewById(R.id.editWeight);
        editLength = (EditText) rootView.findViewById(R.id.editLength);
        btnCalculate = (TextView) rootView.findViewById(R.id.btnCalculate);
        txtBMIResult = (TextView) rootView.findViewById(R.id.txtBMIResult);
        txtBmi = (TextView) rootView.findViewById(R.id.txtBmi);
        imgInfo = (ImageView) rootView.findViewById(R.id.imgInfo);
        listTracker = (ListView) rootView.findViewById(R.id.listBmi);

        btnCalculate.setOnClickListener(this);
        txtBmi.setOnClickListener(this);
        imgInfo.setOnClickListener(this);

        myDb = new DataBaseWrapper(getActivity());
        typeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FontName);
        prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        overrideFonts(getActivity(), rootView);

        // Only the unit labels change here. calculateBMI reads the same imperial flag to pick its
        // formula, so the labels and the maths stay in step.
        if (prefrences.getBoolean("imperial", false)) {
            TextView txtKg = (TextView) rootView.findViewById(R.id.btnKG);
            txtKg.setText("lb");
            TextView txtCm = (TextView) rootView.findViewById(R.id.btnCM);
            txtCm.setText("in");
        }

        GetAndSetData();
        return rootView;
    }

    private void GetAndSetData() {
        // Reads every row for the current user (UserId, default 0) and copies the BMI, Weight and
        // Date columns into each model in cursor order. The adapter is set only when rows exist,
        // so an empty result leaves any earlier adapter in place. The cursor is closed in both
        // cases.
        Cursor temp = myDb.getAllWeight_Tracker(prefrences.getInt("UserId", 0));
        trackList = new ArrayList<TrackerModel>();
        if (temp.getCount() > 0) {
            temp.moveToFirst();
            do {
                TrackerModel data = new TrackerModel();
                data.setDate(temp.getString(temp.getColumnIndex("BMI")));
                data.setTime(temp.getString(temp.getColumnIndex("Weight")));
                data.setCounter(temp.getString(temp.getColumnIndex("Date")));
                trackList.add(data);
            } while (temp.moveToNext());
            trackAdapter = new TrackerAdapter(getActivity(), trackList);
            listTracker.setAdapter(trackAdapter);
        }
        temp.close();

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

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides and disables the host menu's cancel item while this fragment prepares the menu.
        menu.findItem(R.id.action_cancel).setVisible(false).setEnabled(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Shows the action bar and sets the title here; onResume sets the title again each time
        // the fragment resumes.
        if (activity instanceof TrackerActivity) {
            TrackerActivity myactivity = (TrackerActivity) activity;
            myactivity.getSupportActionBar().show();
            myactivity.toolbarTitle.setText(getActivity().getResources().getString(R.string.wTracker));

        }

    }

    @Override
    public void onResume() {

        if (getActivity() instanceof TrackerActivity) {
            TrackerActivity myactivity = (TrackerActivity) getActivity();
            myactivity.toolbarTitle.setText(getActivity().getResources().getString(R.string.wTracker));
        }

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCalculate:
                // Hides the soft keyboard before computing, so the result and any popup are shown
                // without it.
                HideKeyBoard();
                calculateBMI();
                break;
            case R.id.imgInfo:
                gotoFragment();
                break;
            case R.id.txtBmi:
                gotoFragment();
                break;
            default:
                break;
        }
    }

    private void HideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editWeigth.getWindowToken(), 0);
    }

    private void gotoFragment() {

        Fragment detailFragment = new FragmentWeightTrackerDetail();
        // add keeps this fragment underneath instead of replacing it, and addToBackStack(null)
        // lets Back remove the detail fragment.
        getFragmentManager().beginTransaction().add(R.id.content_frame, detailFragment).addToBackStack(null).commit();
    }

    private void calculateBMI() {

        double bmi;
        double dweigth;
        double dLegth;
        String weigth = "", legth = "";
        legth = editLength.getText().toString();
        weigth = editWeigth.getText().toString();

        // An empty weight and an empty height each show their own toast; the weight is checked
        // first.
        if (weigth.length() > 0) {
            if (legth.length() > 0) {

                // imperial: pounds and inches; metric: kilograms and centimetres. A field that is
                // not a number, such as a lone ".", shows a toast and nothing is computed or saved.
                try {
                if (prefrences.getBoolean("imperial", false)) {
                    dweigth = Double.parseDouble(weigth);
                    dLegth = Double.parseDouble(legth);
                    // Imperial BMI is 703 × lb / in²: 150 lb at 65 in gives 703 × 150 / 4225 ≈
                    // 24.96.
                    bmi = 703 * dweigth / (dLegth * dLegth);
                } else {

                    dweigth = Double.parseDouble(weigth);
                    // Metric divides centimetres by 100 to get metres: 70 kg at 175 cm gives 70 /
                    // 1.75² ≈ 22.86. A height of 0 uses double division, so it yields Infinity, or
                    // NaN when the weight is also 0, rather than an exception.
                    dLegth = Double.parseDouble(legth) / 100;
                    bmi = (dweigth / (dLegth * dLegth));
                }
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.docvisitmsg), Toast.LENGTH_SHORT).show();
                    return;
                }

                String Interp = "";
                // The bands are half-open: below 19.8, 19.8 up to 26, 26 up to 29, and 29 or more.
                // So 22.86 falls in the second band and exactly 26.0 falls in the third. A NaN BMI
                // matches no branch and leaves Interp empty.
                if (bmi < 19.8) {
                    Interp = getActivity().getResources().getString(R.string.txtUnderw);
                } else if (bmi >= 19.8 && bmi < 26.0) {
                    Interp = getActivity().getResources().getString(R.string.txtNormalw);
                } else if (bmi >= 26.0 && bmi < 29.0) {
                    Interp = getActivity().getResources().getString(R.string.txtOverw);
                } else if (bmi >= 29.0) {
                    Interp = getActivity().getResources().getString(R.string.txtObese);
                }

                // Compares against the previously stored weight before it is overwritten below. An
                // equal weight and a lower weight each show their own popup; a higher weight shows
                // none. Weights are compared as floats, so a decimal weight such as 65.5 works. With no
                // stored weight the default 0 is used, so a first entry gets no popup unless it is 0.
                if (prefrences.getFloat("Weight", 0) == (float) dweigth) {
                    SharePointOfViewDialog(getActivity().getResources().getString(R.string.popup_share_ow_1), getActivity().getResources().getString(R.string.popup_share_ow_2));
                } else if (prefrences.getFloat("Weight", 0) > (float) dweigth) {
                    SharePointOfViewDialog(getActivity().getResources().getString(R.string.popup_share_ow_11), getActivity().getResources().getString(R.string.popup_share_ow_22));
                }
                // Formats to two decimals using the default locale, unlike the date below.
                txtBMIResult.setText(String.format("%.2f", bmi) + " " + Interp);

                TrackerModel track = new TrackerModel();
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                // The model's date holds the BMI text and its time holds the weight as typed, the
                // same pairing GetAndSetData uses when it reads the BMI and Weight columns.
                track.setDate(String.format("%.2f", bmi) + " " + Interp);
                track.setTime(editWeigth.getText().toString());

                // The date is built as year-MM-DD. Locale.US keeps the padded digits in ASCII
                // whatever the device locale, and the month is zero-based, hence the +1.
                myDb.InsertDataOnWeight_Tracker(year + "-" + String.format(Locale.US, "%02d", (month + 1)) + "-" + String.format(Locale.US, "%02d", (day)), prefrences.getInt("UserId", 0), track);

                // Reloads after the insert so the new row appears in the list.
                GetAndSetData();

                // The new weight is saved only after the comparison above, so that comparison
                // always sees the previous entry; commit writes synchronously.
                SharedPreferences.Editor edit = prefrences.edit();
                edit.putFloat("Weight", (float) dweigth);
                edit.commit();
            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.editalert_height), Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.editalert_weight), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows a cancelable dialog with two text lines; tapping the OK row only dismisses it.
     */
    private void SharePointOfViewDialog(String popupTitle1, String popupTitle2) {
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setContentView(R.layout.popup_survey);
        dialog.setCancelable(true);
        TextView btnTitle1 = (TextView) dialog.findViewById(R.id.btnShareTitle1);
        TextView btnTitle2 = (TextView) dialog.findViewById(R.id.btnShareTitle2);

        btnTitle1.setText(popupTitle1);
        btnTitle2.setText(popupTitle2);

        LinearLayout laySbmt = (LinearLayout) dialog.findViewById(R.id.layOk);
        laySbmt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
