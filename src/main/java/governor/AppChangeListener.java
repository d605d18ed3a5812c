/*
 * Forwards foreground-app events to an Sdm660Governor: each non-null event is stored on the
 * governor, its package name is copied into pkgName, and then onPackageChanged runs.
 */
package governor;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;

class AppChangeListener extends AppResumeProviderBase
{
  final Sdm660Governor governor;

  AppChangeListener(Sdm660Governor governor)
  {
    this.governor = governor;
  }

  @Override
  public void onEventOccurred(ForegroundAppEvent event)
  {
    if (event == null)
      return;
    Sdm660Governor.setListener(this.governor, event);
    // pkgName must be set first, because onPackageChanged reads this field and not its argument.
    this.governor.pkgName = Sdm660Governor.getListener(this.governor).getPackageName();
    this.governor.onPackageChanged(this.governor.pkgName);
  }
}
