/*
 * Stand-in for com.navdrawer.SimpleSideDrawer (a side-drawer library that can't be had), written from its callers:
 * a side view laid over the activity's content, slid in and out. The side view sits in the activity's own view tree,
 * so the activity's findViewById reaches its views. Only the calls the app makes.
 */
package com.navdrawer;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SimpleSideDrawer {

    private final Activity activity;
    private View rightView;
    private View openView;

    public SimpleSideDrawer(Activity activity) {
        this.activity = activity;
    }

    /** Inflates the layout as the drawer on the right side, closed. */
    public void setRightBehindContentView(int layoutId) {
        rightView = attach(layoutId, Gravity.RIGHT);
    }

    /** Opens the right drawer, or closes the drawer that is open. */
    public void toggleRightDrawer() {
        toggle(rightView);
    }

    /** Closes the drawer that is open (no left drawer is ever attached). */
    public void toggleLeftDrawer() {
        toggle(null);
    }

    public void toggleDrawer() {
        toggleLeftDrawer();
    }

    private View attach(int layoutId, int gravity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View side = activity.getLayoutInflater().inflate(layoutId, content, false);
        int width = (int) (280 * activity.getResources().getDisplayMetrics().density);
        width = Math.min(width, activity.getResources().getDisplayMetrics().widthPixels);
        side.setClickable(true); // taps on the drawer do not reach the screen below
        side.setVisibility(View.GONE);
        content.addView(side, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
        return side;
    }

    private void toggle(View side) {
        if (openView != null) {
            final View closing = openView;
            openView = null;
            closing.animate().translationX(offscreen(closing)).setDuration(250).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (openView != closing) {
                        closing.setVisibility(View.GONE);
                    }
                }
            });
        } else if (side != null) {
            openView = side;
            side.animate().cancel();
            side.setTranslationX(offscreen(side));
            side.setVisibility(View.VISIBLE);
            side.bringToFront();
            side.animate().translationX(0).setDuration(250);
        }
    }

    private float offscreen(View side) {
        return side.getLayoutParams().width;
    }
}
