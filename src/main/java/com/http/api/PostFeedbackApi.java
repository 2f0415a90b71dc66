/*
 * Submits feedback text and an image URL to "/api/feedback/add". setParams always sets type to the
 * string "0", so callers cannot choose it; VideoFeedbackApi uses the same path with an int type.
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class PostFeedbackApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/feedback/add";
    }

    @HttpRename("content")
    private String content;
    @HttpRename("img_url")
    private String imgUrl;
    @HttpRename("type")
    private String type;

    public PostFeedbackApi setParams(String content, String imgUrl) {
        this.content = content;
        this.imgUrl = imgUrl;
        this.type = "0";
        return this;
    }
}
