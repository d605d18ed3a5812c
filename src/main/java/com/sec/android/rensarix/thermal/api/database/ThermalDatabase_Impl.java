/*
 * Supplies the concrete database behind ThermalDatabase. Each DAO getter lazily creates and caches
 * one implementation bound to this instance. createOpenHelper wires the file to
 * ThermalOpenHelperDelegate with version 10 and the schema hash, and while the file opens the
 * delegate calls back into getCallbacks, setDatabase and initialize. clearAllTables empties the
 * same five tables that the invalidation tracker watches. No auto-migrations are declared, so the
 * migration added in getInstance is the only registered upgrade.
 */
package com.sec.android.rensarix.thermal.api.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.netstat.CpuMaxDao;
import app.netstat.CpuMaxDaoImpl;
import app.netstat.CpuStatDao;
import app.netstat.CpuStatDaoImpl;
import app.netstat.NetStatDao;
import app.netstat.OverheatDao;
import app.netstat.NetstatDaoImpl;
import app.netstat.OverheatDaoImpl;
import app.netstat.TemperatureDao;
import app.netstat.TemperatureDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ThermalDatabase_Impl extends ThermalDatabase {
    /**
     * These are volatile so that the unlocked first check in each getter sees a DAO only after
     * another thread has finished constructing and publishing it.
     */
    private volatile TemperatureDao temperatureDao;
    private volatile CpuMaxDao cpuMaxDao;
    private volatile CpuStatDao cpuStatDao;
    private volatile NetStatDao netStatDao;
    private volatile OverheatDao overheatReasonDao;

    @Override
    public CpuStatDao getCpuStatDao() {
        // Uses double-checked creation: once the field is set, this fast path skips the lock, and
        // the second check under the lock lets only one of two racing callers build the DAO. The
        // other four getters follow the same pattern.
        if (cpuStatDao != null) {
            return cpuStatDao;
        }
        synchronized (this) {
            if (cpuStatDao == null) {
                cpuStatDao = new CpuStatDaoImpl(this);
            }
            return cpuStatDao;
        }
    }

    @Override
    public CpuMaxDao getCpuMaxDao() {
        if (cpuMaxDao != null) {
            return cpuMaxDao;
        }
        synchronized (this) {
            if (cpuMaxDao == null) {
                cpuMaxDao = new CpuMaxDaoImpl(this);
            }
            return cpuMaxDao;
        }
    }

    @Override
    public NetStatDao getNetStatDao() {
        if (netStatDao != null) {
            return netStatDao;
        }
        synchronized (this) {
            if (netStatDao == null) {
                netStatDao = new NetstatDaoImpl(this);
            }
            return netStatDao;
        }
    }

    @Override
    public OverheatDao getOverheatReasonDao() {
        if (overheatReasonDao != null) {
            return overheatReasonDao;
        }
        synchronized (this) {
            if (overheatReasonDao == null) {
                overheatReasonDao = new OverheatDaoImpl(this);
            }
            return overheatReasonDao;
        }
    }

    @Override
    public TemperatureDao getTemperatureDao() {
        if (temperatureDao != null) {
            return temperatureDao;
        }
        synchronized (this) {
            if (temperatureDao == null) {
                temperatureDao = new TemperatureDaoImpl(this);
            }
            return temperatureDao;
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty: there are no full-text shadow tables and no views to track.
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These names must match the tables that ThermalOpenHelperDelegate.createAllTables creates.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TEMPERATURE", "CPUMAX", "CPUSTAT", "NETSTAT", "OVERHEAT");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The five deletes share one transaction. If any of them throws,
            // setTransactionSuccessful is skipped and endTransaction rolls all of them back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `TEMPERATURE`");
            _db.execSQL("DELETE FROM `CPUMAX`");
            _db.execSQL("DELETE FROM `CPUSTAT`");
            _db.execSQL("DELETE FROM `NETSTAT`");
            _db.execSQL("DELETE FROM `OVERHEAT`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // These steps sit in finally, so they also run after a failed delete. The checkpoint
            // copies the write-ahead log into the main file, and VACUUM runs only outside a
            // transaction because SQLite refuses it inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * ThermalOpenHelperDelegate is a class of its own, not an inner class of this one, so it
     * reaches RoomDatabase's protected callbacks, database handle and tracker set-up through these.
     */
    List<? extends RoomDatabase.Callback> getCallbacks() {
        // The delegate's loops check this list for null before using it.
        return mCallbacks;
    }

    void setDatabase(SupportSQLiteDatabase database) {
        // The delegate's onOpen calls this before initialize, so the tracker set-up runs with this
        // handle already stored.
        mDatabase = database;
    }

    void initialize(SupportSQLiteDatabase database) {
        internalInitInvalidationTracker(database);
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration roomConfig) {
        // The first hash must equal the one ThermalOpenHelperDelegate.createAllTables writes into
        // room_master_table, so a schema change means updating both together. The 10 is the
        // version handed to the delegate.
        final RoomOpenHelper _openHelper =
                new RoomOpenHelper(roomConfig, new ThermalOpenHelperDelegate(this, 10), "1bf2b9e6df287c13e9e7f73ba328aeb0", "3acdf2ae57fa2af53d908e181b398d9f");
        // The configuration takes the file name and context from roomConfig and uses the
        // RoomOpenHelper as its callback. When the factory's helper opens the file, the delegate's
        // create, migrate and validate steps run through that callback.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(roomConfig.context).name(roomConfig.name).callback(_openHelper).build();
        final SupportSQLiteOpenHelper _helper = roomConfig.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<Migration> getAutoMigrations(Map autoMigrationSpecs) {
        // Returns an empty list, so upgrades come only from the migrations added in
        // ThermalDatabase.getInstance.
        return Arrays.asList();
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        // Returns an empty set, so no auto-migration spec classes are required.
        final HashSet<Class<? extends Object>> _autoMigrationSpecsSet = new HashSet<Class<? extends Object>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected Map getRequiredTypeConverters() {
        // The keys are the DAO interfaces that the getters return, each paired with its
        // implementation's getRequiredConverters(), so all five DAOs have an entry.
        final HashMap<Class<? extends Object>, List<Class<? extends Object>>> _typeConvertersMap = new HashMap<Class<? extends Object>, List<Class<? extends Object>>>();
        _typeConvertersMap.put(TemperatureDao.class, TemperatureDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(CpuMaxDao.class, CpuMaxDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(CpuStatDao.class, CpuStatDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(NetStatDao.class, NetstatDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(OverheatDao.class, OverheatDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
