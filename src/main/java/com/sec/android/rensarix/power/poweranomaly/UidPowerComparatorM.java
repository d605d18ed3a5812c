/*
 * Comparator placing the SemUidPowerInfo with more power first: comparing power 5 with power 2
 * yields -1, the reverse yields 1, and equal powers yield 0; other element types fail the cast in
 * compare.
 */
package com.sec.android.rensarix.power.poweranomaly;

import com.android.internal.os.SemUidPowerInfo;

import java.util.Comparator;

class UidPowerComparatorM implements Comparator
{
  final BatteryStatsDbHelper database;
  
  UidPowerComparatorM(BatteryStatsDbHelper database)
  {
    this.database = database;
  }
  
  // Orders by power, highest first.
  public int compareByPower(SemUidPowerInfo first, SemUidPowerInfo second)
  {
    if (second.power < first.power) {
      return -1;
    }
    if (second.power > first.power) {
      return 1;
    }
    return 0;
  }
  
  @Override
  public int compare(Object first, Object second)
  {
    return compareByPower((SemUidPowerInfo)first, (SemUidPowerInfo)second);
  }
}
