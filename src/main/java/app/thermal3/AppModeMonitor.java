/*
 * Classifies the current foreground package and publishes flags for it through
 * ServiceHolder.forwardStatus. The constructor registers foreground, window-state and multi-window
 * listeners, takes the high-mode state from the value processEvent returns for the multi-window
 * listener, and reads the brightness mode. ForegroundAppListener then stores each new package here
 * and calls updateAppState.
 */
package app.thermal3;

import android.content.Context;
import android.provider.Settings;

import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;
import app.power.ServiceHolder;
import app.probe.EnhancedProcessingState;

public class AppModeMonitor {

    Context context;
    AppPolicyManager appChecker;
    
    ForegroundAppListener foregroundListener;
    MultiWindowStateListener stateListener;
    WindowStateListener appStateListener;
    
    /**
     * True when the processing state returned at registration is on or auto; it gates the four
     * HighMode flags.
     */
    boolean highModeEnabled = false;
    /**
     * Empty until the first foreground event. It becomes null if an event carries no package name,
     * and updateAppState then does nothing.
     */
    String foregroundApp = "";
    
    // 자동 밝기 상태
    boolean autoBrightness = false;

    public AppModeMonitor(Context context) {
        this.context = context;
    	
        appChecker = AppPolicyManager.getInstance(context);
        
        foregroundListener = new ForegroundAppListener(this);
        stateListener      = new MultiWindowStateListener(this);
        appStateListener   = new WindowStateListener(this);
        
        MonitorManager monitor = MonitorManager.getInstance(this.context);
        // When MonitorManager returns null, no listener is registered and both flags keep their
        // false defaults.
        if(monitor != null) {
            monitor.processEvent(foregroundListener);
            monitor.processEvent(appStateListener);
            
            EnhancedProcessingState state = 
                    (EnhancedProcessingState) monitor.processEvent(stateListener);
            
            highModeEnabled = state.isOn() || state.isAuto();
            
            // If the brightness setting does not exist, the exception is printed and
            // autoBrightness stays false.
            try {
                autoBrightness = Settings.System.getInt(this.context.getContentResolver(), 
                        Settings.System.SCREEN_BRIGHTNESS_MODE) == 
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
            } catch (Settings.SettingNotFoundException se) {
                se.printStackTrace();
            }
        }
    }
    
    /**
     * Sends nine flags per call: the four category flags, the same four ANDed with
     * highModeEnabled, and NaviBrightness, which is true only for a navigation app while automatic
     * brightness is on. Example: a browser package with high mode on sets BrowserApp and
     * HighModeBrowserApp true and all other flags false.
     */
    void updateAppState() {
        if(foregroundApp != null) {
            appChecker.savePolicyEntry(foregroundApp);
            
            ServiceHolder.forwardStatus("SnsApp", AppPolicyManager.isSns(foregroundApp));
            ServiceHolder.forwardStatus("VideoStreamingApp", AppPolicyManager.isVideoStreaming(foregroundApp));
            ServiceHolder.forwardStatus("BrowserApp", AppPolicyManager.isBrowser(foregroundApp));
            ServiceHolder.forwardStatus("NavigationApp", AppPolicyManager.isNavigation(foregroundApp));

            ServiceHolder.forwardStatus("HighModeSnsApp", highModeEnabled && AppPolicyManager.isSns(foregroundApp));
            ServiceHolder.forwardStatus("HighModeVideoStreamingApp", highModeEnabled && AppPolicyManager.isVideoStreaming(foregroundApp));
            ServiceHolder.forwardStatus("HighModeBrowserApp", highModeEnabled && AppPolicyManager.isBrowser(foregroundApp));
            ServiceHolder.forwardStatus("HighModeNavigationApp", highModeEnabled &&AppPolicyManager.isNavigation(foregroundApp));
            
            ServiceHolder.forwardStatus("NaviBrightness", autoBrightness && AppPolicyManager.isNavigation(foregroundApp));
        }
    }
}
