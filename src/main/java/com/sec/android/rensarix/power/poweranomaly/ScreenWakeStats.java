/*
 * Turns periodic screen-wake counters into per-uid, per-tag totals and builds a daily ranked
 * report from them. Each battery poll delivers a snapshot list of cumulative counts keyed
 * "uid:tag". refreshStats subtracts the previous snapshot, held in the static infoByTag table, and
 * adds the increases into StatsCache's screen-wake map. On a date change buildReport ranks uids
 * into StatsCache's report map and resets the accumulation; on a time set the accumulation is
 * simply reset. The snapshot lists and time window are static, so they are shared by every
 * instance.
 */
package com.sec.android.rensarix.power.poweranomaly;

import app.hqm.HqmEventBase;
import app.monitor3.MonitorManager;
import app.power.RensarixLog;
import com.android.internal.os.SemScreenWakeInfo;
import com.sec.android.rensarix.common.base.IPollingEReceiver;
import batterystats3.BatteryStatsData;
import R.DateChangedResult;
import R.TimeSetResult;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class ScreenWakeStats extends PowerGatherer {
    /**
     * Wall-clock time of the last snapshot stored as baseline by updateInfos.
     */
    public static long lastRefreshTime;
    /**
     * Latest snapshot committed from a poll; it keeps the previous contents when a poll brings
     * none.
     */
    private static ArrayList cachedInfos;
    /**
     * Previous snapshot keyed by the full "uid:tag" string; accumulateDeltas measures growth
     * against it.
     */
    static Hashtable infoByTag;
    /**
     * Start and end of the window covered by the last report; reset() sets both back to 0.
     */
    private static long startTime;
    private static long endTime;
    /**
     * False until the first refresh after a reset; without a baseline, the first snapshot only
     * seeds infoByTag, so counts earned before the window are not counted.
     */
    public boolean hasBaseline;
    /**
     * Set by shutdown; after that, schedulePoll stops registering new polls.
     */
    private boolean terminated;
    private HqmEventBase screenListener;
    /**
     * Raw list from the last battery event; null when the event carried no sipper.
     */
    private ArrayList pendingInfos;
    private BaseAnalyzer collector;

    /**
     * Wall-clock time of the first non-empty snapshot since the last reset; 0 means none yet.
     */
    public long sessionStart = 0L;
    public long lastUpdate = 0L;

    static {
        cachedInfos = new ArrayList();
        infoByTag = new Hashtable();
    }

    public ScreenWakeStats(PowerAnomalyManager manager) {
        super(manager, "ScreenWakeStats");
        hasBaseline = false;
        terminated = false;
        screenListener = new ScreenWakeListener(this);
        collector = new ScreenWakeStatsAnalyzer(manager);
        // Runs from the constructor, so listeners and the first 10-minute poll are live as soon as
        // the object exists.
        registerListeners();
    }

    private static void addInfo(ArrayList list, String tag, Long count) {
        list.add(new SemScreenWakeInfo(tag, count.longValue()));
    }

    /**
     * Orders by descending count, so higher counts sort first.
     */
    private static int compareByCountDesc(SemScreenWakeInfo first, SemScreenWakeInfo second) {
        return Long.compare(second.getCount(), first.getCount());
    }

    private static void registerInfo(SemScreenWakeInfo info) {
        putInfoByTag(info.getTag(), info);
    }

    public static void clearInfos() {
        infoByTag.clear();
    }

    public static void setEndTime(long endTime) {
        ScreenWakeStats.endTime = endTime;
    }

    public static void setStartTime(long startTime) {
        ScreenWakeStats.startTime = startTime;
    }

    /**
     * Synchronized on the class because the table is static; the clear-then-refill is not seen
     * half-done by other synchronized callers.
     */
    static synchronized void updateInfos(long timestamp, ArrayList infos) {
        clearInfos();
        infos.forEach((Consumer<SemScreenWakeInfo>) info -> ScreenWakeStats.registerInfo(info));
        lastRefreshTime = timestamp;
    }

    public static void putInfoByTag(String tag, SemScreenWakeInfo info) {
        infoByTag.put(tag, info);
    }

    public static long getEndTime() {
        return endTime;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static SemScreenWakeInfo getInfoByTag(String tag) {
        // Returns null for a tag that was not in the previous snapshot; accumulateDeltas treats
        // that as a new tag.
        return (SemScreenWakeInfo) infoByTag.getOrDefault(tag, null);
    }

    /**
     * Stores the given value as the new total rather than adding to it; callers pass the old total
     * plus the delta. The inner per-uid map is created on first use.
     */
    public void storePower(int uid, String tag, long power) {
        HashMap powerMap = StatsCache.getScreenWakeMap();
        HashMap existing = (HashMap) powerMap.getOrDefault(uid, null);
        if (existing == null) {
            existing = new HashMap();
        }
        existing.put(tag, power);
        powerMap.put(uid, existing);
    }

    public void schedulePoll(IPollingEReceiver.IntervalType interval) {
        // The inherited battery listener may be null, and polling ends once shutdown has run.
        if (batteryListener == null || terminated) {
            return;
        }
        MonitorManager.getInstance(context).handleSecondaryPollingEvent(batteryListener, interval);
    }

    /**
     * Uses the inherited settings dispatcher to register the charging, event, response and
     * screen-wake listeners alongside the periodic poll.
     */
    void registerListeners() {
        schedulePoll(IPollingEReceiver.IntervalType.INTERVAL_10_MIN);
        settings.processEvent(chargingListener);
        settings.processEvent(eventListener);
        settings.processEvent(responseListener);
        settings.processEvent(screenListener);
    }

    /**
     * Writes key 0 as {"ALL": grand total}, then up to ten uids ranked by total wakes, each mapped
     * to its tag counts, and finally clears the accumulation. Example: uid 10100 with {a=5, b=3}
     * and uid 10200 with {c=2} give {0={ALL=10}, 10100={a=5, b=3}, 10200={c=2}}.
     */
    public void buildReport() {
        // The previous report is discarded even when no new one can be built.
        StatsCache.clearReportMap();
        HashMap powerMap = StatsCache.getScreenWakeMap();
        HashMap reportMap = StatsCache.getReportMap();
        ArrayList list = new ArrayList();

        if (reportMap != null && powerMap != null) {
            long total = 0;
            for (Map.Entry entry : (Set<Map.Entry>) powerMap.entrySet()) {
                // A uid's total is the sum of its tag counts; uids whose sum is 0 are left out of
                // both the ranking and the grand total.
                long uidTotal = ((HashMap<String, Long>) entry.getValue()).values().stream().mapToLong(ScreenWakeStats::unboxLong).sum();
                if (uidTotal > 0) {
                    list.add(new SemScreenWakeInfo(Integer.toString((Integer) entry.getKey()), uidTotal));
                    total += uidTotal;
                }
            }
            // Descending by total, so iteration starts with the uid that woke the screen most.
            list.sort((Comparator<SemScreenWakeInfo>) (first, second) -> ScreenWakeStats.compareCounts(first, second));
            HashMap summary = new HashMap();
            summary.put("ALL", total);
            reportMap.put(0, summary);

            // Report the ten uids with the most wakes, each with at most 30 tags
            int rank = 1;
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                SemScreenWakeInfo info = (SemScreenWakeInfo) iter.next();
                // The uid was stored as the tag string of the ranking entry, so it is parsed back
                // here to find its tag map.
                HashMap details = (HashMap) powerMap.get(Integer.parseInt(info.getTag()));
                HashMap reportEntry = new HashMap();
                if (details == null) {
                    continue;
                }
                // Maps of 30 tags or fewer are kept as they are; larger ones are cut to their 30
                // highest counts.
                if (details.size() > 30) {
                    ArrayList sorted = new ArrayList();
                    details.forEach((BiConsumer<String, Long>) (tag, count) -> ScreenWakeStats.addInfo(sorted, tag, count));
                    sorted.sort((Comparator<SemScreenWakeInfo>) (a, b) -> ScreenWakeStats.compareByCountDesc(a, b));
                    int subRank = 1;
                    for (Iterator subIter = sorted.iterator(); subIter.hasNext(); ++subRank) {
                        SemScreenWakeInfo subInfo = (SemScreenWakeInfo) subIter.next();
                        reportEntry.put(subInfo.getTag(), subInfo.getCount());
                        // Counting from 1, the break after the 30th entry keeps exactly 30 tags.
                        if (subRank == 30) {
                            break;
                        }
                    }
                    details = reportEntry;
                }
                // When there were 30 tags or fewer, this is the same inner map object from the
                // screen-wake map; resetState clears only the outer map, so the report keeps it.
                reportMap.put(Integer.parseInt(info.getTag()), details);
                // The check comes before the increment, so at most ten uids are reported; entries
                // skipped by continue do not use up a rank.
                if (rank == 10) {
                    break;
                }
                ++rank;
            }

            // The window must be saved before resetState sets sessionStart and lastUpdate back to
            // zero.
            ScreenWakeStats.setStartTime(sessionStart);
            ScreenWakeStats.setEndTime(lastUpdate);
            resetState();
        } else {
            resetState();
        }
    }

    /**
     * Marks the object terminated after the analyzer finishes; a poll already scheduled is not
     * cancelled here.
     */
    public void shutdown() {
        RensarixLog.logDebugTagged(tag, "terminate");
        collector.finish();
        terminated = true;
    }

    /**
     * Re-arms the next poll first, so the cycle keeps running even if the rest of the refresh
     * finds no data.
     */
    public void refreshStats() {
        long now = System.currentTimeMillis();
        schedulePoll(IPollingEReceiver.IntervalType.INTERVAL_10_MIN);
        commitPending(now);
        // Deltas are added unless the device was charging at the last refresh and still is. Any
        // refresh that starts or ends on battery counts, and nothing is added before a baseline
        // exists.
        if ((!isCharging || !charging) && hasBaseline) {
            accumulateDeltas(cachedInfos);
        }
        // The current snapshot becomes the baseline for the next refresh, even when its deltas
        // were not counted.
        updateInfos(now, cachedInfos);
        hasBaseline = true;
        // Saves the charging state so the next refresh can tell whether this interval was spent
        // charging.
        isCharging = charging;
        RensarixLog.logDebugTagged(tag, "refreshStats ScreenWake completed");
    }

    private void commitPending(long now) {
        if (pendingInfos == null) {
            return;
        }
        // An empty list leaves the old snapshot in place; its counts equal the baseline, so the
        // next delta pass adds nothing.
        if (!pendingInfos.isEmpty()) {
            cachedInfos.clear();
            cachedInfos.addAll(pendingInfos);
            // Only the first non-empty snapshot after a reset sets the window start; each later
            // one moves lastUpdate forward.
            if (sessionStart == 0) {
                sessionStart = now;
            }
            lastUpdate = now;
        }
    }

    /**
     * Example: baseline "10100:alarm"=5 and new count 8 add 3 to uid 10100, tag "alarm". A tag
     * missing from the baseline adds its full count, and a lower count is clamped to 0 and
     * skipped.
     */
    private void accumulateDeltas(ArrayList infos) {
        Iterator iter = infos.iterator();
        while (iter.hasNext()) {
            SemScreenWakeInfo info = (SemScreenWakeInfo) iter.next();
            String tag = info.getTag();
            SemScreenWakeInfo existing = getInfoByTag(tag);
            long delta;
            if (existing != null) {
                delta = Math.max(0, info.getCount() - existing.getCount());
                if (delta == 0) {
                    continue;
                }
            } else {
                delta = info.getCount();
            }
            int uid = getUid(tag);
            String tagName = getTagName(tag);
            long current = getPower(uid, tagName);
            storePower(uid, tagName, current + delta);
        }
    }

    @Override
    void onBatteryEvent(BatteryStatsData stats) {
        // A missing sipper sets pendingInfos to null, so commitPending keeps the old snapshot.
        pendingInfos = stats.getSipper() == null ? null : stats.getSipper().mScreenWakeInfoList;
        refreshStats();
    }

    @Override
    void onActionEvent(DateChangedResult result) {
        // A date change closes the day: the report is built and the accumulation starts again.
        buildReport();
    }

    @Override
    void onActionResponse(TimeSetResult result) {
        // After a time set only the accumulation is dropped; no report is built, so the interval
        // is lost.
        resetState();
    }

    /**
     * Clears only the report window and the analyzer; the accumulated per-uid totals are left
     * alone.
     */
    public void reset() {
        collector.analyze(0);
        ScreenWakeStats.setStartTime(0L);
        ScreenWakeStats.setEndTime(0L);
    }

    public void dump(PrintWriter writer) {
        writer.println("[" + tag + " Dump]");
    }

    /**
     * Returns 0 both for an unknown uid and for an unknown tag under a known uid.
     */
    public long getPower(int uid, String tag) {
        HashMap powerMap = StatsCache.getScreenWakeMap();
        HashMap existing = (HashMap) powerMap.getOrDefault(uid, null);
        if (existing == null) {
            return 0;
        }
        if (existing.containsKey(tag)) {
            return (Long) existing.get(tag);
        }
        return 0;
    }

    /**
     * Takes the text after the last colon, so "10100:a:b" yields "b" and a key with no colon is
     * returned whole.
     */
    public String getTagName(String compositeKey) {
        return compositeKey.substring(compositeKey.lastIndexOf(":") + 1);
    }

    /**
     * Parses the text before the first colon, so "10100:a:b" yields 10100; a key with no colon
     * makes substring throw.
     */
    public int getUid(String compositeKey) {
        return Integer.parseInt(compositeKey.substring(0, compositeKey.indexOf(":")));
    }

    private static long unboxLong(Long l) {
        return l;
    }

    /**
     * Descending by count, matching compareByCountDesc; used to rank uids by total.
     */
    private static int compareCounts(SemScreenWakeInfo a, SemScreenWakeInfo b) {
        return Long.compare(b.getCount(), a.getCount());
    }

    /**
     * Clears the outer screen-wake map and clears the baseline flag, so the next refresh only
     * re-seeds infoByTag.
     */
    public void resetState() {
        StatsCache.clearScreenWakeMap();
        hasBaseline = false;
        sessionStart = 0;
        lastUpdate = 0;
    }
}
