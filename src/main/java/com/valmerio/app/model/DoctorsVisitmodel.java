/*
 * Stores one visit's readings as strings (date, week, two pressure values, weight and next week)
 * plus the row id; every setter keeps its argument unchanged, null included.
 */
package com.valmerio.app.model;

import java.io.Serializable;

public class DoctorsVisitmodel implements Serializable{
    private static final long serialVersionUID = 1L;

   /**
    * docPressure1 has no getter of its own name: getDocPressure and setDocPressure read and write
    * it, while docPressure2 uses the numbered pair.
    */
   private String docVisitDate,docWeek,docPressure1,docweight,docNextWeek,docPressure2;

    /** The Id of the stored row, so that an edit updates that visit alone. */
    private String docId;

    /**
     * Returns null until setDocId is called, since nothing assigns a default.
     */
    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }


    public String getDocPressure2() {
        return docPressure2;
    }

    public void setDocPressure2(String docPressure2) {
        this.docPressure2 = docPressure2;
    }

    public String getDocVisitDate() {
        return docVisitDate;
    }

    public void setDocVisitDate(String docVisitDate) {
        this.docVisitDate = docVisitDate;
    }

    public String getDocWeek() {
        return docWeek;
    }

    public void setDocWeek(String docWeek) {
        this.docWeek = docWeek;
    }

    public String getDocPressure() {
        return docPressure1;
    }

    public void setDocPressure(String docPressure1) {
        this.docPressure1 = docPressure1;
    }

    public String getDocweight() {
        return docweight;
    }

    public void setDocweight(String docweight) {
        this.docweight = docweight;
    }

    public String getDocNextWeek() {
        return docNextWeek;
    }

    public void setDocNextWeek(String docNextWeek) {
        this.docNextWeek = docNextWeek;
    }


}
