package com.valmerio.app;

import android.os.Bundle;
import android.view.MenuItem;

import com.valmerio.app.fragment.FragmentFindDoc;
import com.valmerio.app.util.Constants;

/**
 * Hosts the doctor search. The search replaces itself with a doctor's detail (tag
 * TAG_ULTRATESTDATA, no back stack), so Back from the detail puts a new search back.
 */
public class FindDoctorctivity extends HostActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpHost(R.layout.activity_frame_ultra, "FindDoctor");

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame_ultra, new FragmentFindDoc()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().findFragmentByTag(Constants.TAG_ULTRATESTDATA) != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_ultra, new FragmentFindDoc()).commit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
