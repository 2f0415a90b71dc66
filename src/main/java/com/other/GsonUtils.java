/*
 * Routes JSON parsing and serialising through one shared Gson instance, plus a check that a string
 * parses as a list of download-info entries. The holder class delays building that Gson until the
 * first call, and class initialisation ensures it is built only once, even across threads.
 */
package com.other;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.http.apibean.XgloDownloadInfoEntry;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class GsonUtils {

    /**
     * Each helper fetches the holder's instance, which the first call triggers.
     */
    private static Gson create() {
        return GsonHolder.gson;
    }


    public static <T> T fromJson(String json, Class<T> classOfT)
            throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, classOfT);
    }


    public static <T> T fromJson(String json, Type typeOfT) {
        return create().fromJson(json, typeOfT);
    }


    public static <T> T fromJson(JsonReader reader, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(reader, typeOfT);
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
        return create().fromJson(json, classOfT);
    }


    public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, typeOfT);
    }


    public static String toJson(Object src) {
        return create().toJson(src);
    }


    public static String toJson(Object src, Type typeOfSrc) {
        return create().toJson(src, typeOfSrc);
    }

    /**
     * Empty input or malformed JSON gives false; a JsonIOException is not caught and propagates.
     */
    public static boolean isDownloadInfoList(String json, Class asType) {
        if (StringUtils.isEmpty(json)) return false;
        try {
            GsonUtils.fromJson(json, new TypeToken<List<XgloDownloadInfoEntry>>() {
            }.getType());
            return true;
        } catch (JsonSyntaxException e) {
        }
        return false;
    }

    /**
     * Loaded on first access to its field, which lazily creates the single Gson.
     */
    private static class GsonHolder {
        private static Gson gson = new Gson();
    }

}
