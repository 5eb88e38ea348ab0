package com.valmerio.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.valmerio.app.fragment.FragmentUltraSoundTestMain;

/**
 * Hosts the ultrasound test list; the add/edit form is added over it in the same container.
 * Started from the More screen, and again with "isView" after a save, which shows the list too.
 */
public class UtraSoundActivity extends HostActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpHost(R.layout.activity_frame_ultra, "UltraSound");

        if (savedInstanceState == null) {
            // The extras ("isView" after a save) are handed on as the list's arguments.
            Fragment frag = new FragmentUltraSoundTestMain();
            frag.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame_ultra, frag).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow acts like Back: it closes the form, or leaves the list.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
