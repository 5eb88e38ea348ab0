package com.valmerio.app;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.valmerio.app.util.Constants;

import java.io.IOException;
import java.io.InputStream;

/**
 * The fetus development page of one week: the int extra "position" (the week number) and the picture
 * images/w<position>.png. A week without a picture shows only its number.
 */
public class FetusDevlopmentActivity extends AppCompatActivity {

    Toolbar toolbar;
    public TextView toolbarTitle;
    Typeface typeface;

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, Constants.FLURRY_KEY);
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogLevel(Log.VERBOSE);
        FlurryAgent.logEvent("FetusDevelopment");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("FetusDevelopment");
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetus_devlopment);
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        typeface = Typeface.createFromAsset(getAssets(), Constants.FontName);
        overrideFonts(this, findViewById(R.id.rootView));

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

    private void overrideFonts(final Context context, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    overrideFonts(context, vg.getChildAt(i));
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(typeface);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
