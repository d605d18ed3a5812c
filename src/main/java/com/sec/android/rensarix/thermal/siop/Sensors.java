/*
 * Names the sensor types and maps each one to and from a short text name. shortName and
 * fromShortName are inverses over the nine constants, so a name produced by one round-trips
 * through the other. Both log through RensarixLog and return null when nothing matches.
 */
package com.sec.android.rensarix.thermal.siop;

import app.power.RensarixLog;

public enum Sensors {
    SENSOR_TYPE_NONE,
    SENSOR_TYPE_LIGHT,
    SENSOR_TYPE_CAMERA_LIGHT,
    SENSOR_TYPE_FRONT_PROXY,
    SENSOR_TYPE_REAR_PROXY,
    SENSOR_TYPE_FLICKER,
    SENSOR_TYPE_PALM,
    SENSOR_TYPE_POSITION,
    SENSOR_TYPE_MOTION;

    public static final String TAG = Sensors.class.getSimpleName();
    /**
     * Number of constants, nine, taken from values() so it follows the enum.
     */
    public static final int COUNT = Sensors.values().length;

    public static String shortName(Sensors sensor) {
        // A null sensor throws NullPointerException at the switch rather than reaching default;
        // every constant has a case, so default only catches constants without one.
        switch (sensor) {
            case SENSOR_TYPE_LIGHT:
                return "LIGHT";
            case SENSOR_TYPE_CAMERA_LIGHT:
                return "CLIGHT";
            case SENSOR_TYPE_FLICKER:
                return "FLICKER";
            case SENSOR_TYPE_MOTION:
                return "MOTION";
            case SENSOR_TYPE_PALM:
                return "PALM";
            case SENSOR_TYPE_POSITION:
                return "POSITION";
            case SENSOR_TYPE_FRONT_PROXY:
                return "FPROXY";
            case SENSOR_TYPE_REAR_PROXY:
                return "RPROXY";
            case SENSOR_TYPE_NONE:
                return "NONE";
            default:
                RensarixLog.logDebugTagged(TAG, "can't find sensor id - " + sensor);
                return null;
        }
    }

    public static Sensors fromShortName(String shortName) {
        // Matching is exact and case-sensitive, so "light" logs and returns null; a null name
        // throws NullPointerException before any case.
        switch (shortName) {
            case "LIGHT":
                return SENSOR_TYPE_LIGHT;
            case "CLIGHT":
                return SENSOR_TYPE_CAMERA_LIGHT;
            case "FLICKER":
                return SENSOR_TYPE_FLICKER;
            case "MOTION":
                return SENSOR_TYPE_MOTION;
            case "NONE":
                return SENSOR_TYPE_NONE;
            case "PALM":
                return SENSOR_TYPE_PALM;
            case "POSITION":
                return SENSOR_TYPE_POSITION;
            case "FPROXY":
                return SENSOR_TYPE_FRONT_PROXY;
            case "RPROXY":
                return SENSOR_TYPE_REAR_PROXY;
            default:
                RensarixLog.logDebugTagged(TAG, "can't find sensor name - " + shortName);
                return null;
        }
    }
}
