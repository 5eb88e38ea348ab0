package com.valmerio.app;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.valmerio.app.fragment.FragmentContractionTracker;
import com.valmerio.app.fragment.FragmentKickTracker;
import com.valmerio.app.fragment.FragmentWeightTracker;
import com.valmerio.app.util.Constants;

/**
 * Hosts the three trackers in content_frame; the tabs under the toolbar choose the contraction, kick
 * or weight tracker, the contraction tracker being shown first.
 */
public class TrackerActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    public TextView toolbarTitle;
    Typeface typeface;
    private TextView tabContraction, tabKick, tabWeight;

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, Constants.FLURRY_KEY);
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogLevel(Log.VERBOSE);
        FlurryAgent.logEvent("Tracker");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Tracker");
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracker);
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        typeface = Typeface.createFromAsset(getAssets(), Constants.FontName);
        overrideFonts(this, findViewById(R.id.rootView));

        tabContraction = (TextView) findViewById(R.id.tabContraction);
        tabKick = (TextView) findViewById(R.id.tabKick);
        tabWeight = (TextView) findViewById(R.id.tabWeight);
        tabContraction.setOnClickListener(this);
        tabKick.setOnClickListener(this);
        tabWeight.setOnClickListener(this);
        onClick(tabContraction);
    }

    /**
     * Shows the tapped tab as selected and puts its tracker in content_frame, dropping any info page
     * that was open.
     */
    @Override
    public void onClick(View v) {
        Fragment fragment;
        if (v == tabKick) {
            fragment = new FragmentKickTracker();
        } else if (v == tabWeight) {
            fragment = new FragmentWeightTracker();
        } else {
            fragment = new FragmentContractionTracker();
        }
        tabContraction.setSelected(v == tabContraction);
        tabKick.setSelected(v == tabKick);
        tabWeight.setSelected(v == tabWeight);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    private void overrideFonts(final Context context, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    overrideFonts(context, vg.getChildAt(i));
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(typeface);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow acts like the Back button: it closes an info page, then the trackers.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
