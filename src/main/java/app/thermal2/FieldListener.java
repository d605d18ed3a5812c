/*
 * Mirrors each dock event's docked flag into CpuPidPolicy's gpuBusy field; onEventOccurred casts
 * the event to DockState before handing it on.
 */
package app.thermal2;

import app.dock.AbstractDockGenerator;
import app.dock.DockState;
import polling.Event;

/**
 * 도킹 상태를 수신해 CpuPidPolicy의 {@code gpuBusy}를 갱신한다.
 */
class FieldListener extends AbstractDockGenerator {
    final CpuPidPolicy owner;

    FieldListener(CpuPidPolicy owner) {
        this.owner = owner;
    }

    public void handleEvent(DockState event) {
        owner.gpuBusy = event.isDocked();
    }

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((DockState) event);
    }
}
