package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Recommended search words. A word with vod_id 0 is searched as text; any other opens that title.
 */
public final class WordsRecommendApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/search/recommend";
    }

    public final static class Bean {
        private String title;
        private int vod_id;
        private String mark;
        private String word;

        public String getTitle() {
            return title;
        }

        public int getVod_id() {
            return vod_id;
        }

        public String getMark() {
            return mark;
        }

        public String getWord() {
            return word;
        }
    }
}
