/*
 * Event that wraps one SemBatterySipper and exposes its kernel wakelock list, its per-UID power
 * list and its device power info. Each getter reads the sipper's fields directly.
 */
package batterystats3;

import com.android.internal.os.SemBatterySipper;
import com.android.internal.os.SemDevicePowerInfo;

import java.util.ArrayList;

import polling.Event;

public class BatteryStatsData implements Event {
	
	private SemBatterySipper sipper;
	
    public BatteryStatsData(SemBatterySipper sipper) {
        this.sipper = sipper;
    }
    /**
     * The field is cast to a raw ArrayList, so callers must cast the elements themselves.
     */
    public ArrayList getKernelWakelockList() {
        return (ArrayList) this.sipper.mKernelWakelockInfoList;
    }
    public ArrayList getUidPowerList() {
        return (ArrayList) this.sipper.mUidPowerInfoList;
    }
    public SemBatterySipper getSipper() {
        return this.sipper;
    }
    public SemDevicePowerInfo getDevicePowerInfo() {
        return this.sipper.mDevPowerInfo;
    }
	
}
