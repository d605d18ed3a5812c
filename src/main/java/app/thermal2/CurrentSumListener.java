/*
 * Sums per-core CPU usage from each stats event, maps the total to an AP level from 0 to 4, stores
 * it in ThermalComponentTracker and asks the tracker to refresh.
 */
package app.thermal2;

import cpuusage.ProcessCpuUsage;
import app.cpustats.CpuStatsGeneratorBase;
import app.cpustats.CpuStatsResult;
import polling.Event;

import java.util.ArrayList;

class CurrentSumListener extends CpuStatsGeneratorBase {
  public void handleCurrentSum(CpuStatsResult result) {
    double total = 0;

    for (ProcessCpuUsage usage : (ArrayList<ProcessCpuUsage>) result.getCoreStats()) {
      double sum = total;

      sum += usage.usage;
      total = sum;
    }
    // Thresholds are tested from the top down: a total of 40 fails 50 but passes 35, giving level
    // 3. Anything under 15, including an empty core list, gives 0.
    ThermalComponentTracker.setApLevel(total >= 50.0 ? 4 : (total >= 35.0 ? 3 : (total >= 25.0 ? 2 : (total >= 15.0 ? 1 : 0))));
    ThermalComponentTracker.refreshAp(this.outer);
  }
  @Override public void onEventOccurred(Event event) {
    this.handleCurrentSum((CpuStatsResult) event);
  }
  CurrentSumListener(ThermalComponentTracker outer) {
    this.outer = outer;
  }

  final ThermalComponentTracker outer;
}
