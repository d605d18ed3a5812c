/*
 * Copies the "sem_perftune_ram" system setting into the persistent property
 * "persist.sys.perftune.ram". The observer registers itself on construction, and on each change
 * notification it copies the current setting string.
 */
package app.thermal2;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemProperties;
import android.provider.Settings;

class PerfRamObserver extends ContentObserver {
    final PerfTuneManager owner;

    public PerfRamObserver(PerfTuneManager perfTuneManager, Handler handler) {
        super(handler);
        owner = perfTuneManager;
        PerfTuneManager.getResolver(perfTuneManager).registerContentObserver(Settings.System.getUriFor("sem_perftune_ram"), false, this);
    }

    @Override
    public void onChange(boolean isSelfChange) {
        SystemProperties.set("persist.sys.perftune.ram", Settings.System.getString(PerfTuneManager.getResolver(owner), "sem_perftune_ram"));
    }
}
