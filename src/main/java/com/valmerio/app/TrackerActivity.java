package com.valmerio.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.valmerio.app.fragment.FragmentContractionTracker;
import com.valmerio.app.fragment.FragmentKickTracker;
import com.valmerio.app.fragment.FragmentWeightTracker;

/**
 * Hosts the three trackers in content_frame; the tabs under the toolbar choose the contraction, kick
 * or weight tracker, the contraction tracker being shown first.
 */
public class TrackerActivity extends HostActivity implements View.OnClickListener {

    private TextView tabContraction, tabKick, tabWeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpHost(R.layout.activity_tracker, "Tracker");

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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow acts like the Back button: it closes an info page, then the trackers.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
