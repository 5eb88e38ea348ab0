/*
 * Holds a date and three readings, gttH1, gttH2 and gttH3, as strings; the class neither orders
 * nor compares the readings, so any relation among them is left to the caller.
 */
package com.valmerio.app.model;

import java.io.Serializable;

public class GTT implements Serializable{
    private static final long serialVersionUID = 1L;

    private String gttDate,gttH1,gttH2,gttH3;

    public String getGttDate() {
        return gttDate;
    }

    public void setGttDate(String gttDate) {
        this.gttDate = gttDate;
    }

    public String getGttH1() {
        return gttH1;
    }

    public void setGttH1(String gttH1) {
        this.gttH1 = gttH1;
    }

    public String getGttH2() {
        return gttH2;
    }

    public void setGttH2(String gttH2) {
        this.gttH2 = gttH2;
    }

    public String getGttH3() {
        return gttH3;
    }

    public void setGttH3(String gttH3) {
        this.gttH3 = gttH3;
    }
}
