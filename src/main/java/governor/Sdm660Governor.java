/*
 * Gates three sysfs writes on whether the foreground package is excluded. AppChangeListener,
 * registered at construction, sets pkgName and calls onPackageChanged. That method tests pkgName
 * against four decoded patterns plus the system-app, SNS and game checks, stores the result in
 * offState and calls applyPending. applyGovernor writes "1" to three nodes only while offState is
 * false.
 */
package governor;

import android.content.Context;

import app.monitor.ForegroundAppEvent;
import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;
import app.power.CarrierFeatures;
import app.thermal3.GameModeManager;

import com.samsung.android.os.SemDvfsManager;

public class Sdm660Governor extends GovernorBase
{
  Context context;
  private ForegroundAppEvent listener = null;
  private AppChangeListener appListener = null;
  private AppPolicyManager ruleSet = null;
  private SemDvfsManager dvfs = null;
  String pkgName = "";
  boolean offState = false;
  /**
   * Decoded once per instance; each entry matches a package by equality or by substring.
   */
  String[] excludedPkgs = { CarrierFeatures.fromXorArray(new int[] { 25, 21, 23, 84, 14, 31, 20, 25, 31, 20, 14, 84, 23, 21, 24, 19, 22, 31, 11, 11 }), CarrierFeatures.fromXorArray(new int[] { 14, 15, 20, 31, 19, 20, 84, 10, 22, 27, 3, 31, 8 }), CarrierFeatures.fromXorArray(new int[] { 25, 21, 23, 84, 29, 21, 21, 29, 22, 31, 84, 27, 20, 30, 8, 21, 19, 30, 84, 27, 10, 10, 9, 84, 23, 27, 10, 9 }), CarrierFeatures.fromXorArray(new int[] { 25, 21, 23, 84, 24, 27, 19, 30, 15, 84, 56, 27, 19, 30, 15, 55, 27, 10 }) };

  static ForegroundAppEvent getListener(Sdm660Governor governor)
  {
    return governor.listener;
  }

  static void setListener(Sdm660Governor governor, ForegroundAppEvent event)
  {
    governor.listener = event;
  }

  public Sdm660Governor(Context context)
  {
    this.context = context;
    this.dvfs = SemDvfsManager.createInstance(context, "GovernorSDM660_SYSFS", -999);
    this.appListener = new AppChangeListener(this);
    MonitorManager.getInstance(context).processEvent(this.appListener);
    // Only checked for null: while it is null, onPackageChanged skips every check and leaves
    // offState false.
    this.ruleSet = AppPolicyManager.getInstance(context);
  }

  @Override
  void applyGovernor()
  {
    if (!this.offState)
    {
      this.dvfs.sysfsWrite(3150340, "1");
      this.dvfs.sysfsWrite(3150341, "1");
      this.dvfs.sysfsWrite(3150336, "1");
    }
  }

  public void onPackageChanged(String packageName)
  {
    // The check runs on the stored foreground package, not on the argument.
    String currentPkg = this.pkgName;
    // A null package stops here without changing offState or reapplying.
    if (currentPkg == null)
      return;
    AppPolicyManager policyManager = this.ruleSet;
    boolean excluded = false;
    boolean systemApp = false;
    boolean sns = false;
    boolean game = false;
    if (policyManager != null)
    {
      String[] patterns = this.excludedPkgs;
      int count = patterns.length;
      int index = 0;
      while (true)
      {
        if (index >= count)
          break;
        String pattern = patterns[index];
        // For example, pattern p matches both p itself and any package name that contains p.
        if ((pattern.equals(currentPkg)) || (currentPkg.contains(pattern)))
        {
          excluded = true;
          break;
        }
        index++;
      }
      systemApp = AppPolicyManager.isSystemApp(currentPkg);
      sns = AppPolicyManager.isSns(currentPkg);
      game = GameModeManager.isGamePackage(currentPkg);
    }
    // Any single match is enough to set offState, which suppresses all three writes.
    this.offState = excluded || systemApp || sns || game;
    applyPending();
  }
}
