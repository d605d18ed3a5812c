/*
 * Builds a ReadaheadWorker and picks its package mask from the device profile. The profiles are
 * tested in order and the first true one wins. With no match the mask stays 0, so only the pending
 * stage is ever scheduled.
 */
package app.readahead;

import app.power.RensarixLog;

import app.performance.DeviceProfile;

import android.content.Context;

public class ReadaheadManager
{
    private Context context;
    private ReadaheadWorker worker;

    public ReadaheadManager(Context context)
    {
        this.context = context;
        configureReadahead();
    }

    private void configureReadahead()
    {
        Context context = this.context;
        if (context == null)
        {
            // Construction goes on even with a null context; the worker then skips listener
            // registration, so readahead never starts.
            RensarixLog.logInfo("Context is null, fail to initialize ReadaheadManager");
        }
        this.worker = new ReadaheadWorker(context);
        if (DeviceProfile.isExynos850)
        {
            this.worker.setMode(1576);
        }
        else if (DeviceProfile.isSm6115)
        {
            this.worker.setMode(64);
        }
        else if (DeviceProfile.isSm7225)
        {
            this.worker.setMode(128);
        }
        else if (DeviceProfile.isSm8450)
        {
            this.worker.setMode(3584);
        }
        else if (DeviceProfile.isMt6765)
        {
            this.worker.setMode(667);
        }
        else if (DeviceProfile.isUnisocT606)
        {
            // This profile also moves both delays off the 180000 ms defaults: the pending stage
            // runs at 220 s and the asset load at 245 s.
            this.worker.setInterval(220000);
            this.worker.setMode(2112);
            this.worker.setTimeout(245000);
        }
        else if (DeviceProfile.isReadaheadDevice)
        {
            this.worker.setMode(1024);
        }
    }
}
