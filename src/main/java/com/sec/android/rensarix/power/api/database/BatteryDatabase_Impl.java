/*
 * Supplies the concrete BatteryDatabase. It builds each DAO on first request, registers the four
 * history tables with Room's invalidation tracker, wipes them on demand, and creates the SQLite
 * open helper that hands schema work to a BatteryDatabaseOpenDelegate at version 18. The delegate
 * calls back through the package-level accessors to reach callbacks, the database handle and
 * tracker set-up.
 */
package com.sec.android.rensarix.power.api.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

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

import androidx.room.migration.Migration;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BatteryDatabase_Impl extends BatteryDatabase {
  // Each DAO field is volatile, so a thread that reads it as non-null also sees the fully built
  // DAO; every field stays null until its getter is first called.
  private volatile AppHistoryDao appHistoryDao;

  private volatile HistoryDao deviceHistoryDao;

  private volatile SystemHistoryDao systemHistoryDao;

  private volatile BatteryEventDao batteryEventDao;

  @Override
  public AppHistoryDao getAppHistoryDao() {
    // This is the fast path, with no lock. The synchronized block checks again because two threads
    // can both see null here, and only the first one builds the DAO; the other three getters
    // follow the same pattern.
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
  public BatteryEventDao getBatteryEventDao() {
    if (batteryEventDao != null) {
      return batteryEventDao;
    } else {
      synchronized(this) {
        if(batteryEventDao == null) {
          batteryEventDao = new BatteryEventDaoImpl(this);
        }
        return batteryEventDao;
      }
    }
  }

  @Override
  public HistoryDao getDeviceHistoryDao() {
    if (deviceHistoryDao != null) {
      return deviceHistoryDao;
    } else {
      synchronized(this) {
        if(deviceHistoryDao == null) {
          deviceHistoryDao = new DeviceHistoryDao(this);
        }
        return deviceHistoryDao;
      }
    }
  }

  @Override
  public SystemHistoryDao getSystemHistoryDao() {
    if (systemHistoryDao != null) {
      return systemHistoryDao;
    } else {
      synchronized(this) {
        if(systemHistoryDao == null) {
          systemHistoryDao = new SystemHistoryDaoImpl(this);
        }
        return systemHistoryDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only writes to the tables named here notify Room observers, so a new table must be added to
    // this list to be watched.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "APP_HISTORY","DEVICE_HISTORY","SYSTEM_HISTORY","BATTERY_EVENT_HISTORY");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes, checkpoint and VACUUM below block
    // on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes commit together or not at all: an exception skips
      // setTransactionSuccessful, and endTransaction then rolls back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `APP_HISTORY`");
      _db.execSQL("DELETE FROM `DEVICE_HISTORY`");
      _db.execSQL("DELETE FROM `SYSTEM_HISTORY`");
      _db.execSQL("DELETE FROM `BATTERY_EVENT_HISTORY`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These steps run even after a failure. The checkpoint writes the write-ahead log back into
      // the main file, and VACUUM runs only outside any open transaction, because SQLite refuses
      // VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // BatteryDatabaseOpenDelegate is a class of its own, not an inner class of this one, so it
  // reaches RoomDatabase's protected callbacks, database handle and tracker set-up through these.
  List<? extends RoomDatabase.Callback> getCallbacks() {
    return mCallbacks;
  }

  void setDatabase(SupportSQLiteDatabase database) {
    mDatabase = database;
  }

  void initialize(SupportSQLiteDatabase database) {
    // Starts the invalidation tracker's bookkeeping on the database handle the delegate passes in.
    internalInitInvalidationTracker(database);
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version 18 given to the delegate is the target that the migrations registered in
    // BatteryDatabase must chain up to.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new BatteryDatabaseOpenDelegate(this, 18), "0fbef4737c40aca21b6ae83f939c01cf", "55ba840bd9094eb0403f8a9242e85141");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory taken from the configuration decides which helper class is built; it receives
    // this database's name and the Room open callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List getAutoMigrations(Map autoMigrationSpecs) {
    // No auto-migrations are declared, so every schema change goes through the manual migrations
    // or the destructive fallback.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  protected Map getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs, so Room can check
    // when building that they were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AppHistoryDao.class, AppHistoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(HistoryDao.class, DeviceHistoryDao.getRequiredConverters());
    _typeConvertersMap.put(SystemHistoryDao.class, SystemHistoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BatteryEventDao.class, BatteryEventDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
