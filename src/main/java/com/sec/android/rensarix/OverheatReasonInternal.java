/*
 * A record of one overheat episode: its begin and end times, a charger type, the app found for
 * each cause, and an environment type. Every field is final and set once by the constructor, and
 * the getters only read them back. Nothing checks that endTime follows beginTime.
 */
package com.sec.android.rensarix;

/**
 * The reasons found for one overheat episode, as recorded and read back by ThermalStatsRecorder.
 */
public class OverheatReasonInternal {
    private final long beginTime;
    private final long endTime;
    private final int chargerType;
    private final String cameraApp;
    private final String gameApp;
    private final String navigationApp;
    private final String networkApp;
    private final String processApp;
    private final int environmentType;

    /**
     * Arguments are stored in the order given, with no validation, so the app strings may be null
     * or empty.
     */
    public OverheatReasonInternal(long beginTime, long endTime, int chargerType, String cameraApp, String gameApp,
            String navigationApp, String networkApp, String processApp, int environmentType) {
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.chargerType = chargerType;
        this.cameraApp = cameraApp;
        this.gameApp = gameApp;
        this.navigationApp = navigationApp;
        this.networkApp = networkApp;
        this.processApp = processApp;
        this.environmentType = environmentType;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getChargerType() {
        return chargerType;
    }

    public String getCameraApp() {
        return cameraApp;
    }

    public String getGameApp() {
        return gameApp;
    }

    public String getNavigationApp() {
        return navigationApp;
    }

    public String getNetworkApp() {
        return networkApp;
    }

    public String getProcessApp() {
        return processApp;
    }

    public int getEnvironmentType() {
        return environmentType;
    }
}
