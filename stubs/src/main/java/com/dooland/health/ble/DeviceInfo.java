// Stand-in for the dooland blood-pressure meter SDK's com.dooland.health.ble.DeviceInfo (what the
// meter answers to ProxyBleManager.sendDeviceCmd()), written from its one caller
// ui/input/pressuer/BleMUMUPressuerActivity.java, which reads only getDeviceId(). A test makes one
// and hands it to ProxyBleManager.switchOn(DeviceInfo).
package com.dooland.health.ble;

public class DeviceInfo {

    /** The meter's id; ids starting with "0280" are the China Telecom meters (time sync + unlock). */
    private String deviceId;

    public DeviceInfo() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
