/*
 * Writes temperatures to audio-amplifier and vibrator sysfs nodes. The constructor picks the two
 * amplifier paths from feature flags and registers a VibratorTempListener with MonitorManager.
 * That listener calls logTemp for each temperature snapshot, and logTemp writes only when its flag
 * argument is true.
 */
package app.thermal2;

import android.content.Context;
import app.monitor3.MonitorManager;
import app.power.FeatureFlags;
import app.power.SysfsUtil;

public class SurfaceTempReporter {
  void logTemp(boolean enabled, String path, int value) {
    if (enabled) {
      SysfsUtil.writeSysfsInt(SurfaceTempReporter.tag, path, value);
    }
  }
  public SurfaceTempReporter(Context context) {
    this.vibPath = "/sys/class/sec_vib_inputff/control/current_temp";
    this.timedVibPath = "/sys/class/timed_output/vibrator/current_temp";
    this.context = context;
    // ampPath0 and ampPath1 are field initialisers, which run before this body, so both are set
    // here. With no flags, activePath is the _0 node and activePathAlt the _1 node; with rcvOnAmp1
    // set, the two swap.
    this.activePath = FeatureFlags.rcvOnAmp1 || FeatureFlags.rcvOnAmp1Second ? this.ampPath1 : this.ampPath0;
    this.activePathAlt = FeatureFlags.rcvOnAmp1 || FeatureFlags.rcvOnAmp1Second || FeatureFlags.spkOnAmp0 || FeatureFlags.spkOnAmp0Second || FeatureFlags.spkOnAmp0Third || FeatureFlags.vibBatTempSecond ? this.ampPath0 : this.ampPath1;
    this.listener = new VibratorTempListener(this);
    MonitorManager.getInstance(this.context).processEvent(this.listener);
  }

  static final String tag;
  VibratorTempListener listener;
  Context context;
  String activePath;
  String activePathAlt;
  final String ampPath0 = "/sys/class/audio/amp/surface_temperature_0";
  final String ampPath1 = "/sys/class/audio/amp/surface_temperature_1";
  final String vibPath;
  final String timedVibPath;
  static {
    tag = "i2";
  }
}
