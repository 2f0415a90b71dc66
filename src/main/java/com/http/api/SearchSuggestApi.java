/*
 * Sends a partial keyword as kw to "/api/search/suggest"; Bean models each suggestion as a video
 * id and a title.
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class SearchSuggestApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/search/suggest";
    }

    @HttpRename("kw")
    private String keyword;


    /**
     * Returns this so the request can be chained; a null keyword is stored as it is.
     */
    public SearchSuggestApi setParams(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public final static class Bean{

        private int vod_id;
        private String title;

        public int getVod_id() {
            return vod_id;
        }

        public void setVod_id(int vod_id) {
            this.vod_id = vod_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
