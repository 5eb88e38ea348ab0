package com.valmerio.app.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date picker dialog that passes the chosen day to DialogDate as yyyy-MM-dd.
 */
public class SelectDateFragment extends DialogFragment implements
        DatePickerDialog.OnDateSetListener {
    private DialogDate date;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
            Locale.US);
    private String strDate;

    /**
     * Used by the system to recreate the dialog, for example after a rotation; the callback then
     * comes from the target fragment.
     */
    public SelectDateFragment() {
    }

    /**
     * The callback, a fragment, is also kept as the target fragment, which is part of saved state.
     */
    public SelectDateFragment(DialogDate date) {
        this.date = date;
        setTargetFragment((Fragment) date, 0);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months are 0-based, hence +1. For example, month 0, day 5 gives "...-01-05".
        strDate = year + "-" + String.format("%02d", (month + 1)) + "-"
                + String.format("%02d", (day));
        Log.d("tag", strDate);
        Date parsedDate = null;
        try {
            // Parsing and reformatting a valid string yields the same text.
            parsedDate = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            date = (DialogDate) getTargetFragment();
        }
        date.DatePickerDate(sdf.format(parsedDate));
    }

    public interface DialogDate {
        public abstract void DatePickerDate(String date);
    }

    public void populateSetDate(int year, int month, int day) {

    }
}
