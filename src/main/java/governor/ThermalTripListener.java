/*
 * Adjusts trip point 2 of thirteen thermal zones, 33 through 45, for an Sm8450Governor whenever a
 * heavy-user event arrives. Every path gets the same value through SysfsUtil.writeSysfs under the
 * owner's tag.
 */
package governor;

import app.power.SysfsUtil;
import belsanex.HeavyuserEvent;
import belsanex.HeavyuserGeneratorBase;
import polling.Event;

class ThermalTripListener extends HeavyuserGeneratorBase {
    final Sm8450Governor owner;
    ThermalTripListener(Sm8450Governor oh) {
        owner = oh;
    }
    public void handleEvent(HeavyuserEvent event) {
        // Only the exact value "ON" selects 90000; any other string gives 85000, and a null value
        // throws before any write. Linux thermal trip temperatures are in millidegrees Celsius, so
        // these values are 90 °C and 85 °C.
        String temperature = event.getValue().equals("ON") ? "90000" : "85000";
        // The zones are written one after another, each call standing alone, so adding or removing
        // a zone means adding or removing one line.
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone33/trip_point_2_temp", temperature);
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone34/trip_point_2_temp", temperature);
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone35/trip_point_2_temp", temperature);
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone36/trip_point_2_temp", temperature);
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone37/trip_point_2_temp", temperature);
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone38/trip_point_2_temp", temperature);
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone39/trip_point_2_temp", temperature);
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone40/trip_point_2_temp", temperature);
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone41/trip_point_2_temp", temperature);
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone42/trip_point_2_temp", temperature);
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone43/trip_point_2_temp", temperature);
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone44/trip_point_2_temp", temperature);
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone45/trip_point_2_temp", temperature);
    }
    @Override
    public void onEventOccurred(Event event) {
        handleEvent((HeavyuserEvent) event);
    }
}
