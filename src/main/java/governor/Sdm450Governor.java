/*
 * Uses the stored foreground package to decide whether to skip a sysfs write, and renews a
 * BoostFramework perf lock on each package change. onPackageChanged matches pkgName against four
 * decoded exclusion patterns and the system-app, SNS and game checks to set offState. It then
 * releases any held lock, acquires a new one with boostArgs, and calls applyPending. applyGovernor
 * writes "1" only while offState is false.
 */
package governor;

import android.content.Context;
import android.util.BoostFramework;

import app.monitor.ForegroundAppEvent;
import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;
import app.power.CarrierFeatures;
import app.thermal3.GameModeManager;

import com.samsung.android.os.SemDvfsManager;

public class Sdm450Governor extends GovernorBase
{
  Context context;
  private SemDvfsManager dvfs = null;
  private ForegroundAppEvent listener = null;
  private GenericAppListener sysfsListener = null;
  private AppPolicyManager ruleSet = null;
  String pkgName = "";
  private int[] boostArgs = { 1086504960, 1, 1086324736, 1 };
  /**
   * True while this instance holds a perf lock, so a release only follows an earlier acquire.
   */
  boolean boostActive = false;
  public BoostFramework boostFramework = new BoostFramework();
  boolean offState = false;
  /**
   * Built once per instance through CarrierFeatures.fromXorArray; each decoded entry is matched
   * against the package by equality or by substring.
   */
  String[] excludedPkgs = { CarrierFeatures.fromXorArray(new int[] { 25, 21, 23, 84, 14, 31, 20, 25, 31, 20, 14, 84, 23, 21, 24, 19, 22, 31, 11, 11 }), CarrierFeatures.fromXorArray(new int[] { 14, 15, 20, 31, 19, 20, 84, 10, 22, 27, 3, 31, 8 }), CarrierFeatures.fromXorArray(new int[] { 25, 21, 23, 84, 29, 21, 21, 29, 22, 31, 84, 27, 20, 30, 8, 21, 19, 30, 84, 27, 10, 10, 9, 84, 23, 27, 10, 9 }), CarrierFeatures.fromXorArray(new int[] { 25, 21, 23, 84, 24, 27, 19, 30, 15, 84, 56, 27, 19, 30, 15, 55, 27, 10 }) };

  static ForegroundAppEvent getListener(Sdm450Governor governor)
  {
    return governor.listener;
  }

  static void setListener(Sdm450Governor governor, ForegroundAppEvent event)
  {
    governor.listener = event;
  }

  public Sdm450Governor(Context context)
  {
    this.context = context;
    this.dvfs = SemDvfsManager.createInstance(context, "GovernorSDM450_SYSFS", -999);
    this.sysfsListener = new GenericAppListener(this);
    MonitorManager.getInstance(context).processEvent(this.sysfsListener);
    // Only its being non-null matters, because it gates the pattern and classifier checks, which
    // are static calls.
    this.ruleSet = AppPolicyManager.getInstance(this.context);
  }

  @Override
  void applyGovernor()
  {
    if (!this.offState)
      this.dvfs.sysfsWrite(3150336, "1");
  }

  public void onPackageChanged(String packageName)
  {
    // The check runs on the stored foreground package, not on the argument.
    String currentPkg = this.pkgName;
    // A null package returns before offState or the perf lock is touched.
    if (currentPkg == null)
      return;
    boolean excluded = false;
    boolean systemApp = false;
    boolean sns = false;
    boolean game = false;
    if (this.ruleSet != null)
    {
      String[] patterns = this.excludedPkgs;
      int count = patterns.length;
      int index = 0;
      while (true)
      {
        if (index >= count)
          break;
        String pattern = patterns[index];
        // A package that merely contains a pattern, for example one with a suffix added, counts as
        // excluded too.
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
    // While ruleSet is null all four stay false, so offState becomes false and the write goes
    // ahead.
    this.offState = excluded || systemApp || sns || game;
    if (this.boostActive)
    {
      BoostFramework releaseFramework = this.boostFramework;
      if (releaseFramework != null)
      {
        releaseFramework.perfLockRelease();
        this.boostActive = false;
      }
    }
    // After a successful release boostActive is false again, so this acquire runs on every package
    // change and renews the lock with duration 14000.
    if (!this.boostActive)
    {
      BoostFramework acquireFramework = this.boostFramework;
      if (acquireFramework != null)
      {
        acquireFramework.perfLockAcquire(14000, this.boostArgs);
        this.boostActive = true;
      }
    }
    applyPending();
  }
}
