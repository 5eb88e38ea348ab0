/*
 * Computes a body-mass index from a pre-pregnancy weight and a height, shows it with a band label,
 * and keeps the inputs and the result in default shared preferences so the screen restores them
 * the next time it is created. onCreateView picks an English or Arabic layout from the isEnglish
 * flag and unit labels from the imperial flag. onClick routes every tap to calculateBMI, to a
 * one-of-three selection among btnNo, btnOne and btnTwo, or to replacing frame_container with an
 * information fragment on the back stack. calculateBMI must run after onCreateView, because it
 * reads the views and the prefrences field set there.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valmerio.app.ValmerioHomeActivity;
import com.valmerio.app.HomeActivity;
import com.valmerio.app.R;
import com.valmerio.app.util.Constants;

public class FragmentHealthStatus2 extends Fragment implements View.OnClickListener {

	/**
	 * btnWhich2 is only looked up in the Arabic branch of onCreateView, so it stays null when
	 * isEnglish is true.
	 */
	private TextView btnCalculate ,txtBMIResult,btnHomepage, btnOne, btnTwo, btnNo, btnWhich, btnWhich2,btnTipsForOverWeight;
	private EditText editWeigth, editLength;
	private SharedPreferences prefrences;
Typeface typeface;
View rootView;
/**
 * The labels hold HTML markup that is passed through Html.fromHtml; metricHeightLabel is only
 * assigned in the Arabic branch.
 */
