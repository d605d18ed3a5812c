/*
 * Keeps Mt6877Governor.pkgName set to the foreground package, skipping null events and not
 * reapplying; BoostListener reads that name to find a pid.
 */
package governor;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;

class ForegroundPkgListener extends AppResumeProviderBase
{
  final Mt6877Governor owner;

  ForegroundPkgListener(Mt6877Governor owner)
  {
    this.owner = owner;
  }

  @Override
  public void onEventOccurred(ForegroundAppEvent event)
  {
    if (event == null)
      return;
    this.owner.pkgName = event.getPackageName();
  }
}
