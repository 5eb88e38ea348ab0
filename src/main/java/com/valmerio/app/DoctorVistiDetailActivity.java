package com.valmerio.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.valmerio.app.fragment.FragmentDoctorVisitDetail;

/**
 * Hosts the visit form. Started with "isEdit" and "Model" to edit a visit, or with no extras to
 * add one: the extras become the form's arguments, so adding passes none at all.
 */
public class DoctorVistiDetailActivity extends HostActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpHost(R.layout.activity_frame_ultra, "DoctorVisitDetail");

        if (savedInstanceState == null) {
            Fragment frag = new FragmentDoctorVisitDetail();
            frag.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame_ultra, frag).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The form is not on a back stack, so the arrow closes this screen, back to the list.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
