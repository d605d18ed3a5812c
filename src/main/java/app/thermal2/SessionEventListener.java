/*
 * Switches the host's HRR limit controller off when a result carries the command "start" and back
 * on for "end"; a null or any other command changes nothing.
 */
package app.thermal2;

import app.diagnostic.HrrResult;
import app.diagnostic.HrrTestBase;
import polling.Event;

class SessionEventListener extends HrrTestBase {
    final ThermalRestrictionManager host;

    SessionEventListener(ThermalRestrictionManager host) {
        this.host = host;
    }

    public void handleEvent(HrrResult event) {
        String cmd = event.getCommand();
        if (cmd != null) {
            if (cmd.equals("start")) {
                ThermalRestrictionManager.getHrrLimitController(this.host).disable();
            } else if (cmd.equals("end")) {
                ThermalRestrictionManager.getHrrLimitController(this.host).enable();
            }
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((HrrResult) event);
    }
}
