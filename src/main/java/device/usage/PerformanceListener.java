/*
 * Mirrors the enabled flag of responsiveness events into the static BatteryMonitor.hibernateMode.
 * The event's value is logged through ThermalManager only when the flag turns on.
 */
package device.usage;

import app.performance2.NamedComponentBase;
import app.performance2.ResponsivenessState;
import app.thermal.ThermalManager;
import polling.Event;

//내부 리스너
class PerformanceListener extends NamedComponentBase {

    public void handlePerformance(ResponsivenessState rs) {
        // Null events are ignored, and an unchanged flag writes nothing.
        if (rs != null) {
            boolean isHibernate = rs.isEnabled();
            if (isHibernate != BatteryMonitor.hibernateMode) {
                BatteryMonitor.hibernateMode = isHibernate;
                if (isHibernate) {
                    ThermalManager.logSetting(">>> [Perf] PerformanceMode : " + rs.getValue());
                }
            }
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        handlePerformance((ResponsivenessState) event);
    }
}
