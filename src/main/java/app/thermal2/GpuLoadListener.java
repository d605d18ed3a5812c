/*
 * Takes each average-load sample, stores its GPU and top loads on CpuPidPolicy, runs a GPU boost
 * hysteresis for one policy id, and keeps the larger of the big and mid average frequencies as
 * loadFreq. The boost flag, its counter stageHold and the load fields all live on the owner and
 * persist between samples. For another policy id, once the first target temperature reaches 380,
 * the frequency and GPU load are pushed to ThermalStatus2 and, when enabled, to system properties.
 */
package app.thermal2;

import android.os.SystemProperties;

import app.power.FeatureFlags;
import app.power.RensarixLog;
import app.thermal.ThermalManager;
import belsanex.AverageLoadsGeneratorBase;
import belsanex.LoadSample;
import polling.Event;

/**
 * 평균 로드 샘플을 받아 GPU 부스트 상태와 CPU/GPU 로드 값을 갱신한다.
 */
class GpuLoadListener extends AverageLoadsGeneratorBase {
    final CpuPidPolicy owner;

    GpuLoadListener(CpuPidPolicy owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        handleLoad((LoadSample) event);
    }

    public void handleLoad(LoadSample event) {
        // A null sample leaves every owner field unchanged.
        if (event == null) return;
        owner.gpuLoad = event.getAvgGpuLoad();
        owner.gpuLoadPrev = event.getAvgTopLoad();

        if (FeatureFlags.SUPPORT_GPU_BOOST) {
            if (CpuPidPolicy.policyIdOf(owner) == 536875010) {
                boolean newBoost = false;
                // Both conditions are needed: gpuPriority must be set and the GPU load above 97;
                // otherwise the counter resets and boost turns off.
                if (owner.gpuPriority && owner.gpuLoad > 97) {
                    // 탑 로드가 100 미만인 샘플이 2회 이상 이어지면 부스트를 켜고,
                    // 부스트가 꺼져 있거나 탑 로드가 120을 넘으면 카운트를 초기화한다.
                    if (owner.gpuLoadPrev < 100) {
                        // Example with boost off: top loads 90 then 95 raise stageHold to 1 then 2
                        // and boost turns on; a later 110 keeps it on, while 130 clears the
                        // counter and boost.
                        if (owner.stageHold < 2) owner.stageHold++;
                    } else {
                        if (!owner.profileActive || owner.gpuLoadPrev > 120) owner.stageHold = 0;
                    }
                    newBoost = owner.stageHold >= 2;
                } else {
                    owner.stageHold = 0;
                }
                // The log line is written only when the boost state flips, not on every sample.
                if (newBoost != owner.profileActive) {
                    owner.profileActive = newBoost;
                    if (CpuPidPolicy.isDevBuild() && CpuPidPolicy.getTargetTemps(owner)[0] >= 380) {
                        ThermalManager.logSetting(">>> GpuBoostState = " + owner.profileActive
                                + "(load : " + owner.gpuLoadPrev + ")");
                    }
                }
            }
        }

        // big/mid 평균 주파수 중 큰 값
        int bigFreq = event.getAvgBigFreq();
        int midFreq = event.getAvgMidFreq();
        // Example: big 1800 and mid 2100 give loadFreq 2100.
        owner.loadFreq = (bigFreq > midFreq ? bigFreq : midFreq);
        if (CpuPidPolicy.policyIdOf(owner) == 301993986) {
            if (CpuPidPolicy.getTargetTemps(owner)[0] >= 380) {
                ThermalStatus2.setCpuLoad(owner.loadFreq);
                ThermalStatus2.setPrimaryLimit(owner.gpuLoad);
                if (CpuPidPolicy.isSysPropsEnabled(owner)) {
                    SystemProperties.set("dev.rensarix.mlpid.cpu_load", "" + owner.loadFreq);
                    SystemProperties.set("dev.rensarix.mlpid.gpu_load", "" + owner.gpuLoad);
                }
            }
        }

        // 개발 빌드에서만 로드/주파수 상세 로그를 남긴다.
        if (CpuPidPolicy.isDevBuild()) {
            if (CpuPidPolicy.policyIdOf(owner) == 301993986) {
                if (CpuPidPolicy.getTargetTemps(owner)[0] >= 380) {
                    RensarixLog.logInfoTagged(CpuPidPolicy.getTag(),
                            "avgGpuLoad = " + owner.gpuLoad
                                    + ", avgTopLoad = " + owner.gpuLoadPrev
                                    + ", avgBigFreq = " + bigFreq
                                    + ", maxBigFreq = " + event.getMaxBigFreq()
                                    + ", minBigFreq = " + event.getMinBigFreq()
                                    + ", avgMidFreq = " + midFreq
                                    + ", maxMidFreq = " + event.getMaxMidFreq()
                                    + ", minMidFreq = " + event.getMinMidFreq()
                                    + ", avgGpuFreq = " + event.getAvgGpuFreq()
                                    + ", maxGpuFreq = " + event.getMaxGpuFreq()
                                    + ", minGpuFreq = " + event.getMinGpuFreq());
                }
            }
        }
    }
}
