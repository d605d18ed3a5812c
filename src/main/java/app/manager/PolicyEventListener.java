/*
 * Receives policy descriptor events and routes each one by message type. Package-policy
 * descriptors go to DiagnosticLogger, and heavy-user config descriptors go to the HeavyuserConfig
 * owned by the DeviceMonitor. Events without a descriptor or of other types are ignored, and
 * exceptions are printed rather than thrown.
 */
package app.manager;

import app.support.DiagnosticLogger;

import com.sec.android.rensarix.common.intent.scpmV2.ScpmApiContract;

import polling.Event;

import java.io.FileDescriptor;

import welnovio.ScpmBaseFeature;
import welnovio.WelnoVioDescriptor;

class PolicyEventListener extends ScpmBaseFeature {
    final DeviceMonitor policy;

    PolicyEventListener(DeviceMonitor monitor) {
        policy = monitor;
    }

    public void handleEvent(WelnoVioDescriptor event) {
        try {
            FileDescriptor fd = event.getFileDescriptor();
            if (fd != null && event.getMessageType() == ScpmApiContract.MessageType.THERMAL_PACKAGE_POLICY) {
                DiagnosticLogger.loadFromDescriptor(fd);
            } else if (fd != null && event.getMessageType() == ScpmApiContract.MessageType.THERMAL_HEAVYUSER_CONFIG) {
                HeavyuserConfig.loadConfig(DeviceMonitor.dispatcherOf(policy), fd);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        // Every incoming event is cast to WelnoVioDescriptor before routing.
        handleEvent((WelnoVioDescriptor) event);
    }
}
