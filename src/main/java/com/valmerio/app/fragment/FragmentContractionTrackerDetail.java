/*
 * Fills the shared tracker-detail layout with a bundled HTML page in a WebView, English or Arabic
 * by the "isEnglish" preference. Unlike the pages hosted by HomeActivity, it changes neither the
 * toolbar title nor the action bar.
 */
package com.valmerio.app.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valmerio.app.R;

/**
 * Information page opened from FragmentContractionTracker: what contractions are, how to time them
 * and when to go to hospital.
 */
public class FragmentContractionTrackerDetail extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tracker_detail, container, false);
        // A missing preference reads as false, so contraction_ar.html is loaded by default.
        boolean english = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("isEnglish", false);
        ((WebView) rootView.findViewById(R.id.webView)).loadUrl(english
                ? "file:///android_asset/html/contraction.html" : "file:///android_asset/html/contraction_ar.html");
        return rootView;
    }
}
