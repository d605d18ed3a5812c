package app.fas;

import android.util.Log;

import boot.BootCompletedEvent;
import boot.BootCompletedListenerBase;

import polling.Event;

class BootCompletedListener extends BootCompletedListenerBase {
    final FasManager manager;

    BootCompletedListener(FasManager manager) {
        this.manager = manager;
    }

    public void onBootCompleted(BootCompletedEvent event) {
        Log.d(FasManager.getTag(), "rensarix boot completed");
        if (!FasDatabase.getInstance(this.manager.getContext()).isReady()) {
            FasDatabase.getInstance(this.manager.getContext()).startVerify(3);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onBootCompleted((BootCompletedEvent) event);
    }
}
