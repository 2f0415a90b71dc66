/*
 * Keeps app data as JSON strings in SPUtils' default preferences. Single objects are stored under
 * a key made from their class's simple name and round-tripped with GsonUtils, so putObject,
 * getObject and removeObject must be given the same class. Lists are written as one JSON array
 * under a caller-chosen key by setDataList and read back element by element by getDataList. The
 * fixed-key cache pairs at the end wrap those two with the CACHE_ constants. Reads give null for a
 * missing or unparsable object and an empty list when no list is stored.
 */
package com.other;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 本地缓存工具类
 */
public class XgloSpUtils {

    private static final String DEFAULT_SP_NAME = "default_sp";

    /**
     * Prefix only; the type number is appended, so type 3 becomes "CACHE_SHUCHENG_TYPE_3" and each
     * type keeps its own list.
     */
    private static final String CACHE_SHUCHENG_TYPE = "CACHE_SHUCHENG_TYPE_";
    private static final String CACHE_RANK = "CACHE_RANK";
    private static final String CACHE_HOT_WORD = "CACHE_HOT_WORD";
    private static final String CACHE_SPECIAL = "cache_special";
    private static final String CACHE_HOT_RANK = "CACHE_HOT_RANK";

    /**
     * 获取对象
     *
     * @param context      context
     * @param objectClass  objectClass
     * @param <T>          泛型
     * @return T           类型
     */
    public static <T> T getObject(Context context, Class<T> objectClass) {
        final String key = getKey(objectClass);
        // With a null default, both a missing key and an empty string lead to the null return
        // below.
        final String value = getString(context, key, null);
        if (TextUtils.isEmpty(value)) return null;
        try {
            // A stored string that fails to parse into objectClass gives null, the same as no
            // stored value.
            return GsonUtils.fromJson(value, objectClass);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 存入对象
     *
     * @param context    context
     * @param objectData objectData
     */
    public static void putObject(Context context, Object objectData) {
        // The key comes from the runtime class, so a subclass instance is stored under the
        // subclass name and must be read back with that class.
        final String key = getKey(objectData.getClass());
        final String toJson = GsonUtils.toJson(objectData);
        putString(context, key, toJson);
    }

    /**
     * 删除本地缓存
     *
     * @param context     context
     * @param objectClass objectClass
     */
    public static void removeObject(Context context, Class<?> objectClass) {
        remove(context, getKey(objectClass));
    }

    /**
     * 通过class反射获得key
     *
     * @param clazz clazz
     * @return key
     */
    public static String getKey(Class<?> clazz) {
        final String fullClassName = clazz.getName();
        // The dot is escaped because split takes a regex; "com.example.Book" gives
        // "cacheKey_Book". Classes with the same simple name in different packages therefore share
        // a key.
        final String[] split = fullClassName.split("\\.");
        if (split.length > 0) return "cacheKey_" + split[split.length - 1];
        return fullClassName;
    }

    /**
     * 移除
     */
    public static void remove(Context context, String key) {
        SPUtils.getInstance().remove(key);
    }

    /**
     * 写入String值
     */
    public static void putString(Context context, String key, String value) {
        SPUtils.getInstance().put(key, value);
    }

    /**
     * 读取String值
     */
    public static String getString(Context context, String key, String defaultValue) {
        return SPUtils.getInstance().getString(key, defaultValue);
    }

    /**
     * 缓存列表
     */
    public static <T> void setDataList(Context context, String key, List<T> dataList) {
        if (null == dataList || dataList.size() < 0) return;
        // The whole list becomes one JSON array string, so an empty list is stored as "[]" and
        // reads back as an empty list.
        SPUtils.getInstance().put(key, com.blankj.utilcode.util.GsonUtils.toJson(dataList));
    }

    /**
     * 获取列表
     */
    public static <T> List<T> getDataList(Context context, String key, Class<T> cls) {
        final List<T> datas = new ArrayList<>();
        // A missing key yields an empty string here, which the next check turns into an empty
        // list.
        final String strJson = SPUtils.getInstance().getString(key);
        if (TextUtils.isEmpty(strJson)) return datas;
        // 转Gson
        final Gson gson = new Gson();
        // The stored value must be a JSON array; unlike getObject, parse errors here are not
        // caught and reach the caller.
        final JsonArray array = JsonParser.parseString(strJson).getAsJsonArray();
        // Each element is decoded separately into cls, because the element type of List<T> is not
        // known at runtime; the stored order is kept.
        for (JsonElement elem : array) datas.add(gson.fromJson(elem, cls));
        return datas;
    }

    /**
     * Set and get for one type must use the same type number, or they address different keys.
     */
    public static <T> void setShuChengCache(Context context, int type, List<T> datas) {
        setDataList(context, CACHE_SHUCHENG_TYPE + type, datas);
    }

    public static <T> List<T> getShuChengCache(Context context, int type, Class<T> cls) {
        return getDataList(context, CACHE_SHUCHENG_TYPE + type, cls);
    }

    public static <T> void setRankCache(Context context, List<T> datas) {
        setDataList(context, CACHE_RANK, datas);
    }

    public static <T> List<T> getRankCache(Context context, Class<T> cls) {
        return getDataList(context, CACHE_RANK, cls);
    }

    public static <T> void setHotWordsCache(Context context, List<T> datas) {
        setDataList(context, CACHE_HOT_WORD, datas);
    }

    public static <T> List<T> getHotWordsCache(Context context, Class<T> cls) {
        return getDataList(context, CACHE_HOT_WORD, cls);
    }

    public static <T> void setSpecialCache(Context context, List<T> datas) {
        setDataList(context, CACHE_SPECIAL, datas);
    }

    public static <T> List<T> getSpecialCache(Context context, Class<T> cls) {
        return getDataList(context, CACHE_SPECIAL, cls);
    }

    public static <T> void setHotRankCache(Context context, List<T> data) {
        setDataList(context, CACHE_HOT_RANK, data);
    }

    /**
     * Like the other pairs, this reads exactly what the matching setter wrote under its fixed key,
     * decoded as cls.
     */
    public static <T> List<T> getHotRankCache(Context context, Class<T> cls) {
        return getDataList(context, CACHE_HOT_RANK, cls);
    }
}
