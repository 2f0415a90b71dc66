/* Stand-in for EasyHttp's IRequestApi (the library is not served): an API object names its path; its fields are the form. */
package com.hjq.http.config;

public interface IRequestApi {

    String getApi();
}
