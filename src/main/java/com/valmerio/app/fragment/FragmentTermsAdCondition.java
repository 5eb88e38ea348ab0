/*
 * Shows the terms of use as a local HTML page in a WebView, reusing the periodic test detail
 * layout with its main section hidden. onAttach sets the host toolbar title. onCreateView picks
 * the English or Arabic file from the "isEnglish" preference, with Arabic when the preference is
 * unset.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.valmerio.app.R;
import com.valmerio.app.TermsOfUseActivity;
import com.valmerio.app.util.Constants;

public class FragmentTermsAdCondition extends Fragment {

	View rootView;

	Typeface typeface;

	Bundle args;
	WebView webView;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast needs a TermsOfUseActivity host; any other host ends in a ClassCastException
		// carrying the host's name.
		try {
			((TermsOfUseActivity) activity).toolbarTitle.setText(getActivity()
					.getResources().getString(R.string.label_terms1));
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onViewSelected");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_periodic_test_detail,
				container, false);

		typeface = Typeface.createFromAsset(getActivity().getAssets(),
				Constants.FontName);
		// Fonts are applied right after inflation, so only TextViews present in the inflated
		// layout get the typeface.
		overrideFonts(getActivity(), rootView);
		
		// Hiding layMain leaves the web view and the title as the visible content.
		rootView.findViewById(R.id.layMain).setVisibility(View.GONE);
		
		webView = (WebView) rootView.findViewById(R.id.webView);
		
		String filename = "file:///android_asset/html/terms-ar.html";
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		if (preferences.getBoolean("isEnglish", false))
			filename = "file:///android_asset/html/terms.html";

		webView.loadUrl(filename);
		
		((TextView)rootView.findViewById(R.id.pTest_title)).
		setText(getActivity().getResources().getString(R.string.perodictest_8));

		return rootView;
	}

	/**
	 * Depth-first font walk: groups recurse into their children, TextViews get the typeface, and
	 * each call swallows its own exceptions.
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

}
