/* Stand-in for the DLNA-Cast library's action callback (the library is not served). */
package com.android.cast.dlna.dmc.control;

public interface ServiceActionCallback<T> {

    void onSuccess(T data);

    void onFailure(String errorMsg);
}
