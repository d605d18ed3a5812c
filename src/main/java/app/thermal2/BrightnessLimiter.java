/*
 * Limits the master screen brightness through FrameworkExtras and announces each new limit with a
 * sticky MAX_BRIGHTNESS_CHANGED broadcast. Levels outside 0..maxBrightness mean no limit and are
 * stored as maxBrightness, which getLevel reports as -1. applyLevel picks between an immediate
 * apply and a ramped one that posts restoreTask on the manager's handler after a delay; both post
 * a follow-up task carrying the level. disable lifts the limit and keeps the old one in
 * savedLimit, and while disabled applyLevel only updates savedLimit until enable reapplies it.
 */
package app.thermal2;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import app.power.CarrierFeatures;
import com.sec.android.rensarix.thermal.siop.Temperature;
import overheat.GameLockManager;
import platform.FrameworkExtras;

class BrightnessLimiter extends Limiter {

    /**
     * Posted with a delay by applyLimit; both apply paths cancel it first, so a newer limit drops
     * a pending one.
     */
    private Runnable restoreTask;
    private final String brightnessAction;
    private final Intent intent;
    private final int minBrightness;
    private final int maxBrightness;
    private final int defaultLimit;
    private final int tempThreshold;

    /**
     * Limit currently in force; maxBrightness stands for no limit.
     */
    private int currentBrightness;
    private int savedLimit;
    /**
     * Read from CarrierFeatures.getBrightness on each applyLevel that passes the disabled checks;
     * above 400 it selects the ramped path and sets its delay.
     */
    private int tempValue;
    /**
     * Limit handed to the ramped path, read back through getPendingLimit.
     */
    private int pendingLimit;

    private boolean limited;
    private PowerManager powerManager;
    /**
     * Last limit broadcast; starting at -1 lets the first real limit be sent.
     */
    private int lastSentBrightness;
    final ThermalRestrictionManager manager;


    public BrightnessLimiter(ThermalRestrictionManager limitManager, Context context) {
        super(limitManager, false, true);

        manager = limitManager;
        brightnessAction = "com.samsung.intent.action.MAX_BRIGHTNESS_CHANGED";
        intent = new Intent("com.samsung.intent.action.MAX_BRIGHTNESS_CHANGED").addFlags(16777216);
        lastSentBrightness = -1;
        minBrightness = 0;
        restoreTask = new MasterBrightnessTask(this);
        // The ceiling is the resource value, or 255 when the resource is smaller.
        maxBrightness = Math.max(context.getResources().getInteger(17694985), 255);
        defaultLimit = 200;
        tempThreshold = 0;
        powerManager = (PowerManager) context.getSystemService("power");
        currentBrightness = maxBrightness;
        limited = false;
    }

    static int getMaxBrightness(BrightnessLimiter limiter) {
        return limiter.maxBrightness;
    }

    static int getDefaultLimit(BrightnessLimiter limiter) {
        return limiter.defaultLimit;
    }

    static PowerManager getPowerManager(BrightnessLimiter limiter) {
        return limiter.powerManager;
    }

    static int getPendingLimit(BrightnessLimiter limiter) {
        return limiter.pendingLimit;
    }


    /**
     * Cancels a pending restoreTask so a delayed task from applyLimit does not run after this
     * limit.
     */
    private void applyLimitImmediately(int level) {
        if (ThermalRestrictionManager.getHandler(manager).hasCallbacks(restoreTask))
            ThermalRestrictionManager.getHandler(manager).removeCallbacks(restoreTask);
        FrameworkExtras.setMasterBrightnessLimit(powerManager, -1, level, 0);
        broadcastLimit(level, false);
        ThermalRestrictionManager.getHandler(manager).post(new DeferredLevelTask(this, level));
    }


    private void applyLimit(int limit) {
        // Ramped path applies when the reading exceeds both 400 and the new limit; the delay grows
        // 50 ms per unit over 400, e.g. 460 gives (460 - 400) * 50 = 3000 ms before restoreTask
        // runs.
        if (tempValue > 400 && tempValue > limit) {
            if (ThermalRestrictionManager.getHandler(manager).hasCallbacks(restoreTask))
                ThermalRestrictionManager.getHandler(manager).removeCallbacks(restoreTask);
            FrameworkExtras.setMasterBrightnessLimit(powerManager, -1, limit, 50);
            pendingLimit = limit;
            long delay = (tempValue - 400) * 50;
            ThermalRestrictionManager.getHandler(manager).postDelayed(restoreTask, delay);
        } else {
            // Otherwise any pending task is dropped and the limit is set with defaultLimit as the
            // final argument.
            ThermalRestrictionManager.getHandler(manager).removeCallbacks(restoreTask);
            FrameworkExtras.setMasterBrightnessLimit(powerManager, -1, limit, defaultLimit);
        }
        broadcastLimit(limit, false);
        ThermalRestrictionManager.getHandler(manager).post(new DeferredLevelTask2(this, limit));
    }


    private final void broadcastLimit(int limit, boolean force) {
        // Sends only on a change unless forced; change_type is 0 when the BAT raw reading is
        // non-negative and 1 otherwise. The same Intent object is reused, so its extras are
        // overwritten each time.
        if (lastSentBrightness != limit || force) {
            lastSentBrightness = limit;
            intent.putExtra("max_brightness", limit);
            int changeType = (Temperature.BAT.getRaw() >= 0) ? 0 : 1;
            intent.putExtra("change_type", changeType);
            ThermalRestrictionManager.getContext(manager).sendStickyBroadcast(intent);
        }
    }


    @Override
    public boolean disable() {
        if (!limited) {
            // Stores the active limit for enable and applies maxBrightness, which means no limit.
            savedLimit = currentBrightness;
            currentBrightness = maxBrightness;
            applyLimitImmediately(currentBrightness);
            limited = true;
            return true;
        }
        return false;
    }


    @Override
    public boolean enable() {
        if (limited) {
            limited = false;
            currentBrightness = savedLimit;
            applyLimitImmediately(currentBrightness);
            return true;
        }
        return false;
    }


    @Override
    public int getLevel() {
        return (currentBrightness == maxBrightness) ? -1 : currentBrightness;
    }


    @Override
    public void applyLevel(int level) {
        // Negative or too-large levels become maxBrightness, e.g. -1 lifts the limit.
        if (level < 0 || level > maxBrightness) {
            level = maxBrightness;
        }
        if (!limited && currentBrightness == level) {
            return;
        }
        // While disabled the request is only remembered for enable.
        if (limited) {
            savedLimit = level;
            return;
        }
        tempValue = CarrierFeatures.getBrightness();
        // The ramp choice applies only when BAT is at or above tempThreshold, fps is locked and
        // consumePendingUnlock returns false; then raising the limit, or a tempValue above the
        // level, goes through applyLimit, and only a lowering with tempValue at or below the level
        // is immediate.
        if (Temperature.BAT.getRaw() >= tempThreshold && ThermalRestrictionManager.isFpsLocked(manager)) {
            if (!GameLockManager.consumePendingUnlock()) {
                if (level >= currentBrightness || tempValue > level) {
                    applyLimit(level);
                } else {
                    applyLimitImmediately(level);
                }
                currentBrightness = level;
                return;
            }
        }
        applyLimitImmediately(level);
        currentBrightness = level;
    }

    @Override
    public String toString() {
        return "LB:" + String.format("%3d", getLevel());
    }
}
