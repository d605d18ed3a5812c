package com.sec.android.rensarix.thermal.api.database;

import androidx.room.InvalidationTracker;

import app.netstat.CpuMaxDao;
import app.netstat.CpuMaxDaoImpl;
import app.netstat.CpuStatDao;
import app.netstat.CpuStatDaoImpl;
import app.netstat.NetStatDao;
import app.netstat.NetstatDao;
import app.netstat.NetstatDaoImpl;
import app.netstat.OverheatDaoImpl;
import app.netstat.TemperatureDao;
import app.netstat.TemperatureDaoImpl;

import d.f_2;
import d.w_2;

import db.compat.j_2;
import db.compat.l_2;

import rule.b_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ThermalDatabase_Impl extends ThermalDatabase {
    /**
     * Volatile so the unlocked read in a getter sees a fully built DAO; each DAO is created at
     * most once, under this object's lock.
     */
    private volatile TemperatureDao netStatsDao;
    private volatile CpuMaxDao temperatureDao;
    private volatile CpuStatDao frequencyDao;
    private volatile NetStatDao cpuStatsDao;
    private volatile NetstatDao overheatReasonDao;

    @Override
    public CpuStatDao getFrequencyDao() {
        // The fast path skips the lock once the DAO exists; the second check inside the lock stops
        // two threads from both creating one.
        if (frequencyDao != null) {
            return frequencyDao;
        }
        synchronized (this) {
            if (frequencyDao == null) {
                frequencyDao = new CpuStatDaoImpl(this);
            }
            return frequencyDao;
        }
    }

    @Override
    public CpuMaxDao getTemperatureDao() {
        if (temperatureDao != null) {
            return temperatureDao;
        }
        synchronized (this) {
            if (temperatureDao == null) {
                temperatureDao = new CpuMaxDaoImpl(this);
            }
            return temperatureDao;
        }
    }

    @Override
    public NetStatDao getCpuStatsDao() {
        if (cpuStatsDao != null) {
            return cpuStatsDao;
        }
        synchronized (this) {
            if (cpuStatsDao == null) {
                cpuStatsDao = new NetstatDaoImpl(this);
            }
            return cpuStatsDao;
        }
    }

    @Override
    public NetstatDao getOverheatReasonDao() {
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
    public TemperatureDao getNetStatsDao() {
        if (netStatsDao != null) {
            return netStatsDao;
        }
        synchronized (this) {
            if (netStatsDao == null) {
                netStatsDao = new TemperatureDaoImpl(this);
            }
            return netStatsDao;
        }
    }

    @Override
    protected InvalidationTracker g() {
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These names must match the tables that ThermalOpenHelperDelegate.a creates.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TEMPERATURE", "CPUMAX", "CPUSTAT", "NETSTAT", "OVERHEAT");
    }

    @Override
    protected l_2 h(f_2 roomConfig) {
        // The first hash must equal the one ThermalOpenHelperDelegate.a writes into
        // room_master_table, so a schema change means updating both together. The 10 is the
        // version handed to the delegate.
        final w_2 _openHelper =
                new w_2(roomConfig, new ThermalOpenHelperDelegate(this, 10), "1bf2b9e6df287c13e9e7f73ba328aeb0", "3acdf2ae57fa2af53d908e181b398d9f");
        final j_2 _sqliteConfig = j_2.a(roomConfig.b).c(roomConfig.c).b(_openHelper).a();
        final l_2 _helper = roomConfig.a.a(_sqliteConfig);
        return _helper;
    }

    /**
     * There are no auto-migrations, so upgrades depend on the migration added in ThermalDatabase.
     */
    @Override
    public List<b_2> j(Map autoMigrationSpecs) {
        return Arrays.asList();
    }

    @Override
    public Set n() {
        final HashSet<Class<? extends Object>> _autoMigrationSpecsSet = new HashSet<Class<? extends Object>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected Map o() {
        // The keys are the DAO interfaces that the getters return, each paired with its
        // implementation's emptyList(), so all five DAOs have an entry.
        final HashMap<Class<? extends Object>, List<Class<? extends Object>>> _typeConvertersMap = new HashMap<Class<? extends Object>, List<Class<? extends Object>>>();
        _typeConvertersMap.put(TemperatureDao.class, TemperatureDaoImpl.emptyList());
        _typeConvertersMap.put(CpuMaxDao.class, CpuMaxDaoImpl.emptyList());
        _typeConvertersMap.put(CpuStatDao.class, CpuStatDaoImpl.emptyList());
        _typeConvertersMap.put(NetStatDao.class, NetstatDaoImpl.emptyList());
        _typeConvertersMap.put(NetstatDao.class, OverheatDaoImpl.emptyList());
        return _typeConvertersMap;
    }
}
