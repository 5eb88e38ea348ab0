/*
 * Shows one symptom page: the "position" argument (1 to 10) selects a title string and an HTML
 * file name, and the page loads in a WebView from the English or Arabic asset folder. The share
 * menu action builds an ACTION_SEND intent whose text is chosen by the same position, so the page
 * and the shared text always match.
 */
package com.valmerio.app.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmerio.app.R;
import com.valmerio.app.util.Constants;

public class FragmentSymptomsDetail extends Fragment implements
		View.OnClickListener {
	View rootView;

	TextView txtTitle;
	WebView webView;
	private Typeface typeface;
	int pos;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enables onOptionsItemSelected so the share action reaches this fragment.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Only action_share is handled; onCreateOptionsMenu adds no items here.
		if (item.getItemId() == R.id.action_share) {
			ShareDialog();
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_symptoms_detail,
				container, false);
		typeface = Typeface.createFromAsset(getActivity().getAssets(),
				Constants.FontName);
		overrideFonts(getActivity(), rootView);
		initViews();
		setHasOptionsMenu(true);
		return rootView;
	}

	/**
	 * Recursively applies the asset font to every TextView in the tree; each call swallows its own
	 * exceptions, so a failing view does not stop its siblings.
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
		
		webView=(WebView)rootView.findViewById(R.id.webView);
		txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
		// Requires an arguments bundle; a missing "position" reads as 0.
		pos = getArguments().getInt("position");
		String fileName="";
		Log.d("positio :::", pos +"");
		
		// Positions outside 1 to 10 leave the layout's title and an empty fileName, so the URL
		// ends at the folder itself.
		switch (pos) {
		case 1:
			txtTitle.setText(getString(R.string.symp1));
			fileName="sym_warning_sign.html";
			break;
		case 2:
			txtTitle.setText(getString(R.string.symp2));
			fileName="sym_preclampsia.html";
			break;

		case 3:
			txtTitle.setText(getString(R.string.symp3_title));
			
			fileName="sym_leg_cramps.html";
			break;

		case 4:
			txtTitle.setText(getString(R.string.symp4));
			fileName="sym_constipation.html";
			break;

		case 5:
			txtTitle.setText(getString(R.string.symp5));
			fileName="sym_vericose_veins.html";
			break;
			
		case 6:
			txtTitle.setText(getString(R.string.symp6_title));
			fileName="sym_heartburn.html";
			break;
			
		case 7:
			txtTitle.setText(getString(R.string.symp7));
			fileName="sym_backpain.html";
			
			break;
			
		case 8:
			txtTitle.setText(getString(R.string.symp8));
			fileName="sym_morning_seekness.html";
			break;
			
		case 9:
			txtTitle.setText(getString(R.string.symp9));
			fileName="sym_headache.html";
			break;
			
		case 10:
			txtTitle.setText(getString(R.string.symp10));
			fileName="sym_true_and_false.html";
			break;

		default:
			break;
		}
		
		String file="";
		 SharedPreferences prefrences=PreferenceManager.getDefaultSharedPreferences(getActivity());
		 // "isEnglish" defaults to false, so the Arabic folder is used unless it is set.
		 if (prefrences.getBoolean("isEnglish", false)) {
			 file="file:///android_asset/html/symptomps/"+fileName;
		 }
		 else{
			 file="file:///android_asset/html/symptomps-ar/"+fileName;
		 }
		 
		 webView.loadUrl(file);

	}
	
	private void ShareDialog() {
		String[] to = { "contact@company.example" }; // to email
		String[] cc = { "" }; // cc if necessary
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setData(Uri.parse("mailto:" + "contact@company.example"));
		intent.setType("text/plain");

		intent.putExtra(Intent.EXTRA_EMAIL, to);
		intent.putExtra(Intent.EXTRA_CC, cc);
		intent.putExtra(Intent.EXTRA_SUBJECT,getActivity().getResources().getString(R.string.app_name));

		// Positions 1 to 10 each get their own share text; any other position gets the generic
		// popup_share_text.
		if (pos == 1) {
			intent.putExtra(Intent.EXTRA_TEXT, getActivity().getResources().getString(
					R.string.popup_share_text_1));
		} else if (pos == 2) {

			intent.putExtra(Intent.EXTRA_TEXT, getActivity().getResources().getString(
					R.string.popup_share_text_2));
		} else if (pos == 3) {

			intent.putExtra(Intent.EXTRA_TEXT, getActivity().getResources().getString(
					R.string.popup_share_text_3));
		} else if (pos == 4) {

			intent.putExtra(Intent.EXTRA_TEXT, getActivity().getResources().getString(
					R.string.popup_share_text_4));
		} else if (pos == 5) {

			intent.putExtra(Intent.EXTRA_TEXT, getActivity().getResources().getString(
					R.string.popup_share_text_5));
		} else if (pos == 6) {

			intent.putExtra(Intent.EXTRA_TEXT, getActivity().getResources().getString(
					R.string.popup_share_text_6));
		} else if (pos == 7) {

			intent.putExtra(Intent.EXTRA_TEXT, getActivity().getResources().getString(
					R.string.popup_share_text_7));
		} else if (pos == 8) {

			intent.putExtra(Intent.EXTRA_TEXT, getActivity().getResources().getString(
					R.string.popup_share_text_8));
		} else if (pos == 9) {

			intent.putExtra(Intent.EXTRA_TEXT, getActivity().getResources().getString(
					R.string.popup_share_text_9));
		} else if (pos == 10) {

			intent.putExtra(Intent.EXTRA_TEXT, getActivity().getResources().getString(
					R.string.popup_share_text_10));
		} else if (pos == 10) {

			intent.putExtra(Intent.EXTRA_TEXT, getActivity().getResources().getString(
					R.string.popup_share_text_10));
		} else {

			intent.putExtra(Intent.EXTRA_TEXT, getActivity().getResources().getString(
					R.string.popup_share_text));
		}

		try {
			// The chooser lets the user pick any app that accepts text/plain; if none can start, a
			// short toast is shown instead.
			startActivity(Intent.createChooser(intent, "Share via.."));
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(getActivity(),
					"There is no email client installed.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		// No case is handled, and no listener is registered in this class.
		switch (v.getId()) {
		default:
			break;
		}

	}
}
