// Stands in for the device framework: the telephony extension service published as
// "isemtelephony". It drives no modem; it keeps the raw OEM requests it was sent, in order, and
// answers success.
package com.android.internal.telephony;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SemTelephonyService extends ISemTelephony.Stub {
    private final List<byte[]> requests = new CopyOnWriteArrayList<>();

    @Override
    public int invokeOemRilRequestRawForSubscriber(int subId, byte[] request, byte[] response) {
        requests.add(request.clone());
        return 0;
    }

    /** The raw requests sent so far, oldest first. */
    public List<byte[]> getRequests() {
        return requests;
    }
}
