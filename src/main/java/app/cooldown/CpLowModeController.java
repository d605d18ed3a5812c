/*
 * Sends a CP low mode request to each subscription through ISemTelephony raw OEM RIL requests. A
 * CpLowModePoller on the thermal controller's handler calls controlMode, first after 60 s and then
 * every 10 s. controlMode sends the mode and requestedLevel only when they differ from what was
 * last sent or the state was marked dirty. start turns control on once and creates a flag file,
 * and the constructor calls start when that file already exists; setLevel stores into pendingLevel
 * before start and into savedLevel after.
 */
package app.cooldown;

import app.power.DeviceProps;
import app.power.RensarixLog;
import app.power.CarrierFeatures;

import android.os.RemoteException;
import android.os.ServiceManager;

import com.android.internal.telephony.ISemTelephony;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Set;

class CpLowModeController {
    private CpLowModePoller pollTask;
    private final File flagFile;
    final ThermalController owner;
    private ISemTelephony telephony;
    /**
     * Set by start and never cleared in this class; controlMode sends only while it is false.
     */
    private boolean controlEnabled;
    /**
     * Level to send; 0 means the mode is off.
     */
    private short requestedLevel;
    private short lastLevel;
    private boolean lastModeOn;
    /**
     * Makes the next controlMode pass resend even when mode and level are unchanged.
     */
    private boolean dirty;
    /**
     * pendingLevel takes setLevel values before start and savedLevel after; both start at -1.
     */
    private int pendingLevel;
    private int savedLevel;

    CpLowModeController(ThermalController controller) {
        owner = controller;
        pendingLevel = -1;
        savedLevel = -1;
        lastLevel = 0;
        requestedLevel = 0;
        dirty = false;
        flagFile = new File(CarrierFeatures.fromXorArray(new int[]{
                85, 30, 27, 14, 27,
                85, 30, 27, 14, 27,
                85, 25, 21, 23, 84,
                9, 31, 25, 84, 27,
                20, 30, 8, 21, 19,
                30, 84, 9, 30, 18,
                23, 9, 85, 9, 30,
                18, 23, 9, 37, 25,
                10, 37, 22, 21, 13,
                37, 23, 21, 30, 31,
                37, 30, 19, 9, 27,
                24, 22, 31
        }));
        pollTask = new CpLowModePoller(this);
        ThermalController.getHandler(controller).postDelayed(pollTask, 60000L);
        RensarixLog.logInfoTagged("CpLowMode", "CpLowMode init");

        // An existing flag file means control was started before, so it is started again at once.
        if (flagFile.exists()) {
            start();
        }
    }

    static void setTelephony(CpLowModeController controller, ISemTelephony telephonyService) {
        controller.telephony = telephonyService;
    }

    static void pollCp(CpLowModeController controller) {
        controller.controlMode();
    }

    /**
     * Does nothing unless the thermal controller reports CP low mode enabled and control has not
     * been started. A missing or lost telephony service is fetched again on each call.
     */
    private void controlMode() {
        if (ThermalController.isCpLowModeEnabled(owner) && !controlEnabled) {
            boolean modeOn;

            if (telephony == null) {
                telephony = fetchTelephony();
            }

            if (telephony != null) {

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);

                try {
                    short level = requestedLevel;
                    modeOn = level != 0;
                    RensarixLog.logInfoTagged("CpLowMode", "controlMode:: mode ? " + modeOn + " (r:" + level + ")");

                    // Nothing is sent without subscription ids. The last-sent state is updated
                    // only after every send succeeds, so a failed send is retried on the next
                    // poll.
                    if (ThermalController.getSubscriptionIds(owner) != null
                            && (dirty || lastModeOn != modeOn || lastLevel != level)) {
                        // OEM RIL request: 17, -104, length 7, then mode flag and level
                        dos.writeByte(17);
                        dos.writeByte(-104);
                        // The length 7 covers the whole payload: 1 + 1 + 2 + 1 + 2 bytes.
                        dos.writeShort(7);
                        dos.writeByte(modeOn ? 1 : 0);
                        dos.writeShort(level);

                        for (Integer subId : (Set<Integer>) ThermalController.getSubscriptionIds(owner)) {
                            // The same bytes go to every subscription.
                            telephony.invokeOemRilRequestRawForSubscriber(subId, baos.toByteArray(), new byte[0]);
                        }

                        lastModeOn = modeOn;
                        lastLevel = level;
                        dirty = false;
                    }
                } catch (IOException e) {
                    RensarixLog.logEngError("CpLowMode", "IOException occured during control cp low mode");
                } catch (RemoteException e) {
                    RensarixLog.logEngError("CpLowMode", "RemoteException occured during control cp low mode");
                    // Dropping the reference makes the next call fetch and link the service again.
                    telephony = null;
                } finally {
                    try {
                        dos.close();
                        baos.close();
                    } catch (IOException e) {
                        RensarixLog.logEngError("CpLowMode", "close fail");
                    }
                }

            } else {
                RensarixLog.logInfoTagged("CpLowMode", "controlMode:: mRemote is null.");
            }
        }
    }

    /**
     * Looks up the service and links a death recipient that clears the cached reference when the
     * service dies; a null service is returned as it is.
     */
    private ISemTelephony fetchTelephony() {
        ISemTelephony service = ISemTelephony.Stub.asInterface(ServiceManager.getService("isemtelephony"));
        if (service != null) {
            try {
                service.asBinder().linkToDeath(new TelephonyDeathRecipient(this), 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return service;
    }

    /**
     * Returns false if control is already on. Otherwise it moves pendingLevel into savedLevel,
     * resets pendingLevel to -1 through setLevel because control is still off at that point, sends
     * once, marks control on and restarts polling at 10 s; removing the pending poll first keeps a
     * single poll chain.
     */
    public boolean start() {
        if (controlEnabled) {
            return false;
        } else {
            ThermalController.getHandler(owner).removeCallbacks(pollTask);
            savedLevel = pendingLevel;
            setLevel(-1);
            controlMode();
            controlEnabled = true;
            ThermalController.getHandler(owner).postDelayed(pollTask, 10000L);
            DeviceProps.setMstcDisable(1);

            // The flag file makes the next construction start control again.
            if (!flagFile.exists()) {
                try {
                    flagFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return true;
        }
    }

    public void setLevel(int lv) {
        if (controlEnabled) {
            savedLevel = lv;
        } else {
            pendingLevel = lv;
        }

    }

    /**
     * Removes any pending poll before posting one at once, so the self-rescheduling poller never
     * runs as two chains.
     */
    public void schedulePoll() {
        ThermalController.getHandler(owner).removeCallbacks(pollTask);
        ThermalController.getHandler(owner).post(pollTask);
    }

    public void setRequestedLevel(short lv) {
        requestedLevel = lv;
    }

    public void markDirty() {
        dirty = true;
    }

    /**
     * Shows the last sent level while the mode is on, else -1, padded to two characters: level 3
     * gives "CL: 3", off gives "CL:-1".
     */
    @Override
    public String toString() {
        short displayed = lastModeOn ? lastLevel : -1;
        return "CL:" + String.format("%2d", displayed);
    }
}
