/*
 * Pairs a date with a counter, both strings, so counting means parsing Counter and writing it back
 * as text.
 */
package com.valmerio.app.model;

import java.io.Serializable;

public class KickModel implements Serializable {

    private String Date,Counter;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getCounter() {
        return Counter;
    }

    public void setCounter(String counter) {
        Counter = counter;
    }
}
