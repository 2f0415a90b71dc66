/*
 * Holds one entry of CatAd's app list, bound by fastjson from the short keys a_c, a_i, a_k, r_r
 * and r_p through the JSONField names. getRR never returns a value below 1: for example, r_r of -5
 * or absent gives 100, and 30 gives 30.
 */
package com.cat.sdk.model;

import com.alibaba.fastjson.annotation.JSONField;

public class AppItem {
    @JSONField(name = "a_c")
    private String aC;

    @JSONField(name = "a_i")
    private String aI;
    @JSONField(name = "a_k")
    private String aK;

    @JSONField(name = "r_r")
    private int rR;

    @JSONField(name = "r_p")
    private int rP;

    public void setAC(String aC) {
        this.aC = aC;
    }

    public String getAC() {
        return aC;
    }

    public void setAI(String aI) {
        this.aI = aI;
    }

    public String getAI() {
        return aI;
    }

    public String getAK() {
        return aK;
    }

    public void setAK(String aK) {
        this.aK = aK;
    }

    public void setRR(int rR) {
        this.rR = rR;
    }

    // 未配置或非正数时默认为 100
    public int getRR() {
        return rR <= 0 ? 100 : rR ;
    }

    public void setRP(int rP) {
        this.rP = rP;
    }

    public int getRP() {
        return rP;
    }
}
