/*
 * Holds a test name and date as strings; unlike the other models here it isn't Serializable, so
 * Java serialization rejects it.
 */
package com.valmerio.app.model;

public class LabListDbModel {

    private String TestName,TestDate;

    public String getTestName() {
        return TestName;
    }

    public void setTestName(String testName) {
        TestName = testName;
    }

    public String getTestDate() {
        return TestDate;
    }

    public void setTestDate(String testDate) {
        TestDate = testDate;
    }
}
