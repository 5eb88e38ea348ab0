/*
 * Supplies a list with one row per week, numbered from 1, draws at most one row as selected and
 * reports taps to a callback. getView inflates a row only when no recycled view is given and keeps
 * its child views in a Holder stored as the view tag. On every call it then resets the selected
 * state, the number text and the click listener, so a recycled row shows its current position.
 */
package com.valmerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmerio.app.R;

public class WeekListAdapter extends BaseAdapter {

    private Context context;
    private int totalWeeks;
    /**
     * Index of the row drawn as selected; the constructor always overwrites the -1, and a value
     * outside 0..totalWeeks-1 leaves every row unselected.
     */
    private int selectedPos = -1;
    private getWeekPosition getPos;
    private LayoutInflater mInflater;

    public WeekListAdapter(Context mContext, int TotalWeeks, int selPos, getWeekPosition getPos) {
        this.context = mContext;
        this.totalWeeks = TotalWeeks;
        this.selectedPos = selPos;
        this.getPos = getPos;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // The row count is the week total given at construction, so zero gives an empty list.
        return totalWeeks;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        WeekListAdapter.Holder holder = null;

        if (view == null) {
            view = mInflater.inflate(R.layout.lay_week_row, null);
            holder = new WeekListAdapter.Holder();

            holder.layWeek = (LinearLayout) view.findViewById(R.id.layWeek);
            holder.txtWeek = (TextView) view.findViewById(R.id.txtWeek);
            holder.txtWeekNo = (TextView) view.findViewById(R.id.txtWeekNo);

            view.setTag(holder);
        } else {
            holder = (WeekListAdapter.Holder) view.getTag();
        }

        // Both branches are needed because a recycled row may still carry the selected state of
        // the position it showed before.
        if(selectedPos == position){
            holder.layWeek.setSelected(true);
        }else{
            holder.layWeek.setSelected(false);
        }
        // Rows are numbered from one, so position 0 shows "1" and position 39 shows "40".
        holder.txtWeekNo.setText(String.valueOf(position + 1));

        // A new listener is set on each bind, so the captured position is the row's current one,
        // not the one it was first inflated for.
        holder.layWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPos.getWeekPosition(position);
            }
        });
        return view;
    }

    class Holder {
        private LinearLayout layWeek;
        private TextView txtWeek;
        private TextView txtWeekNo;
    }

    /**
     * Receives the zero-based position of a tapped row; the adapter does not change selectedPos on
     * a tap.
     */
    public interface getWeekPosition {
        public void getWeekPosition(int pos);
    }
}
