/*
 * Serializable holder for one CMV entry: a date with IgG and IgM values, each kept as a plain
 * string that is neither parsed nor checked.
 */
package com.valmerio.app.model;

import java.io.Serializable;

public class CMV implements Serializable {

    private static final long serialVersionUID = 1L;

    private String CmvDate, CmvIgG, CmvIgM;

    public String getCmvDate() {
        return CmvDate;
    }

    public void setCmvDate(String cmvDate) {
        CmvDate = cmvDate;
    }

    public String getCmvIgG() {
        return CmvIgG;
    }

    public void setCmvIgG(String cmvIgG) {
        CmvIgG = cmvIgG;
    }

    public String getCmvIgM() {
        return CmvIgM;
    }

    public void setCmvIgM(String cmvIgM) {
        CmvIgM = cmvIgM;
    }
}
