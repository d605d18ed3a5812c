/*
 * Limiter that caps the display refresh rate by sending a binder transaction to the SurfaceFlinger
 * service. The transaction carries the ISurfaceComposer interface token followed by the rate.
 */
package app.thermal2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;

class SurfaceFlingerRateController extends Limiter {

    final ThermalRestrictionManager owner;

    private IBinder surfaceFlinger = null;

    private int refreshRate;

    public SurfaceFlingerRateController(ThermalRestrictionManager owner) {
        super(owner, true, true);
        this.owner = owner;
        surfaceFlinger = ServiceManager.getService("SurfaceFlinger");
        // Starts at 60, the same value out-of-range requests fall back to, so a first request for
        // 60 sends nothing.
        refreshRate = 60;
    }

    @Override
    public int getLevel() {
        return refreshRate;
    }

    @Override
    public void applyLevel(int rate) {
        // Values outside 1 to 60, such as 0 or 90, are replaced by 60 before the comparison.
        if ( rate < 1 || rate > 60 ) {
            rate = 60;
        }
        if ( refreshRate == rate ) {
            return;
        }
        // The rate is recorded before the transaction. If transact fails, a later request for the
        // same rate returns early and is not resent.
        refreshRate = rate;

        Parcel data = Parcel.obtain();
        if (data != null) {
            data.writeInterfaceToken("android.ui.ISurfaceComposer");
            data.writeInt(refreshRate);

            try {
                if ( surfaceFlinger != null ) {
                    surfaceFlinger.transact(1122, data, null, 0);
                }
            } catch (RemoteException | SecurityException e) {
                e.printStackTrace();
            } finally {
                // The parcel is recycled whether or not the transaction throws.
                data.recycle();
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DF:");
        int rate = getLevel();
        sb.append(rate);
        return sb.toString();
    }

}
