/*
 * Holds app-wide strings: a data path under the external cache directory, ad source codes as
 * numeric strings, and builders for the user and privacy agreement page URLs.
 */
package com;

import com.other.FunUtils;

public final class Constant {
    public static final Constant INSTANCE = new Constant();

    /**
     * Evaluated once when the class loads, so Constant must not be used before BaseApp.onCreate
     * has set the singleton.
     */
    public String PATH_BASE = BaseApp.getInstance().getExternalCacheDir() + "/xdata";
    public String PATH_APK = PATH_BASE + "/apk/";
    public String INNER = "0";
    public String ADAPI = "1";
    public String CSJ = "2";
    public String GDT = "3";
    public String TaoDou = "4";
    public String GroMore = "5";
    public String OsetSdk = "7";
    public String Beizi = "9";
    public String Beizijuhe = "10";
    /**
     * Joins the base_url_static resource, the app id and the page name, giving
     * base/agree/<AppID>/loginProtocol.html.
     */
    public String getProtocol_user(){
        return BaseApp.getInstance().getResources().getString(R.string.base_url_static)+"/agree/"+FunUtils.INSTANCE.AppID+"/loginProtocol.html";
    }

    public String getProtocol_private(){
        return BaseApp.getInstance().getResources().getString(R.string.base_url_static)+"/agree/"+FunUtils.INSTANCE.AppID+"/private.html";
    }
}
