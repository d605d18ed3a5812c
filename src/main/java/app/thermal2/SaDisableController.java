/*
 * Sends an SA disable flag to the modem through ISemTelephony OEM RIL requests, as a Limiter with
 * levels 1 (on) and -1 (off). applyLevel only records the wanted value. sendDisableRequest, run by
 * SaDisableTask every 10 s from 60 s after construction or at once by scheduleCheck, sends it when
 * it differs from the last sent value or markDirty was called. disable turns the flag off,
 * attempts an immediate send and suspends updates, keeping the wanted value in savedEnabled until
 * enable restores it.
 */
package app.thermal2;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;

import app.power.RensarixLog;
import app.thermal.ThermalManager;

import com.android.internal.telephony.ISemTelephony;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Set;

public class SaDisableController extends Limiter {

    /**
     * Flag value to send; applyLevel changes it only while not suspended.
     */
    private boolean enabled;

    /**
     * Wanted value held while suspended, restored by enable.
     */
    private boolean savedEnabled;

    private ISemTelephony telephony;

    /**
     * Value in the last request attempt, compared with enabled to skip duplicates.
     */
    private boolean lastSent;

    private boolean suspended;

    /**
     * Set by markDirty to force the next send even when enabled equals lastSent.
     */
    private boolean dirty;

    private SaDisableTask recheckTask;
    final ThermalRestrictionManager owner;

    SaDisableController(ThermalRestrictionManager limitManager, Context context) {
        super(limitManager, false, false);
        enabled = false;
        savedEnabled = false;
        lastSent = false;
        suspended = false;
        dirty = false;
        recheckTask = new SaDisableTask(this);
        owner = limitManager;
        // The first check runs 60 s after construction; SaDisableTask then reposts itself.
        ThermalRestrictionManager.getHandler(limitManager).postDelayed(recheckTask, 60000L);
    }

    static boolean isEnabled(SaDisableController controller) {
        return controller.enabled;
    }

    static void setTelephony(SaDisableController controller, ISemTelephony telephony) {
        controller.telephony = telephony;
    }


    /**
     * Looks up the service and registers a PhoneDeathRecipient2 for this controller; a failed
     * registration is logged but the proxy is still returned.
     */
    private ISemTelephony getTelephony() {
        ISemTelephony telephony = ISemTelephony.Stub.asInterface(ServiceManager.getService("isemtelephony"));
        if (telephony != null) {
            try {
                telephony.asBinder().linkToDeath(new PhoneDeathRecipient2(this), 0);
            } catch (RemoteException e) {
                ThermalManager.logSetting(tag + ":: failed to register death recipient to telephony service");
                e.printStackTrace();
            }
        } else {
            ThermalManager.logSetting(tag + ":: cannot find telephony service");
        }

        return telephony;
    }


    @Override
    public boolean disable() {
        if (suspended) return false;
        // The recheck is removed and reposted with a 10 s delay, so the periodic schedule restarts
        // from now.
        ThermalRestrictionManager.getHandler(owner).removeCallbacks(recheckTask);
        savedEnabled = enabled;
        applyLevel(-1);
        // The send happens before suspended is set, because sendDisableRequest does nothing while
        // suspended.
        sendDisableRequest(false);
        suspended = true;
        ThermalRestrictionManager.getHandler(owner).postDelayed(recheckTask, 10000L);
        return true;
    }


    @Override
    public boolean enable() {
        if (suspended) {
            suspended = false;
            // enable restores the flag but sends nothing itself; the next recheck sends it.
            applyLevel(savedEnabled ? 1 : -1);
            return true;
        }
        return false;
    }


    @Override
    public int getLevel() {
        return enabled ? 1 : -1;
    }


    @Override
    public void applyLevel(int level) {
        boolean value = level == 1;

        if (suspended) {
            savedEnabled = value;
        } else {
            enabled = value;
        }
    }


    public void sendDisableRequest(boolean enable) {
        // Sends only while the manager reports busy and the controller is not suspended; the value
        // sent is the enabled field.
        if (ThermalRestrictionManager.isBusy(owner) && !suspended) {
            if (telephony == null) {
                // The proxy is fetched on first use and cleared after a RemoteException so a later
                // call fetches it again.
                telephony = getTelephony();
            }

            if (telephony != null) {
                if (ThermalRestrictionManager.getAllowedPackages(owner) != null) {
                    if (lastSent != enabled || dirty) {
                        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                        DataOutputStream dataOut = new DataOutputStream(byteOut);
                        try {
                            // OEM RIL request payload followed by the SA disable flag
                            dataOut.writeByte(2);
                            dataOut.writeByte(64);
                            dataOut.writeShort(5);
                            dataOut.writeBoolean(enabled);
                            // The same payload goes to each subscription id in the set from
                            // getAllowedPackages.
                            for (Integer subscription : (Set<Integer>) ThermalRestrictionManager.getAllowedPackages(owner)) {
                                telephony.invokeOemRilRequestRawForSubscriber(subscription, byteOut.toByteArray(), new byte[0]);
                            }
                            ThermalManager.logSetting("SA disable : " + enabled);

                        } catch (IOException e) {
                            RensarixLog.logEngError("SADisable", "IOException occured during control SA disable");
                        } catch (RemoteException e) {
                            RensarixLog.logEngError("SADisable", "RemoteException occured during control SA disable");
                            telephony = null;
                        } finally {
                            try {
                                dataOut.close();
                                byteOut.close();
                            } catch (IOException e) {
                                RensarixLog.logEngError("SADisable", "close fail");
                            }
                        }
                        // lastSent and dirty are updated even when an exception was caught, so the
                        // next send needs a changed enabled value or markDirty.
                        lastSent = enabled;
                        dirty = false;
                    }

                }
            }
        }
    }


    /**
     * Runs the recheck on the handler right away; removing first keeps a single periodic chain.
     */
    public void scheduleCheck() {
        ThermalRestrictionManager.getHandler(owner).removeCallbacks(recheckTask);
        ThermalRestrictionManager.getHandler(owner).post(recheckTask);
    }


    public void markDirty() {
        dirty = true;
    }

    @Override
    public String toString() {
        return "SD:" + String.format("%2d", getLevel());
    }

}
