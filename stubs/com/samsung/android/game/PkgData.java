// Stands in for the device framework: a game's performance settings as the game manager service
// reports them. Holds what it is built with.
package com.samsung.android.game;

public class PkgData {
    private final int cpuLevel;
    private final int gpuLevel;
    private final int shiftTemperature;
    private final int cpuMinPercent;
    private final int gpuMinPercent;
    private final String governorSetting;

    public PkgData(int cpuLevel, int gpuLevel, int shiftTemperature, int cpuMinPercent, int gpuMinPercent,
            String governorSetting) {
        this.cpuLevel = cpuLevel;
        this.gpuLevel = gpuLevel;
        this.shiftTemperature = shiftTemperature;
        this.cpuMinPercent = cpuMinPercent;
        this.gpuMinPercent = gpuMinPercent;
        this.governorSetting = governorSetting;
    }

    public int getCpuLevel() {
        return cpuLevel;
    }

    public int getGpuLevel() {
        return gpuLevel;
    }

    public int getShiftTemperature() {
        return shiftTemperature;
    }

    public int getCpuMinPercent() {
        return cpuMinPercent;
    }

    public int getGpuMinPercent() {
        return gpuMinPercent;
    }

    public String getGovernorSetting() {
        return governorSetting;
    }
}
