/*
 * Runs on the handler 30 s after PanelTempController.apply() posts it. It writes 1 to the
 * abnormal_temperature node and records the write, skipping it if the write was already done.
 */
package app.thermal3;

import app.power.SysfsUtil;

class PanelTempWriteTask implements Runnable {
    final PanelTempController controller;

    @Override
    public void run() {
        if (!PanelTempController.isSysfsWritten(this.controller)) {
            SysfsUtil.writeSysfsInt(PanelTempController.getKey(), "/sys/class/lcd/panel/abnormal_temperature", 1);
            PanelTempController.setSysfsWritten(this.controller, true);
        }
    }

    PanelTempWriteTask(PanelTempController controller) {
        this.controller = controller;
    }
}
