/*
 * Reacts to a boot-completed change event from the event system. It asks the shared FasDatabase to
 * start a type-3 verification, but only when the database does not already report itself ready.
 */
package app.fas;

import android.util.Log;

import app.events.ChangeEvent;
import app.events.TypedEventListener;

import polling.Event;

class BootCompletedListener extends TypedEventListener {
    final FasManager manager;

    BootCompletedListener(FasManager manager) {
        this.manager = manager;
    }

    public void onBootCompleted(ChangeEvent event) {
        Log.d(FasManager.getTag(), "rensarix boot completed");
        if (!FasDatabase.getInstance(this.manager.getContext()).isReady()) {
            FasDatabase.getInstance(this.manager.getContext()).startVerify(3);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onBootCompleted((ChangeEvent) event);
    }
}
