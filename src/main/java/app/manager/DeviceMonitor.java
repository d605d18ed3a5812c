/*
 * Process-wide singleton that owns a HeavyuserConfig dispatcher and, when created, registers a
 * PolicyEventListener built around itself. getInstance is synchronized, so concurrent first calls
 * create only one instance; later calls ignore their context and handler.
 */
package app.manager;

import android.content.Context;
import android.os.Handler;

import app.monitor3.MonitorManager;

public class DeviceMonitor {
    
    private static DeviceMonitor instance;
    private Context context;
    private HeavyuserConfig dispatcher;    
    
    
    private DeviceMonitor(Context context, Handler handler)
    {
        this.context=context;
        // Assigned before setPolicyDetector runs, so the listener can already reach the dispatcher
        // through dispatcherOf.
        dispatcher=new HeavyuserConfig(this, handler);
        
        setPolicyDetector();
    }
    
    /**
     * Static accessor for package classes; it returns the same object as getDispatcher.
     */
    static HeavyuserConfig dispatcherOf(DeviceMonitor deviceMonitor)
    {
        return deviceMonitor.dispatcher;
    }
    
    public static synchronized DeviceMonitor getInstance(Context context, Handler handler)
    {
        if(instance==null)
        {
            instance=new DeviceMonitor(context, handler);
        }
        return instance;
    }
    
    /*
     * PolicyEventListener를 MonitorManager에 등록한다.
     */
    private void setPolicyDetector(){
        
        MonitorManager.getInstance(context).processEvent(new PolicyEventListener(this));
    }
    
    public HeavyuserConfig getDispatcher(){
        
        return dispatcher;
    }
}
