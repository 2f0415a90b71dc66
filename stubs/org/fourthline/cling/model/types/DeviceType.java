/* Stand-in for Cling's UPnP device type (the Cling library is not served), e.g. "MediaRenderer". */
package org.fourthline.cling.model.types;

public class DeviceType {

    private final String type;

    public DeviceType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
