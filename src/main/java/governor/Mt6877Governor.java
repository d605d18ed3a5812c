/*
 * Combines media boost, foreground-process and screen-state signals into a sysfs write plus a
 * resource value on a second SemDvfsManager. Three listeners are registered at construction:
 * BoostListener sets cpuIds and boostOn and calls onCpuChanged, PowerSaveListener sets forceBoost,
 * and ForegroundPkgListener keeps pkgName current. applyGovernor then chooses the low or high
 * setting.
 */
package governor;

import android.content.Context;

import app.monitor3.MonitorManager;

import com.samsung.android.os.SemDvfsManager;

import java.util.ArrayList;

public class Mt6877Governor extends GovernorBase
{
  Context context;
  private SemDvfsManager dvfs = null;
  private SemDvfsManager boostDvfs = null;
  String pkgName = "";
  private ArrayList cpuIds = new ArrayList();
  private boolean cpuBound = false;
  private boolean boostOn = false;
  private boolean forceBoost = false;

  static boolean isBoostOn(Mt6877Governor governor)
  {
    return governor.boostOn;
  }

  static ArrayList getCpuIds(Mt6877Governor governor)
  {
    return governor.cpuIds;
  }

  static void setBoostOn(Mt6877Governor governor, boolean value)
  {
    governor.boostOn = value;
  }

  static void setForceBoost(Mt6877Governor governor, boolean value)
  {
    governor.forceBoost = value;
  }

  static void setCpuBound(Mt6877Governor governor, boolean value)
  {
    governor.cpuBound = value;
  }

  static void setCpuIds(Mt6877Governor governor, ArrayList ids)
  {
    governor.cpuIds = ids;
  }

  public Mt6877Governor(Context context)
  {
    this.context = context;
    this.dvfs = SemDvfsManager.createInstance(context, "GovernorMT6877_SYSFS", -999);
    this.boostDvfs = SemDvfsManager.createInstance(this.context, "TABaseBoost");
    // Seeds the base boost with the high value 15; nothing is acquired until applyGovernor runs.
    this.boostDvfs.addResourceValue(1090523139, 15);
    MonitorManager.getInstance(context).processEvent(new BoostListener(this));
    MonitorManager.getInstance(context).processEvent(new ForegroundPkgListener(this));
    MonitorManager.getInstance(context).processEvent(new PowerSaveListener(this));
  }

  @Override
  void applyGovernor()
  {
    // && binds tighter than ||, so this reads (cpuBound and not boostOn) or forceBoost, and
    // forceBoost alone takes the low branch.
    if ((this.cpuBound) && (!this.boostOn) || (this.forceBoost))
    {
      this.dvfs.sysfsWrite(3149824, "0");
      // Forced mode only drops the base boost without re-acquiring it.
      if (this.forceBoost)
      {
        this.boostDvfs.release();
        return;
      }
      this.boostDvfs.addResourceValue(1090523139, 6);
    }
    else
    {
      this.boostDvfs.addResourceValue(1090523139, 15);
      this.dvfs.sysfsWrite(3149824, "16");
    }
    // Releasing and then acquiring re-submits the boost with the value just set.
    this.boostDvfs.release();
    this.boostDvfs.acquire();
  }

  public void onCpuChanged(int id)
  {
    // Reset first, so a pid that is not in cpuIds leaves cpuBound false.
    this.cpuBound = false;
    if (this.cpuIds.contains(Integer.valueOf(id)))
      this.cpuBound = true;
    applyPending();
  }
}
