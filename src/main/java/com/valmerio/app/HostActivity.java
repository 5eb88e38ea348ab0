package com.valmerio.app;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.valmerio.app.util.Constants;

/**
 * What the host activities share, as LabTetsActivity has it inline: a Flurry session with one timed
 * event from onStart to onStop, the layout's v7 Toolbar as action bar (back_arrow up indicator, no
 * title) and the assets font on every TextView. Each host calls setUpHost from onCreate and keeps its
 * own fragments, menu and Up handling.
 */
public abstract class HostActivity extends AppCompatActivity {

    Toolbar toolbar;
    public TextView toolbarTitle;
    Typeface typeface;
    private String flurryEvent;

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, Constants.FLURRY_KEY);

        // A host without an event name (ShoppingActivity, whose fragment logs its own) only opens
        // the session.
        if (flurryEvent != null) {
            // configure Flurry
            FlurryAgent.setLogEvents(true);
            FlurryAgent.setLogLevel(Log.VERBOSE);

            FlurryAgent.logEvent(flurryEvent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Uses the same event name logged in onStart.
        if (flurryEvent != null)
            FlurryAgent.endTimedEvent(flurryEvent);
        FlurryAgent.onEndSession(this);
    }

    /**
     * Called from onCreate in place of setContentView: shows the layout, makes its toolBar the action
     * bar and sets the font. flurryEvent is the event logged from onStart to onStop, or null for none.
     */
    protected void setUpHost(int layoutId, String flurryEvent) {
        this.flurryEvent = flurryEvent;
        setContentView(layoutId);
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        // Set before any fragment attaches, since the fragments write the title without a lookup.
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The typeface must exist before overrideFonts runs, since every TextView takes this
        // field.
        typeface = Typeface.createFromAsset(getAssets(), Constants.FontName);
        overrideFonts(this, findViewById(R.id.rootView));
    }

    /**
     * Walks the view tree depth-first; containers are only descended into, and only leaf TextViews
     * get the typeface.
     */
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
}
