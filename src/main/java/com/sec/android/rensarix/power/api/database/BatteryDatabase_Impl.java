package com.sec.android.rensarix.power.api.database;

import androidx.room.InvalidationTracker;

import roomcore.DatabaseConfig;
import roomcore.OpenHelperCallback;

import sqlite.OpenHelperConfig;
import db.compat.SupportOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.batteryhistory.AppHistoryDao;
import app.batteryhistory.AppHistoryDaoImpl;
import app.batteryhistory.BatteryEventDao;
import app.batteryhistory.BatteryEventDaoImpl;
import app.batteryhistory.DeviceHistoryDao;
import app.batteryhistory.HistoryDao;
import app.batteryhistory.SystemHistoryDao;
import app.batteryhistory.SystemHistoryDaoImpl;

import rule.StepRule;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BatteryDatabase_Impl extends BatteryDatabase {
  // Volatile so the double-checked getters below never hand another thread a half-built DAO.
  private volatile AppHistoryDao appHistoryDao;

  private volatile HistoryDao systemHistoryDao;

  private volatile SystemHistoryDao batteryEventDao;

  private volatile BatteryEventDao deviceHistoryDao;

  @Override
  public AppHistoryDao getAppHistoryDao() {
    // Fast path without the lock. The second null check inside the lock stops two threads from
    // each creating a DAO.
    if (appHistoryDao != null) {
      return appHistoryDao;
    } else {
      synchronized(this) {
        if(appHistoryDao == null) {
          appHistoryDao = new AppHistoryDaoImpl(this);
        }
        return appHistoryDao;
      }
    }
  }

  @Override
  public BatteryEventDao getDeviceHistoryDao() {
    // Same double-checked pattern as above.
    if (deviceHistoryDao != null) {
      return deviceHistoryDao;
    } else {
      synchronized(this) {
        if(deviceHistoryDao == null) {
          deviceHistoryDao = new BatteryEventDaoImpl(this);
        }
        return deviceHistoryDao;
      }
    }
  }

  @Override
  public HistoryDao getSystemHistoryDao() {
    // Same double-checked pattern as above.
    if (systemHistoryDao != null) {
      return systemHistoryDao;
    } else {
      synchronized(this) {
        if(systemHistoryDao == null) {
          systemHistoryDao = new DeviceHistoryDao(this);
        }
        return systemHistoryDao;
      }
    }
  }

  @Override
  public SystemHistoryDao getBatteryEventDao() {
    // Same double-checked pattern as above.
    if (batteryEventDao != null) {
      return batteryEventDao;
    } else {
      synchronized(this) {
        if(batteryEventDao == null) {
          batteryEventDao = new SystemHistoryDaoImpl(this);
        }
        return batteryEventDao;
      }
    }
  }

  @Override
  protected InvalidationTracker g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These four names must match the tables the migrations create. There are no shadow tables or
    // views, hence the empty maps.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "APP_HISTORY","DEVICE_HISTORY","SYSTEM_HISTORY","BATTERY_EVENT_HISTORY");
  }

  @Override
  protected SupportOpenHelper h(DatabaseConfig configuration) {
    // Schema version 18 here must equal the end version of the newest migration step,
    // MIGRATION_17_18.
    final OpenHelperCallback _openCallback = new OpenHelperCallback(configuration, new OpenDelegate(this, 18), "0fbef4737c40aca21b6ae83f939c01cf", "55ba840bd9094eb0403f8a9242e85141");
    final OpenHelperConfig _sqliteConfig = OpenHelperConfig.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportOpenHelper _helper = configuration.helperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List j(Map autoMigrationSpecs) {
    // No automatic migration steps are supplied.
    return Arrays.asList(new StepRule[0]);
  }

  @Override
  public Set n() {
    // Empty set: nothing is registered here.
    return new HashSet<>();
  }

  @Override
  protected Map o() {
    // Keyed by DAO interface; each value comes from the matching implementation class.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AppHistoryDao.class, AppHistoryDaoImpl.emptyList());
    _typeConvertersMap.put(HistoryDao.class, DeviceHistoryDao.emptyList());
    _typeConvertersMap.put(SystemHistoryDao.class, SystemHistoryDaoImpl.emptyList());
    _typeConvertersMap.put(BatteryEventDao.class, BatteryEventDaoImpl.emptyList());
    return _typeConvertersMap;
  }
}
