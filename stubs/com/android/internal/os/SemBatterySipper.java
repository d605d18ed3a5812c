// Stands in for the device framework: one battery-stats reading (device, uids, kernel wakelocks,
// screen wakes).
// A new one holds an empty reading.
package com.android.internal.os;

import java.util.ArrayList;

public class SemBatterySipper {
    public SemDevicePowerInfo mDevPowerInfo = new SemDevicePowerInfo();
    public ArrayList<SemUidPowerInfo> mUidPowerInfoList = new ArrayList<>();
    public ArrayList<SemKernelWakelockInfo> mKernelWakelockInfoList = new ArrayList<>();
    public ArrayList<SemScreenWakeInfo> mScreenWakeInfoList = new ArrayList<>();

    public SemBatterySipper() {
    }
}
