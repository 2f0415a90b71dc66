/*
 * Queries "/api/search/result" with keyword kw, type_pid and page pn, all set in the constructor.
 * The class has no setters, so a new search or page needs a new instance.
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class SearchResultApi implements IRequestApi{

    @Override
    public String getApi() {
        return "/api/search/result";
    }

    @HttpRename("kw")
    private String keyWord;
    @HttpRename("type_pid")
    private int videoType;
    @HttpRename("pn")
    private int curPage;

    public SearchResultApi(String keyWord, int videoType, int curPage) {
        this.keyWord = keyWord;
        this.videoType = videoType;
        this.curPage = curPage;
    }
}
