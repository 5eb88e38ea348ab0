/*
 * Loads the kick-counting information page from the bundled HTML assets into the shared
 * tracker-detail WebView layout. It changes neither the toolbar nor the action bar.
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
 * Information page opened from FragmentKickTracker: how to count the baby's movements and when to
 * call the doctor.
 */
public class FragmentFetusKickDetail extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tracker_detail, container, false);
        // The preference defaults to false, so kick_ar.html is shown unless English was chosen.
        boolean english = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("isEnglish", false);
        ((WebView) rootView.findViewById(R.id.webView)).loadUrl(english
                ? "file:///android_asset/html/kick.html" : "file:///android_asset/html/kick_ar.html");
        return rootView;
    }
}
