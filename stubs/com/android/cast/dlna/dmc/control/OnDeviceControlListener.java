/* Stand-in for the DLNA-Cast library's device control listener (the library is not served). */
package com.android.cast.dlna.dmc.control;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.support.lastchange.EventedValue;
import org.fourthline.cling.support.model.TransportState;

public interface OnDeviceControlListener {

    void onConnected(Device<?, ?, ?> device);

    void onDisconnected(Device<?, ?, ?> device);

    void onAvTransportStateChanged(TransportState state);

    void onRendererVolumeChanged(int volume);

    void onRendererVolumeMuteChanged(boolean mute);

    void onEventChanged(EventedValue<?> eventedValue);
}
