// Stand-in for the dooland blood-pressure meter SDK's com.dooland.health.ble.BatteryInfo (the
// meter's answer to ProxyBleManager.sendBatteryCmd(), the app's heartbeat), written from its one
// caller ui/input/pressuer/BleMUMUPressuerActivity.java, which only keeps the object and uses none
// of its members. A test hands one to ProxyBleManager.setBatteryInfo(BatteryInfo).
package com.dooland.health.ble;

public class BatteryInfo {

    public BatteryInfo() {
    }
}
