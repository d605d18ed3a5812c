/*
 * Drives one SemDvfsManager sysfs node to one of three levels, based on flags gathered by four
 * listeners registered at construction. The listeners write screenOn, boosting and offState
 * through the static setters, while onPackageChanged derives rulesMatch and hasRule from the
 * package name. applyGovernor picks the level: offState wins with "1", any other set flag gives
 * "2", and otherwise "0"; the chosen mode is recorded.
 */
package governor;

import android.content.Context;

import app.monitor.ForegroundAppEvent;
import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;

import com.samsung.android.os.SemDvfsManager;
import com.sec.android.rensarix.performance.governor.GovernorExynos980$mType;

public class Exynos980Governor extends GovernorBase
{
  Context context;
  private ForegroundAppEvent listener = null;
  private GenericStateListener sysfsListener = null;
  String pkgName = "";
  private boolean rulesMatch = false;
  private boolean hasRule = false;
  private boolean boosting = false;
  private GenericPolicyListener appListener = null;
  private boolean screenOn = false;
  private GenericTaskListener powerListener = null;
  private boolean offState = false;
  private GenericModeListener thermalListener = null;
  private SemDvfsManager dvfs = null;

  /**
   * Holds the mode chosen by the latest applyGovernor; it reads NORMAL until the first apply.
   */
  private GovernorExynos980$mType mode = GovernorExynos980$mType.NORMAL;

  static SemDvfsManager getDvfs(Exynos980Governor governor)
  {
    return governor.dvfs;
  }

  static ForegroundAppEvent getListener(Exynos980Governor governor)
  {
    return governor.listener;
  }

  static void setBoosting(Exynos980Governor governor, boolean value)
  {
    governor.boosting = value;
  }

  static void setListener(Exynos980Governor governor, ForegroundAppEvent event)
  {
    governor.listener = event;
  }

  static void setOffState(Exynos980Governor governor, boolean value)
  {
    governor.offState = value;
  }

  static void setScreenOn(Exynos980Governor governor, boolean value)
  {
    governor.screenOn = value;
  }

  public Exynos980Governor(Context context)
  {
    this.context = context;
    this.dvfs = SemDvfsManager.createInstance(context, "GovernorExynos980_SYSFS", -999);
    this.sysfsListener = new GenericStateListener(this);
    // Each listener is built around this governor and handed to the shared MonitorManager, so
    // every callback changes this instance's flags.
    MonitorManager.getInstance(context).processEvent(this.sysfsListener);
    this.appListener = new GenericPolicyListener(this);
    MonitorManager.getInstance(context).processEvent(this.appListener);
    this.powerListener = new GenericTaskListener(this);
    MonitorManager.getInstance(context).processEvent(this.powerListener);
    this.thermalListener = new GenericModeListener(this);
    MonitorManager.getInstance(context).processEvent(this.thermalListener);
  }

  @Override
  void applyGovernor()
  {
    GovernorExynos980$mType newMode;
    // offState is checked first so it overrides all other flags; for example, offState and
    // screenOn both true still write "1" and record OFF.
    if (this.offState)
    {
      this.dvfs.sysfsWrite(4204032, "1");
      newMode = GovernorExynos980$mType.OFF;
    }
    else if ((this.rulesMatch) || (this.boosting) || (this.screenOn) || (this.hasRule))
    {
      this.dvfs.sysfsWrite(4204032, "2");
      newMode = GovernorExynos980$mType.BALANCE;
    }
    else
    {
      this.dvfs.sysfsWrite(4204032, "0");
      newMode = GovernorExynos980$mType.NORMAL;
    }
    this.mode = newMode;
  }

  public void onPackageChanged(String packageName)
  {
    // Both flags are recomputed on every change, so moving from a profiled game or browser to
    // another app clears them before the reapply.
    this.rulesMatch = AppPolicyManager.isGameProfiled(packageName);
    this.hasRule = AppPolicyManager.isBrowser(packageName);
    applyPending();
  }
}
