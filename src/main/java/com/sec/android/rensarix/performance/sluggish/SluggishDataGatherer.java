/*
 * Collects app launch statistics and maintains their storage on a daily and weekly schedule. The
 * constructor fetches the shared DatabaseHelper and runs initialize only when it exists.
 * initialize registers the stats table, a broadcast receiver and two repeating alarms, catches up
 * on a missed weekly cleanup, subscribes a launch listener, and restores the persisted counters.
 * Package helpers receive this instance and read or write its handler, maps, helper and counters
 * through the static accessors.
 */
package com.sec.android.rensarix.performance.sluggish;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemProperties;

import app.bottleneck.SluggishReporter;
import app.monitor3.MonitorManager;
import app.setup.ProvisionReceiverBase;
import app.setup.ProvisionState;
import app.storage.DatabaseHelper;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SluggishDataGatherer {
    private final String dayUpdateAction = "com.sec.android.app.rensarix.SLUG_EVERY_DAY_UPDATE";
    private final String weekCleanupAction = "com.sec.android.app.rensarix.SLUG_EVERY_WEEK_CLEANUP";
    private final String entryCountStatsName = "PackageEntryCountStats";
    private final String componentCallStatsName = "PackageComponentCallCountStats";

    private final String keyDayOfWeek = "ttls_day_of_week";
    private final String keyGatherStartTime = "ttls_gather_start_time";
    private final String keyDeviceOnCount =  "ttls_gather_device_on_count";

    private final String keyBuildVersion = "build_version";

    private final int shortTimeout = 3000;
    private final int longTimeout = 20000;

    private SluggishReporter reporter;
    private DatabaseHelper database;
    private Context context;
    private StatsDbHelper dbHelper;
    private StatsBroadcastReceiver receiver;

    private Map entryCounts = new HashMap();
    private Map componentCalls = new HashMap();

    /**
     * Cleanup weekday as a Calendar DAY_OF_WEEK value. It is chosen once per device and persisted
     * under keyDayOfWeek.
     */
    private long weekDay;
    /**
     * Holds 0 while provisioning is not finished. setSetupFinishedTime lets helpers change it.
     */
    private long setupFinishedTime;
    private long gatherStartTime;
    private long deviceOnCount;
    private Handler handler;

    public SluggishDataGatherer(Context context, SluggishReporter reporter, Handler handler) {
        this.context = context;
        this.reporter = reporter;
        this.handler = handler;

        // When getInstance yields null, initialize is skipped, so the accessors return null
        // helpers and zero counters.
        database = DatabaseHelper.getInstance(context);

        if (database != null) {
            initialize(context);
        }
    }

    // Accessors used by the helper classes of this package
    static Handler getHandler(SluggishDataGatherer gatherer) {
        return gatherer.handler;
    }

    static Map getComponentCalls(SluggishDataGatherer gatherer) {
        return gatherer.componentCalls;
    }

    static Map getEntryCounts(SluggishDataGatherer gatherer) {
        return gatherer.entryCounts;
    }

    static StatsDbHelper getDbHelper(SluggishDataGatherer gatherer) {
        return gatherer.dbHelper;
    }

    static long getSetupFinishedTime(SluggishDataGatherer gatherer) {
        return gatherer.setupFinishedTime;
    }

    static SluggishReporter getReporter(SluggishDataGatherer gatherer) {
        return gatherer.reporter;
    }

    static DatabaseHelper getDatabase(SluggishDataGatherer gatherer) {
        return gatherer.database;
    }

    static long getWeekDay(SluggishDataGatherer gatherer) {
        return gatherer.weekDay;
    }

    static long getDeviceOnCount(SluggishDataGatherer gatherer) {
        return gatherer.deviceOnCount;
    }

    static long getGatherStartTime(SluggishDataGatherer gatherer) {
        return gatherer.gatherStartTime;
    }

    static void setSetupFinishedTime(SluggishDataGatherer gatherer, long time) {
        gatherer.setupFinishedTime = time;
    }

    static void setDeviceOnCount(SluggishDataGatherer gatherer, long count) {
        gatherer.deviceOnCount = count;
    }

    static void setGatherStartTime(SluggishDataGatherer gatherer, long time) {
        gatherer.gatherStartTime = time;
    }

    static int getRangeIndex(SluggishDataGatherer gatherer, long launchTime) {
        return gatherer.rangeIndexOf(launchTime);
    }

    static SluggishDataGatherer$TransitionLaunchType getTransitionType(SluggishDataGatherer gatherer, int type) {
        return gatherer.findTransitionType(type);
    }

    static void requestFlush(SluggishDataGatherer gatherer) {
        gatherer.flush();
    }

    /**
     * Returns the ordinal of the first LaunchTimeRange, in declaration order, whose threshold is
     * above launchTime. Thresholds therefore have to rise with declaration order. A time at or
     * above every threshold falls into OVER_THAN_10000.
     */
    private int rangeIndexOf(long launchTime) {
        for (SluggishDataGatherer$LaunchTimeRange r : SluggishDataGatherer$LaunchTimeRange.values()) {
            if (launchTime < r.getThreshold())
                return r.ordinal();
        }

        return SluggishDataGatherer$LaunchTimeRange.OVER_THAN_10000.ordinal();
    }

    /**
     * Linear search for a matching type code. If two constants share a code, the first declared
     * one wins; an unmatched code returns UNKNOWN.
     */
    private SluggishDataGatherer$TransitionLaunchType findTransitionType(int type) {
        for (SluggishDataGatherer$TransitionLaunchType transitionType : SluggishDataGatherer$TransitionLaunchType.values()) {
            if (transitionType.getType() == type) {
                return transitionType;
            }
        }

        return SluggishDataGatherer$TransitionLaunchType.UNKNOWN;
    }

    private void flush() {

    }

    private void initialize(Context context) {
        // The helper has to exist and be registered before the cleanup check below, which reads
        // getCleanupTime and may call clearStats.
        dbHelper = new StatsDbHelper(this, database);
        database.registerTable(dbHelper);

        receiver = new StatsBroadcastReceiver(this);

        IntentFilter filter = new IntentFilter(weekCleanupAction);
        filter.addAction(dayUpdateAction);

        this.context.registerReceiver(receiver, filter);

        AlarmManager alarmManager = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();

        // nowTime is captured before the calendar is moved. It serves as the reference for the
        // weekly decision and as the fallback start time.
        long nowTime = calendar.getTimeInMillis();

        Intent dayIntent = new Intent(dayUpdateAction);
        // Both PendingIntents use request code 0, but their actions differ, so Android keeps them
        // as separate alarms.
        PendingIntent dayUpdatePendingIntent = PendingIntent.getBroadcast(this.context, 0, dayIntent, PendingIntent.FLAG_IMMUTABLE);

        // The daily alarm first fires at 03:30 tomorrow, whether or not today's 03:30 has passed,
        // and then repeats daily. RTC alarms do not wake the device.
        calendar.set(Calendar.HOUR_OF_DAY, 3);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, dayUpdatePendingIntent);

        // An absent or unparseable weekday is replaced by a clock-seeded random value from 1 to 7
        // and written back, so later starts reuse it.
        String weekDayLog = database.getVariable(keyDayOfWeek);

        if (weekDayLog != null) {
            try {
                weekDay = Long.parseLong(weekDayLog);
            } catch (NumberFormatException e) {
                Random random = new Random();
                random.setSeed(System.currentTimeMillis());

                weekDay = random.nextInt(7) + 1;

                database.setVariable(keyDayOfWeek, String.valueOf(weekDay));
            }
        } else {
            Random random = new Random();
            random.setSeed(System.currentTimeMillis());

            weekDay = random.nextInt(7) + 1; // 1 ~ 7

            database.setVariable(keyDayOfWeek, String.valueOf(weekDay));
        }

        Intent weekIntent = new Intent(weekCleanupAction);
        PendingIntent weekUpdatePendingIntent = PendingIntent.getBroadcast(this.context, 0, weekIntent, PendingIntent.FLAG_IMMUTABLE);

        // The calendar still holds today at 03:30:00.000. Moving it to weekDay at 00:00 within its
        // current week gives this week's cleanup moment.
        calendar.set(Calendar.DAY_OF_WEEK, (int)weekDay);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);

        long alarmTime = calendar.getTimeInMillis();
        long weekTime;

        // Schedules the next weekly alarm and leaves alarmTime at the latest cleanup moment not
        // after now. Example: it is Wednesday noon. With weekDay Friday, this Friday is ahead, so
        // the alarm starts Friday and alarmTime becomes the previous Friday. With weekDay Monday,
        // this Monday has passed, so alarmTime stays and the alarm starts next Monday.
        if (alarmTime > nowTime) {
            weekTime = alarmTime;
            alarmTime = alarmTime - Duration.ofDays(7).toMillis();
        } else {
            weekTime = calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 7;
        }

        alarmManager.setRepeating(AlarmManager.RTC, weekTime, AlarmManager.INTERVAL_DAY * 7, weekUpdatePendingIntent);

        // Counts whole days from the stored cleanup time to the latest cleanup moment, truncated,
        // so 9.5 days gives 9. More than 7 days wipes the stats. 1 to 7 days runs the receiver's
        // cleanup handler directly, catching up a missed alarm. Zero or negative does nothing.
        long diffDay = (alarmTime - dbHelper.getCleanupTime()) / Duration.ofDays(1).toMillis();

        if (diffDay > 7) {
            dbHelper.clearStats();
        } else if (diffDay > 0) {
            receiver.onReceive(this.context, new Intent(weekCleanupAction));
        }

        MonitorManager monitorManager = MonitorManager.getInstance(context);
        monitorManager.processEvent(new LaunchStatsListener(this));

        String setupFinishTimeLog = database.getVariable("setupwizard_finished_time");

        if (setupFinishTimeLog != null) {
            try {
                setupFinishedTime = Long.parseLong(setupFinishTimeLog);
            } catch (NumberFormatException e) {
                setupFinishedTime = Calendar.getInstance().getTimeInMillis();
                database.setVariable("setupwizard_finished_time", String.valueOf(setupFinishedTime));
            }
        } else {
            ProvisionReceiverBase listener = new SetupWizardListener(this, monitorManager);
            // processEvent returns the current ProvisionState. If the device is already
            // provisioned, the listener is notified at once with it; otherwise the time stays 0.
            ProvisionState provisionState = (ProvisionState)monitorManager.processEvent(listener);

            boolean isProvisioned = provisionState.isProvisioned();

            if (isProvisioned) {
                listener.notifyState(provisionState);
            } else {
                setupFinishedTime = 0;
            }
        }

        String gatherStartTimeLog = database.getVariable("ttls_gather_start_time");

        if (gatherStartTimeLog != null) {
            try {
                gatherStartTime = Long.parseLong(gatherStartTimeLog);
            } catch (NumberFormatException e) {
                gatherStartTime = nowTime;
                database.setVariable("ttls_gather_start_time", String.valueOf(nowTime));
            }
        } else {
            gatherStartTime = nowTime;
            database.setVariable("ttls_gather_start_time", String.valueOf(nowTime));
        }

        String deviceOnCountLog = database.getVariable("ttls_gather_device_on_count");

        // The stored count plus one is kept in memory, but this method writes the count back only
        // when it resets it to 1. A stored "4" gives 5 here, and "4" stays stored.
        if (deviceOnCountLog != null) {
            try {
                deviceOnCount = Long.parseLong(deviceOnCountLog) + 1;
            } catch (NumberFormatException e) {
                deviceOnCount = 1;
                database.setVariable("ttls_gather_device_on_count", String.valueOf(deviceOnCount));
            }
        } else {
            deviceOnCount = 1;
            database.setVariable("ttls_gather_device_on_count", String.valueOf(deviceOnCount));
        }

        // Runs last so that a build change overrides the values just restored. A first run, or any
        // difference from ro.build.version.incremental ("None" when the property is unset), clears
        // the stats. It also restarts the device-on count at 1 and the start time at nowTime, and
        // persists both.
        String buildVersion = database.getVariable("build_version");
        String currentBuildVersion = SystemProperties.get("ro.build.version.incremental", "None");

        if (buildVersion == null || !buildVersion.equals(currentBuildVersion)) {
            dbHelper.clearStats();

            database.setVariable("build_version", currentBuildVersion);

            deviceOnCount = 1;
            database.setVariable("ttls_gather_device_on_count", String.valueOf(1));

            gatherStartTime = nowTime;
            database.setVariable("ttls_gather_start_time", String.valueOf(nowTime));
        }
    }
}
