/*
 * Runnable that resolves a ThrottleController's restriction by name. It registers cooling devices
 * on the ThermalRestrictionManager instance, looks up the restriction, logs the result and
 * schedules the controller's retry.
 */
package app.thermal2;

import app.power.RensarixLog;

class FindLimitPointTask implements Runnable
{
    final ThrottleController request;
    
    FindLimitPointTask(final ThrottleController request) {
        this.request = request;
    }
    
    @Override
    public void run() {
        final ThermalRestrictionManager instance = ThermalRestrictionManager.getInstance(this.request.context, this.request.handler);
        // Devices are registered before the lookup. The lookup can return null, which is logged as
        // NULL below, and the retry is scheduled either way.
        instance.registerCoolingDevices();
        this.request.controller = instance.getRestriction(this.request.name);
        final StringBuilder sb = new StringBuilder();
        sb.append("find limitpoint -> ");
        Object controller;
        if (this.request.controller != null) {
            controller = this.request.controller;
        }
        else {
            controller = "NULL";
        }
        sb.append(controller);
        RensarixLog.logInfoTagged("RET", sb.toString());
        ThrottleController.scheduleRetryStatic(this.request);
    }
}
