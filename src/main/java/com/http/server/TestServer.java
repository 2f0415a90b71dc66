/*
 * Overrides getHost with a fixed host, while getAnotherHost still works on the host field
 * inherited from ReleaseServer.
 */
package com.http.server;

/**
 *    desc   : 测试环境配置
 */
public class TestServer extends ReleaseServer {

    @Override
    public String getHost() {
        return "https://api.example";
    }

}
