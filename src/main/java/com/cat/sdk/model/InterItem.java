/*
 * Holds one entry of CatAd's inter list, bound by fastjson from the keys s_l, s_p, p_p and s_c.
 * CatAd.getInterItem compares getSL with the requested show level and getSP with the placement id,
 * and checks getSC against its accepted channel list.
 */
package com.cat.sdk.model;

import com.alibaba.fastjson.annotation.JSONField;

public class InterItem {
    /*插页广告*/
    @JSONField(name = "s_l")
    private int sL;
    @JSONField(name = "s_p")
    private String sP;

    @JSONField(name = "p_p")
    private String pP;

    @JSONField(name = "s_c")
    private String sC;


    public void setPP(String pP) {
        this.pP = pP;
    }

    public String getPP() {
        return pP;
    }

    public void setSL(int sL) {
        this.sL = sL;
    }

    public int getSL() {
        return sL;
    }

    public void setSP(String sP) {
        this.sP = sP;
    }

    public String getSP() {
        return sP;
    }

    public void setSC(String sC) {
        this.sC = sC;
    }

    public String getSC() {
        return sC;
    }
}
