/*
 * Power anomaly feature codes; each constant carries a feature string identical to its own name.
 */
package com.sec.android.rensarix.power;

enum AnomalyBigDataGenerator$PowerData {
    RTCR("RTCR"),
    EBLT("EBLT"),
    AAPP("AAPP"),
    TCPU("TCPU"),
    EKWR("EKWR"),
    SCWK("SCWK"),
    BANM("BANM"),
    SANM("SANM");

    String feature;

    private AnomalyBigDataGenerator$PowerData(String feature) {
        this.feature = feature;
    }
}
