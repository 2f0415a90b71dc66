/*
 * Lists feedback pages from "/api/feedback/list", sending the page number with flag forced to 1.
 * Bean models one entry: creation time, image, content text, reply text and reply_at, each stored
 * as given without checks.
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class FeedbackApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/feedback/list";
    }

    @HttpRename("page")
    private int pageIndex;
    @HttpRename("flag")
    private int flag;

    /**
     * Each call sets flag back to 1, so the caller only chooses the page; the page value goes out
     * under the key "page", not under the field name.
     */
    public FeedbackApi setParams(int pageIndex) {
        this.pageIndex = pageIndex;
        this.flag = 1;
        return this;
    }

    public final static class Bean{

        /**
         * Kept as an int, like reply_at; the code does no conversion on either one.
         */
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
