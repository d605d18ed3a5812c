/*
 * Drives a modem low-power mode by packing a bitmask into a raw OEM RIL request and sending it
 * through the telephony service once for each id the owner returns from getAllowedPackages. The
 * mask comes from the current level, looked up in a level table, ORed with bits that
 * ShiftedRequest instances set or clear. LowModePoller re-sends the state every 10 seconds, and a
 * request is transmitted only when the on/off state or the mask changed or markDirty was called.
 * disable() parks the level, sends a cleared mask and creates a marker file. enable() restores the
 * saved level and deletes the file.
 */
package app.thermal2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Debug;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.SparseArray;

import com.android.internal.telephony.ISemTelephony;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

import app.power.DeviceProps;
import app.power.FeatureFlags;
import app.power.RensarixLog;
import app.power.CarrierFeatures;
import app.thermal.ThermalManager;
import platform.FrameworkExtras;

public class CpLowModeController extends Limiter {
    final ThermalRestrictionManager owner;
    private ISemTelephony telephony;
    private boolean cpLowModeOn;
    private int currentMode;
    private final SparseArray modes;
    private short lastState;
    private boolean lastMaskFlag;
    private boolean debugFlag;
    private boolean dirty;
    private boolean active;
    private int savedMode;
    private short pendingMask;
    private final File stateFile;
    private LowModePoller pollTask;

    CpLowModeController(ThermalRestrictionManager limiter, Context context) {
        super(limiter, false, false);
        currentMode = -1;
        modes = new LevelMap(this);
        lastState = 0;
        pendingMask = 0;
        lastMaskFlag = false;
        debugFlag = false;
        dirty = false;
        savedMode = -1;
        stateFile = new File(CarrierFeatures.fromXorArray(new int[]{85, 30, 27, 14, 27, 85, 30, 27, 14, 27, 85, 25, 21, 23, 84, 9, 31, 25, 84, 27, 20, 30, 8, 21, 19, 30, 84, 9, 30, 18, 23, 9, 85, 9, 30, 18, 23, 9, 37, 25, 10, 37, 22, 21, 13, 37, 23, 21, 30, 31, 37, 30, 19, 9, 27, 24, 22, 31}));
        pollTask = new LowModePoller(this);
        owner = limiter;
        // The first poll runs 60 seconds after construction. After that, LowModePoller reposts
        // itself every 10 seconds.
        ThermalRestrictionManager.getHandler(limiter).postDelayed(pollTask, 60000);
        if (stateFile.exists()) disable();
    }

    static int getCurrentMode(CpLowModeController controller) {
        return controller.currentMode;
    }

    static void setTelephony(CpLowModeController controller, ISemTelephony telephony) {
        controller.telephony = telephony;
    }

    static void applyMode(CpLowModeController controller, int mode) {
        controller.sendMode(mode);
    }

