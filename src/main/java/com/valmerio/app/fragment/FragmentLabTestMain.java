/*
 * Shows the lab test screen. A fixed catalogue comes from R.array.lab_array; tapping positions 0
 * to 9 adds the matching entry fragment over content_frame_lab, with the tapped title as its
 * "HeaderTitle". A second list holds the tests already stored for the "UserId" preference. Tapping
 * a stored test opens StickeyActivity with that test's table name and columns, then closes the
 * host activity. The layLab section holding the stored list is shown only when rows exist or the
 * "View" argument is true, and a Flurry session spans onStart to onStop.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.valmerio.app.LabTetsActivity;
import com.valmerio.app.R;
import com.valmerio.app.StickeyActivity;
import com.valmerio.app.adapter.LabAdapter;
import com.valmerio.app.adapter.LabListDbAdapter;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.LabListDbModel;
import com.valmerio.app.util.Constants;

import java.util.ArrayList;

public class FragmentLabTestMain extends Fragment implements View.OnClickListener{

	private View rooView;
	private ListView LabList, labList_db;
	private LabAdapter adapter;
	private LabListDbAdapter dbAdapter;
	private String[] AllTitle;
	private DataBaseWrapper database;
	private Cursor mCursor;
	private ArrayList<LabListDbModel> LabDBList;
	private SharedPreferences prefrences;
	private LinearLayout layLab;
	private Bundle args;
	Typeface typeface;

	@Override
	public void onAttach(Activity activity) {
		// The toolbar title is set only under a LabTetsActivity host, and again in onResume each
		// time the fragment resumes.
		if (activity instanceof LabTetsActivity) {			
			((LabTetsActivity) activity).toolbarTitle.setText(getString(R.string.lab_test));
		}
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		// The session opens and the "Lab Test" event is logged again on every start of the
		// fragment.
		super.onStart();
		// start Flurry
		FlurryAgent.onStartSession(getActivity(), Constants.FLURRY_KEY);

		// enabling Flurry logging
		FlurryAgent.setLogEvents(true);

		// set logging level
		FlurryAgent.setLogLevel(Log.VERBOSE);

		//Event record for Flurry
		FlurryAgent.logEvent("Lab Test");
	}

	@Override
	public void onStop() {
		super.onStop();
		// end timed event for Flurry
		FlurryAgent.endTimedEvent("Lab Test");
		// Ends the session opened in onStart, keeping the two calls paired.
		FlurryAgent.onEndSession(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rooView = inflater.inflate(R.layout.fragment_lab_main, container,
				false);
		LabList = (ListView) rooView.findViewById(R.id.labList);
		labList_db = (ListView) rooView.findViewById(R.id.labList_db);
		rooView.findViewById(R.id.btnLabAdd).setOnClickListener(this);

		prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		AllTitle = getActivity().getResources().getStringArray(R.array.lab_array);
		layLab   = (LinearLayout) rooView.findViewById(R.id.layLab);
		// Hidden here; UpdateLabListDb shows it once it finds stored rows.
		layLab.setVisibility(View.GONE);

		adapter  = new LabAdapter(getActivity(), AllTitle);
		database = new DataBaseWrapper(getActivity());
		// Kept for onResume, which reads its "View" flag; it is null when the fragment was created
		// without arguments.
		args   = getArguments();
		LabList.setAdapter(adapter);
		LabList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions map by index onto AllTitle, so this chain must follow the order of
				// R.array.lab_array, and a position of 10 or more opens nothing. For example,
				// position 2 opens FragmentGTT with AllTitle[2] as its header.
				if (position == 0) {
					FragmentCBC  fragment = new FragmentCBC();
					GoToFragment(fragment, "", AllTitle[position]);
				}else if (position == 1) {
					FragmentFBS  fragment = new FragmentFBS();
					GoToFragment(fragment, "", AllTitle[position]);
				}else if (position == 2) {
					FragmentGTT  fragment = new FragmentGTT();
					GoToFragment(fragment, "", AllTitle[position]);
				}else if (position == 3) {
					FragmentGCT  fragment = new FragmentGCT();
					GoToFragment(fragment, "", AllTitle[position]);
				}else if (position == 4) {
					FragmentICT  fragment = new FragmentICT();
					GoToFragment(fragment, "", AllTitle[position]);
				}else if (position == 5) {
					FragmentTripleTest  fragment = new FragmentTripleTest();
					GoToFragment(fragment, "", AllTitle[position]);
				}else if (position == 6) {
					FragmentUrineTest  fragment = new FragmentUrineTest();
					GoToFragment(fragment, "", AllTitle[position]);
				}else if (position == 7) {
					FragmentPAPPATEST fragment = new FragmentPAPPATEST();
					GoToFragment(fragment, "", AllTitle[position]);
				}else if (position == 8) {
					FragmentCMVTITRE fragment = new FragmentCMVTITRE();
					GoToFragment(fragment, "", AllTitle[position]);
				}else if (position == 9) {
					FragmentCustomTest fragment = new FragmentCustomTest();
					GoToFragment(fragment, "", AllTitle[position]);
				}
			}
		});

		// Runs after layLab and labList_db are found above, since it sets both.
		UpdateLabListDb();

		typeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FontName);
		overrideFonts(getActivity(), rooView);

		return rooView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() instanceof LabTetsActivity) {
			((LabTetsActivity) getActivity()).toolbarTitle.setText(getString(R.string.lab_test));
			// When arguments exist, a true "View" flag shows layLab even without rows; otherwise
			// the row-based choice made in UpdateLabListDb stands, so stored tests stay listed.
			if(args != null){
				Log.d("resume view", args.getBoolean("View") + "");
				if (args.getBoolean("View")) {
					layLab.setVisibility(View.VISIBLE);
				}else if (LabDBList.isEmpty()) {
					layLab.setVisibility(View.GONE);
				}
			}
		}
	}

	/** Override font for all TextViews in the view tree ***/
	private void overrideFonts(final Context context, final View v) {
		// Recurses through each ViewGroup and sets the typeface on each TextView. An exception
		// stops the walk silently and leaves later views in their layout font. typeface must be
		// loaded first, as onCreateView does.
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
	 * Uses add, not replace, so this fragment and its views stay beneath the new one and are not
	 * rebuilt when Back pops the transaction. The empty fragmentName becomes the fragment's tag.
	 */
	private void GoToFragment(Fragment fragment, String fragmentName,
			String currentTitle) {
		Bundle bundle = new Bundle();
		bundle.putString("HeaderTitle", currentTitle);
		FragmentManager fm = getFragmentManager();
		fragment.setArguments(bundle);
		fm.beginTransaction()
		.add(R.id.content_frame_lab, fragment, fragmentName)
		.addToBackStack(null).commit();

	}

	/**
	 * Rereads the stored test rows for the current user, mapping the "TestName" and "Date"
	 * columns. It shows layLab with a fresh adapter when any row exists and hides it otherwise.
	 * Each call installs a new click listener on labList_db.
	 */
	public void UpdateLabListDb(){
		mCursor = database.getAllDataFromTestList(prefrences.getInt("UserId", 0));

		LabDBList = new ArrayList<>();

		if (mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			do {

				LabListDbModel model = new LabListDbModel();

				model.setTestName(mCursor.getString(mCursor.getColumnIndex("TestName")));
				model.setTestDate(mCursor.getString(mCursor.getColumnIndex("Date")));

				LabDBList.add(model);
			} while (mCursor.moveToNext());

		}
		mCursor.close();
		if (LabDBList != null && LabDBList.size() > 0) {
			layLab.setVisibility(View.VISIBLE);
			dbAdapter = new LabListDbAdapter(getActivity(), LabDBList);
			labList_db.setAdapter(dbAdapter);
		}else {
			layLab.setVisibility(View.GONE);
		}

		labList_db.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// LabDBList is read at click time, so the tapped row follows the list built by the
				// latest call.
				GoToStickyHeaderList(LabDBList.get(position).getTestName());
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnLabAdd) {
			LabList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Matches the stored test name case-insensitively and passes StickeyActivity the table name
	 * ("DbName"), its column names ("StringArray") and the column count ("DbCounter").
	 * "ViewCounter" is the number of value columns, which is the column count minus Date and
	 * UserId. For example, Complete blood count has 6 columns and 4 values, and Glucose Tolerance
	 * Test has 5 and 3.
	 */
	private void GoToStickyHeaderList(String testName){
		Log.d("test name ::", testName);
		// Stored names must equal these strings apart from case. Each branch's array lists the
		// table's columns in the order StickeyActivity receives them.
		if (testName.equalsIgnoreCase("Complete blood count")) {
			String[] mLabDB = {"Date", "WBC", "RBC", 
					"Hemoglobin", "Platelet", "UserId"};

			Intent intent   = new Intent(getActivity(), StickeyActivity.class);
			intent.putExtra("DbName", "CompleteBloodCount");
			intent.putExtra("DbCounter", mLabDB.length);
			intent.putExtra("ViewCounter", 4);
			intent.putExtra("StringArray", mLabDB);
			intent.putExtra("Title", "Complete Blood Count");
			startActivity(intent);
		}else if(testName.equalsIgnoreCase("Fasting blood sugar")){
			String[] mLabDB = {"Date", "Value", "UserId"};
			Intent intent   = new Intent(getActivity(), StickeyActivity.class);
			intent.putExtra("DbName", "FastingBloodSugar");
			intent.putExtra("DbCounter", mLabDB.length);
			intent.putExtra("ViewCounter", 1);
			intent.putExtra("StringArray", mLabDB);
			intent.putExtra("Title", "Fasting Blood Sugar");
			startActivity(intent);
		}else if(testName.equalsIgnoreCase("Custom Test")){
			String[] mLabDB = {"Date", "Value", "UserId"};
			Intent intent   = new Intent(getActivity(), StickeyActivity.class);
			intent.putExtra("DbName", "CustomTest");
			intent.putExtra("DbCounter", mLabDB.length);
			intent.putExtra("ViewCounter", 1);
			intent.putExtra("StringArray", mLabDB);
			intent.putExtra("Title", "Custom Test");
			startActivity(intent);
		}else if (testName.equalsIgnoreCase("PAPPA Test")) {
			String[] mLabDB = {"Date", "Value", "UserId"};
			Intent intent   = new Intent(getActivity(), StickeyActivity.class);
			intent.putExtra("DbName", "PAPPATest");
			intent.putExtra("DbCounter", mLabDB.length);
			intent.putExtra("ViewCounter", 1);
			intent.putExtra("StringArray", mLabDB);
			intent.putExtra("Title", "PAPPA Test");
			startActivity(intent);
		}else if(testName.equalsIgnoreCase("Glucose Tolerance Test")){
			String[] mLabDB = {"Date", "H1", 
					"H2", "H3",  "UserId"};

			Intent intent   = new Intent(getActivity(), StickeyActivity.class);
			intent.putExtra("DbName", "GTT");
			intent.putExtra("DbCounter", mLabDB.length);
			intent.putExtra("ViewCounter", 3);
			intent.putExtra("StringArray", mLabDB);
			intent.putExtra("Title", "Glucose Tolerance Test");
			startActivity(intent);
		}else if(testName.equalsIgnoreCase("Glucose Challenge Test")){
			String[] mLabDB = {"Date", "Value", "UserId"};
			Intent intent   = new Intent(getActivity(), StickeyActivity.class);
			intent.putExtra("DbName", "GCT");
			intent.putExtra("DbCounter", mLabDB.length);
			intent.putExtra("ViewCounter", 1);
			intent.putExtra("StringArray", mLabDB);
			intent.putExtra("Title", "Glucose Challenge Test");
			startActivity(intent);
		}else if(testName.equalsIgnoreCase("Indirect Coombs Test")){
			String[] mLabDB = {"Date", "Value", "UserId"};
			Intent intent   = new Intent(getActivity(), StickeyActivity.class);
			intent.putExtra("DbName", "IndirectComboTest");
			intent.putExtra("DbCounter", mLabDB.length);
			intent.putExtra("ViewCounter", 1);
			intent.putExtra("StringArray", mLabDB);
			intent.putExtra("Title", "Indirect Coombs Test");
			startActivity(intent);
		}else if(testName.equalsIgnoreCase("Triple Test")){
			String[] mLabDB = {"Date", "Value", "UserId"};
			Intent intent   = new Intent(getActivity(), StickeyActivity.class);
			intent.putExtra("DbName", "TrippleTest");
			intent.putExtra("DbCounter", mLabDB.length);
			intent.putExtra("ViewCounter", 1);
			intent.putExtra("StringArray", mLabDB);
			intent.putExtra("Title", "Triple Test");
			startActivity(intent);
		}else if(testName.equalsIgnoreCase("Urine Test")){
			String[] mLabDB = {"Date", "Protien", 
					"Sugar", "UserId"};
			Intent intent   = new Intent(getActivity(), StickeyActivity.class);
			intent.putExtra("DbName", "UrineTest");
			intent.putExtra("DbCounter", mLabDB.length);
			intent.putExtra("ViewCounter", 2);
			intent.putExtra("StringArray", mLabDB);
			intent.putExtra("Title", "Urine Test");
			startActivity(intent);
		}else if(testName.equalsIgnoreCase("CMV Titre Test")){
			String[] mLabDB = {"Date", "IgG", 
					"IgM", "UserId"};
			Intent intent   = new Intent(getActivity(), StickeyActivity.class);
			intent.putExtra("DbName", "CMV");
			intent.putExtra("DbCounter", mLabDB.length);
			intent.putExtra("ViewCounter", 2);
			intent.putExtra("StringArray", mLabDB);
			intent.putExtra("Title", "CMV Titre Test");
			startActivity(intent);
		}
		// The host activity is finished whichever branch ran, including when no name matched and
		// nothing was started.
		getActivity().finish();
	}
}
