/*
 * Records a date with urineSugar and urineProtien values, all kept as the strings the caller
 * supplies, with null returned for any field not yet set.
 */
package com.valmerio.app.model;

import java.io.Serializable;

public class UrineTest implements Serializable{
    private static final long serialVersionUID = 1L;

    private String urineDate,urineSugar,urineProtien;

    public String getUrineDate() {
        return urineDate;
    }

    public void setUrineDate(String urineDate) {
        this.urineDate = urineDate;
    }

    public String getUrineProtien() {
        return urineProtien;
    }

    public void setUrineProtien(String urineProtien) {
        this.urineProtien = urineProtien;
    }

    public String getUrineSugar() {
        return urineSugar;
    }

    public void setUrineSugar(String urineSugar) {
        this.urineSugar = urineSugar;
    }

}
