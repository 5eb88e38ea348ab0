package com.valmerio.app;

import android.os.Bundle;
import android.view.MenuItem;

import com.valmerio.app.fragment.FragmentBellyGalleryShopping;

/**
 * The home Shopping tab: hosts the shopping banners in content_frame. The fragment logs its own
 * "Shopping" event, so only the session is opened here (no event name).
 */
public class ShoppingActivity extends HostActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpHost(R.layout.activity_belly_gallary, null);
        // The fragment sets the title only inside the belly gallery, so this host sets it.
        toolbarTitle.setText(getResources().getString(R.string.shoppingTitle));

        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new FragmentBellyGalleryShopping()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
