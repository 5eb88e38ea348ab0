/*
 * Holds one record in two unrelated sets of fields. Twenty-six public strings, grouped by prefix
 * (fetal_, biometry_, the amniotic and afi values, placenta, lie_presentation, system_), are read
 * and written directly. Thirty-nine private strings (Date, Notes and U11 to U713) are reached only
 * through getter and setter pairs. Nothing copies values between the two sets, and default
 * serialization writes every field, the public ones included.
 */
package com.valmerio.app.model;

import java.io.Serializable;

public class USoundModel implements Serializable{
    /**
     * Because serialVersionUID is fixed at 1, a stream written before a field was added still
     * loads with that field null; removing a field or changing its type can still break loading.
     */
    private static final long serialVersionUID = 1L;

    /**
     * These public fields have no accessors, so any class can assign them, null included, without
     * going through a setter, and reads never pass through a getter either.
     */
    public String fetal_heart_beat,fetal_heart_rate,fetal_movements,fetal_breathing_movements,fetal_tone;
    public String biometry_bpd,biometry_ac,biometry_fl,biometry_efw,biometry_clr;
    /**
     * amniotic_fluid_volume and afi_value are separate strings; nothing here derives one from the
     * other.
     */
    public String amniotic_fluid_volume,afi_value;
    public  String placenta;
    public String lie_presentation;
    public String system_umbilical_cord,system_umbilical_cord_insertion,system_rental_region,system_urinary_bladder;
    public String system_limbs,system_face,system_cerebral_ventricles,system_stomach,system_spine,system_heart,system_cranium,system_lips;
    /**
     * The U fields run U11 to U14, U21 to U26, U31 to U32, U41 to U44, U51 to U54, U61 to U65 and
     * U71 to U79, then jump to U711 to U713 with no U710. A loop that builds names by counting
     * positions must skip from U79 to U711.
     */
    private String Date,U11,U12,U13,U14,U21,U22,U23,U24,U25,U26,U31,U32,U41,U42,U43,U44,U51,U52,U53,U54,U61,U62,U63,
            U64,U65,U71,U72,U73,U74,U75,U76,U77,U78,U79,U711,U712,U713,Notes;

    public String getDate() {
        return Date;
    }

    /**
     * Stores the reference as given; Date here is this class's String field, not java.util.Date,
     * since that type isn't imported.
     */
    public void setDate(String date) {
        Date = date;
    }

    public String getU11() {
        return U11;
    }

    public void setU11(String u11) {
        U11 = u11;
    }

    public String getU12() {
        return U12;
    }

    public void setU12(String u12) {
        U12 = u12;
    }

    public String getU13() {
        return U13;
    }

    public void setU13(String u13) {
        U13 = u13;
    }

    public String getU14() {
        return U14;
    }

    public void setU14(String u14) {
        U14 = u14;
    }

    public String getU21() {
        return U21;
    }

    public void setU21(String u21) {
        U21 = u21;
    }

    public String getU22() {
        return U22;
    }

    public void setU22(String u22) {
        U22 = u22;
    }

    public String getU23() {
        return U23;
    }

    public void setU23(String u23) {
        U23 = u23;
    }

    public String getU24() {
        return U24;
    }

    public void setU24(String u24) {
        U24 = u24;
    }

    public String getU25() {
        return U25;
    }

    public void setU25(String u25) {
        U25 = u25;
    }

    public String getU26() {
        return U26;
    }

    public void setU26(String u26) {
        U26 = u26;
    }

    public String getU31() {
        return U31;
    }

    public void setU31(String u31) {
        U31 = u31;
    }

    public String getU32() {
        return U32;
    }

    public void setU32(String u32) {
        U32 = u32;
    }

    public String getU41() {
        return U41;
    }

    public void setU41(String u41) {
        U41 = u41;
    }

    public String getU42() {
        return U42;
    }

    public void setU42(String u42) {
        U42 = u42;
    }

    public String getU43() {
        return U43;
    }

    public void setU43(String u43) {
        U43 = u43;
    }

    public String getU44() {
        return U44;
    }

    public void setU44(String u44) {
        U44 = u44;
    }

    public String getU51() {
        return U51;
    }

    public void setU51(String u51) {
        U51 = u51;
    }

    public String getU52() {
        return U52;
    }

    public void setU52(String u52) {
        U52 = u52;
    }

    public String getU53() {
        return U53;
    }

    public void setU53(String u53) {
        U53 = u53;
    }

    public String getU54() {
        return U54;
    }

    public void setU54(String u54) {
        U54 = u54;
    }

    public String getU61() {
        return U61;
    }

    public void setU61(String u61) {
        U61 = u61;
    }

    public String getU62() {
        return U62;
    }

    public void setU62(String u62) {
        U62 = u62;
    }

    public String getU63() {
        return U63;
    }

    public void setU63(String u63) {
        U63 = u63;
    }

    public String getU64() {
        return U64;
    }

    public void setU64(String u64) {
        U64 = u64;
    }

    public String getU65() {
        return U65;
    }

    public void setU65(String u65) {
        U65 = u65;
    }

    public String getU71() {
        return U71;
    }

    public void setU71(String u71) {
        U71 = u71;
    }

    public String getU72() {
        return U72;
    }

    public void setU72(String u72) {
        U72 = u72;
    }

    public String getU73() {
        return U73;
    }

    public void setU73(String u73) {
        U73 = u73;
    }

    public String getU74() {
        return U74;
    }

    public void setU74(String u74) {
        U74 = u74;
    }

    public String getU75() {
        return U75;
    }

    public void setU75(String u75) {
        U75 = u75;
    }

    public String getU76() {
        return U76;
    }

    public void setU76(String u76) {
        U76 = u76;
    }

    public String getU77() {
        return U77;
    }

    public void setU77(String u77) {
        U77 = u77;
    }

    public String getU78() {
        return U78;
    }

    public void setU78(String u78) {
        U78 = u78;
    }

    public String getU79() {
        return U79;
    }

    public void setU79(String u79) {
        U79 = u79;
    }

    /**
     * Getters follow the declaration order, so U711 to U713 come right after U79 here as well.
     */
    public String getU711() {
        return U711;
    }

    public void setU711(String u711) {
        U711 = u711;
    }

    public String getU712() {
        return U712;
    }

    public void setU712(String u712) {
        U712 = u712;
    }

    public String getU713() {
        return U713;
    }

    public void setU713(String u713) {
        U713 = u713;
    }

    public String getNotes() {
        return Notes;
    }

    /**
     * Notes is kept as one free string; nothing limits its length or content.
     */
    public void setNotes(String notes) {
        Notes = notes;
    }
}
