/*
 * Shows a menu of twelve tappable layouts, in an English or Arabic layout chosen by the
 * "isEnglish" preference, and each tap opens FragmentPeriodicTestDetail with a "position"
 * argument. Several layouts share a position: lay7 and lay10 open 1, lay8 and lay11 open 2, and
 * lay9 opens 5. lay12 opens position 12 through the isTwelve flag, which gotoFragment reads and
 * resets.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.valmerio.app.MoreActivity;
import com.valmerio.app.R;
import com.valmerio.app.util.Constants;

public class FragmentPeriodicTest extends Fragment implements
		View.OnClickListener {
	private SharedPreferences prefrences;
	private boolean isTwelve = false;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be MoreActivity; any other host rethrows the ClassCastException with a
		// descriptive message.
		try {
			((MoreActivity) activity).toolbarTitle
					.setText(getActivity().getResources().getString(R.string.PTest));
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onViewSelected");
		}
	}
	
	// flurry analytics.....
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(getActivity(), Constants.FLURRY_KEY);
		FlurryAgent.setLogEvents(true);
		FlurryAgent.setLogLevel(Log.VERBOSE);
		FlurryAgent.logEvent("Periodic tests");

	}

	@Override
	public void onStop() {
		super.onStop();

		FlurryAgent.endTimedEvent("Periodic tests");
		FlurryAgent.onEndSession(getActivity());
	}

	View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());

		
		// "isEnglish" defaults to false, so the Arabic layout is used until the preference is set
		// to true.
		if (prefrences.getBoolean("isEnglish", false)) {
			rootView = inflater.inflate(
					R.layout.fragment_periodic_test, container, false);
		}else{
			rootView = inflater.inflate(
					R.layout.fragment_periodic_test_arb, container, false);
		}

		
		// Both layouts must contain lay1 to lay12, or findViewById returns null and this line
		// throws.
		rootView.findViewById(R.id.lay1).setOnClickListener(this);
		rootView.findViewById(R.id.lay2).setOnClickListener(this);
		rootView.findViewById(R.id.lay3).setOnClickListener(this);
		rootView.findViewById(R.id.lay4).setOnClickListener(this);
		rootView.findViewById(R.id.lay5).setOnClickListener(this);
		rootView.findViewById(R.id.lay6).setOnClickListener(this);
		rootView.findViewById(R.id.lay7).setOnClickListener(this);
		rootView.findViewById(R.id.lay8).setOnClickListener(this);
		rootView.findViewById(R.id.lay9).setOnClickListener(this);
		rootView.findViewById(R.id.lay10).setOnClickListener(this);
		rootView.findViewById(R.id.lay11).setOnClickListener(this);
		rootView.findViewById(R.id.lay12).setOnClickListener(this);
		return rootView;
		
	}
	
	public void OnClick1(View v){
		gotoFragment(1);
	}
	
	public void OnClick2(View v){
		gotoFragment(2);
	}
	
	public void OnClick3(View v){
		gotoFragment(3);
	}
	public void OnClick4(View v){
		gotoFragment(4);
	}
	
	public void OnClick5(View v){
		gotoFragment(5);
	}
	
	public void OnClick6(View v){
		gotoFragment(6);
	}

	/**
	 * If isTwelve is set, it is cleared and 12 is sent, ignoring pos; otherwise pos is sent. The
	 * detail is added on top of content_frame and put on the back stack, so back removes it and
	 * shows this menu again.
	 */
	private void gotoFragment(int pos){

		 
		FragmentPeriodicTestDetail fpt=new FragmentPeriodicTestDetail();
		Bundle bundle=new Bundle();
		if(isTwelve)
			
		{
			isTwelve=false;
			bundle.putInt("position", 12);
		}
		else
			bundle.putInt("position", pos);
		fpt.setArguments(bundle);
		getFragmentManager().beginTransaction().add(R.id.content_frame, fpt).addToBackStack(null).commit();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay1:
			OnClick1(v);
			break;
		case R.id.lay2:
			OnClick2(v);
			break;
		case R.id.lay3:
			OnClick3(v);
			break;
		case R.id.lay4:
			OnClick4(v);
			break;
		case R.id.lay5:
			OnClick5(v);
			break;
		case R.id.lay6:
			OnClick6(v);
			break;
		case R.id.lay7:
			OnClick1(v);
			break;
		case R.id.lay8:
			OnClick2(v);
			break;
		case R.id.lay9:
			OnClick5(v);
			break;
		case R.id.lay10:
			OnClick1(v);
			break;
		case R.id.lay11:
			OnClick2(v);
			break;
		case R.id.lay12:
			// Set before OnClick6 because gotoFragment reads it; without it this tap would open
			// position 6.
			isTwelve=true;
			OnClick6(v);
			break;
		default:
			break;
		}
		
	}
}
