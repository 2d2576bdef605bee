// Stand-in for the dooland blood-pressure meter SDK's com.dooland.health.ble.ResultInfo (one
// finished measurement), written from its one caller ui/input/pressuer/BleMUMUPressuerActivity.java,
// which reads the three public fields. A test fills one and queues it with
// ProxyBleManager.queueResult(ResultInfo, int...).
package com.dooland.health.ble;

public class ResultInfo {

    /** 收缩压（高压）mmHg */
    public int sbpValue;
    /** 舒张压（低压）mmHg */
    public int dbpValue;
    /** 脉搏 次/分 */
    public int hhValue;

    public ResultInfo() {
    }
}
