/*
 * Displays the height-and-weight information page as bundled HTML in a WebView, in English or
 * Arabic by the "isEnglish" preference. On attaching to HomeActivity, it makes the action bar
 * visible and puts this page's title in the toolbar.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valmerio.app.HomeActivity;
import com.valmerio.app.R;

/**
 * Information page opened from FragmentHealthStatus2: how weight and height relate, and the weight gain advised for each BMI band.
 */
public class FragmentHRelation extends Fragment {

    @Override
    public void onAttach(Activity activity) {
        // super.onAttach runs first here, so the fragment is already attached when the host's
        // toolbar is changed.
        super.onAttach(activity);
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).getSupportActionBar().show();
            ((HomeActivity) activity).toolbarTitle.setText(activity.getResources().getString(R.string.info_hrelation));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tracker_detail, container, false);
        // Falls back to height_weight_ar.html when the language preference was never stored.
        boolean english = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("isEnglish", false);
        ((WebView) rootView.findViewById(R.id.webView)).loadUrl(english
                ? "file:///android_asset/html/height_weight.html" : "file:///android_asset/html/height_weight_ar.html");
        return rootView;
    }
}
