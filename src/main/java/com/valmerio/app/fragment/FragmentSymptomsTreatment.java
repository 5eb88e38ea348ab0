/*
 * Shows ten tappable text entries on symptoms and treatment, and opens a detail screen for the one
 * tapped. onCreateView picks an English or Arabic layout from the "isEnglish" preference, loads
 * the shared font, wires the ten entries to this fragment's onClick, then applies the font across
 * the view tree. onClick maps the tapped view id to a position from 1 to 10. openSymptomsDetail
 * passes that position to FragmentSymptomsDetail through its arguments.
 */
package com.valmerio.app.fragment;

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
import android.widget.TextView;

import com.valmerio.app.R;
import com.valmerio.app.util.Constants;

public class FragmentSymptomsTreatment extends Fragment implements View.OnClickListener {
	private SharedPreferences prefrences;
	private Typeface typeface;
	View rootView;
	TextView btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call onCreateOptionsMenu below is not invoked, so the share item would stay
		// visible.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Log.d("menu item", "1");
		if (menu != null) {
			Log.d("menu item", "2");
			// The share action sits in the host's menu and is hidden while this fragment is shown.
			MenuItem shareMenu = menu.findItem(R.id.action_share);
			shareMenu.setVisible(false);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		prefrences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		// A missing preference reads as false, so the Arabic layout is the default.
		boolean eng = prefrences.getBoolean("isEnglish",
				false);

		if (eng)
			rootView = inflater.inflate(R.layout.fragment_symptoms_treatment,
					container, false);
		else
			rootView = inflater.inflate(R.layout.fragment_symptoms_treatment_ar,
					container, false);
		// The typeface must be loaded before overrideFonts runs, because that method reads this
		// field rather than taking the font as an argument.
		typeface = Typeface.createFromAsset(getActivity().getAssets(),
				Constants.FontName);
		initViews();
		overrideFonts(getActivity(), rootView);
		return rootView;
	}

	/**
	 * Walks the view tree depth first: groups recurse into each child, and leaf TextViews,
	 * including subclasses such as EditText, get the shared typeface. Each call catches and
	 * discards its own exceptions, so a failing child does not stop its siblings.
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

	private void initViews() {

		// Both language layouts must define btn1 through btn10, since each result is cast and
		// given a listener with no null check.
		btn1 = (TextView) rootView.findViewById(R.id.btn1);
		btn2 = (TextView) rootView.findViewById(R.id.btn2);
		btn3 = (TextView) rootView.findViewById(R.id.btn3);
		btn4 = (TextView) rootView.findViewById(R.id.btn4);
		btn5 = (TextView) rootView.findViewById(R.id.btn5);
		btn6 = (TextView) rootView.findViewById(R.id.btn6);
		btn7 = (TextView) rootView.findViewById(R.id.btn7);
		btn8 = (TextView) rootView.findViewById(R.id.btn8);
		btn9 = (TextView) rootView.findViewById(R.id.btn9);
		btn10 = (TextView) rootView.findViewById(R.id.btn10);

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
		btn8.setOnClickListener(this);
		btn9.setOnClickListener(this);
		btn10.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Only the ten entry ids are handled and any other id is ignored; tapping btn4, for
		// example, opens the detail screen with position 4.
		switch (v.getId()) {
		case R.id.btn1:
			openSymptomsDetail(1);
			break;
		case R.id.btn2:
			openSymptomsDetail(2);
			break;
		case R.id.btn3:
			openSymptomsDetail(3);
			break;
		case R.id.btn4:
			openSymptomsDetail(4);
			break;
		case R.id.btn5:
			openSymptomsDetail(5);
			break;
		case R.id.btn6:
			openSymptomsDetail(6);
			break;
		case R.id.btn7:
			openSymptomsDetail(7);
			break;
		case R.id.btn8:
			openSymptomsDetail(8);
			break;
		case R.id.btn9:
			openSymptomsDetail(9);
			break;
		case R.id.btn10:
			openSymptomsDetail(10);
			break;
		}

	}

	private void openSymptomsDetail(int pos) {
		FragmentSymptomsDetail fragment = new FragmentSymptomsDetail();
		Bundle bundle = new Bundle();
		bundle.putInt("position", pos);
		fragment.setArguments(bundle);
		// replace swaps out whatever fills content_frame, and addToBackStack lets Back return to
		// this list.
		getFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).addToBackStack(null)
				.commit();
	}

}
