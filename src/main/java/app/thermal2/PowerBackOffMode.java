/*
 * Limiter with two states, on at level 1 and off at any other level, that sends each change as a
 * raw OEM RIL request through the ISemTelephony service. The service is looked up only when
 * needed, and a death recipient clears it when the phone process dies, so the next change binds
 * again. disable saves the on/off state and turns it off. While pending, applyLevel only records
 * the wanted state, and enable clears pending and reapplies that state.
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

public class PowerBackOffMode extends Limiter
{
    private boolean enabled;
    private boolean pending;
    private boolean pendingEnabled;
    private ISemTelephony telephony;
    final ThermalRestrictionManager owner;
    
    PowerBackOffMode(final ThermalRestrictionManager owner, final Context context) {
        super(owner, false, false);
        this.enabled = false;
        this.pendingEnabled = false;
        this.owner = owner;
    }
    
    /**
     * Static setter used by PhoneDeathRecipient. Passing null makes the next state change call
     * bindTelephony.
     */
    static void setTelephony(final PowerBackOffMode mode, final ISemTelephony telephony) {
        mode.telephony = telephony;
    }
    
    /**
     * Returns null when the service is not registered. A failed linkToDeath is logged, but the
     * handle is still returned and used.
     */
    private ISemTelephony bindTelephony() {
        final ISemTelephony instance = ISemTelephony.Stub.asInterface(ServiceManager.getService("isemtelephony"));
        if (instance != null) {
            try {
                instance.asBinder().linkToDeath(new PhoneDeathRecipient(this), 0);
            }
            catch (RemoteException obj) {
                final StringBuilder sb = new StringBuilder();
                sb.append(this.tag);
                sb.append(":: failed to register death recipient to telephony service");
                ThermalManager.logSetting(sb.toString());
                obj.printStackTrace();
            }
            return instance;
        }
        final StringBuilder sb2 = new StringBuilder();
        sb2.append(this.tag);
        sb2.append(":: cannot find telephony service");
        ThermalManager.logSetting(sb2.toString());
        return instance;
    }
    
    @Override
    public boolean disable() {
        if (!this.pending) {
            // pending is set after applyLevel(-1), so that call really switches off instead of
            // only storing pendingEnabled.
            this.pendingEnabled = this.enabled;
            this.applyLevel(-1);
            this.pending = true;
            return true;
        }
        return false;
    }
    
    @Override
    public boolean enable() {
        boolean pending;
        if (pending = this.pending) {
            this.pending = false;
            boolean pendingEnabled;
            if (this.pendingEnabled) {
                pendingEnabled = true;
            }
            else {
                pendingEnabled = false;
            }
            // A saved true maps back to level 1 and false to -1, the only two levels getLevel
            // reports.
            this.applyLevel(pendingEnabled ? 1 : -1);
        }
        return pending;
    }
    
    @Override
    public int getLevel() {
        int n;
        if (this.enabled) {
            n = 1;
        }
        else {
            n = -1;
        }
        return n;
    }
    
    @Override
    public void applyLevel(final int n) {
        final boolean b = true;
        boolean enable;
        // Only exactly 1 means on; 0, -1 or any other value means off.
        if (n == 1) {
            enable = true;
        }
        else {
            enable = false;
        }
        if (this.pending) {
            this.pendingEnabled = enable;
            return;
        }
        // Repeated states send nothing. enabled is updated before the service check, so when the
        // service or the allowed set is missing, the new state is recorded but no request is sent
        // for it.
        if (enable != this.enabled) {
            this.enabled = enable;
            if (this.telephony == null) {
                this.telephony = this.bindTelephony();
            }
            if (this.telephony == null || ThermalRestrictionManager.getAllowedPackages(this.owner) == null) {
                return;
            }
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            try {
                int byteValue;
                // The request bytes are built once and the same array goes to each subscription.
                // Between on and off, only the byte written after the short differs: 1 for on and
                // 0 for off.
                dataOutputStream.writeByte(17);
                dataOutputStream.writeByte(-126);
                dataOutputStream.writeShort(9);
                if (this.enabled) {
                    byteValue = (b ? 1 : 0);
                }
                else {
                    byteValue = 0;
                }
                dataOutputStream.writeByte(byteValue);
                dataOutputStream.writeInt(256);
                // Each Integer in the set from getAllowedPackages is passed as the subscriber id.
                // An empty set sends nothing.
                for (final Integer subId : (Set<Integer>) ThermalRestrictionManager.getAllowedPackages(this.owner)) {
                    this.telephony.invokeOemRilRequestRawForSubscriber((int) subId, byteArrayOutputStream.toByteArray(), new byte[0]);
                }
            }
            catch (IOException ex) {
                RensarixLog.logError("PowerBackOff", "IOException occured during control cp debug mode");
            }
            catch (RemoteException ex) {
                RensarixLog.logError("PowerBackOff", "RemoteException occured during control cp debug mode");
                // A remote failure drops the handle, so the next change binds the service again.
                // Any subscriptions left in the loop are not sent this time.
                this.telephony = null;
            }
            finally {
                try {
                    dataOutputStream.close();
                    byteArrayOutputStream.close();
                }
                catch (IOException ex) {
                    RensarixLog.logEngError("PowerBackOff", "close fail");
                }
            }
        }
    }
    
    @Override
    public String toString() {
        return "PB:" + this.enabled;
    }
}
