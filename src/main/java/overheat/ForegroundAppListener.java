/*
 * Keeps the controller's foregroundPackage current from app-resume events. The LCD branch of
 * LtbSensorController and the airplane-mode step in applySafetyStandard read it.
 */
package overheat;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import polling.Event;

class ForegroundAppListener extends AppResumeProviderBase {
    
    final OverheatController controller;
    
    ForegroundAppListener(OverheatController overheatController) {
        controller = overheatController;
    }
    
    @Override
    public void onEventOccurred(ForegroundAppEvent foregroundAppEvent) {
        controller.foregroundPackage = foregroundAppEvent.getPackageName();
    }
    
    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ForegroundAppEvent) event);
    }
    
}
