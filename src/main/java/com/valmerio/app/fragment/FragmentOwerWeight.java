/*
 * Shows a health status page in a WebView. It loads a bundled HTML asset chosen by the language
 * flag and by which of the over, under or normal weight flags is set in shared preferences. When
 * attached to HomeActivity it shows the action bar and sets the title, and the home button acts as
 * Back. The asset font is applied to the text views in the layout.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.valmerio.app.HomeActivity;
import com.valmerio.app.R;
import com.valmerio.app.util.Constants;

/**
 * The type Fragment health status page.
 */
public class FragmentOwerWeight extends Fragment {
    /**
     * Set in onCreateView before overrideFonts reads it.
     */
    Typeface typeface;
    View rootView;
    private SharedPreferences prefrences;
    WebView webView;


    /**
     * The framework recreates fragments through this no-argument constructor.
     */
    public FragmentOwerWeight() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Only a HomeActivity host gets its action bar shown and its title set; other hosts are
        // left as they are.
        if (context instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) context;
            (homeActivity.getSupportActionBar()).show();
            homeActivity.toolbarTitle.setText(getActivity().getResources().getString(R.string.hStatus));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        // The toolbar's up button behaves like Back; the item is still passed on to the
        // superclass.
        if (id == android.R.id.home) {
            getActivity().onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_tracker_detail, container, false);
        prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        typeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FontName);
        overrideFonts(getActivity(), rootView);
        webView = (WebView) rootView.findViewById(R.id.webView);


        String url = null;
        // isEnglish defaults to false, so the Arabic pages are used unless English was chosen.
        boolean english = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("isEnglish", false);
        if (!english) {

            // The flags are checked in the order over, under, normal, so when more than one is set
            // the first one wins. For example, with over and normal both true, the overweight page
            // loads.
            if (prefrences.getBoolean(Constants.isHealthOver, false)) {
                url = "file:///android_asset/html/overweight-ar.html";
            } else if (prefrences.getBoolean(Constants.isHealthUnder, false)) {
                url = "file:///android_asset/html/under_ar.html";
            } else if (prefrences.getBoolean(Constants.isHealthNormal, false)) {
                url = "file:///android_asset/html/normal_ar.html";
            }

        } else {
            if (prefrences.getBoolean(Constants.isHealthOver, false)) {
                url = "file:///android_asset/html/overweight.html";
            } else if (prefrences.getBoolean(Constants.isHealthUnder, false)) {
                url = "file:///android_asset/html/under.html";
            } else if (prefrences.getBoolean(Constants.isHealthNormal, false)) {
                url = "file:///android_asset/html/normal.html";
            }

        }

        webView.loadUrl(url);
        // The options menu callbacks, the home button handling among them, depend on this call.
        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * For override fonts.
     *
     * @param context the context
     * @param v       the v
     */
    private void overrideFonts(final Context context, final View v) {
        // Depth first: groups recurse into their children and TextViews get the typeface. Each
        // call catches its own exceptions, so one failing view does not stop its siblings.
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
