/*
 * Positions run section by section, and a section's header, when hasSectionHeaderView is true,
 * takes that section's first slot; locate maps a position back, so with two sections of 2 rows
 * each plus headers, position 3 is section 1's header (row -1) and position 4 is its row 0.
 */
package com.applidium.headerlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Stand-in for the applidium HeaderListView library's SectionAdapter (not available as a build
 * dependency): flattens sections into list positions, each section an optional header followed by
 * its rows, and routes a tap on a row to onRowItemClick with its section and row.
 */
public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    public abstract Object getRowItem(int section, int row);

    public boolean hasSectionHeaderView(int section) {
        return false;
    }

    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        return null;
    }

    public int getSectionHeaderViewTypeCount() {
        return 1;
    }

    public int getSectionHeaderItemViewType(int section) {
        return 0;
    }

    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
    }

    /** {section, row} of a list position; row -1 is the section's header. */
    private int[] locate(int position) {
        for (int section = 0; section < numberOfSections(); section++) {
            int size = numberOfRows(section) + (hasSectionHeaderView(section) ? 1 : 0);
            if (position < size) {
                return new int[]{section, hasSectionHeaderView(section) ? position - 1 : position};
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < numberOfSections(); section++) {
            count += numberOfRows(section) + (hasSectionHeaderView(section) ? 1 : 0);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? null : getRowItem(at[0], at[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return getSectionHeaderViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? getSectionHeaderItemViewType(at[0]) : getSectionHeaderViewTypeCount();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return locate(position)[1] >= 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent)
                : getRowView(at[0], at[1], convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int[] at = locate(position);
        if (at[1] >= 0) {
            onRowItemClick(parent, view, at[0], at[1], id);
        }
    }
}
