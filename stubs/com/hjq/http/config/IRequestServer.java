/* Stand-in for EasyHttp's IRequestServer: the host requests go to, and the host to turn to when it fails. */
package com.hjq.http.config;

public interface IRequestServer {

    String getHost();

    default String getAnotherHost() {
        return getHost();
    }
}
