package com.valmerio.app;

import android.os.Bundle;
import android.view.MenuItem;

import com.valmerio.app.fragment.FragmentDocConMain;

/**
 * Hosts the doctor connection: FragmentDocConMain in content_frame_ultra, with its detail added on
 * top (tag TAG_ULTRATESTDATA, back stack), so Back pops the detail.
 */
public class DocConActivity extends HostActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpHost(R.layout.activity_frame_ultra, "DoctorConnection");

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame_ultra, new FragmentDocConMain()).commit();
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
