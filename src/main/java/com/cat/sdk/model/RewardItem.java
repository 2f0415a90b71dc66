/*
 * Maps four values to the short JSON keys p_p, s_l, s_p and s_c through fastjson's @JSONField
 * annotations, so the key strings, not the Java names, must match the JSON; s_l is read as an int.
 */
package com.cat.sdk.model;

import com.alibaba.fastjson.annotation.JSONField;

public class RewardItem {

    @JSONField(name = "p_p")
    private String pP;

    @JSONField(name = "s_l")
    private int sL;

    @JSONField(name = "s_p")
    private String sP;

    @JSONField(name = "s_c")
    private String sC;

    public void setPP(String pp) {
        this.pP = pp;
    }

    public String getPP() {
        return this.pP;
    }

    public void setSL(int sl) {
        this.sL = sl;
    }

    public int getSL() {
        return this.sL;
    }

    public void setSP(String sp) {
        this.sP = sp;
    }

    public String getSP() {
        return this.sP;
    }

    public void setSC(String sc) {
        this.sC = sc;
    }

    public String getSC() {
        return this.sC;
    }
}
