/*
 * Tracks camera ids for a MultiCameraMonitor by editing the monitor's two shared id sets. It emits
 * a ClusterEvent whenever the size of cameraIds differs from the count last recorded. Each onSem
 * handler parses the id, changes the sets, then calls notifyCameraCountChanged. The plain
 * availability callbacks do nothing.
 */
package app.camera;

import android.hardware.camera2.CameraManager;

class MultiCameraCallback extends CameraManager.AvailabilityCallback
{
    final MultiCameraMonitor monitor;
    
    MultiCameraCallback(MultiCameraMonitor monitor) {
        this.monitor = monitor;
    }
    
    @Override 
    public void onCameraAvailable(String cameraId){
    }

    @Override 
    public void onCameraUnavailable(String cameraId){
    }
    
    /**
     * stateChanged is read first and is true while any id sits in activeCameraIds. Example:
     * cameraIds grows from empty to {1} with a stored count of 0, so the count becomes 1 and the
     * event carries true. Adding 1 again leaves the set size at 1, so no event is sent.
     */
    public void notifyCameraCountChanged(String packageName){
        boolean stateChanged = !monitor.activeCameraIds.isEmpty();        
        Integer cameraCount;
        int size = monitor.cameraIds.size();
        if(MultiCameraMonitor.getCameraCount(monitor) != size)
        {
            MultiCameraMonitor.setCameraCount(monitor, size);
            cameraCount = Integer.valueOf(size);
            monitor.setLastEvent(new ClusterEvent((cameraCount > 0 ? true : false), stateChanged, packageName));
            monitor.hasStateChanged();
        }
    }
    
    public void onSemCameraDeviceActive(String cameraId, int CameraInfo, String packageName){
        // Returns early for a null package name or for any of the listed names; the first two are
        // matched with contains and the last with equals.
        if(packageName==null || packageName.contains("vendor.client.pid") || packageName.contains("com.samsung.android.smartface") || packageName.equals("com.samsung.adaptivebrightnessgo"))
        {
            return;
        }
        // CameraInfo 0 adds the id to both sets; any other value adds it to cameraIds only.
        if(CameraInfo == 0)
        {
            if(cameraId == null)
            {
                return;
            }
            else
            {
                try
                {
                    // Integer.valueOf runs before add, so a non-numeric id throws before either
                    // set changes; the exception is printed and swallowed.
                    monitor.activeCameraIds.add(Integer.valueOf(cameraId));
                    monitor.cameraIds.add(Integer.valueOf(cameraId));
                    notifyCameraCountChanged(packageName);
                }
                catch(NumberFormatException e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            try
            {
                if(cameraId != null)
                {
                    monitor.cameraIds.add(Integer.valueOf(cameraId));
                    notifyCameraCountChanged(packageName);
                }
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void onSemCameraDeviceClose(String cameraId, int CameraInfo, String packageName){
        try
        {
            // A null or non-numeric cameraId makes Integer.valueOf throw NumberFormatException,
            // which is caught, so neither set changes and no event is sent. Removing an absent id
            // leaves both sets alone, and the count check then sees no size change.
            monitor.activeCameraIds.remove(Integer.valueOf(cameraId));
            monitor.cameraIds.remove(Integer.valueOf(cameraId));
            notifyCameraCountChanged(packageName);
        }
        catch(NumberFormatException e)
        {
            e.printStackTrace();
        }       
    }
    
    public void onSemCameraDeviceIdle(String cameraId, int CameraInfo, String packageName){
        try
        {
            monitor.activeCameraIds.remove(Integer.valueOf(cameraId));
            monitor.cameraIds.remove(Integer.valueOf(cameraId));
            notifyCameraCountChanged(packageName);
        }
        catch(NumberFormatException e)
        {
            e.printStackTrace();
        } 
    }
    
    public void onSemCameraDeviceOpen(String cameraId, int CameraInfo, String packageName){
        try
        {
            monitor.activeCameraIds.remove(Integer.valueOf(cameraId));
            monitor.cameraIds.remove(Integer.valueOf(cameraId));
            notifyCameraCountChanged(packageName);
        }
        catch(NumberFormatException e)
        {
            e.printStackTrace();
        } 
    }

}
