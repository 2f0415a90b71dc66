package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

import java.io.File;

/**
 * Uploads a picture (sent as multipart); the reply gives the address it is kept under.
 */
public final class UpdateImageApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/upload/image";
    }

    @HttpRename("type")
    private int type;
    @HttpRename("file")
    private File file;

    public UpdateImageApi(int type, File file) {
        this.type = type;
        this.file = file;
    }

    public final static class Bean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