    /**
     * Returns without sending unless the owner reports isBusy and the controller is not disabled.
     * A missing telephony proxy is looked up again on each call until one is found.
     */
    private void sendMode(int mode) {
        if (!ThermalRestrictionManager.isBusy(owner) || active) {
            return;
        }
        if (telephony == null) {
            this.telephony = connectTelephony();
        }
        if (telephony == null) {
            return;
        }

        short bitmask;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream stream = new DataOutputStream(bos);
        boolean state;
        try {
            // Example: a table value of 0x3 with pendingMask 0x4 gives 0x7. The state is on only
            // when the mask is nonzero and CpLowModeGate is not blocked.
            bitmask = (short) (getModeBits(mode) | pendingMask);
            state = bitmask != 0 && !CpLowModeGate.isBlocked();
            // This return sits inside the try block, so the finally block still closes both
            // streams.
            if (ThermalRestrictionManager.getAllowedPackages(owner) == null) return;
            if (dirty || (cpLowModeOn != state || lastState != bitmask)) {
                // The payload is two header bytes, the short 7, a 1 or 0 state byte and the 16-bit
                // mask. The short 7 equals the payload's total length in bytes.
                stream.writeByte(0x11);
                stream.writeByte(0x98);
                stream.writeShort(0x7);
                stream.writeByte(state ? 1 : 0);
                stream.writeShort(bitmask);

                // The same bytes go to every id. A RemoteException on any id skips the remaining
                // ids and the cache update, so the next poll retries the whole send.
                for (int i : ThermalRestrictionManager.getAllowedPackages(owner)) {
                    telephony.invokeOemRilRequestRawForSubscriber(i, bos.toByteArray(), new byte[0]);
                }

                // The broadcast tracks only bit 0. It fires only while the owner isActive and the
                // bit differs from the last broadcast value.
                boolean mask = (bitmask & 0x1) != 0;
                if (ThermalRestrictionManager.isActive(owner) && lastMaskFlag != mask) {
                    Intent semIntent = new Intent(CarrierFeatures.fromXorArray(new int[]{25, 21, 23, 84, 9, 31, 25, 84, 27, 20, 30, 8, 21, 19, 30, 84, 9, 30, 18, 23, 9, 84, 59, 57, 46, 37, 60, 56, 37, 52, 53, 46, 51, 60, 35}));
                    semIntent.putExtra("status", mask);
                    ThermalRestrictionManager.getContext(owner).sendBroadcast(semIntent, "com.samsung.android.permission.SSRM_NOTIFICATION_PERMISSION");
                    lastMaskFlag = mask;
                }
                String str = "0x" + Integer.toHexString(bitmask);
                ThermalRestrictionManager.getHandler(owner).post(new ThermalValueRunnable(this, state, bitmask));

                ThermalManager.logSetting("CP Low Mode : " + state + " (r:" + str + ")");
                cpLowModeOn = state;
                lastState = bitmask;
                dirty = false;
                return;
            }
        } catch (IOException e) {
            RensarixLog.logEngError("CpLowMode", "IOException occured during control cp low mode");
        } catch (RemoteException e) {
            RensarixLog.logEngError("CpLowMode", "RemoteException occured during control cp low mode");
            // Dropping the proxy makes the next sendMode reconnect through connectTelephony.
            this.telephony = null;
        } finally {
            try {
                stream.close();
                bos.close();
            } catch (IOException e) {
                RensarixLog.logEngError("CpLowMode", "close fail");
            }

        }
    }

    /**
     * Levels missing from the table give 0. Bit 0x10 survives only with debugFlag set. Bit 0x1 is
     * cleared while the owner is paused and either pause flag is set. Example: 0x13 with no debug
     * flag and paused gives 0x03, then 0x02.
     */
    private short getModeBits(int mode) {
        if (modes.contains(mode)) {
            short val = (short) modes.get(mode);
            if ((val & 0x10) != 0 && !debugFlag)
                val &= ~0x10;

            return (FeatureFlags.clearCpBitOnPause || FeatureFlags.clearCpBitOnPauseLegacy) && ThermalRestrictionManager.isPaused(owner) ? (short) (val & ~0x1) : val;
        }
        return 0;
    }


    /**
     * Looks the service up by name and links a PhoneDeathRecipient4 to its binder. If linking
     * fails, the proxy is still returned and used.
     */
    private ISemTelephony connectTelephony() {
        ISemTelephony telephony = ISemTelephony.Stub.asInterface(ServiceManager.getService("isemtelephony"));
        if (telephony != null) {
            try {
                telephony.asBinder().linkToDeath(new PhoneDeathRecipient4(this), 0);
            } catch (RemoteException e) {
                ThermalManager.logSetting(tag + ":: failed to register death recipient to telephony service");
                e.printStackTrace();
            }
        } else {
            ThermalManager.logSetting(tag + ":: cannot find telephony service");
        }
        return telephony;
    }

