/*
 * Shows the name, country, city and phone of the DoctorModel passed in the "model" argument, and
 * starts a phone call when the phone text is tapped. The toolbar title and home handling follow
 * the search screen.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmerio.app.FindDoctorctivity;
import com.valmerio.app.LabTetsActivity;
import com.valmerio.app.R;
import com.valmerio.app.model.DoctorModel;

public class FragmentFindDoctorDetail extends Fragment  {
	
	private View rootView;
	private SharedPreferences prefrences;
	private TextView txtName,txtCountry,txtCity,txtPhone;
	private DoctorModel model;
	
	@Override
	public void onAttach(Activity activity) {
		if(activity instanceof FindDoctorctivity)
			((FindDoctorctivity)activity).toolbarTitle.setText(getString(R.string.label_find_a_doctor));
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(getActivity() instanceof FindDoctorctivity)
			((FindDoctorctivity)getActivity()).toolbarTitle.setText(getString(R.string.label_find_a_doctor));
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home starts LabTetsActivity and finishes the host instead of returning to the search
		// results.
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(getActivity(),LabTetsActivity.class);
			startActivity(intent);
			getActivity().finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		prefrences =PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The "isEnglish" preference defaults to false, which selects the _ar layout.
		if(prefrences.getBoolean("isEnglish", false))
			rootView = inflater.inflate(R.layout.fragment_find_doctor_detail, container, false);
		else
			rootView = inflater.inflate(R.layout.fragment_find_doctor_detail_ar, container, false);
		txtName = (TextView) rootView.findViewById(R.id.txtName);
		txtCountry = (TextView) rootView.findViewById(R.id.txtCountry);
		txtCity = (TextView) rootView.findViewById(R.id.txtCity);
		txtPhone = (TextView) rootView.findViewById(R.id.txtPhone);
		// With no arguments the fields stay empty and the phone text has no click action.
		if(getArguments()!=null)
		{
			model=(DoctorModel) getArguments().getSerializable("model");
			txtName.setText(model.getName());
			txtCountry.setText(model.getCountry());
			txtCity.setText(model.getCity());
			txtPhone.setText(model.getPhone());
			
			txtPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// An empty phone does nothing. ACTION_CALL places the call directly, which
					// Android allows only with the CALL_PHONE permission.
					if(txtPhone.getText().length()>0){
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+model.getPhone()));
						startActivity(intent);
					}
				}
			});
		}
		return rootView;
	}
	
}
