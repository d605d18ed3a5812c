// Stands in for the device framework: a held low-refresh-rate request; release ends it.
package com.samsung.android.hardware.display;

import android.os.RemoteException;

public interface IRefreshRateToken {
    void release() throws RemoteException;
}
