/*
 * Serializable holder for one tracker entry's date, time and counter, all kept as strings and read
 * and written through plain getters and setters.
 */
package com.valmerio.app.model;

import java.io.Serializable;

public class TrackerModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No format check is done here; callers decide the format of each value.
     */
    private String Date, Time, Counter;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getCounter() {
        return Counter;
    }

    public void setCounter(String counter) {
        Counter = counter;
    }
}
