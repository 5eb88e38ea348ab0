package com.valmerio.app;

import android.os.Bundle;
import android.view.MenuItem;

/**
 * About page of the side menu: the app's name and what it is for.
 */
public class AboutActivity extends HostActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpHost(R.layout.activity_about, "About");
        toolbarTitle.setText(R.string.home_about);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
