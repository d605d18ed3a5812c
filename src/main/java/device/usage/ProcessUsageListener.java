/*
 * Turns each CPU statistics result into the monitor's top-five lists and log lines. The first five
 * core stats become owner.topProcesses, supply the system_server usage fed to a
 * TemperatureTrigger, and, while the monitor is running, are appended to its history for averaging
 * in update. The same five are logged and handed to ThermalStatsRecorder when it has an instance.
 * The first five process stats become owner.topCcu and are logged with their frequencies.
 */
package device.usage;

import android.util.PerfLog;

import app.cpustats.CpuStatsGeneratorBase;
import app.cpustats.CpuStatsResult;
import app.thermal.ThermalManager;
import com.samsung.android.sdhms.SemProcessUsageStats;
import com.sec.android.rensarix.thermal.api.ThermalStatsRecorder;
import polling.Event;
import cpuusage.CpuFreqInfo;
import cpuusage.ProcessCpuUsage;

import java.util.ArrayList;
import java.util.Locale;

class ProcessUsageListener extends CpuStatsGeneratorBase
{
    final ProcessUsageMonitor owner;
    /**
     * Kept across calls so its rolling window accumulates over successive results.
     */
    TemperatureTrigger trigger = new TemperatureTrigger();

    ProcessUsageListener(ProcessUsageMonitor parent)
    {
        owner = parent;
    }

    public void onUsageUpdate(CpuStatsResult result)
    {
        ArrayList<ProcessCpuUsage> processes = result.getCoreStats();
        owner.topProcesses = new ArrayList<>();
        ProcessCpuUsage system = null;

        final long systemTime = result.getTotalTime();
        // Only the first five entries are kept, so the result list's order decides the top five,
        // and system_server is found only if it is among them.
        for (ProcessCpuUsage process : processes)
        {
            if (owner.topProcesses.size() >= 5)
                break;
            owner.topProcesses.add(process);
            if ("system_server".equals(process.name))
                system = process;
        }

        // A missing system_server contributes 0 for this interval instead of skipping it, so the
        // trigger's window still advances.
        trigger.add((system != null ? system.usage : 0), result.getInterval());
        trigger.updateTrigger();

        // History grows only between the monitor's flush and update, which set running to true and
        // false.
        if (owner.running && owner.history != null)
        {
            for (ProcessCpuUsage process : (ArrayList<ProcessCpuUsage>) owner.topProcesses)
            {
                if (process == null || process.name == null)
                    continue;
                ProcessUsage item = new ProcessUsage(process.name, process.usage, process.pid, process.uid);
                owner.history.add(item);
            }
        }

        // log top processes
        StringBuilder sb = new StringBuilder();
        ArrayList<SemProcessUsageStats.ProcessUsageHistoryItem> process_usage_history_items = new ArrayList<>();
        if (owner.topProcesses != null)
        {
            for (int i = 0; i < owner.topProcesses.size(); ++i)
            {
                ProcessCpuUsage item = (ProcessCpuUsage) owner.topProcesses.get(i);
                sb.append("["+item.name+"=");
                sb.append(String.format(Locale.US, "%.2f", item.usage)+"%]");
                sb.append(" ");
                // The log line shows the usage percentage, while the recorded item carries
                // cpuTime.
                SemProcessUsageStats.ProcessUsageHistoryItem i2 = new SemProcessUsageStats.ProcessUsageHistoryItem.Builder().processName(item.name).uid(item.uid).pid(item.pid).usage(item.cpuTime).build();
                process_usage_history_items.add(i2);
            }

            // add to log
            ThermalManager.logWithTag("TOP", sb.toString());
            PerfLog.d(15, sb.toString());

            // Recording is skipped when the recorder has no instance.
            if (ThermalStatsRecorder.getInstance() != null)
                ThermalStatsRecorder.getInstance().recordProcessUsage(process_usage_history_items, systemTime);
        }

        // CCU part
        ArrayList<CpuFreqInfo> ccus = result.getProcessStats();
        owner.topCcu = new ArrayList<>();
        for (CpuFreqInfo item : ccus)
        {
            if (owner.topCcu.size() >= 5)
                break;
            owner.topCcu.add(item);
        }
        if (owner.topCcu != null)
        {
            StringBuilder sb_ccu_freqs = new StringBuilder();
            for (int i = 0; i < owner.topCcu.size(); ++i)
            {
                CpuFreqInfo item = (CpuFreqInfo) owner.topCcu.get(i);
                // An entry with index 2, load 45.0 and frequencies {1.2, 0.8} appends
                // "[2=45.00%(1.20/0.80)] "; no slash follows the last frequency.
                StringBuilder sb2 = new StringBuilder();
                sb2.append("(");
                for (int j = 0; j < item.frequencies.length; j++)
                {
                    sb2.append(String.format(Locale.US, "%.2f", item.frequencies[j]));
                    if (j != item.frequencies.length-1 )
                        sb2.append("/");
                }
                sb2.append(")");
                sb_ccu_freqs.append("["+item.index+"=");
                sb_ccu_freqs.append(String.format(Locale.US, "%.2f", item.load)+"%"+sb2);
                sb_ccu_freqs.append("] ");
            }
            // Nothing is logged when the process stats list was empty.
            if (sb_ccu_freqs.length() > 0)
                ThermalManager.logWithTag("CCU", sb_ccu_freqs.toString());
        }
    }

    @Override
    public void onEventOccurred(Event e)
    {
        onUsageUpdate((CpuStatsResult) e);
    }
}
