package app.thermal2;

import app.desktopmode.DesktopModeEventListener;

/**
 * 데스크톱 모드 상태 변화를 수신해 CpuPidPolicy의 {@code limitPending}을 갱신한다.
 */
class FlagListener extends DesktopModeEventListener {
    final CpuPidPolicy owner;

    FlagListener(CpuPidPolicy owner) {
        this.owner = owner;
    }

    @Override
    public void onDesktopModeChanged(boolean state) {
        // This is true while desktop mode is on and false otherwise.
        owner.limitPending = state;
    }
}
