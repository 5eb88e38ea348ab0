/*
 * Pairs a date with a single value, both kept as the unparsed strings the caller supplies.
 */
package com.valmerio.app.model;

import java.io.Serializable;

public class FBS_CT_PAPPATEST implements Serializable{
    private static final long serialVersionUID = 1L;

  private String Date,Value;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

}
