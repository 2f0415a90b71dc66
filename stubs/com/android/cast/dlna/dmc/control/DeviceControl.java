/* Stand-in for the DLNA-Cast library's renderer control (the library is not served). */
package com.android.cast.dlna.dmc.control;

import org.fourthline.cling.support.model.PositionInfo;

import kotlin.Unit;

public interface DeviceControl {

    void setAVTransportURI(String uri, String title, ServiceActionCallback<Unit> callback);

    void play(String speed, ServiceActionCallback<Unit> callback);

    void pause(ServiceActionCallback<Unit> callback);

    void stop(ServiceActionCallback<Unit> callback);

    void seek(long millis, ServiceActionCallback<Unit> callback);

    void getPositionInfo(ServiceActionCallback<PositionInfo> callback);
}
