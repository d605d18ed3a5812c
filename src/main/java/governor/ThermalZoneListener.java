/*
 * Adjusts trip point 2 of thirteen thermal zones, 23 through 35, for an Sm8475Governor whenever a
 * heavy-user event arrives. Every path gets the same value through SysfsUtil.writeSysfs under the
 * owner's tag.
 */
package governor;

import app.power.SysfsUtil;
import belsanex.HeavyuserEvent;
import belsanex.HeavyuserGeneratorBase;
import polling.Event;

class ThermalZoneListener extends HeavyuserGeneratorBase {
    final Sm8475Governor owner;
    ThermalZoneListener(Sm8475Governor oh) {
        owner = oh;
    }
    public void handleEvent(HeavyuserEvent event) {
        // Only the exact value "ON" selects 90000; any other string gives 85000, and a null value
        // throws before any write. Linux thermal trip temperatures are in millidegrees Celsius, so
        // these values are 90 °C and 85 °C.
        String temperature = event.getValue().equals("ON") ? "90000" : "85000";
        // The zones are written one after another, each call standing alone, so adding or removing
        // a zone means adding or removing one line.
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone23/trip_point_2_temp", temperature);
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone24/trip_point_2_temp", temperature);
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone25/trip_point_2_temp", temperature);
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone26/trip_point_2_temp", temperature);
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone27/trip_point_2_temp", temperature);
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone28/trip_point_2_temp", temperature);
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone29/trip_point_2_temp", temperature);
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone30/trip_point_2_temp", temperature);
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone31/trip_point_2_temp", temperature);
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone32/trip_point_2_temp", temperature);
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone33/trip_point_2_temp", temperature);
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone34/trip_point_2_temp", temperature);
        SysfsUtil.writeSysfs(owner.tag, "/sys/devices/virtual/thermal/thermal_zone35/trip_point_2_temp", temperature);
    }
    @Override
    public void onEventOccurred(Event event) {
        handleEvent((HeavyuserEvent) event);
    }
}
