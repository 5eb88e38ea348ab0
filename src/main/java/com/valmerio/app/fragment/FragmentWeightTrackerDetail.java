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
 * Information page opened from FragmentWeightTracker: what body mass index (BMI) tells and how its
 * bands are read. It is added over the tracker, so its (white) root takes the touches that would
 * otherwise reach the form below.
 */
public class FragmentWeightTrackerDetail extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tracker_detail, container, false);
        rootView.setClickable(true);
        boolean english = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("isEnglish", false);
        ((WebView) rootView.findViewById(R.id.webView)).loadUrl(english
                ? "file:///android_asset/html/bmi.html" : "file:///android_asset/html/bmi_ar.html");
        return rootView;
    }
}
