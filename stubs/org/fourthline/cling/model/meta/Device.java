/*
 * Stand-in for Cling's UPnP device model (the Cling library is not served): a device with a type
 * and a friendly name, as the cast panel shows it.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

public class Device<DI, D, S> {

    private final DeviceType type;
    private final DeviceDetails details;

    public Device(DeviceType type, DeviceDetails details) {
        this.type = type;
        this.details = details;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }
}
