/*
 * Also targets "/api/feedback/list", but sends page_index and limit and no flag. Its Bean has the
 * same five fields as the Bean in FeedbackApi.
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class FeedbackListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/feedback/list";
    }


    @HttpRename("page_index")
    private int page_index;
    @HttpRename("limit")
    private int limit;

    /**
     * Replaces both values on each call and returns this; limit stays 0 unless a value is passed.
     */
    public FeedbackListApi setParams(int page_index, int limit) {
        this.page_index = page_index;
        this.limit = limit;
        return this;
    }

    /**
     * Unlike FeedbackApi.Bean this class is not final, so it can be subclassed; its getters and
     * setters only store and return values.
     */
    public static class Bean{

        private int create_time;
        private String img;
        private String reply;
        private String content;
        private int reply_at;

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public int getReply_at() {
            return reply_at;
        }

        public void setReply_at(int reply_at) {
            this.reply_at = reply_at;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
