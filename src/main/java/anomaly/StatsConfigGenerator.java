/*
 * Listens for the DETECT_ANOMALY action and builds an AnomalyRecord from the statsd extras of each
 * matching intent. The record takes the alert's config uid and key, its dimensions and cookies,
 * and the parsed AnomalyInfo. It also gets the uid from the dimensions, that uid's first package
 * and a restriction flag.
 */
package anomaly;

import android.app.StatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.StatsDimensionsValue;

import java.util.ArrayList;

import polling.RegisteredEventGenerator;

/**
 * Turns DETECT_ANOMALY (a statsd alert forwarded by AnomalyDetectionReceiver, or
 * AnomalyService.sendDetectAnomaly) into an AnomalyRecord. The uid is the dimension's int value,
 * the reason its last string value.
 */
public class StatsConfigGenerator extends RegisteredEventGenerator {
    @Override
    public String resetForceLog() {
        // The class name serves as this generator's identifier.
        return StatsConfigGenerator.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sec.android.rensarix.anomaly.action.DETECT_ANOMALY");
        return filter;
    }

    @Override
    public AnomalyRecord createEvent(Context context, Intent intent) {
        StatsDimensionsValue dimensions = intent.getParcelableExtra(StatsManager.EXTRA_STATS_DIMENSIONS_VALUE, StatsDimensionsValue.class);
        ArrayList<String> cookies = intent.getStringArrayListExtra(StatsManager.EXTRA_STATS_BROADCAST_SUBSCRIBER_COOKIES);
        // Only the first cookie is parsed. A missing or empty list gives AnomalyInfo a null
        // cookie, so the type is -1 and restriction false.
        AnomalyInfo info = new AnomalyInfo(cookies == null || cookies.isEmpty() ? null : cookies.get(0));
        int uid = AnomalyUtils.getIntValueFromDimension(dimensions);
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        // A uid with no packages gives a null package name, and so does a null result from the
        // package manager.
        String packageName = packages == null || packages.length == 0 ? null : packages[0];
        // A missing config uid or key extra becomes -1. The last field is 1 when the cookie asked
        // for auto restriction and 0 otherwise, and null dimensions give a null reason.
        return new AnomalyRecord(intent.getIntExtra(StatsManager.EXTRA_STATS_CONFIG_UID, -1), intent.getLongExtra(StatsManager.EXTRA_STATS_CONFIG_KEY, -1L), dimensions, cookies, info, uid, packageName,
                dimensions == null ? null : AnomalyUtils.getLastStringValue(dimensions), info.restricted ? 1 : 0);
    }
}
