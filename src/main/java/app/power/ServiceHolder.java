/*
 * Keeps the most recently constructed SsrmSettingsEngine in a static field so forwardStatus can
 * pass scenarios to it; until one is constructed, forwardStatus does nothing.
 */
package app.power;

import app.thermal2.SsrmSettingsEngine;

public class ServiceHolder {
    static SsrmSettingsEngine service;
    
    public ServiceHolder(SsrmSettingsEngine sSRMSettingsEngine) {
        service = sSRMSettingsEngine;
    }

    public static void forwardStatus(String str, boolean z) {
        SsrmSettingsEngine sSRMSettingsEngine = service;
        if (sSRMSettingsEngine != null) {
            sSRMSettingsEngine.setScenario(str, z);
        }
    }
}
