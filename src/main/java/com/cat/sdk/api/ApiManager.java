/*
 * Routes ad-placement requests for six ad formats and parses the JSON replies. requestPlaceidAd
 * maps a numeric index to one of six per-format methods. Each of those passes its own method name
 * to checkAnnotaion, which finds the method by reflection and reads its CherryAnnotation. When
 * mock is set, checkAnnotaion hands the text JsonFileReader returns for the annotation's mockurl
 * to the listener's success, together with the caller's CatAdParam. parsePlaceAdList and
 * parseRuler turn replies shaped {"code":0,"data":{...}} into channel entries or a rules string,
 * and return null for a non-zero code or malformed input.
 */
package com.cat.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.cat.sdk.CatADConfig;
import com.cat.sdk.model.CatAdParam;
import com.cat.sdk.model.PlaceAdData;
import com.cat.sdk.utils.DeveloperLog;
import com.cat.sdk.utils.JsonFileReader;
import com.cat.sdk.utils.mock.CherryAnnotation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接口管理
 */
public class ApiManager {

    /**
     * Constant fed into every CherryAnnotation below, since annotation values must be compile-time
     * constants. While it is true, checkAnnotaion answers each per-format request from the file
     * named in that method's mockurl.
     */
    public final static boolean _mock = true;

    /**
     * 网络请求返回接口
     */
    public interface ApiRequestListenner {
        /**
         * Receives the raw reply text unparsed, plus the same CatAdParam the caller passed;
         * parsePlaceAdList needs that CatAdParam for its place-id and app-id fallbacks.
         */
        void success(String message, CatAdParam adParam);
        void fails(int code, String message);
    }

    public static void postEventdata(Context context, String placeID, String eventType, CatAdParam catAdParam) {
    }

    /**
     * 根据广告位获取
     *
     * @param context
     * @param index
     * @param listenner
     */
    public static void requestPlaceidAd(Context context, int index, CatAdParam catAdParam, ApiRequestListenner listenner) {
        DeveloperLog.LogE("ApiManager"," loadAD ads2222"+index);
        // Index to format: 0 screen, 1 video, 2 native, 3 express native, 4 banner, 5 inter. Any
        // other value, negatives included, goes to fails(-1), so the listener must be non-null on
        // that path.
        if (index == 0) {
            requestPlaceAdListForScreen(context, catAdParam, listenner);
        } else if (index == 1) {
            requestPlaceAdListForVideo(context, catAdParam, listenner);
        } else if (index == 2) {
            requestPlaceAdListForNative(context, catAdParam, listenner);
        } else if (index == 3) {
            requestPlaceAdListForExpressNative(context, catAdParam, listenner);
        } else if (index == 4) {
            requestPlaceAdListForBanner(context, catAdParam, listenner);
        } else if (index == 5) {
            requestPlaceAdListForINter(context, catAdParam, listenner);
        }else {
            listenner.fails(-1, "placeid not cinfig right");
        }
    }

    /**
     * 开屏广告
     *
     * @param context
     * @param listenner
     */
    @CherryAnnotation(mock = _mock, mockurl = "screen_config.json")
    public static void requestPlaceAdListForScreen(Context context, CatAdParam catAdParam, ApiRequestListenner listenner) {
        DeveloperLog.LogE("ApiManager"," loadAD ads66666666");
        // The name string must match this method's own name exactly, and the signature must stay
        // (Context, CatAdParam, ApiRequestListenner), because checkAnnotaion resolves it with
        // getMethod. A mismatch ends in NoSuchMethodException and the listener hears nothing. The
        // other five wrappers follow the same rule.
        checkAnnotaion(ApiManager.class, context, "requestPlaceAdListForScreen", listenner,catAdParam);
    }

    /**
     * 激励视频广告
     *
     * @param context
     * @param listenner
     */
    @CherryAnnotation(mock = _mock, mockurl = "video_config.json")
    public static void requestPlaceAdListForVideo(Context context, CatAdParam catAdParam, ApiRequestListenner listenner) {
        checkAnnotaion(ApiManager.class, context, "requestPlaceAdListForVideo", listenner,catAdParam);
    }

    /**
     * InFeed
     *
     * @param context
     * @param listenner
     */
    @CherryAnnotation(mock = _mock, mockurl = "native_config.json")
    public static void requestPlaceAdListForNative(Context context, CatAdParam catAdParam ,ApiRequestListenner listenner) {
        checkAnnotaion(ApiManager.class, context, "requestPlaceAdListForNative", listenner,catAdParam);
    }

    /**
     * InFeed
     *
     * @param context
     * @param listenner
     */
    @CherryAnnotation(mock = _mock, mockurl = "expressnative_config.json")
    public static void requestPlaceAdListForExpressNative(Context context, CatAdParam catAdParam,ApiRequestListenner listenner) {
        checkAnnotaion(ApiManager.class, context, "requestPlaceAdListForExpressNative", listenner,catAdParam);
    }

    /**
     * Banner
     *
     * @param context
     * @param listenner
     */
    @CherryAnnotation(mock = _mock, mockurl = "banner_config.json")
    public static void requestPlaceAdListForBanner(Context context, CatAdParam catAdParam,ApiRequestListenner listenner) {
        checkAnnotaion(ApiManager.class, context, "requestPlaceAdListForBanner", listenner,catAdParam);
    }

    /**
     * 插屏
     *
     * @param context
     * @param listenner
     */
    @CherryAnnotation(mock = _mock, mockurl = "inter_config.json")
    public static void requestPlaceAdListForINter(Context context, CatAdParam catAdParam,ApiRequestListenner listenner) {
        checkAnnotaion(ApiManager.class, context, "requestPlaceAdListForINter", listenner,catAdParam);
    }

