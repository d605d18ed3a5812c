// Stands in for the device framework: the AIDL interface of the custom-frequency service.
// Stub.asInterface answers the local service a run publishes with ServiceManager.addService;
// there is no remote proxy, so with nothing published it answers null.
package android.os;

public interface ICustomFrequencyManager extends IInterface {
    String DESCRIPTOR = ICustomFrequencyManager.class.getName();

    CpuTrackerInfo getProcessCpuUsage(int[] pids) throws RemoteException;

    String readFile(String path, char separator) throws RemoteException;

    void setFrozenTime(int time) throws RemoteException;

    /**
     * Unlike a generated AIDL Stub, it overrides no onTransact: binder transactions never reach
     * these methods, only direct local calls do.
     */
    abstract class Stub extends Binder implements ICustomFrequencyManager {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICustomFrequencyManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ICustomFrequencyManager ? (ICustomFrequencyManager) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
