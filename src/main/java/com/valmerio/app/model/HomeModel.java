/*
 * Holds one entry of seven strings (date, week, Headeche, two Vomiting values, Burine and Notes),
 * each set and read exactly as given.
 */
package com.valmerio.app.model;

import java.io.Serializable;

public class HomeModel implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * Only date is lower-case, so its setter needs this.date. The other setters assign the
     * capitalised field directly, which relies on the parameter name differing from the field in
     * case.
     */
    private String date,Headeche,Vomiting1,Vomiting2,Burine,Notes,Week;

    public String getWeek() {
        return Week;
    }

    public void setWeek(String week) {
        Week = week;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHeadeche() {
        return Headeche;
    }

    public void setHeadeche(String headeche) {
        Headeche = headeche;
    }

    public String getVomiting1() {
        return Vomiting1;
    }

    public void setVomiting1(String vomiting1) {
        Vomiting1 = vomiting1;
    }

    public String getVomiting2() {
        return Vomiting2;
    }

    public void setVomiting2(String vomiting2) {
        Vomiting2 = vomiting2;
    }

    public String getBurine() {
        return Burine;
    }

    public void setBurine(String burine) {
        Burine = burine;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

}
