/*
 * Sends feedback about one video to "/api/feedback/add": type, content, vod_id, vod_name and
 * collection. The constructor fixes every value, and the field collectionId goes out under the key
 * "collection".
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class VideoFeedbackApi implements IRequestApi{

    @Override
    public String getApi() {
        return "/api/feedback/add";
    }

    @HttpRename("type")
    private int type;
    @HttpRename("content")
    private String content;
    @HttpRename("vod_id")
    private int vodId;
    @HttpRename("vod_name")
    private String vodName;
    @HttpRename("collection")
    private int collectionId;


    public VideoFeedbackApi(int type, String content, int vodId, String vodName, int collectionId) {
        this.type = type;
        this.content = content;
        this.vodId = vodId;
        this.vodName = vodName;
        this.collectionId = collectionId;
    }
}
