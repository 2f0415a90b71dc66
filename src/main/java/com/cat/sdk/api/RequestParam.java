/*
 * Assembles the device, app and placement details sent with ad requests. build combines
 * buildAppData, buildDeviceData and buildAdsData with the SDK version and appkey into one JSON
 * string. ApiManager reuses the app and device builders, and buildInitDeviceInfo returns a flat
 * map of similar fields plus package and SDK version.
 */
package com.cat.sdk.api;

import android.content.Context;
import android.os.Build;

import com.cat.sdk.SLog;
import com.cat.sdk.model.CatAdParam;
import com.cat.sdk.utils.QAdUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求参数封装
 */

public class RequestParam {


    /**
     * The app object is built from the application context, while the device object uses the given
     * context, so screen size and dpi come from whatever context is passed. The output keys are
     * ver, app, device, ads and appkey; because they come from a HashMap, their order in the
     * output is not fixed.
     */
    public String build(Context context, CatAdParam catAdParam) {
        // 构建广告位请求参数
        String slotId = catAdParam.getAdPlaceID();
        String appid = catAdParam.getAppkey();
        // 构建请求参数（hashmap）
        Map<String, Object> param = new HashMap<String, Object>();

        param.put("ver", QAdUtils.getSdkVersion());
        // 构造应用数据
        JSONObject appData = buildAppData(context.getApplicationContext());
        param.put("app", appData);

        // 构造设备数据
        JSONObject deviceData = buildDeviceData(context);
        param.put("device", deviceData);

        // 构造广告位数据
        JSONArray adsData = buildAdsData(slotId);
        param.put("ads", adsData);

        param.put("appkey", appid);

        return new JSONObject(param).toString();
    }


    /**
     * 构造广告位数据
     *
     * @param slotId 广告位id
     * @return
     */
    public static JSONArray buildAdsData(String slotId) {
        // Always a one-element array holding {"place_id": slotId}. The catch covers only the
        // checked JSONException, and the object is added even if the put fails.
        JSONArray ja = new JSONArray();
        JSONObject jo = new JSONObject();
        try {
            jo.put("place_id", slotId);
        } catch (JSONException e) {
            // json对象赋值错误时捕获，一般为key
        }
        ja.put(jo);
        return ja;
    }

    /**
     * 构造设备数据
     *
     * @param context
     * @return
     */
    public static JSONObject buildDeviceData(Context context) {
        // A failure while reading any value is logged, and the object is returned with only the
        // keys put before it. Orientation is always 1, screen reads as width x height in pixels
        // (for example 1080x2340), and dpi is stored as a string.
        JSONObject jo = new JSONObject();
        try {
            jo.put("os", "android");
            jo.put("os_version", android.os.Build.VERSION.RELEASE);
            jo.put("model", android.os.Build.MODEL);
            jo.put("make", android.os.Build.MANUFACTURER);
            jo.put("brand", android.os.Build.BRAND);
            jo.put("android_id", QAdUtils.getAndroidID(context));
            jo.put("ua", QAdUtils.getUserAgent(context));
            jo.put("imei", QAdUtils.getImei(context));
            jo.put("orientation", 1);
            jo.put("network", QAdUtils.getNetWork(context));
            jo.put("screen",
                    context.getResources().getDisplayMetrics().widthPixels + "x"
                            + context.getResources().getDisplayMetrics().heightPixels);

            jo.put("dpi", "" + context.getResources().getDisplayMetrics().densityDpi);
        } catch (Exception e) {
            SLog.e(e);
        }
        return jo;
    }

    /**
     * 构造应用数据
     *
     * @param context
     * @return
     */
    public static JSONObject buildAppData(Context context) {
        // There is no exception handling here, unlike buildDeviceData, so if a QAdUtils call
        // throws, the exception reaches the caller.
        Map<String, Object> app = new HashMap<String, Object>();
        app.put("name", QAdUtils.getAppName(context));
        app.put("pkg", QAdUtils.getAppPkg(context));
        app.put("ver", QAdUtils.getAppVersion(context));
        return new JSONObject(app);
    }

    /**
     * 构造初始化参数
     */
    public static HashMap<String, Object> buildInitDeviceInfo(Context context, String appid) {

        // Carries the same device fields as buildDeviceData plus appkey, pkg and sdk_ver. It is
        // returned as a plain map rather than JSON and built without a try block, so any failure
        // propagates. dpi is again a string and orientation is 1.
        HashMap<String, Object> initItems = new HashMap<String, Object>();

        initItems.put("android_id", QAdUtils.getAndroidID(context));
        initItems.put("imei", QAdUtils.getImei(context));
        initItems.put("appkey", appid);
        initItems.put("pkg", QAdUtils.getAppPkg(context));
        initItems.put("sdk_ver", QAdUtils.getSdkVersion());
        initItems.put("os", "android");
        initItems.put("os_version", android.os.Build.VERSION.RELEASE);
        initItems.put("model", android.os.Build.MODEL);
        initItems.put("make", android.os.Build.MANUFACTURER);
        initItems.put("brand", android.os.Build.BRAND);
        initItems.put("orientation", 1);
        initItems.put("network", QAdUtils.getNetWork(context));
        initItems.put("screen",
                context.getResources().getDisplayMetrics().widthPixels + "x"
                        + context.getResources().getDisplayMetrics().heightPixels);

        initItems.put("dpi", "" + context.getResources().getDisplayMetrics().densityDpi);
        initItems.put("ua", QAdUtils.getUserAgent(context));
        return initItems;
    }


}
