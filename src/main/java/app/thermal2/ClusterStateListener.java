/*
 * Copies the state of each multi-camera event into CpuPidPolicy's stageChanged field; an event
 * that is not a ClusterEvent fails the cast in onEventOccurred.
 */
package app.thermal2;

import app.camera.ClusterEvent;
import app.camera.MultiCameraGeneratorBase;
import polling.Event;

/**
 * MultiCameraGeneratorBase 구독으로 받은 상태를 CpuPidPolicy의 {@code stageChanged}에 반영한다.
 */
class ClusterStateListener extends MultiCameraGeneratorBase {
    final CpuPidPolicy owner;

    ClusterStateListener(CpuPidPolicy owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        handleUpdate((ClusterEvent) event);
    }

    public void handleUpdate(ClusterEvent event) {
        owner.stageChanged = event.getState();
    }
}
