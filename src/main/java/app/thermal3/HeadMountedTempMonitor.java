/*
 * Tracks head-mounted theater mode. setHeadMountedMode publishes the "HeadMountedTheater" status.
 * On entry it posts a HeadMountedTheaterChecker runnable on the supplied Handler after a delay,
 * and on exit it removes that runnable. The constructor registers a HeadMountedTheaterListener and
 * a BatteryTempTimeListener with MonitorManager. On eng builds, two system properties can override
 * the battery temperature and the check delay.
 */
package app.thermal3;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.SystemProperties;

import app.monitor3.MonitorManager;
import app.power.RensarixLog;
import app.power.ServiceHolder;

public class HeadMountedTempMonitor {

    private static String TAG = "u0";
    
    /**
     * The property overrides below take effect only when Build.TYPE is "eng".
     */
    static final boolean DEBUG_BUILD = "eng".equals(Build.TYPE);
    
    boolean headMounted = false;
    
    Context context;
    Handler handler;
    
    /**
     * Default delay before the posted check runs, in milliseconds (one minute).
     */
    final int checkIntervalMs = 60000;
    final int temperatureLimit = 395;
    int tempLimitCurrent = temperatureLimit;

    /**
     * The same instance is both posted and removed, so removeCallbacks in setHeadMountedMode finds
     * it.
     */
    Runnable checkRunnable = new HeadMountedTheaterChecker(this);
    HeadMountedTheaterListener batteryListener;
    BatteryTempTimeListener timeListener;
    
    public HeadMountedTempMonitor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        
        batteryListener = new HeadMountedTheaterListener(this);
        
        MonitorManager.getInstance(this.context).processEvent(batteryListener);
        
        timeListener = new BatteryTempTimeListener(this);
        
        MonitorManager.getInstance(this.context).processEvent(timeListener);
    }
    
    static String getTag() {
        return TAG;
    }
    
    /**
     * Written by BatteryTempTimeListener with each snapshot's battery temperature; -1 before the
     * first snapshot.
     */
    int lastHtmTime = -1;
    
    /**
     * 배터리 온도를 읽기 위한 함수.
     */
    int getBatteryTemp() {
        String temp = SystemProperties.get("dev.ssrm.htm_batttemp");
        // A value shorter than two characters, or any value on a non-eng build, yields the -999
        // sentinel.
        if(DEBUG_BUILD && temp != null && temp.length() >= 2)
            return Integer.parseInt(temp);
        return -999;
    }
    
    /**
     * Follows the same rule as getBatteryTemp; setHeadMountedMode replaces the -999 result with
     * checkIntervalMs.
     */
    int getHtmTime() {
        String time = SystemProperties.get("dev.ssrm.htm_time");
        if(DEBUG_BUILD && time != null && time.length() >= 2)
            return Integer.parseInt(time);
        return -999;
    }
    
    /**
     * isHTM = true : HTM 모드 시작으로 판단, checkIntervalMs 후 온도 상태 확인. (단 시스템의 htm_time으로 설정 시 해당 시간으로 설정)
     * isHTM = false: HMT 모드 종료로 판단, 열 제한 및 타이머 해제 작업
     */
    void setHeadMountedMode(boolean isHTM) {
        if(isHTM) {
            ServiceHolder.forwardStatus("HeadMountedTheater", true);
            headMounted = true;
            
            int checkTime = getHtmTime();
            if(checkTime == -999)
                checkTime = checkIntervalMs;
            
            RensarixLog.logInfoTagged(getTag(), "battery temp will be check in " + checkTime + " ms.");
            // Example: on a non-eng build getHtmTime gives -999, so the check runs after 60000 ms;
            // an eng build with the property set to "30000" waits 30000 ms.
            handler.postDelayed(checkRunnable, checkTime);
        } else {
            ServiceHolder.forwardStatus("HeadMountedTheater", false);
            ServiceHolder.forwardStatus("HeadMountedTheater_2", false);
            
            // Callbacks are removed only if entry was recorded, but both statuses are forwarded as
            // false on every exit call.
            if(headMounted) {
                handler.removeCallbacks(checkRunnable);
                headMounted = false;
            }
        }
    }
}
