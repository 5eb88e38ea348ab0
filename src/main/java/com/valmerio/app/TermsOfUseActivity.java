/*
 * Puts the terms-of-use page into content_frame and routes the toolbar's home arrow through the
 * same path as the Back key.
 */
package com.valmerio.app;

import android.os.Bundle;
import android.view.MenuItem;

import com.valmerio.app.fragment.FragmentTermsAdCondition;

/**
 * Hosts the terms of use (FragmentTermsAdCondition), which sets the toolbar title.
 */
public class TermsOfUseActivity extends HostActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpHost(R.layout.activity_terms_of_use, "TermsOfUse");
        // After recreation the fragment manager puts the page back itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new FragmentTermsAdCondition()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes only the home arrow; any other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
