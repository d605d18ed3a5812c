/*
 * Battery feature codes, each paired with a feature string equal to its name.
 */
package com.sec.android.rensarix.power;

enum BatteryBigDataGenerator$PowerData {
    BATR("BATR"),
    ALPA("ALPA"),
    APCC("APCC"),
    RUTD("RUTD"),
    CHRG("CHRG");

    String feature;

    private BatteryBigDataGenerator$PowerData(String feature) {
        this.feature = feature;
    }
}
