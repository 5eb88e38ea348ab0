/*
 * Shows one periodic-test page: it picks an HTML asset and a title from the "position" argument
 * and loads the page in a WebView from the English or Arabic asset folder chosen by the
 * "isEnglish" preference.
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

import com.valmerio.app.MoreActivity;
import com.valmerio.app.R;
import com.valmerio.app.util.Constants;

public class FragmentPeriodicTestDetail extends Fragment {
	View rootView;
	WebView webView;
	Typeface typeface;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			((MoreActivity) activity).toolbarTitle
					.setText(getActivity().getResources().getString(
							R.string.PTest));
		} catch (ClassCastException e) {
			// The host must be MoreActivity; otherwise the cast failure is rethrown with a
			// message.
			throw new ClassCastException(activity.toString()
					+ " must implement onViewSelected");
		}
	}

	Bundle args;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_periodic_test_detail,
				container, false);
		typeface = Typeface.createFromAsset(getActivity().getAssets(),
				Constants.FontName);
		overrideFonts(getActivity(), rootView);
		// Titles for positions 1 to 6, indexed by pos - 1.
		String titles[] = {
				getActivity().getResources().getString(R.string.perodictest_1),
				getActivity().getResources().getString(R.string.perodictest_2),
				getActivity().getResources().getString(R.string.perodictest_3),
				getActivity().getResources().getString(R.string.perodictest_4),
				getActivity().getResources().getString(R.string.perodictest_5),
				getActivity().getResources().getString(R.string.perodictest_6), };

		args = getArguments();
		// Defaults to 1 if the key is missing, but the arguments bundle itself must be set.
		int pos = args.getInt("position", 1);
		
		webView=(WebView)rootView.findViewById(R.id.webView);
		
		 SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(getActivity());
		 String flName="";
		if (pref.getBoolean("isEnglish", false)) {
			flName="perodictest";
		}else{
			// "isEnglish" defaults to false, so the Arabic folder is used unless it is set.
			flName="perodictest-ar";
		}
		// Position 12 maps to p7.html with the perodictest_8 title, not to p12.html.
		if (pos==12)
		{
		String url = "file:///android_asset/html/"+flName+"/p7.html";
		webView.loadUrl(url);
		((TextView)rootView.findViewById(R.id.pTest_title)).setText(getActivity().getResources().getString(R.string.perodictest_8));
		}
		else
		{
			// Other positions map directly, so position 5 loads p5.html with titles[4]. Any
			// position outside 1 to 6, apart from 12, makes the titles lookup throw
			// ArrayIndexOutOfBoundsException.
			String url = "file:///android_asset/html/"+flName+"/p" +args.getInt("position")+ ".html";
			webView.loadUrl(url);
		((TextView)rootView.findViewById(R.id.pTest_title)).setText(titles[pos - 1]);
		}
		return rootView;
	}

	/**
	 * Recursively applies the asset font to every TextView in the tree; each call catches its own
	 * exceptions, so a failing view is skipped.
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
