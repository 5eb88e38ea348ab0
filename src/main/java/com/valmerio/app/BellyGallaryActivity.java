package com.valmerio.app;

import android.os.Bundle;
import android.view.MenuItem;

import com.valmerio.app.fragment.FragmentBellyGallary;

/**
 * Hosts the belly gallery in content_frame, and the month picker and shopping screen it opens on the
 * back stack. Camera and gallery results reach the picker through FragmentActivity's
 * onActivityResult, since the picker starts them from the fragment itself.
 */
public class BellyGallaryActivity extends HostActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpHost(R.layout.activity_belly_gallary, "BellyGallery");

        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new FragmentBellyGallary()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow acts like the Back button: it closes the picker or shopping screen, then
        // the gallery.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
