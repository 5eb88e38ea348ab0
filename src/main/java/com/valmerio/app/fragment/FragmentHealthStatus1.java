/*
 * Shows a health-status form with three yes/no questions (first baby, blood pressure, diabetes)
 * and nine blood-group options, and keeps the choices both in three booleans and in a HealthModel
 * of "yes"/"no" strings. In edit mode the form is prefilled from the local health table for the
 * stored UserId; otherwise a fixed default selection is applied. When Next is tapped with a
 * connection, the booleans and dates go to the server as a syncHealthStatus JSON-RPC call and the
 * model is written to the local table. Each server reply returns through onSuccess, which uses the
 * request type to chain savePregnancy, then getLastPregnancy, whose answer is stored in shared
 * preferences. Without a connection, Next opens FragmentHealthStatus2 directly.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valmerio.app.HomeActivity;
import com.valmerio.app.R;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.HealthModel;
import com.valmerio.app.util.Constants;
import com.valmerio.app.util.getInternet;
import com.valmerio.app.webapi.ApiHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is both the click listener for every option and the Next button, and the ApiHelper
 * callback for all three requests, so onClick and onSuccess share the same selection fields and
 * progress dialog.
 */
public class FragmentHealthStatus1 extends Fragment implements
		View.OnClickListener, ApiHelper.ApiCallBack {
	private TextView txtFirstBabyYes, txtFirstBabyNo, txtBloodPresureYes,
			txtBloodPresureNo, txtDiabetesYes, txtDiabetesNo, txtA_Plus,
			txtA_Minus, txtB_Plus, txtB_Minus, txtO_Plus, txtO_Minus,
			txtAB_Plus, txtAB_Minus,txt_noidea;
	View rootView;
	TextView btnNext;
	Typeface typeface;

	/**
	 * Mirror the yes/no selections and are sent to the server as the strings "true" or "false";
	 * their starting values match the default selection made in initViews (first baby yes, blood
	 * pressure no, diabetes no).
	 */
	private boolean first_baby = true, blood_pressure = false,
			diabetes = false;
	private ProgressDialog dialog;
	/**
	 * Label of the chosen blood group, such as "AB-" or "NoIdea"; it stays empty until a tap or a
	 * loaded row sets it, including when the default B- button is preselected.
	 */
	private String blood_group = "";

	private DataBaseWrapper myDb;
	/**
	 * Local record passed to InsertDataOnHealth_Status; the click and load code always sets both
	 * members of a yes/no pair together and sets all nine blood-group flags together, so they stay
	 * complementary once set.
	 */
	private HealthModel hModel = new HealthModel();
	private SharedPreferences prefrences;
	private Bundle arguments;
	/**
	 * Taken from the fragment arguments and left null unless the argument is a non-empty string.
	 */
	private String startDate, expectedDate;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The toolbar is only touched when the host is HomeActivity; under any other activity
		// attaching does nothing extra.
		if(activity instanceof HomeActivity){

			((HomeActivity)activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			((HomeActivity)activity).toolbarTitle.setText(getActivity().getResources().getString(R.string.hStatus));
		}

	}
	public void onStart() {
		super.onStart();
		// start flurry session and log the screen event
		FlurryAgent.onStartSession(getActivity(), Constants.FLURRY_KEY);
		FlurryAgent.setLogEvents(true);
		FlurryAgent.setLogLevel(Log.VERBOSE);
		FlurryAgent.logEvent("Health Status");
	}

	public void onStop() {
		super.onStop();
		//send event end note
		FlurryAgent.endTimedEvent("Health Status");
		FlurryAgent.onEndSession(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// A missing "isEnglish" preference reads as false, so the Arabic layout is the default;
		// both layouts must contain the same view ids because initViews looks them up without
		// checking.
		if(prefrences.getBoolean("isEnglish",false)) {
			rootView = inflater.inflate(R.layout.fragment_health_status1, container, false);
		}else{
			rootView = inflater.inflate(R.layout.fragment_health_status1_arb, container, false);
		}

		// The dialog is shown after each server request is sent and dismissed at the start of
		// onSuccess.
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Please wait...");
		arguments = getArguments();
		if(arguments!=null){
			if (arguments.getString("startDate") != null
					&& arguments.getString("startDate").length() > 0) {
				startDate = arguments.getString("startDate");
			}
			if (arguments.getString("expectedDate") != null
					&& arguments.getString("expectedDate").length() > 0) {
				expectedDate = arguments.getString("expectedDate");
			}
		}
		myDb = new DataBaseWrapper(getActivity());
		typeface = Typeface.createFromAsset(getActivity().getAssets(),
				Constants.FontName);

		// Must run after preferences, arguments and myDb are set, because initViews reads the
		// arguments and, in edit mode, queries myDb with the UserId from preferences.
		initViews();

		btnNext = (TextView) rootView.findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		return rootView;
	}

	/**
	 * Walks the view tree depth first and applies the loaded typeface to every TextView it
	 * reaches; any exception during the walk is swallowed, so later children may keep their old
	 * font.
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

	/**
	 * Binds the fifteen option views to this listener, then either loads the saved row (isFromEdit
	 * true) or applies the default selection; a missing arguments bundle takes the default path.
	 */
	private void initViews() {

		txtFirstBabyYes = (TextView) rootView.findViewById(R.id.txtFirsttBabyYes);
		txtFirstBabyNo = (TextView) rootView.findViewById(R.id.txtFirsttBabyNo);
		txtBloodPresureYes = (TextView) rootView.findViewById(R.id.txtBloodPresureYes);
		txtBloodPresureNo = (TextView) rootView.findViewById(R.id.txtBloodPresureNo);
		txtDiabetesYes = (TextView) rootView.findViewById(R.id.txtDiabetesYes);
		txtDiabetesNo = (TextView) rootView.findViewById(R.id.txtDiabetesNo);
		txtA_Plus = (TextView) rootView.findViewById(R.id.txtA_Plus);
		txtA_Minus = (TextView) rootView.findViewById(R.id.txtA_Minus);
		txtB_Plus = (TextView) rootView.findViewById(R.id.txtB_Plus);
		txtB_Minus = (TextView) rootView.findViewById(R.id.txtB_Minus);
		txtO_Plus = (TextView) rootView.findViewById(R.id.txtO_Plus);
		txtO_Minus = (TextView) rootView.findViewById(R.id.txtO_Minus);
		txtAB_Plus = (TextView) rootView.findViewById(R.id.txtAB_Plus);
		txt_noidea = (TextView) rootView.findViewById(R.id.noIdea);
		txtAB_Minus = (TextView) rootView.findViewById(R.id.txtAB_Minus);

		txtFirstBabyYes.setOnClickListener(this);
		txtFirstBabyNo.setOnClickListener(this);
		txtBloodPresureYes.setOnClickListener(this);
		txtBloodPresureNo.setOnClickListener(this);
		txtDiabetesYes.setOnClickListener(this);
		txtDiabetesNo.setOnClickListener(this);
		txtA_Plus.setOnClickListener(this);
		txtA_Minus.setOnClickListener(this);
		txtB_Plus.setOnClickListener(this);
		txtB_Minus.setOnClickListener(this);
		txtO_Plus.setOnClickListener(this);
		txtO_Minus.setOnClickListener(this);
		txtAB_Plus.setOnClickListener(this);
		txt_noidea.setOnClickListener(this);
		txtAB_Minus.setOnClickListener(this);

		if(arguments!=null){
			// getBoolean returns false when the key is absent, so arguments without "isFromEdit"
			// also take the default path.
			Log.d("is from edit ",""+arguments.getBoolean("isFromEdit"));
			if(arguments.getBoolean("isFromEdit")){
				getAndSetData();
			}else{
				// Default selection: first baby yes, diabetes no, blood pressure no, blood group
				// B-; only four model fields are set here, and the other members of each pair keep
				// whatever HealthModel starts with.
				txtFirstBabyYes.setSelected(true);
				txtDiabetesNo.setSelected(true);
				txtBloodPresureNo.setSelected(true);
				txtB_Minus.setSelected(true);

				hModel.setFyes("Yes");
				hModel.setDiabitiesN("yes");
				hModel.setBpL("yes");
				hModel.setBGBN("Yes");
			}
		}else{
			Log.d("is from edit ","argument is null ");
			txtFirstBabyYes.setSelected(true);
			txtDiabetesNo.setSelected(true);
			txtBloodPresureNo.setSelected(true);
			txtB_Minus.setSelected(true);

			hModel.setFyes("Yes");
			hModel.setDiabitiesN("yes");
			hModel.setBpL("yes");
			hModel.setBGBN("Yes");
		}

	}

	/**
	 * Reads the first health row for the stored UserId (0 when none is stored) and copies each
	 * column into the booleans, the selected state of the buttons and hModel.
	 */
	private void getAndSetData() {
		Log.e("ID: ", prefrences.getInt("UserId", 0) + "" + "  -----");
		Cursor cursorHealth = myDb.getAllHealth_Status(prefrences.getInt(
				"UserId", 0));

		// With no rows nothing is selected on screen and the booleans keep their field defaults
		// (true, false, false), while hModel stays as constructed.
		if (cursorHealth.getCount() > 0) {
			cursorHealth.moveToFirst();


			// firstBaby and no
			if (cursorHealth.getString(cursorHealth.getColumnIndex("Fyes")) != null
					&& cursorHealth.getString(cursorHealth.getColumnIndex("Fyes"))
					.length() > 0
					&& cursorHealth.getString(cursorHealth.getColumnIndex("Fyes"))
					.equalsIgnoreCase("yes")) {
				first_baby = true;
				txtFirstBabyYes.setSelected(true);
				txtFirstBabyNo.setSelected(false);
				hModel.setFyes("yes");
				hModel.setFno("no");

			} else {
				// Any value other than a case-insensitive "yes", including null or empty, is
				// treated as no; for example "YES" selects Yes, while "" or "no" selects No.
				first_baby = false;
				txtFirstBabyYes.setSelected(false);
				txtFirstBabyNo.setSelected(true);
				hModel.setFyes("no");
				hModel.setFno("yes");
			}

			// BloodPressure
			if (cursorHealth.getString(cursorHealth.getColumnIndex("BpH")) != null
					&& cursorHealth.getString(cursorHealth.getColumnIndex("BpH"))
					.length() > 0
					&& cursorHealth.getString(cursorHealth.getColumnIndex("BpH"))
					.equalsIgnoreCase("yes")) {
				blood_pressure = true;
				txtBloodPresureYes.setSelected(true);
				txtBloodPresureNo.setSelected(false);

				hModel.setBpH("yes");
				hModel.setBpL("no");

			} else {
				// Same rule as for first baby: only a case-insensitive "yes" in BpH selects Yes.
				blood_pressure = false;
				txtBloodPresureYes.setSelected(false);
				txtBloodPresureNo.setSelected(true);

				hModel.setBpH("no");
				hModel.setBpL("yes");
			}

			// Diabetes
			if (cursorHealth.getString(cursorHealth.getColumnIndex("DiabitiesY")) != null
					&& cursorHealth.getString(cursorHealth.getColumnIndex("DiabitiesY"))
					.length() > 0
					&& cursorHealth.getString(cursorHealth.getColumnIndex("DiabitiesY"))
					.equalsIgnoreCase("yes")) {
				diabetes = true;
				txtDiabetesYes.setSelected(true);
				txtDiabetesNo.setSelected(false);

				hModel.setDiabitiesY("yes");
				hModel.setDiabitiesN("no");

			} else {
				// Same rule again: only a case-insensitive "yes" in DiabitiesY selects Yes.
				diabetes = false;
				txtDiabetesYes.setSelected(false);
				txtDiabetesNo.setSelected(true);

				hModel.setDiabitiesY("no");
				hModel.setDiabitiesN("yes");
			}

			// Blood Group
			if (cursorHealth.getString(cursorHealth.getColumnIndex("BGAP")) != null
					&& cursorHealth.getString(cursorHealth.getColumnIndex("BGAP"))
					.length() > 0
					&& cursorHealth.getString(cursorHealth.getColumnIndex("BGAP"))
					.equalsIgnoreCase("yes")) {
				// The blood-group columns are tested in the order A+, AB+, O+, O-, AB-, A-, B+,
				// B-, no idea, and the first holding "yes" wins; if two columns were both "yes",
				// only the earlier one is shown. If none is "yes", no blood-group button is
				// selected and the model's blood-group flags are left unchanged.
				blood_group = "A+";
				txtA_Plus.setSelected(true);
				txtA_Minus.setSelected(false);
				txtAB_Minus.setSelected(false);
				txtAB_Plus.setSelected(false);
				txtO_Minus.setSelected(false);
				txtO_Plus.setSelected(false);
				txtB_Plus.setSelected(false);
				txtB_Minus.setSelected(false);
				txt_noidea.setSelected(false);

				// Each branch of the chain sets exactly one of the nine model flags to "yes" and
				// the other eight to "no", matching the single selected button.
				hModel.setNoIdea("no");
				hModel.setBGAP("yes");
				hModel.setBGABP("no");
				hModel.setBGOP("no");
				hModel.setBGON("no");
				hModel.setBGBP("no");
				hModel.setBGBN("no");
				hModel.setBGABN("no");
				hModel.setBGAN("no");

			} else if (cursorHealth.getString(cursorHealth.getColumnIndex("BGABP")) != null
					&& cursorHealth.getString(cursorHealth.getColumnIndex("BGABP"))
					.length() > 0
					&& cursorHealth.getString(cursorHealth.getColumnIndex("BGABP"))
					.equalsIgnoreCase("yes")) {
				blood_group = "AB+";
				txtA_Plus.setSelected(false);
				txtA_Minus.setSelected(false);
				txtAB_Minus.setSelected(false);
				txtAB_Plus.setSelected(true);
				txtO_Minus.setSelected(false);
				txtO_Plus.setSelected(false);
				txtB_Plus.setSelected(false);
				txtB_Minus.setSelected(false);
				txt_noidea.setSelected(false);

				hModel.setNoIdea("no");
				hModel.setBGAP("no");
				hModel.setBGABP("yes");
				hModel.setBGOP("no");
				hModel.setBGON("no");
				hModel.setBGBP("no");
				hModel.setBGBN("no");
				hModel.setBGABN("no");
				hModel.setBGAN("no");

			} else if (cursorHealth.getString(cursorHealth.getColumnIndex("BGOP")) != null
					&& cursorHealth.getString(cursorHealth.getColumnIndex("BGOP"))
					.length() > 0
					&& cursorHealth.getString(cursorHealth.getColumnIndex("BGOP"))
					.equalsIgnoreCase("yes")) {
				blood_group = "O+";
				txtA_Plus.setSelected(false);
				txtA_Minus.setSelected(false);
				txtAB_Minus.setSelected(false);
				txtAB_Plus.setSelected(false);
				txtO_Minus.setSelected(false);
				txtO_Plus.setSelected(true);
				txtB_Plus.setSelected(false);
				txtB_Minus.setSelected(false);
				txt_noidea.setSelected(false);

				hModel.setNoIdea("no");
				hModel.setBGAP("no");
				hModel.setBGABP("no");
				hModel.setBGOP("yes");
				hModel.setBGON("no");
				hModel.setBGBP("no");
				hModel.setBGBN("no");
				hModel.setBGABN("no");
				hModel.setBGAN("no");

			} else if (cursorHealth.getString(cursorHealth.getColumnIndex("BGON")) != null
					&& cursorHealth.getString(cursorHealth.getColumnIndex("BGON"))
					.length() > 0
					&& cursorHealth.getString(cursorHealth.getColumnIndex("BGON"))
					.equalsIgnoreCase("yes")) {
				blood_group = "O-";
				txtA_Plus.setSelected(false);
				txtA_Minus.setSelected(false);
				txtAB_Minus.setSelected(false);
				txtAB_Plus.setSelected(false);
				txtO_Minus.setSelected(true);
				txtO_Plus.setSelected(false);
				txtB_Plus.setSelected(false);
				txtB_Minus.setSelected(false);
				txt_noidea.setSelected(false);

				hModel.setNoIdea("no");
				hModel.setBGAP("no");
				hModel.setBGABP("no");
				hModel.setBGOP("no");
				hModel.setBGON("yes");
				hModel.setBGBP("no");
				hModel.setBGBN("no");
				hModel.setBGABN("no");
				hModel.setBGAN("no");

			} else if (cursorHealth.getString(cursorHealth.getColumnIndex("BGABN")) != null
					&& cursorHealth.getString(cursorHealth.getColumnIndex("BGABN"))
					.length() > 0
					&& cursorHealth.getString(cursorHealth.getColumnIndex("BGABN"))
					.equalsIgnoreCase("yes")) {
				blood_group = "AB-";
				txtA_Plus.setSelected(false);
				txtA_Minus.setSelected(false);
				txtAB_Minus.setSelected(true);
				txtAB_Plus.setSelected(false);
				txtO_Minus.setSelected(false);
				txtO_Plus.setSelected(false);
				txtB_Plus.setSelected(false);
				txtB_Minus.setSelected(false);
				txt_noidea.setSelected(false);

				hModel.setNoIdea("no");
				hModel.setBGAP("no");
				hModel.setBGABP("no");
				hModel.setBGOP("no");
				hModel.setBGON("no");
				hModel.setBGBP("no");
				hModel.setBGBN("no");
				hModel.setBGABN("yes");
				hModel.setBGAN("no");

			} else if (cursorHealth.getString(cursorHealth.getColumnIndex("BGAN")) != null
					&& cursorHealth.getString(cursorHealth.getColumnIndex("BGAN"))
					.length() > 0
					&& cursorHealth.getString(cursorHealth.getColumnIndex("BGAN"))
					.equalsIgnoreCase("yes")) {
				blood_group = "A-";
				txtA_Plus.setSelected(false);
				txtA_Minus.setSelected(true);
				txtAB_Minus.setSelected(false);
				txtAB_Plus.setSelected(false);
				txtO_Minus.setSelected(false);
				txtO_Plus.setSelected(false);
				txtB_Plus.setSelected(false);
				txtB_Minus.setSelected(false);
				txt_noidea.setSelected(false);

				hModel.setNoIdea("no");
				hModel.setBGAP("no");
				hModel.setBGABP("no");
				hModel.setBGOP("no");
				hModel.setBGON("no");
				hModel.setBGBP("no");
				hModel.setBGBN("no");
				hModel.setBGABN("no");
				hModel.setBGAN("yes");

			} else if (cursorHealth.getString(cursorHealth.getColumnIndex("BGBP")) != null
					&& cursorHealth.getString(cursorHealth.getColumnIndex("BGBP"))
					.length() > 0
					&& cursorHealth.getString(cursorHealth.getColumnIndex("BGBP"))
					.equalsIgnoreCase("yes")) {
				blood_group = "B+";
				txtA_Plus.setSelected(false);
				txtA_Minus.setSelected(false);
				txtAB_Minus.setSelected(false);
				txtAB_Plus.setSelected(false);
				txtO_Minus.setSelected(false);
				txtO_Plus.setSelected(false);
				txtB_Plus.setSelected(true);
				txtB_Minus.setSelected(false);
				txt_noidea.setSelected(false);

				hModel.setNoIdea("no");
				hModel.setBGAP("no");
				hModel.setBGABP("no");
				hModel.setBGOP("no");
				hModel.setBGON("no");
				hModel.setBGBP("yes");
				hModel.setBGBN("no");
				hModel.setBGABN("no");
				hModel.setBGAN("no");

			} else if (cursorHealth.getString(cursorHealth.getColumnIndex("BGBN")) != null
					&& cursorHealth.getString(cursorHealth.getColumnIndex("BGBN"))
					.length() > 0
					&& cursorHealth.getString(cursorHealth.getColumnIndex("BGBN"))
					.equalsIgnoreCase("yes")) {
				blood_group = "B-";
				txtA_Plus.setSelected(false);
				txtA_Minus.setSelected(false);
				txtAB_Minus.setSelected(false);
				txtAB_Plus.setSelected(false);
				txtO_Minus.setSelected(false);
				txtO_Plus.setSelected(false);
				txtB_Plus.setSelected(false);
				txtB_Minus.setSelected(true);
				txt_noidea.setSelected(false);

				hModel.setNoIdea("no");
				hModel.setBGAP("no");
				hModel.setBGABP("no");
				hModel.setBGOP("no");
				hModel.setBGON("no");
				hModel.setBGBP("no");
				hModel.setBGBN("yes");
				hModel.setBGABN("no");
				hModel.setBGAN("no");

			} else if (cursorHealth.getString(cursorHealth.getColumnIndex("NOIDEA")) != null
					&& cursorHealth.getString(cursorHealth.getColumnIndex("NOIDEA"))
					.length() > 0
					&& cursorHealth.getString(cursorHealth.getColumnIndex("NOIDEA"))
					.equalsIgnoreCase("yes")) {
				// Reached only when all eight blood-type columns are not "yes" and NOIDEA is.
				blood_group = "NoIdea";
				txtA_Plus.setSelected(false);
				txtA_Minus.setSelected(false);
				txtAB_Minus.setSelected(false);
				txtAB_Plus.setSelected(false);
				txtO_Minus.setSelected(false);
				txtO_Plus.setSelected(false);
				txtB_Plus.setSelected(false);
				txtB_Minus.setSelected(false);
				txt_noidea.setSelected(true);

				hModel.setNoIdea("yes");
				hModel.setBGAP("no");
				hModel.setBGABP("no");
				hModel.setBGOP("no");
				hModel.setBGON("no");
				hModel.setBGBP("no");
				hModel.setBGBN("no");
				hModel.setBGABN("no");
				hModel.setBGAN("no");

			}


		}

	}

	@Override
	public void onClick(View view) {
		// Dispatches on the tapped view's id; ids not listed fall to default and change nothing.
		switch (view.getId()) {
		case R.id.txtFirsttBabyYes:
			// Each yes/no case selects one button of its pair, clears the other, and writes the
			// opposite strings to the two model fields, so the pair always reads yes/no or no/yes
			// after a tap.
			first_baby = true;
			txtFirstBabyYes.setSelected(true);
			txtFirstBabyNo.setSelected(false);
			hModel.setFyes("yes");
			hModel.setFno("no");
			break;
		case R.id.txtFirsttBabyNo:
			first_baby = false;
			txtFirstBabyYes.setSelected(false);
			txtFirstBabyNo.setSelected(true);
			hModel.setFyes("no");
			hModel.setFno("yes");
			break;
		case R.id.txtBloodPresureYes:
			blood_pressure = true;
			txtBloodPresureYes.setSelected(true);
			txtBloodPresureNo.setSelected(false);
			hModel.setBpH("yes");
			hModel.setBpL("no");
			break;
		case R.id.txtBloodPresureNo:
			blood_pressure = false;
			txtBloodPresureYes.setSelected(false);
			txtBloodPresureNo.setSelected(true);
			hModel.setBpH("no");
			hModel.setBpL("yes");
			break;
		case R.id.txtDiabetesYes:
			diabetes = true;
			txtDiabetesYes.setSelected(true);
			txtDiabetesNo.setSelected(false);
			hModel.setDiabitiesY("yes");
			hModel.setDiabitiesN("no");
			break;
		case R.id.txtDiabetesNo:
			diabetes = false;
			txtDiabetesYes.setSelected(false);
			txtDiabetesNo.setSelected(true);
			hModel.setDiabitiesY("no");
			hModel.setDiabitiesN("yes");
			break;
		case R.id.txtA_Plus:
			// Each of the nine blood-group cases selects its own button, clears the other eight
			// and sets one model flag to "yes" and the rest to "no"; for example tapping O+ after
			// A- clears A-, selects O+, sets BGAN to "no" and BGOP to "yes".
			blood_group = "A+";
			txtA_Plus.setSelected(true);
			txtA_Minus.setSelected(false);
			txtAB_Minus.setSelected(false);
			txtAB_Plus.setSelected(false);
			txtO_Minus.setSelected(false);
			txtO_Plus.setSelected(false);
			txtB_Plus.setSelected(false);
			txtB_Minus.setSelected(false);
			txt_noidea.setSelected(false);

			hModel.setNoIdea("no");
			hModel.setBGAP("yes");
			hModel.setBGABP("no");
			hModel.setBGOP("no");
			hModel.setBGON("no");
			hModel.setBGBP("no");
			hModel.setBGBN("no");
			hModel.setBGABN("no");
			hModel.setBGAN("no");

			break;
		case R.id.txtA_Minus:
			blood_group = "A-";
			txtA_Plus.setSelected(false);
			txtA_Minus.setSelected(true);
			txtAB_Minus.setSelected(false);
			txtAB_Plus.setSelected(false);
			txtO_Minus.setSelected(false);
			txtO_Plus.setSelected(false);
			txtB_Plus.setSelected(false);
			txtB_Minus.setSelected(false);
			txt_noidea.setSelected(false);

			hModel.setNoIdea("no");
			hModel.setBGAP("no");
			hModel.setBGABP("no");
			hModel.setBGOP("no");
			hModel.setBGON("no");
			hModel.setBGBP("no");
			hModel.setBGBN("no");
			hModel.setBGABN("no");
			hModel.setBGAN("yes");

			break;
		case R.id.txtB_Plus:
			blood_group = "B+";
			txtA_Plus.setSelected(false);
			txtA_Minus.setSelected(false);
			txtAB_Minus.setSelected(false);
			txtAB_Plus.setSelected(false);
			txtO_Minus.setSelected(false);
			txtO_Plus.setSelected(false);
			txtB_Plus.setSelected(true);
			txtB_Minus.setSelected(false);
			txt_noidea.setSelected(false);

			hModel.setNoIdea("no");
			hModel.setBGAP("no");
			hModel.setBGABP("no");
			hModel.setBGOP("no");
			hModel.setBGON("no");
			hModel.setBGBP("yes");
			hModel.setBGBN("no");
			hModel.setBGABN("no");
			hModel.setBGAN("no");

			break;

		case R.id.txtB_Minus:
			blood_group = "B-";
			txtA_Plus.setSelected(false);
			txtA_Minus.setSelected(false);
			txtAB_Minus.setSelected(false);
			txtAB_Plus.setSelected(false);
			txtO_Minus.setSelected(false);
			txtO_Plus.setSelected(false);
			txtB_Plus.setSelected(false);
			txtB_Minus.setSelected(true);
			txt_noidea.setSelected(false);

			hModel.setNoIdea("no");
			hModel.setBGAP("no");
			hModel.setBGABP("no");
			hModel.setBGOP("no");
			hModel.setBGON("no");
			hModel.setBGBP("no");
			hModel.setBGBN("yes");
			hModel.setBGABN("no");
			hModel.setBGAN("no");

			break;
		case R.id.txtO_Plus:
			blood_group = "O+";
			txtA_Plus.setSelected(false);
			txtA_Minus.setSelected(false);
			txtAB_Minus.setSelected(false);
			txtAB_Plus.setSelected(false);
			txtO_Minus.setSelected(false);
			txtO_Plus.setSelected(true);
			txtB_Plus.setSelected(false);
			txtB_Minus.setSelected(false);
			txt_noidea.setSelected(false);

			hModel.setNoIdea("no");
			hModel.setBGAP("no");
			hModel.setBGABP("no");
			hModel.setBGOP("yes");
			hModel.setBGON("no");
			hModel.setBGBP("no");
			hModel.setBGBN("no");
			hModel.setBGABN("no");
			hModel.setBGAN("no");

			break;

		case R.id.txtO_Minus:
			blood_group = "O-";
			txtA_Plus.setSelected(false);
			txtA_Minus.setSelected(false);
			txtAB_Minus.setSelected(false);
			txtAB_Plus.setSelected(false);
			txtO_Minus.setSelected(true);
			txtO_Plus.setSelected(false);
			txtB_Plus.setSelected(false);
			txtB_Minus.setSelected(false);
			txt_noidea.setSelected(false);

			hModel.setNoIdea("no");
			hModel.setBGAP("no");
			hModel.setBGABP("no");
			hModel.setBGOP("no");
			hModel.setBGON("yes");
			hModel.setBGBP("no");
			hModel.setBGBN("no");
			hModel.setBGABN("no");
			hModel.setBGAN("no");

			break;
		case R.id.txtAB_Plus:
			blood_group = "AB+";
			txtA_Plus.setSelected(false);
			txtA_Minus.setSelected(false);
			txtAB_Minus.setSelected(false);
			txtAB_Plus.setSelected(true);
			txtO_Minus.setSelected(false);
			txtO_Plus.setSelected(false);
			txtB_Plus.setSelected(false);
			txtB_Minus.setSelected(false);
			txt_noidea.setSelected(false);

			hModel.setNoIdea("no");
			hModel.setBGAP("no");
			hModel.setBGABP("yes");
			hModel.setBGOP("no");
			hModel.setBGON("no");
			hModel.setBGBP("no");
			hModel.setBGBN("no");
			hModel.setBGABN("no");
			hModel.setBGAN("no");

			break;
		case R.id.txtAB_Minus:
			blood_group = "AB-";
			txtA_Plus.setSelected(false);
			txtA_Minus.setSelected(false);
			txtAB_Minus.setSelected(true);
			txtAB_Plus.setSelected(false);
			txtO_Minus.setSelected(false);
			txtO_Plus.setSelected(false);
			txtB_Plus.setSelected(false);
			txtB_Minus.setSelected(false);
			txt_noidea.setSelected(false);

			hModel.setNoIdea("no");
			hModel.setBGAP("no");
			hModel.setBGABP("no");
			hModel.setBGOP("no");
			hModel.setBGON("no");
			hModel.setBGBP("no");
			hModel.setBGBN("no");
			hModel.setBGABN("yes");
			hModel.setBGAN("no");

			break;
		case R.id.noIdea:
			// Here NoIdea is written last rather than first, which makes no difference because all
			// nine flags are still set.
			blood_group = "NoIdea";
			txtA_Plus.setSelected(false);
			txtA_Minus.setSelected(false);
			txtAB_Minus.setSelected(false);
			txtAB_Plus.setSelected(false);
			txtO_Minus.setSelected(false);
			txtO_Plus.setSelected(false);
			txtB_Plus.setSelected(false);
			txtB_Minus.setSelected(false);
			txt_noidea.setSelected(true);

			hModel.setBGAP("no");
			hModel.setBGABP("no");
			hModel.setBGOP("no");
			hModel.setBGON("no");
			hModel.setBGBP("no");
			hModel.setBGBN("no");
			hModel.setBGABN("no");
			hModel.setBGAN("no");
			hModel.setNoIdea("yes");

			break;
		case R.id.btnNext:
			// With a connection, navigation waits for the server replies handled in onSuccess;
			// without one, the next screen opens at once and saveHealthStatus is not called, so
			// nothing is sent or written to the local table from this tap.
			if (new getInternet(getActivity()).isInternetOn()) {
				saveHealthStatus();
			} else {
				FragmentHealthStatus2 healthStatus2 = new FragmentHealthStatus2();
				getFragmentManager().beginTransaction()
						.replace(R.id.frame_container, healthStatus2).addToBackStack(null)
						.commit();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Sends the health data to the server and then, right away and regardless of the reply, writes
	 * hModel to the local health table for the stored UserId.
	 */
	private void saveHealthStatus() {

		try {
			ApiHelper api = new ApiHelper(this.getActivity(),
					FragmentHealthStatus1.this);
			JSONObject jsonObj = new JSONObject();
			// Standard JSON-RPC 2.0 envelope: protocol version, method name, params object and a
			// request id of 0.
			jsonObj.put("jsonrpc", "2.0");
			jsonObj.put("method", "syncHealthStatus");

			JSONObject jsonParams = new JSONObject();
			// The token comes from the default shared preferences and is sent as an empty string
			// when none is stored.
			jsonParams.put(
					"token",
					PreferenceManager.getDefaultSharedPreferences(
							getActivity()).getString("token", ""));

			JSONObject data = new JSONObject();
			// gravida and parity are always sent as the fixed string "1".
			data.put("gravida", "1");
			data.put("parity", "1");
			// With org.json, putting a null value removes the key, so a date that was not passed
			// in the arguments is left out of the request.
			data.put("first_day_last_period", startDate);
			data.put("expected_delivery_date", expectedDate);
			// String.valueOf turns the booleans into "true" or "false", so the server receives
			// strings rather than JSON booleans.
			data.put("blood_pressure", String.valueOf(blood_pressure));
			data.put("diabetes", String.valueOf(diabetes));
			data.put("first_baby", String.valueOf(first_baby));

			jsonParams.put("data", data);
			jsonObj.put("params", jsonParams);
			jsonObj.put("id", 0);

			Log.d("HealthStatus", "JSON =>" + jsonObj.toString());

			// The reply comes back to onSuccess tagged with REQUEST_SAVE_HEALTH_STATUS, which is
			// what starts the savePregnancy step.
			api.callService(Constants.SERVER_URL, jsonObj.toString(),
					Constants.REQUEST_SAVE_HEALTH_STATUS);
			dialog.show();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// This runs even if building the JSON threw, and does not wait for the server reply.
		Cursor cur = myDb.getAllHealth_Status(prefrences.getInt(
				"UserId", 0));
		Log.d("cursor count ::",""+cur.getCount());
		// The flag passed is true when the table already has a row for this UserId and false when
		// it has none.
		if(cur.getCount()>0){
			myDb.InsertDataOnHealth_Status(prefrences.getInt(
					"UserId", 0), hModel,true);

		}else{
			myDb.InsertDataOnHealth_Status(prefrences.getInt(
					"UserId", 0), hModel,false);
		}


	}

	/**
	 * Called only from onSuccess after the health sync reply contains a "result" member; it
	 * creates a pregnancy record for the stored patient.
	 */
	private void savePregency() {
		try {
			ApiHelper api = new ApiHelper(this.getActivity(),
					FragmentHealthStatus1.this);
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("jsonrpc", "2.0");
			jsonObj.put("method", "savePregnancy");

			JSONObject jsonParams = new JSONObject();
			jsonParams.put(
					"token",
					PreferenceManager.getDefaultSharedPreferences(
							getActivity()).getString("token", ""));

			JSONObject data = new JSONObject();
			// patient_id is sent as the string "0" when no patient id is stored.
			data.put("patient_id", prefrences.getString(Constants.USER_PATIENT_ID, "0"));
			// pregnancy_id, pregnancy_number and first_visit_date are fixed values; only
			// expected_delivery_date comes from the form, and it is dropped from the request when
			// null.
			data.put("pregnancy_id", "0");
			data.put("pregnancy_number", "1");
			data.put("first_visit_date", "1");
			data.put("expected_delivery_place", "");
			data.put("expected_delivery_date", expectedDate);
			data.put("expected_delivery_mode", "");
			data.put("important_notes", "");

			jsonParams.put("data", data);
			jsonObj.put("params", jsonParams);
			jsonObj.put("id", 0);

			Log.d("tag", "save pregenancy JSON =>" + jsonObj.toString());

			api.callService(Constants.SERVER_URL, jsonObj.toString(),
					Constants.REQUEST_SAVE_PREGNANCY);
			dialog.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called only when the pregnancy save returns an inner result of true. It asks for the latest
	 * pregnancy of the stored patient_id.
	 */
	private void getLastPregnancy() {
		try {
			ApiHelper api = new ApiHelper(this.getActivity(),
					FragmentHealthStatus1.this);
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("jsonrpc", "2.0");
			jsonObj.put("method", "getLastPregnancy");

			JSONObject jsonParams = new JSONObject();
			jsonParams.put(
					"token",
					PreferenceManager.getDefaultSharedPreferences(
							getActivity()).getString("token", ""));

			JSONObject data = new JSONObject();
			data.put("patient_id", prefrences.getString(Constants.USER_PATIENT_ID, "0"));

			jsonParams.put("data", data);
			jsonObj.put("params", jsonParams);
			jsonObj.put("id", 0);

			Log.d("tag", "get pregenancy JSON =>" + jsonObj.toString());

			// The reply is routed by REQUEST_GET_LAST_PREGNANCY to the last branch of onSuccess.
			api.callService(Constants.SERVER_URL, jsonObj.toString(),
					Constants.REQUEST_GET_LAST_PREGNANCY);
			dialog.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Routes each reply by request type: health sync leads to savePregnancy, savePregnancy leads
	 * to navigation and possibly getLastPregnancy, and getLastPregnancy ends in stored
	 * preferences; any other type is ignored.
	 */
	@Override
	public void onSuccess(String result, int requestType) {
		// Dismissed before any check so that the null, error and success paths all clear the
		// dialog.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		Log.e("tag", "==> Result" + result);
		// A null result shows a short toast and stops, so no later step of the chain is started.
		if (result == null) {
			Toast.makeText(getActivity(), "Please try later",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (requestType == Constants.REQUEST_SAVE_HEALTH_STATUS) {
			try {
				JSONObject resultObject = new JSONObject(result);
				// Only the presence of a "result" member is checked, whatever its value; a
				// JSON-RPC reply that carries only an "error" member goes to showErrorMsg.
				if (resultObject.has("result")) {
					savePregency();
				} else {
					Constants.showErrorMsg(getActivity());
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Constants.showErrorMsg(getActivity());
			}
		} else if (requestType == Constants.REQUEST_SAVE_PREGNANCY) {
			try {
				JSONObject resultObject = new JSONObject(result);
				if (resultObject.has("result")) {
					// Navigation happens here, once, before the inner result is checked.
					// getLastPregnancy is therefore requested after this fragment has already been
					// replaced; its reply only stores the pregnancy preferences.
					FragmentHealthStatus2 healthStatus2 = new FragmentHealthStatus2();
					getFragmentManager().beginTransaction()
							.replace(R.id.frame_container, healthStatus2)
							.addToBackStack(null).commit();

					// pregnancy created sucessful = true
					if (resultObject.getJSONObject("result").has("result")) {
						// getJSONObject throws when the outer "result" is not an object, which
						// lands in the catch and shows the error message. When the inner object
						// has no "result" key, nothing more happens after the navigation.
						if (resultObject.getJSONObject("result").getBoolean(
								"result")) {
							getLastPregnancy();
						} else {
							Constants.showErrorMsg(getActivity());
						}
					}
				} else {
					Constants.showErrorMsg(getActivity());
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Constants.showErrorMsg(getActivity());
			}
		} else if (requestType == Constants.REQUEST_GET_LAST_PREGNANCY) {
			try {

				JSONObject resultObject = new JSONObject(result);
				if (resultObject.has("result")) {
					// A reply without a "pregnancy" object throws here, so the catch shows the
					// error message and no preference is written.
					JSONObject obj_result = resultObject.getJSONObject("result")
							.getJSONObject("pregnancy");
					JSONObject obj_date_firstVisit, obj_date_expectedDelivery;
					SharedPreferences.Editor edit = prefrences.edit();

					// Both dates are optional: a missing or JSON-null date leaves its preferences
					// untouched, while a present one must be an object with a "date" string.
					if (obj_result.has("first_visit_date")
							&& !obj_result.isNull("first_visit_date")) {
						obj_date_firstVisit = obj_result
								.getJSONObject("first_visit_date");
						edit.putString(Constants.FIRST_VISIT_DATE,
								obj_date_firstVisit.getString("date"));
					}
					if (obj_result.has("expected_delivery_date")
							&& !obj_result.isNull("expected_delivery_date")) {
						obj_date_expectedDelivery = obj_result
								.getJSONObject("expected_delivery_date");
						edit.putString(Constants.EXPECTED_DEL_DATE,
								obj_date_expectedDelivery.getString("date"));
						// The timezone fields are stored only together with the expected delivery
						// date, from the same object.
						edit.putString(Constants.P_TIME_ZONE,
								obj_date_expectedDelivery.getString("timezone"));
						edit.putString(Constants.P_TIME_ZONE_TYPE,
								obj_date_expectedDelivery.getString("timezone_type"));
					}
					// getString throws when a key is missing; commit is then never reached, so
					// none of the edits are saved, including dates already put on the editor. For
					// example, a pregnancy object with dates but no "important_notes" stores
					// nothing.
					edit.putString(Constants.PREGNANCY_ID,
							obj_result.getString("pregnancy_id"));
					edit.putString(Constants.EXPECTED_DEL_MODE,
							obj_result.getString("expected_delivery_mode"));
					edit.putString(Constants.IMPORTANT_NOTES,
							obj_result.getString("important_notes"));
					// commit writes synchronously and returns only after the preferences are
					// stored.
					edit.commit();
				} else {
					Constants.showErrorMsg(getActivity());
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Constants.showErrorMsg(getActivity());
			}
		}

	}

	/**
	 * No action is taken; the progress dialog is dismissed only in onSuccess.
	 */
	@Override
	public void onError(String error) {
	}

	/**
	 * Nothing runs on completion; all handling of replies is done in onSuccess.
	 */
	@Override
	public void onComplete() {
	}

}
