/*
 * Collects fifteen string answers through one getter and setter each, storing whatever the caller
 * passes and returning null for anything unset.
 */
package com.valmerio.app.model;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java serialization computes one from the class structure, so
 * adding, removing or renaming a member makes previously written instances unreadable.
 */
public class HealthModel implements Serializable {
    /**
     * Apart from noIdea, the fields come in pairs by name: Fyes and Fno, BpH and BpL, DiabitiesY
     * and DiabitiesN, BGAP and BGAN, BGABP and BGABN, BGOP and BGON, BGBP and BGBN. Nothing here
     * stops both members of a pair from being set at once, so callers decide which one counts.
     */
    private String noIdea,Fyes,Fno,BpH,BpL,DiabitiesY,DiabitiesN,BGAP,BGABP,BGAN,BGABN,BGOP,BGON,BGBP,BGBN;

    public String getNoIdea() {
        return noIdea;
    }

    public void setNoIdea(String noIdea) {
        this.noIdea = noIdea;
    }

    public String getFyes() {
        return Fyes;
    }

    public void setFyes(String fyes) {
        Fyes = fyes;
    }

    public String getFno() {
        return Fno;
    }

    public void setFno(String fno) {
        Fno = fno;
    }

    public String getBpH() {
        return BpH;
    }

    public void setBpH(String bpH) {
        BpH = bpH;
    }

    public String getBpL() {
        return BpL;
    }

    public void setBpL(String bpL) {
        BpL = bpL;
    }

    public String getDiabitiesY() {
        return DiabitiesY;
    }

    public void setDiabitiesY(String diabitiesY) {
        DiabitiesY = diabitiesY;
    }

    public String getDiabitiesN() {
        return DiabitiesN;
    }

    public void setDiabitiesN(String diabitiesN) {
        DiabitiesN = diabitiesN;
    }

    public String getBGAP() {
        return BGAP;
    }

    public void setBGAP(String bgap) {
        BGAP = bgap;
    }

    public String getBGABP() {
        return BGABP;
    }

    public void setBGABP(String bgabp) {
        BGABP = bgabp;
    }

    public String getBGAN() {
        return BGAN;
    }

    public void setBGAN(String bgan) {
        BGAN = bgan;
    }

    public String getBGABN() {
        return BGABN;
    }

    public void setBGABN(String bgabn) {
        BGABN = bgabn;
    }

    public String getBGOP() {
        return BGOP;
    }

    public void setBGOP(String bgop) {
        BGOP = bgop;
    }

    public String getBGON() {
        return BGON;
    }

    public void setBGON(String bgon) {
        BGON = bgon;
    }

    public String getBGBP() {
        return BGBP;
    }

    public void setBGBP(String bgbp) {
        BGBP = bgbp;
    }

    public String getBGBN() {
        return BGBN;
    }

    public void setBGBN(String bgbn) {
        BGBN = bgbn;
    }
}
