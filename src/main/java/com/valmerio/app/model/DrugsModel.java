/*
 * Keeps fourteen strings for one entry: an id, a name, a dose, four time slots, four reminder
 * slots, an overall reminder, a date and a What value. Each is read and written through its own
 * getter and setter with no checks.
 */
package com.valmerio.app.model;

import java.io.Serializable;

public class DrugsModel implements Serializable{
    private static final long serialVersionUID = 1L;

/**
 * Time1 to Time4 and Rem1 to Rem4 are separate fields, and nothing links slot n of one run to slot
 * n of the other, so callers must keep them in step.
 */
private String Id,DrugName,DrugDose,Time1,Time2,Time3,Time4,Reminder,Date,What,Rem1,Rem2,Rem3,Rem4;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        // Assigning without this works because Java names are case-sensitive: the field is Id and
        // the parameter is id. Renaming the parameter to Id would turn the line into a
        // self-assignment.
        Id = id;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getDrugName() {
        return DrugName;
    }

    public void setDrugName(String drugName) {
        DrugName = drugName;
    }

    public String getDrugDose() {
        return DrugDose;
    }

    public void setDrugDose(String drugDose) {
        DrugDose = drugDose;
    }

    public String getWhat() {
        return What;
    }

    public void setWhat(String what) {
        What = what;
    }

    public String getTime1() {
        return Time1;
    }

    public void setTime1(String time1) {
        Time1 = time1;
    }

    public String getTime2() {
        return Time2;
    }

    public void setTime2(String time2) {
        Time2 = time2;
    }

    public String getTime3() {
        return Time3;
    }

    public void setTime3(String time3) {
        Time3 = time3;
    }

    public String getTime4() {
        return Time4;
    }

    public void setTime4(String time4) {
        Time4 = time4;
    }

    public String getReminder() {
        return Reminder;
    }

    public void setReminder(String reminder) {
        Reminder = reminder;
    }

    public String getRem1() {
        return Rem1;
    }

    public void setRem1(String rem1) {
        Rem1 = rem1;
    }

    public String getRem2() {
        return Rem2;
    }

    public void setRem2(String rem2) {
        Rem2 = rem2;
    }

    public String getRem3() {
        return Rem3;
    }

    public void setRem3(String rem3) {
        Rem3 = rem3;
    }

    public String getRem4() {
        return Rem4;
    }

    public void setRem4(String rem4) {
        Rem4 = rem4;
    }
}
