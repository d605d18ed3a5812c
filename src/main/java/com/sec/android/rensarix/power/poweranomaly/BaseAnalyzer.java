/*
 * Base for the analyzers: the constructor builds the log tag as "BarTender:Analyzer:<name>" and
 * copies the controller's context and batteryMonitor. The hooks do nothing until a subclass
 * overrides them.
 */
package com.sec.android.rensarix.power.poweranomaly;

import android.content.Context;

import batterystats2.PowerStatsRecord;

import java.util.ArrayList;

public abstract class BaseAnalyzer {
    protected String tag = "BarTender:Analyzer";
    protected Context context;
    protected PowerAnomalyManager controller;
    protected Controllers reporter;

    protected BaseAnalyzer(PowerAnomalyManager controller, String tag) {
        this.tag += (":" + tag);
        this.context = controller.context;
        this.controller = controller;
        this.reporter = controller.batteryMonitor;
    }

    void analyze(long now) {};
    void analyzeEvent(long now, String packageName) {};
    void analyzeProcess(long now, int uid, String processName) {};
    void finish() {};

    /**
     * Appends six fields in fixed order: type, count, level, wakeTime, cpuTime, totalTime.
     */
    void appendStatFields(PowerStatsRecord e, ArrayList<String> list) {
        list.add(e.type);
        list.add(String.valueOf(e.count));
        list.add(String.valueOf(e.level));
        list.add(String.valueOf(e.wakeTime));
        list.add(String.valueOf(e.cpuTime));
        list.add(String.valueOf(e.totalTime));
    }
}
