/*
 * Renders one row per HomeModel day: the date as dd/MM/yy, a highlight on today's row and one
 * section per symptom flag. For each row, getView first formats the date through ConvertDate,
 * which also records in isCurrentDate whether that row is today. Only afterwards does getView read
 * isCurrentDate to set the highlight, so these two steps must stay in this order. Taps on a row's
 * day area go to the getSelectDate callback passed in at construction. The static
 * CurrentDayPosition keeps the position of the last today row that was bound.
 */
package com.valmerio.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmerio.app.R;
import com.valmerio.app.model.HomeModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DayListAdapter extends BaseAdapter {

    private int selectedPos = -1;

    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<HomeModel> homeList;
    /**
     * Holds one flag per position, sized from homeList at construction and filled in as rows are
     * bound; a position that hasn't been bound yet stays false.
     */
    private boolean isCurrentDate[];
    /**
     * Static, so every instance shares it; it is written only from getView, when a row flagged as
     * today is bound.
     */
    public static int CurrentDayPosition = 0;
    private getSelectDate getDate;

    public DayListAdapter(Context context,
                          ArrayList<HomeModel> homeList, getSelectDate getDate) {
        this.context = context;
        this.homeList = homeList;
        this.isCurrentDate = new boolean[homeList.size()];
        this.getDate = getDate;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return homeList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Holder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.lay_days_row, null);
            holder = new Holder();
            holder.layDay = (LinearLayout) view.findViewById(R.id.layDay);
            holder.layDay2 = (LinearLayout) view.findViewById(R.id.layDay2);

            holder.txtDate = (TextView) view.findViewById(R.id.txtDate);

            holder.laymain = (LinearLayout) view.findViewById(R.id.mainLay);
            holder.laymain1 = (LinearLayout) view.findViewById(R.id.mainLay1);
            holder.laymain2 = (LinearLayout) view.findViewById(R.id.mainLay2);
            holder.laymain3 = (LinearLayout) view.findViewById(R.id.mainLay3);
            holder.laymain4 = (LinearLayout) view.findViewById(R.id.mainLay4);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // When the date is null or empty, ConvertDate is skipped: the date text stays as it was
        // and isCurrentDate keeps its earlier value for this position.
        if (homeList.get(position).getDate() != null && homeList.get(position).getDate().length() > 0) {
            holder.txtDate.setText(ConvertDate(homeList.get(position).getDate(), position));
        }


        // Each symptom section is shown only for a case-insensitive "true". A null or any other
        // value hides it, also in a recycled row.
        if (homeList.get(position).getHeadeche() != null && homeList.get(position).getHeadeche().equalsIgnoreCase("true")) {

            holder.laymain1.setVisibility(View.VISIBLE);

        } else {
            holder.laymain1.setVisibility(View.GONE);
        }

        if (homeList.get(position).getVomiting1() != null && homeList.get(position).getVomiting1().equalsIgnoreCase("true")) {

            holder.laymain2.setVisibility(View.VISIBLE);
        } else {
            holder.laymain2.setVisibility(View.GONE);
        }

        if (homeList.get(position).getVomiting2() != null && homeList.get(position).getVomiting2().equalsIgnoreCase("true")) {

            holder.laymain4.setVisibility(View.VISIBLE);
        } else {
            holder.laymain4.setVisibility(View.GONE);
        }

        if (homeList.get(position).getBurine() != null && homeList.get(position).getBurine().equalsIgnoreCase("true")) {

            holder.laymain3.setVisibility(View.VISIBLE);
        } else {
            holder.laymain3.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, so a recycled row reports its current position.
        // homeList is read when the tap happens, not when the listener is created.
        holder.layDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDate.getSelectedDate(homeList.get(position));
            }
        });

        // ConvertDate has just refreshed this flag above, when the date was present. Passing 0 to
        // setBackgroundResource removes the highlight a recycled row may still carry.
        if (isCurrentDate[position]){
            holder.layDay2.setBackgroundResource(R.drawable.layout_corner_days);
            CurrentDayPosition = position;
        } else {
            holder.layDay2.setBackgroundResource(0);
        }

        return view;
    }

    // Reformats yyyy-MM-dd to dd/MM/yy and records whether the date is today
    private String ConvertDate(String date, int postion) {
        String final_date = "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yy", Locale.US);
        Calendar c = Calendar.getInstance();
        Calendar c1 = Calendar.getInstance();

        try {


            // The parsed date and the current time are both formatted back to yyyy-MM-dd and
            // compared as strings, so only the calendar day counts and the time of day is ignored.
            // parse reads from the start of the string, so trailing text after the date doesn't
            // stop it.
            c.setTime(sdf.parse(date));
            String strdate1 = sdf.format(c.getTime());
            String strdate2 = sdf.format(c1.getTime());
            if (strdate1.equals(strdate2)) {
                isCurrentDate[postion] = true;
                Log.d("is current date ", "this is the current " + postion);
            } else {
                isCurrentDate[postion] = false;
            }

            final_date = sdf1.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return final_date;
    }

    /**
     * Callback for row taps; it receives the HomeModel at the tapped position.
     */
    public interface getSelectDate {
        public void getSelectedDate(HomeModel day);
    }

    /**
     * Caches the row's views on its tag so that rebinding a recycled row skips findViewById.
     */
    class Holder {
        private LinearLayout layDay, layDay2, laymain, laymain1, laymain2, laymain3, laymain4;
        private TextView txtDate;
    }

}
