/*
 * Periodic task that asks its controller to send the current SA disable flag, then reposts itself
 * on the manager's handler 10 s later.
 */
package app.thermal2;

class SaDisableTask implements Runnable {
    final SaDisableController owner;

    SaDisableTask(SaDisableController controller) {
        owner = controller;
    }


    @Override
    public void run() {
        owner.sendDisableRequest(SaDisableController.isEnabled(owner));
        ThermalRestrictionManager.getHandler(owner.owner).postDelayed(this, 10000L);
    }
}