    public static ArrayList<PlaceAdData> parsePlaceAdList(String json, CatAdParam catAdParam) {
        // Empty text and a bare "[]" both yield null rather than an empty list, so callers must
        // null-check.
        if (TextUtils.isEmpty(json) || "[]".equals(json)) {
            return null;
        }
        try {
            JSONObject result = new JSONObject(json);
            int code = result.getInt("code");
            if (code != 0) {
                return null;
            }

            JSONObject data = result.getJSONObject("data");
            JSONArray jchannels = data.getJSONArray("channels");
            ArrayList<PlaceAdData> channels = new ArrayList<PlaceAdData>();
            for (int i=0;i<jchannels.length();i++) {
                JSONObject jchannel = jchannels.getJSONObject(i);
                String ch_value = jchannel.optString("channel");
                String placeId = jchannel.optString("place_id");
                // A missing place_id falls back to the caller's placement id, as does a missing
                // channel_position_id below, and a missing channel_app_id falls back to the
                // appkey. catAdParam is read only when a fallback is needed, so a null one makes
                // the whole parse return null only in that case.
                if (TextUtils.isEmpty(placeId)){
                    placeId = catAdParam.getAdPlaceID();
                }
                String appId = jchannel.optString("channel_app_id");
                if (TextUtils.isEmpty(appId)){
                    appId = catAdParam.getAppkey();
                }
                String posId = jchannel.optString("channel_position_id");
                if (TextUtils.isEmpty(posId)){
                    posId = catAdParam.getAdPlaceID();
                }
                String channeltype = jchannel.optString("channel_type");
                // Per-channel defaults when a key is absent or not convertible to int: timeout
                // 3000 ms, sort 1, express_tpl_id 1.
                int timeout_ms = jchannel.optInt("timeout", 3000);
                int sort = jchannel.optInt("sort", 1);
                int express_tpl_id = jchannel.optInt("express_tpl_id", 1);
                // Entries with no channel, or with no app id even after the appkey fallback, are
                // skipped rather than failing the parse. Example: channels
                // [{"channel":"x"},{"place_id":"p"}] with appkey "k" and placement "s" give one
                // entry: channel x, app k, position s, place s.
                if (TextUtils.isEmpty(ch_value) ||
                        TextUtils.isEmpty(appId)) {
                    continue;
                }
                channels.add(new PlaceAdData(ch_value, appId, posId, channeltype,
                        placeId, timeout_ms, sort,express_tpl_id));
            }
            return channels;
        } catch (Exception e) {
            ;
        }
        return null;
    }

    /**
     * Extracts data.rules and returns it re-serialized; for example,
     * {"code":0,"data":{"rules":{"a":1}}} gives {"a":1}. A missing key, a non-zero code, a rules
     * value that is not an object, or unparseable text gives null.
     */
    public static String parseRuler(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject result = new JSONObject(json);
            if (!result.has("code")) {
                return null;
            }

            int code = result.getInt("code");
            if (code != 0) {
                return null;
            }
            if (!result.has("data")) {
                return null;
            }

            JSONObject data = result.getJSONObject("data");
            if (!data.has("rules")) {
                return null;
            }

            data = data.getJSONObject("rules");

            return data.toString();
        } catch (Exception e) {

        }
        return null;
    }


    /**
     * Builds a flat request body: version "4.26", app and device objects from RequestParam, the
     * appkey, a single place_id string, and is_debug "1" or "0" from CatADConfig.
     * RequestParam.build differs by taking its version from QAdUtils and wrapping the place id in
     * an ads array.
     */
    private static String buildPlaceAdRequestParam(Context context, String appkey, String slotid) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("ver", "4.26");
        // 构造应用数据
        JSONObject appData = RequestParam.buildAppData(context.getApplicationContext());
        param.put("app", appData);

        // 构造设备数据
        JSONObject deviceData = RequestParam.buildDeviceData(context);
        param.put("device", deviceData);

        param.put("appkey", appkey);
        param.put("place_id", slotid);
        param.put("is_debug", CatADConfig.getInstance().isDebug() ? "1" : "0");
        return new JSONObject(param).toString();
    }


    /**
     * Only the mock branch calls the listener. With mock false, no annotation, or a failed lookup,
     * it returns without calling success or fails.
     */
    private static void checkAnnotaion(Class classtype, Context context,
                                       String name, ApiRequestListenner
                                               listenner, CatAdParam catAdParam) {
        try {
            DeveloperLog.LogE("ApiManager"," loadAD ads777777");
            // getMethod sees only public methods, so the target must be public and declare exactly
            // these three parameter types in this order.
            Method m = classtype.getMethod(name, Context.class,CatAdParam.class,ApiRequestListenner.class);

            if (m.isAnnotationPresent(CherryAnnotation.class)) {
                System.out.println("配置了CherryAnnotation注解！");
                //取得注解实例
                CherryAnnotation mAnno = m
                        .getAnnotation(CherryAnnotation.class);
                if (mAnno.mock()) { //读取模拟数据
                    System.out.println("name: " + mAnno.mockurl());
                    String over = JsonFileReader.getJson(context,
                            mAnno.mockurl());
                    // A null listener only skips delivery; the method still returns right after.
                    if (null != listenner) {
                        listenner.success(over,catAdParam);
                        System.out.println("over: : " + over);
                    }
                    return;
                }
            } else {
                System.out.println("没有配置CherryAnnotation注解！");
            }
        } catch (NoSuchMethodException e) {
            DeveloperLog.LogE("ApiManager"," loadAD ads8888888");
            e.printStackTrace();
        }
        return;
    }
}
