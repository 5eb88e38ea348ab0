package com.valmerio.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal strip of an adapter's rows (the home screen's week and day lists). setAdapter builds every row at
 * once, without recycling, so whatever the adapter records while binding (DayListAdapter.CurrentDayPosition) is
 * set when it returns. New content starts scrolled to the beginning, and the strip saves no scroll state, so a
 * recreated home does not get the old position back on top of its own scroll.
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout rows;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setSaveEnabled(false);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.HORIZONTAL);
        addView(rows, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(Adapter adapter) {
        rows.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.addView(adapter.getView(i, null, rows));
        }
        scrollTo(0, 0);
    }
}
