/*
 * Holds six untyped string slots that callers fill and read by number through matching getters and
 * setters; nothing in the class gives a slot a meaning or checks its value.
 */
package com.valmerio.app.model;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java serialization derives one from the class shape, and any
 * change to its members makes earlier streams fail to load.
 */
public class CommonModel implements Serializable{

    private String commonString1,commonString2,commonString3,commonString4,commonString5,commonString6;

    public String getCommonString1() {
        return commonString1;
    }

    public void setCommonString1(String commonString1) {
        this.commonString1 = commonString1;
    }

    public String getCommonString2() {
        return commonString2;
    }

    public void setCommonString2(String commonString2) {
        this.commonString2 = commonString2;
    }

    public String getCommonString3() {
        return commonString3;
    }

    public void setCommonString3(String commonString3) {
        this.commonString3 = commonString3;
    }

    public String getCommonString4() {
        return commonString4;
    }

    public void setCommonString4(String commonString4) {
        this.commonString4 = commonString4;
    }

    public String getCommonString5() {
        return commonString5;
    }

    public void setCommonString5(String commonString5) {
        this.commonString5 = commonString5;
    }

    public String getCommonString6() {
        return commonString6;
    }

    public void setCommonString6(String commonString6) {
        this.commonString6 = commonString6;
    }
}
