/*
 * Moves the audio-app cpuset between the little-core range that CpusetController derives from
 * sys.perf.hmp and the value it read from that cpuset at startup, depending on whether
 * authentication is active.
 */
package perf.policy;

import app.biometric.AbstractBiometricGenerator;
import app.biometric.BiometricState;
import app.power.SysfsUtil;
import polling.Event;

class AudioCpusetListener extends AbstractBiometricGenerator {
    final CpusetController owner;

    AudioCpusetListener(CpusetController controller) {
        this.owner = controller;
    }

    public void onAudioEvent(BiometricState event) {
        if (event == null) {
            return;
        }
        // With the default "4:4" split the active case writes "0-3"; inactive restores the saved
        // range, "0-7" if the file read came back empty.
        if (event.getAuthActive()) {
            SysfsUtil.writeSysfsWithPolicy(CpusetController.getTag(), "/dev/cpuset/audio-app/cpus", CpusetController.getLittleRange(this.owner), false);
        } else {
            SysfsUtil.writeSysfsWithPolicy(CpusetController.getTag(), "/dev/cpuset/audio-app/cpus", this.owner.audioCpus, false);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onAudioEvent((BiometricState)event);
    }
}
