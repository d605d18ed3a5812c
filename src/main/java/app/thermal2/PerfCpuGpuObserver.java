/*
 * Copies the "sem_perftune_cpugpu" system setting into the persistent property
 * "persist.sys.perftune.cpugpu". The observer registers itself on construction, and on each change
 * notification it copies the current setting string.
 */
package app.thermal2;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemProperties;
import android.provider.Settings;

class PerfCpuGpuObserver extends ContentObserver {
    final PerfTuneManager owner;

    public PerfCpuGpuObserver(PerfTuneManager perfTuneManager, Handler handler) {
        super(handler);
        owner = perfTuneManager;
        PerfTuneManager.getResolver(perfTuneManager).registerContentObserver(Settings.System.getUriFor("sem_perftune_cpugpu"), false, this);
    }

    @Override
    public void onChange(boolean isSelfChange) {
        SystemProperties.set("persist.sys.perftune.cpugpu", Settings.System.getString(PerfTuneManager.getResolver(owner), "sem_perftune_cpugpu"));
    }
}
