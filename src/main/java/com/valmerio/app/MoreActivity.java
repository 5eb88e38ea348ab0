package com.valmerio.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.valmerio.app.fragment.FragmentMore;

/**
 * Host of the "More" tab: FragmentMore in content_frame, which swaps its entries into the same
 * frame. The intent extras (e.g. "isGotoPeriodicTest") become FragmentMore's arguments.
 */
public class MoreActivity extends HostActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpHost(R.layout.activity_more, "More");

        if (savedInstanceState == null) {
            Fragment fragment = new FragmentMore();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow acts like the Back button.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
