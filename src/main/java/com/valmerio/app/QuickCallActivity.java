package com.valmerio.app;

import android.os.Bundle;
import android.view.Menu;

import com.valmerio.app.fragment.Fragment_Quickcall;

/**
 * Hosts the quick-call list, and the contact picker it opens, in content_frame_ultra. The menu holds
 * action_plus and action_cancel; each fragment hides the one it does not use and handles the other
 * and the toolbar arrow itself.
 */
public class QuickCallActivity extends HostActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpHost(R.layout.activity_frame_ultra, "QuickCall");

        getSupportFragmentManager().beginTransaction().add(R.id.content_frame_ultra, new Fragment_Quickcall()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.valmerio_doctorsvisit, menu);
        return true;
    }
}
