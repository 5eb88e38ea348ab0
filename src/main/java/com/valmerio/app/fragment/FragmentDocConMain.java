/*
 * Screen with two doctor-contact fields kept in the SharedPreferences keys "Doc1" and "Doc2",
 * using the layout chosen by the "isEnglish" preference. Two buttons add FragmentDocConDetail,
 * carrying a "Name" argument, over content_frame_ultra on the back stack. Submit stores the
 * non-empty fields and finishes the activity.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valmerio.app.DocConActivity;
import com.valmerio.app.LabTetsActivity;
import com.valmerio.app.R;
import com.valmerio.app.util.Constants;

public class FragmentDocConMain extends Fragment implements View.OnClickListener {

	private View rootView;
	private EditText editDoc1;
	private EditText editDoc2;
	private SharedPreferences prefrences;


	@Override
	public void onAttach(Activity activity) {

		// The title is set only when the host is a DocConActivity.
		if(activity instanceof DocConActivity ) {
			((DocConActivity) activity).toolbarTitle.setText(getString(R.string.label_doctor_connection));
		}

		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is applied again each time the fragment resumes, so it is restored after
		// another screen has changed it.
		if(getActivity() instanceof DocConActivity ) {
			((DocConActivity) getActivity()).toolbarTitle.setText(getString(R.string.label_doctor_connection));
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==android.R.id.home)
		{
			startActivity(new Intent(getActivity(),LabTetsActivity.class));
			getActivity().finish();
		}
		return super.onOptionsItemSelected(item);
	}
	// This event is triggered soon after onCreate().
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());

		if (prefrences.getBoolean("isEnglish", false)) {
			rootView = inflater.inflate(R.layout.fragment_doc_main , container, false);
		}else {

			rootView = inflater.inflate(R.layout.fragment_doc_main_arb , container, false);
		}


		// InitView reads prefrences, so prefrences must be assigned first.
		InitView();


		return rootView;

	}

	private void InitView() {
		editDoc1=(EditText)rootView.findViewById(R.id.docEdit1);
		editDoc2=(EditText)rootView.findViewById(R.id.docEdit2);
		rootView.findViewById(R.id.btnDoc1).setOnClickListener(this);
		rootView.findViewById(R.id.btnDoc2).setOnClickListener(this);
		rootView.findViewById(R.id.btndocSubmit).setOnClickListener(this);
		// Only non-empty saved values prefill the fields; otherwise they keep the layout's
		// defaults.
		if (prefrences.getString("Doc1", "")!=null&&prefrences.getString("Doc1", "").length()>0) {
			editDoc1.setText(prefrences.getString("Doc1", ""));
		}
		if (prefrences.getString("Doc2", "")!=null&&prefrences.getString("Doc2", "").length()>0) {
			editDoc2.setText(prefrences.getString("Doc2", ""));
		}
	}

	private void GotoDetailFragment(String name) {
		Bundle args = new Bundle();
		args.putString("Name", name);
		FragmentDocConDetail docdetail = new FragmentDocConDetail();
		docdetail.setArguments(args);
		// add, not replace, keeps this view beneath the detail page, and Back pops the detail
		// page.
		getFragmentManager().beginTransaction()
				.add(R.id.content_frame_ultra, docdetail, Constants.TAG_ULTRATESTDATA)
				.addToBackStack(null).commit();

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDoc1:
			GotoDetailFragment("docconnection1");
			break;
		case R.id.btnDoc2:
			GotoDetailFragment("docconnection2");
			break;
		case R.id.btndocSubmit:
			SharedPreferences.Editor editor = prefrences.edit();
			// Empty fields are skipped, so clearing a field keeps the value stored earlier.
			if (editDoc1.getText().toString()!=null&&editDoc1.getText().toString().length()>0) {
				editor.putString("Doc1", editDoc1.getText().toString());
			}
			if (editDoc2.getText().toString()!=null&&editDoc2.getText().toString().length()>0) {
				editor.putString("Doc2", editDoc2.getText().toString());
			}
			// commit writes synchronously, so the values are saved before the activity finishes.
			editor.commit();
			getActivity().finish();
			break;
		default:
			break;
		}
		
	}

	
	
}