    /**
     * Saves the current level and forces level -1. sendMode runs before active is set, because
     * once active is true sendMode returns immediately and the cleared mask would never go out.
     */
    @Override
    public boolean disable() {
        if (!active) {
            ThermalRestrictionManager.getHandler(owner).removeCallbacks(pollTask);
            savedMode = currentMode;
            applyLevel(-1);
            sendMode(-1);
            active = true;
            // The poll keeps running while disabled, but each run is a no-op until enable() clears
            // active.
            ThermalRestrictionManager.getHandler(owner).postDelayed(pollTask, 10000);
            DeviceProps.setMstcDisable(1);
            if (!stateFile.exists()) {
                try {
                    stateFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Restores the level saved at disable time, or any level applied since then. Nothing is sent
     * here; the next poll sends it.
     */
    @Override
    public boolean enable() {
        if (active) {
            active = false;
            applyLevel(savedMode);
            DeviceProps.setMstcDisable(0);
            if (stateFile.exists()) {
                stateFile.delete();
            }
            return true;
        }
        return false;
    }

    @Override
    public int getLevel() {
        return currentMode;
    }

    public boolean isCpLowModeOn() {
        return cpLowModeOn;
    }

    /**
     * While disabled, new levels go to savedMode, so they take effect only after enable().
     */
    @Override
    public void applyLevel(int mode) {
        if (active)
            savedMode = mode;
        else
            currentMode = mode;
    }

    /**
     * The pending bits change only the next computed mask; they are sent at the next poll or
     * refresh.
     */
    public void clearBits(short bit) {
        pendingMask = (short) (pendingMask & ~bit);
    }

    /**
     * Runs the poll at once and restarts its 10-second cycle.
     */
    public void refresh() {
        ThermalRestrictionManager.getHandler(owner).removeCallbacks(pollTask);
        ThermalRestrictionManager.getHandler(owner).post(pollTask);
    }

    /**
     * Runs only on non-user builds or dev products, and only once a telephony proxy exists. It
     * sends the raw value as the mask and bypasses the table, the gate, the disabled check and the
     * cache. Because the cache is not updated, a later sendMode overwrites the debug value only
     * when its computed mask differs from the cache or markDirty was called.
     */
    public void debugControlMode(int mode) {
        if ("user".equals(Build.TYPE) && !FrameworkExtras.semIsProductDev())
            return;

        if (telephony != null) {
            if (ThermalRestrictionManager.getAllowedPackages(owner) == null) return;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (DataOutputStream stream = new DataOutputStream(bos)) {
                boolean state = mode != 0;
                stream.writeByte(0x11);
                stream.writeByte(0x98);
                stream.writeShort(0x7);
                stream.writeByte(state ? 1 : 0);
                stream.writeShort(mode);
                try {
                    for (int i : ThermalRestrictionManager.getAllowedPackages(owner)) {
                        telephony.invokeOemRilRequestRawForSubscriber(i, bos.toByteArray(), new byte[0]);
                    }

                    String str = "0x" + Integer.toHexString(mode);
                    RensarixLog.logInfoTagged("CpLowMode", "controlMode Debug:: mode ? " + state + " (r:" + str + ")");
                    ThermalManager.logSetting("CP Low Mode : " + state + " (r:" + str + ")");
                } catch (RemoteException e) {
                    RensarixLog.logError("CpLowMode", "RemoteException occured during control cp low mode for debug");
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        // Shows the last sent mask in hex, padded to 3 characters, while the mode is on, and "-1"
        // otherwise. Example: lastState 0x5 gives "CL:  5".
        return "CL:" + String.format("%3s", cpLowModeOn ? Integer.toHexString(lastState) : "-1");
    }


    public void setBits(short bit) {
        pendingMask = (short) (pendingMask | bit);
    }

    public void setDebugFlag(boolean bool) {
        debugFlag = bool;
    }

    /**
     * Forces the next sendMode to resend even if the state and mask are unchanged.
     */
    public void markDirty() {
        dirty = true;
    }
}
