/*
 * Runs the staged readahead steps on the worker's handler thread, keyed by message code. Code 1
 * loads the APK assets of the packages selected by the worker's mode bits. Codes 2, 3 and 4 each
 * write a stage value to the same system property. Code 2 also sets the worker's pending flag, and
 * code 3 unregisters its delay listener.
 */
package app.readahead;

import app.power.RensarixLog;

import app.monitor3.MonitorManager;

import android.content.pm.PackageManager;
import android.content.res.ApkAssets;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemProperties;

import java.io.IOException;

class ReadaheadHandler extends Handler
{
    ReadaheadHandler(ReadaheadWorker readaheadWorker, Looper looper)
    {
        super(looper);
        this.worker = readaheadWorker;
    }

    final ReadaheadWorker worker;

    @Override
    public void handleMessage(Message message)
    {
        // i is the mask for index i2 and doubles each pass, so i == 1 << i2. For example, mode
        // 1576 has bits 3, 5, 9 and 10 set, so only those four entries are read. Bits beyond the
        // array length are never tested.
        int i = 1;
        switch (message.what)
        {
            case 1:
                PackageManager packageManager = worker.getContext().getPackageManager();
                // each bit of the mode selects one package to read ahead
                for (int i2 = 0; i2 < ReadaheadWorker.getPackageNames().length; i2++)
                {
                    if ((worker.getMode() & i) != 0)
                    {
                        // A missing package or an unreadable APK is only logged, and the loop
                        // still visits the remaining indices.
                        try
                        {
                            String str = packageManager.getApplicationInfo(ReadaheadWorker.getPackageNames()[i2], 0).publicSourceDir;
                            ApkAssets.loadFromPath(str, 0);
                            RensarixLog.logDebugTagged(ReadaheadWorker.getLogTag(), "Readahead asset for " + str);
                        }
                        catch (IOException unused)
                        {
                            RensarixLog.logInfoTagged(ReadaheadWorker.getLogTag(), "Failed to readahead APkAssets");
                        }
                        catch (PackageManager.NameNotFoundException unused2)
                        {
                            RensarixLog.logInfoTagged(ReadaheadWorker.getLogTag(), "Failed to Parsing package");
                        }
                    }
                    i <<= 1;
                }
                return;
            case 2:
                 SystemProperties.set("sys.readahead.resource", "1");
                // After this, the next foreground-app event seen by the delay listener schedules
                // codes 3 and 4.
                worker.setReadaheadPending(true);
                return;
            case 3:
                 SystemProperties.set("sys.readahead.resource", "2");
                // Detaches the delay listener from its generator, so no further foreground events
                // reach it.
                MonitorManager.getInstance(worker.getContext()).handleEvent(worker.getListener());
                return;
            case 4:
                 SystemProperties.set("sys.readahead.resource", "3");
                return;
            // Any other code is ignored.
            default:
                return;
        }
    }
}
