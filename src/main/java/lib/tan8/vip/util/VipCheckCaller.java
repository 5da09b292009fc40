/*
 * Wires the VIP check into the activity lifecycle. The returned callbacks remember the last
 * activity that was started or stopped. When that same activity starts again, as after the app
 * returns to the foreground, they run checkVipModules. checkVipModules starts the module check
 * service and the phone info upload service. clearVipData drops the cached VIP data through
 * VipConfig.
 */
package lib.tan8.vip.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.evtania.entity.ModuleVipData;

import lib.tan8.vip.service.ModulesVipCheckService;
import lib.tan8.vip.service.PhoneInfoUploadService;

public class VipCheckCaller {

    public static Application.ActivityLifecycleCallbacks createActivityCallbacks() {
        return new Application.ActivityLifecycleCallbacks() {

            // Each callbacks object keeps its own value, set in both onActivityStarted and
            // onActivityStopped. It starts out null, so the first start never triggers a check.
            private Activity lastActivity;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Trace: A starts (last is null, no check, last becomes A), A stops (last is A), A
                // starts again, equals A, so the check runs. If B starts after A stops, no check
                // runs and last becomes B.
                if (activity.equals(lastActivity)) {
                    checkVipModules();
                }
                lastActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Recording the stopped activity lets the next start of that same activity count
                // as a return to it.
                lastActivity = activity;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
    }

    public static void clearVipData() {
        // Passing null also makes VipConfig write an empty string to the persisted preference, not
        // only clear the in-memory copy.
        VipConfig.setVipData((ModuleVipData) null);
    }

    /**
     * Each call gets instances through newInstance and starts the module check first, then the
     * phone info upload.
     */
    public static void checkVipModules() {
        ModulesVipCheckService.newInstance().start();
        PhoneInfoUploadService.newInstance().start();
    }
}
