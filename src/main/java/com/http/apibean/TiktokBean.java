package com.http.apibean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * One clip of the short-video feed, read from the tiktok_data asset.
 */
public class TiktokBean {

    public String videoDownloadUrl;

    /** Parses the asset's JSON array; text that isn't one gives an empty list. */
    public static List<TiktokBean> arrayTiktokBeanFromData(String json) {
        try {
            List<TiktokBean> list = new Gson().fromJson(json, new TypeToken<List<TiktokBean>>() {
            }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }
}
