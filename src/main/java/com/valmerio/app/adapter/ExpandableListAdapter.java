package com.valmerio.app.adapter;

import android.widget.BaseExpandableListAdapter;

/**
 * Adapter type of NutritionActivity's listAdapter field. That field is never assigned (its list
 * is unused), so no member is needed here.
 */
public abstract class ExpandableListAdapter extends BaseExpandableListAdapter {
}