String imperialLabel="";
String metricLabel="";
String imperialHeightLabel="";
String metricHeightLabel;
	@Override
	public void onStart() {

		super.onStart();
		// Each onStart opens an analytics session and logs the Health Status event, and onStop
		// ends that event and the session, so the pair brackets each time the screen is visible.
		FlurryAgent.onStartSession(getActivity(),Constants.FLURRY_KEY);
		FlurryAgent.setLogEvents(true);
		FlurryAgent.setLogLevel(Log.VERBOSE);
		FlurryAgent.logEvent("Health Status");
	}

 
	@Override
	public void onStop() {

		super.onStop();
		FlurryAgent.endTimedEvent("Health Status");
		FlurryAgent.onEndSession(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// isEnglish defaults to false, so without the key the Arabic layout is inflated; every id
		// looked up below must exist in whichever layout is chosen, or the following
		// setOnClickListener calls fail on a null view.
		if (prefrences.getBoolean("isEnglish", false)) {
			rootView = inflater.inflate(R.layout.fragment_health_status2,
					container, false);
		} else {
			rootView = inflater.inflate(R.layout.fragment_health_status2_arb,
					container, false);
		}
		btnHomepage = (TextView) rootView.findViewById(R.id.btnHomepage);
		editWeigth = (EditText) rootView.findViewById(R.id.editWeight);

		editLength = (EditText) rootView.findViewById(R.id.editLength);
		btnCalculate = (TextView) rootView
				.findViewById(R.id.btnCalculate);
		txtBMIResult = (TextView) rootView
				.findViewById(R.id.txtBMIResult);

		btnOne = (TextView) rootView.findViewById(R.id.btnOne);
		btnTwo = (TextView) rootView.findViewById(R.id.btnTwo);
		btnNo = (TextView) rootView.findViewById(R.id.btnNo);
		btnWhich = (TextView) rootView.findViewById(R.id.btnWhich);
		
		btnTipsForOverWeight = (TextView) rootView.findViewById(R.id.btnTipsForOverWeight);
		
		btnHomepage.setOnClickListener(this);
		btnCalculate.setOnClickListener(this);
		btnTipsForOverWeight.setOnClickListener(this);
		btnNo.setOnClickListener(this);
		btnTwo.setOnClickListener(this);
		btnOne.setOnClickListener(this);
		
		typeface = Typeface.createFromAsset(getActivity().getAssets(),
				Constants.FontName);

		// The English layout shows both units in the single btnWhich label, while the Arabic
		// layout splits weight into btnWhich and height into btnWhich2.
		if (prefrences.getBoolean("isEnglish", false)) {
			 imperialLabel="Weight before Pregnancy <b>(lbs) </b> Height <b>(in)</b>";
			 metricLabel="Weight before Pregnancy <b>(kg) </b> Height <b>(cm)";
			// imperial defaults to false, so metric labels are shown until that flag is set;
			// calculateBMI reads the same flag to pick its formula.
			if (prefrences.getBoolean("imperial", false)) {

				btnWhich.setText(Html.fromHtml(imperialLabel));

			} else {
				btnWhich.setText(Html.fromHtml(metricLabel));
			}
		} else {

			btnWhich2 = (TextView) rootView.findViewById(R.id.btnWhich2);
			 imperialLabel="(الوزن قبل الحمل باوند)";
			 metricLabel="(الوزن قبل الحمل كغم)";
			 imperialHeightLabel="(الطول انش)";
			 metricHeightLabel="(الطول سم)";

			if (prefrences.getBoolean("imperial", false)) {
				btnWhich.setText(Html.fromHtml(imperialLabel));
				btnWhich2.setText(Html.fromHtml(imperialHeightLabel));
			} else {
				btnWhich.setText(Html.fromHtml(metricLabel));
				btnWhich2.setText(Html.fromHtml(metricHeightLabel));
			}
		}

		// These views share the same listener and are told apart by id in onClick.
		rootView.findViewById(R.id.txtBmi).setOnClickListener(this);

		rootView.findViewById(R.id.imgInfo).setOnClickListener(this);
		rootView.findViewById(R.id.textView1).setOnClickListener(this);
		rootView.findViewById(R.id.imgInfo2).setOnClickListener(this);
		rootView.findViewById(R.id.imgInfo3).setOnClickListener(this);
		// The text calculateBMI saved from the weight field under isHealthHeight goes back into
		// editWeigth, and the text from the length field under isHealthWeight into editLength; an
		// empty saved string leaves the field as inflated.
		if (prefrences.getString(Constants.isHealthHeight, "") != null
				&& prefrences.getString(Constants.isHealthHeight, "").length() > 0)
			editWeigth.setText(prefrences.getString(Constants.isHealthHeight, ""));
		if (prefrences.getString(Constants.isHealthWeight, "") != null
				&& prefrences.getString(Constants.isHealthWeight, "").length() > 0)
			editLength.setText(prefrences.getString(Constants.isHealthWeight, ""));
		// isHealthStatus is only set by a completed calculation, so until then the tips button
		// stays hidden; calculateBMI makes it visible again after each result.
		if (prefrences.getBoolean(Constants.isHealthStatus, false)) {
			if(prefrences.getBoolean(Constants.isHealthOver, false)){
			}else if(prefrences.getBoolean(Constants.isHealthUnder, false)){
				
			}else if(prefrences.getBoolean(Constants.isHealthNormal, false)){
				
			}
			if (prefrences.getString(Constants.isHealthResult, "") != null
					&& prefrences.getString(Constants.isHealthResult, "").length() > 0)
				txtBMIResult.setText(prefrences.getString(Constants.isHealthResult,
						""));
		}else{
			
			btnTipsForOverWeight.setVisibility(View.GONE);
		}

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

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The toolbar is only changed when the host is HomeActivity; any other host is left
		// untouched.
		if (activity instanceof HomeActivity) {
			((HomeActivity) activity).getSupportActionBar().show();
			((HomeActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			((HomeActivity) activity).toolbarTitle.setText(getActivity().getResources().getString(R.string.hStatus));
		}

	}

	@Override
	public void onResume() {

		// The title is set again on every resume, for example after a fragment pushed by onClick
		// is popped off the back stack.
		if(getActivity() instanceof HomeActivity){
			((HomeActivity) getActivity()).getSupportActionBar().show();
			((HomeActivity) getActivity()).toolbarTitle.setText(getActivity().getResources().getString(R.string.hStatus));
		}
		super.onResume();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow behaves like Back, so it pops the last back-stack entry or leaves the
		// activity.
		if(item.getItemId()==android.R.id.home){
			getActivity().onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	private void HideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view attached to the window gives a usable token; editLength is simply one that is
		// always present.
		imm.hideSoftInputFromWindow(editLength.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHomepage:
			// Clearing the task removes every activity under the new home screen, and finish
			// closes this one as well.
			startActivity(new Intent(getActivity(), ValmerioHomeActivity.class).
					setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK ));
			getActivity().finish();
			break;
		case R.id.btnCalculate:
			HideKeyBoard();
			calculateBMI();
			break;
		// txtBmi and imgInfo both open FragmentBMI, and imgInfo2 and textView1 both open
		// FragmentC; each replacement is added to the back stack so Back returns here.
		case R.id.txtBmi:
			FragmentBMI bmiFragment = new FragmentBMI();
			getFragmentManager().beginTransaction()
					.replace(R.id.frame_container, bmiFragment)
					.addToBackStack(null).commit();
			break;

		// The three buttons act as one exclusive choice through their selected state; that state
		// is not saved and calculateBMI does not read it.
		case R.id.btnNo:
			btnOne.setSelected(false);
			btnTwo.setSelected(false);
			btnNo.setSelected(true);
			break;
		case R.id.btnOne:
			btnOne.setSelected(true);
			btnTwo.setSelected(false);
			btnNo.setSelected(false);
			break;
		case R.id.btnTwo:
			btnOne.setSelected(false);
			btnTwo.setSelected(true);
			btnNo.setSelected(false);
			break;
		case R.id.imgInfo:
			FragmentBMI bmiInfoFragment = new FragmentBMI();
			getFragmentManager().beginTransaction()
					.replace(R.id.frame_container, bmiInfoFragment)
					.addToBackStack(null).commit();
			break;

		case R.id.imgInfo2:
			FragmentC caesareanInfoFragment = new FragmentC();
			getFragmentManager().beginTransaction()
					.replace(R.id.frame_container, caesareanInfoFragment)
					.addToBackStack(null).commit();
			break;
		case R.id.textView1:
			FragmentC caesareanFragment = new FragmentC();
			getFragmentManager().beginTransaction()
					.replace(R.id.frame_container, caesareanFragment)
					.addToBackStack(null).commit();
			break;
		case R.id.btnTipsForOverWeight:
			getFragmentManager().beginTransaction()
					.replace(R.id.frame_container, new FragmentOwerWeight())
					.addToBackStack(null).commit();
			break;
		case R.id.imgInfo3:
			FragmentHRelation weightHeightFragment = new FragmentHRelation();
			getFragmentManager().beginTransaction()
					.replace(R.id.frame_container, weightHeightFragment)
					.addToBackStack(null).commit();
			break;

		default:
			break;
		}
	}

	private void calculateBMI() {
		// Values put into the editor only persist when commit runs after the band is chosen; an
		// early return leaves the earlier stored values unchanged.
		SharedPreferences.Editor edt = prefrences.edit();
		String Weight = editWeigth.getText().toString();
		String Length = editLength.getText().toString();
		// Weight is checked first, so when both fields are empty only the weight alert is shown.
		if (Weight.length() > 0) {
			if (Length.length() > 0) {
				edt.putBoolean(Constants.isHealthStatus, true);
				edt.putString(Constants.isHealthHeight, Weight);
				edt.putString(Constants.isHealthWeight, Length);
				double bmi = 0;
				double _w = 0;
				double _l = 0;
				// A field that is not a number, such as a lone ".", shows a toast and nothing is
				// committed.
				try {
				if (prefrences.getBoolean("imperial", false)) {

					// lbs and inches: 703 converts lb/in² to kg/m²
					_w = Double.parseDouble(Weight);
					_l = Double.parseDouble(Length);
					_w = _w * 703;
				} else {
					// kg and centimetres
					_w = Double.parseDouble(Weight);
					_l = Double.parseDouble(Length);
					_l = _l / 100;
				}
				} catch (NumberFormatException e) {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.docvisitmsg),
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Metric example: 70 kg and 170 cm give _l = 1.7, and 70 / 2.89 is about 24.22, a
				// normal result. Imperial example: 150 lbs and 65 in give 150 × 703 = 105450, and
				// 105450 / 4225 is about 24.96.
				bmi = _w / (_l * _l);

				
				// A length of 0 with a non-zero weight makes bmi infinite, which falls in the last
				// band; 0 over 0 gives NaN, which matches no band, so result stays empty and the
				// stored band flags keep their earlier values.
				String result = "";
				// The bands are under 19.8, then 19.8 up to but not including 26, then 26 and
				// above, whose label is obese from 29.
				if(bmi<19.8){
					result =getActivity().getResources().getString(R.string.txtUnderw);
					edt.putBoolean(Constants.isHealthUnder, true);
					edt.putBoolean(Constants.isHealthOver, false);
					edt.putBoolean(Constants.isHealthNormal, false);
				}else if(bmi>=19.8 && bmi<26.0){
					result =getActivity().getResources().getString(R.string.txtNormalw);
					edt.putBoolean(Constants.isHealthUnder, false);
					edt.putBoolean(Constants.isHealthOver, false);
					edt.putBoolean(Constants.isHealthNormal, true);
				}else if(bmi>=26.0 && bmi<29.0){
					result =getActivity().getResources().getString(R.string.txtOverw);
					edt.putBoolean(Constants.isHealthUnder, false);
					// The overweight and obese bands set the same flags, so the stored flags alone
					// do not tell them apart; only the saved result text does.
					edt.putBoolean(Constants.isHealthOver, true);
					edt.putBoolean(Constants.isHealthNormal, false);
				}else if(bmi>=29){
					result =getActivity().getResources().getString(R.string.txtObese);
					edt.putBoolean(Constants.isHealthUnder, false);
					edt.putBoolean(Constants.isHealthOver, true);
					edt.putBoolean(Constants.isHealthNormal, false);
				}
				
				// The saved string is the BMI to two decimals, a space and the label, such as
				// "24.22 " followed by the normal label, and onCreateView shows it unchanged.
				edt.putString(Constants.isHealthResult, String.format("%.2f", bmi)+" "+result);
			edt.commit();
				txtBMIResult.setText(String.format("%.2f", bmi)+" "+result);
				// The tips button becomes visible after every calculation, whatever band was
				// reached.
				btnTipsForOverWeight.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.editalert_height),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.editalert_weight),
					Toast.LENGTH_SHORT).show();
		}
	}
}
