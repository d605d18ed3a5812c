// Stands in for the device framework: the hardware-quality (big data) reporting service. Nothing
// leaves the device; each report is kept, so a run can read what the program sent.
package android.os;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SemHqmManager {
    // Each report in call order: the type, then the string arguments as given (appId last if any).
    private final List<List<Object>> sent = new ArrayList<>();

    public SemHqmManager() {
    }

    public boolean sendHWParamToHQM(int type, String compId, String feature, String hitType, String compVer,
            String compManufacture, String devCustomDataSet, String basicCustomDataSet, String priCustomDataSet) {
        return keep(type, compId, feature, hitType, compVer, compManufacture, devCustomDataSet,
                basicCustomDataSet, priCustomDataSet);
    }

    public boolean sendHWParamToHQMwithAppId(int type, String compId, String feature, String hitType,
            String compVer, String compManufacture, String devCustomDataSet, String basicCustomDataSet,
            String priCustomDataSet, String appId) {
        return keep(type, compId, feature, hitType, compVer, compManufacture, devCustomDataSet,
                basicCustomDataSet, priCustomDataSet, appId);
    }

    private synchronized boolean keep(int type, String... values) {
        List<Object> report = new ArrayList<>();
        report.add(type);
        report.addAll(Arrays.asList(values));
        return sent.add(report);
    }

    public synchronized List<List<Object>> getSent() {
        return new ArrayList<>(sent);
    }
}
