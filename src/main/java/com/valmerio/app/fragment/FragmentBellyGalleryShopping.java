/*
 * Shows two shopping banners whose artwork depends on the "isEnglish" preference and opens a fixed
 * web link when either banner is tapped. onStart and onStop open and close an analytics session
 * around the time the fragment is started and log a "Shopping" event. onAttach sets the host
 * toolbar title when the host is BellyGallaryActivity.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valmerio.app.BellyGallaryActivity;
import com.valmerio.app.R;
import com.valmerio.app.util.Constants;

public class FragmentBellyGalleryShopping extends Fragment {
    private View rootView;
    private SharedPreferences prefrences;
    private LinearLayout btnOne,btnTwo;

    public FragmentBellyGalleryShopping()
    {

    }

    @Override
    public void onStart() {
        super.onStart();
        // A session is opened on every start and closed in onStop, so a fragment that is started
        // again begins a new session.
        FlurryAgent.onStartSession(getActivity(), Constants.FLURRY_KEY);
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogLevel(Log.VERBOSE);
        FlurryAgent.logEvent("Shopping");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Shopping");
        FlurryAgent.onEndSession(getActivity());
    }

    /**
     * Sets the shopping title only when hosted by BellyGallaryActivity; other hosts keep their own
     * title.
     */
    public void onAttach(Activity activity) {
        if(activity instanceof BellyGallaryActivity) {
            ((BellyGallaryActivity) activity).toolbarTitle.setText(getActivity().getResources().getString(R.string.shoppingTitle));
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_belly_gallery_shopping, container, false);
        prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        btnOne = (LinearLayout)rootView.findViewById(R.id.btnOne);
        btnTwo = (LinearLayout)rootView.findViewById(R.id.btnTwo);

        // isEnglish defaults to false when unset, so the second pair of images is shown until the
        // preference is stored as true.
        if (prefrences.getBoolean("isEnglish",false)){
            btnOne.setBackgroundResource(R.drawable.valmerio_1);
            btnTwo.setBackgroundResource(R.drawable.valmerio_2);
        }
        else {
            btnOne.setBackgroundResource(R.drawable.img_shopping01);
            btnTwo.setBackgroundResource(R.drawable.img_shopping02);
        }

        // Each banner passes its own fixed link to OpenIntent.
        btnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenIntent("http://shop.example/ar?utm_source=Partner_android&utm_medium=affiliate&utm_content=DateSigned_9.21.2015&utm_campaign=Affiliates_GeneralMarketing&ref=partner");
            }
        });

        btnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenIntent("http://ad.apsalar.com/api/v1/ad?re=0&a=YOUR_APSALAR_ACCOUNT&i=com.souq.app&ca=Valmerio_Android&an=Partner&p=Android&pl=Valmerio_CPI_Android&cl=ValmeRioClickID&cr=ValmeRioCreativeID&s=ValmeRio&h=YOUR_APSALAR_HASH");
            }
        });

        return rootView;
    }

    /**
     * Starts an ACTION_VIEW intent for the URL. When no installed app can handle it, startActivity
     * throws ActivityNotFoundException and a long toast asks the user to install a browser, so the
     * fragment does not crash.
     */
    private void OpenIntent(String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "No application can handle this request." + " Please install a webbrowser",  Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

}
