/*
 * Provides the request host for the library's IRequestServer, read once from the main_host string
 * resource when the instance is created.
 */
package com.http.server;

import android.text.TextUtils;

import com.BaseApp;
import com.R;
import com.hjq.http.config.IRequestServer;

/**
 *    desc   : 线上环境配置
 */
public class ReleaseServer implements IRequestServer {

    String host = BaseApp.getInstance().getString(R.string.main_host);


    @Override
    public String getHost() {
        return host;
    }

    @Override
    public String getAnotherHost() {
        // A non-empty backup URL replaces the stored host permanently, so later getHost calls also
        // return the backup.
        String backupUrl = BaseApp.getInstance().getBackupUrl();
        if (!TextUtils.isEmpty(backupUrl)) {
            host = backupUrl;
        }
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
