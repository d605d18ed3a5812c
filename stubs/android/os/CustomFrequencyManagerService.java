// Stands in for the device framework: the custom-frequency service published as
// "CustomFrequencyManagerService". Its CPU tracker answers the processes a run sets (pid, uid,
// name, share of one CPU in percent) as a fresh sample of the time since the last call that asked
// for the same pids, one thread per process; readFile reads the named file; it keeps the frozen time it was told.
package android.os;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class CustomFrequencyManagerService extends ICustomFrequencyManager.Stub {
    private final LinkedHashMap<Integer, CpuStatsInfo> processes = new LinkedHashMap<>();
    private final LinkedHashMap<Integer, Double> shares = new LinkedHashMap<>();
    private final HashMap<String, Long> lastSampleTimes = new HashMap<>();
    private final long bootTime = SystemClock.uptimeMillis();
    private int frozenTime;

    /** For a run: the process runs, using share percent of one CPU from now on (0: idle). */
    public synchronized void setProcess(int pid, int uid, String name, double share) {
        processes.put(pid, new CpuStatsInfo(pid, pid, uid, name, 0, 0));
        shares.put(pid, share);
    }

    /** The CPU time of the processes since the last sample of the same pids, those of pids only when pids are given. */
    @Override
    public synchronized CpuTrackerInfo getProcessCpuUsage(int[] pids) {
        long now = SystemClock.uptimeMillis();
        long lastSampleTime = lastSampleTimes.getOrDefault(Arrays.toString(pids), bootTime);
        long span = now - lastSampleTime;
        ArrayList<CpuStatsInfo> list = new ArrayList<>();
        for (CpuStatsInfo process : processes.values()) {
            boolean asked = pids == null;
            for (int i = 0; pids != null && i < pids.length; i++) {
                asked |= pids[i] == process.pid;
            }
            if (asked) {
                list.add(new CpuStatsInfo(process.pid, process.tid, process.uid, process.name, Math.round(span * shares.get(process.pid) / 100), 0));
            }
        }
        CpuTrackerInfo sample = new CpuTrackerInfo(lastSampleTime, now, span, list, new ArrayList<>());
        lastSampleTimes.put(Arrays.toString(pids), now);
        return sample;
    }

    /** The file's text, its NUL bytes as separator; null when it cannot be read. */
    @Override
    public String readFile(String path, char separator) {
        try {
            return new String(Files.readAllBytes(Paths.get(path))).replace('\0', separator);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public synchronized void setFrozenTime(int time) {
        frozenTime = time;
    }

    public synchronized int getFrozenTime() {
        return frozenTime;
    }
}
