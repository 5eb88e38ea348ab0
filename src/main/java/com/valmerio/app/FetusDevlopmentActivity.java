package com.valmerio.app;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The fetus development page of one week: the int extra "position" (the week number) and the picture
 * images/w<position>.png. A week without a picture shows only its number.
 */
public class FetusDevlopmentActivity extends HostActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpHost(R.layout.activity_fetus_devlopment, "FetusDevelopment");

        int week = getIntent().getIntExtra("position", 0);
        toolbarTitle.setText(getString(R.string.homeFetusDev) + " " + week);
        ((TextView) findViewById(R.id.txtFetusweek)).setText(getString(R.string.homeFetusDev) + " " + week);
        try {
            InputStream s = getAssets().open("images/w" + week + ".png");
            ((ImageView) findViewById(R.id.imgFetus)).setImageBitmap(BitmapFactory.decodeStream(s));
            s.close();
        } catch (IOException e) {
            Log.d("tag", "no picture for week " + week);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
