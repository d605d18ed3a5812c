/*
 * Records on the shared HighBrightness whether each app brought to the foreground is
 * game-profiled.
 */
package com.sec.android.rensarix.thermal.siop.scenario;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;

import app.power.AppPolicyManager;

import polling.Event;

class AppResumeListener extends AppResumeProviderBase
{
  final HighBrightness highBrightness;

  AppResumeListener(HighBrightness hbmScenario)
  {
    super();
    highBrightness = hbmScenario;
  }

  @Override
  public void onEventOccurred(ForegroundAppEvent appEvent)
  {
    HighBrightness.setIsGame(highBrightness, AppPolicyManager.isGameProfiled(appEvent.getPackageName()));
    // A game resuming while lux sampling runs ends sampling at once, resets the lux sums and
    // forwards a false HighBrightness status.
    if ((HighBrightness.isGame(highBrightness)) && (HighBrightness.isSensorActive(highBrightness)))
      HighBrightness.clearScenario(highBrightness);
  }

  @Override
  public void onEventOccurred(Event event)
  {
    onEventOccurred((ForegroundAppEvent)event);
  }
}
