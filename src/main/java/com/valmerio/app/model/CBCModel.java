/*
 * Carries one dated set of five string readings through getter and setter pairs, with no parsing,
 * validation or defaults, so each field stays null until its setter is called.
 */
package com.valmerio.app.model;

import java.io.Serializable;

public class CBCModel implements Serializable {
    /**
     * Pinning the version at 1 lets streams written before a field change still load; any field
     * absent from the stream comes back null.
     */
    private static final long serialVersionUID = 1L;

    private String CBCDate,CBCWBC,CBCRBC,CBCHemoglobin,CBCPLatet;

    public String getCBCDate() {
        return CBCDate;
    }

    public void setCBCDate(String cbcDate) {
        CBCDate = cbcDate;
    }

    public String getCBCWBC() {
        return CBCWBC;
    }

    public void setCBCWBC(String cbcwbc) {
        CBCWBC = cbcwbc;
    }

    public String getCBCRBC() {
        return CBCRBC;
    }

    public void setCBCRBC(String cbcrbc) {
        CBCRBC = cbcrbc;
    }

    public String getCBCHemoglobin() {
        return CBCHemoglobin;
    }

    public void setCBCHemoglobin(String cbcHemoglobin) {
        CBCHemoglobin = cbcHemoglobin;
    }

    public String getCBCPLatet() {
        return CBCPLatet;
    }

    public void setCBCPLatet(String cbcPLatet) {
        CBCPLatet = cbcPLatet;
    }
}
