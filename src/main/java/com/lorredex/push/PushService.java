/*
 * Runs the push connection as an Android Service: the static start method sends it an action
 * string, and onStartCommand dispatches that action to the shared CVA instance obtained with
 * CVA.NZV. Lifecycle callbacks feed the same instance, with onCreate calling AOP and onDestroy,
 * onLowMemory and onTaskRemoved calling OJW, the last two also dismissing the AdpPushClient.
 * Whether the system restarts the service after it is killed is decided on each start command by
 * AdpPushClient.shouldBeSticky.
 */
package com.lorredex.push;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

public class PushService extends Service {

    private static final String TAG = PushService.class.getName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns silently when the SDK is disabled. The action string must be one that onStartCommand
     * matches, or it only reaches the default branch.
     */
    public static void start(Context context, String action) {
        if (AdpPushClient.isDisabledSdk()) {
            return;
        }
        Intent service = new Intent(context, PushService.class);
        service.setAction(action);
        IRK.MRR(TAG, "PushService action " + action);

        try {
            // From API 26 on, startService from a background app can throw IllegalStateException,
            // so the call is skipped unless the client reports foreground. Below that level it
            // always goes through, and any exception still raised is printed rather than thrown to
            // the caller.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!AdpPushClient.get().isForeground()) {
                    return;
                }
                context.startService(service);
            } else {
                context.startService(service);
            }
        } catch (Exception e) {
            IRK.XTU(TAG, "Couldn't start service in foreground (" + AdpPushClient.get().isForeground() + ") with action " + action);
            e.printStackTrace();
        }


    }

    @Override
    public void onCreate() {
        super.onCreate();
        IRK.MRR(TAG, "Creating Chabok PushService");
        CVA.NZV(PushService.this).AOP();
    }

    @Override
    public void onDestroy() {
        IRK.HUI(TAG, "destroying push service");
        CVA.NZV(PushService.this).OJW();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        IRK.XTU(TAG, "push service low memory...");
        CVA.NZV(PushService.this).OJW();
        AdpPushClient.get().dismiss();
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IRK.HUI(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ onStartCommand " + flags + ", " + startId);
        if (intent != null && intent.getAction() != null) {
            IRK.HUI(TAG, "PushService action " + intent.getAction() + ", foreground:" + AdpPushClient.get().isForeground() + ", screenOn:" + CVA.SUU());
            // Action names are matched case-sensitively, unlike the equalsIgnoreCase check in
            // AdpBroadcastReceiver, so callers must pass them exactly.
            switch (intent.getAction()) {

                case "START":
                    CVA.NZV(PushService.this).DYH();
                    break;
                case "DISCONNECT":
                    CVA.NZV(PushService.this).MRR();
                    CVA.NZV(PushService.this).KEM();
                    if (CVA.GMT != null) {
                        CVA.GMT.MRR();
                    }
                    break;
                case "RECONNECT":
                    CVA.NZV(PushService.this).NZV();
                    break;
                case "RESTART":
                    CVA.NZV(PushService.this).XTU();
                    break;
                case "KEEP_ALIVE": {
                    CVA cva = CVA.NZV(PushService.this);
                    // Send a keepalive only while the connection is up
                    if (CVA.GMT.OJW()) {
                        IRK.HUI(CVA.TAG, "send keepalive");
                        // cva.new IRK() builds an instance of CVA's inner IRK class, not the
                        // top-level IRK, and runs it on the shared thread pool with argument 0 so
                        // the work stays off the main thread.
                        cva.new IRK().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
                    } else {
                        IRK.XTU(CVA.TAG, "Don't send keepalive, not connected.");
                    }
                    break;
                }
                case "BackgroundTimeExceeded":
                    CVA.NZV(PushService.this).OJW();
                    break;
                default:
                    IRK.XTU(TAG, "Unrecognized action " + intent.getAction());
            }
        } else {

            // The system redelivers a null intent when it recreates a sticky service, so a missing
            // intent or action is treated like START.
            IRK.HUI(TAG, "Start PushService with empty action");
            CVA.NZV(PushService.this).DYH();
        }


        // This is checked after every command, so the latest sticky setting decides whether a
        // killed service is recreated.
        if (AdpPushClient.get().shouldBeSticky()) {
            IRK.MRR(TAG, "service is sticky");
            return START_STICKY;
        } else {
            IRK.MRR(TAG, "service is not sticky");
            return START_NOT_STICKY;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        IRK.XTU(TAG, "PushService removed: " + rootIntent.getAction() + rootIntent);
        CVA.NZV(PushService.this).OJW();
        AdpPushClient.get().dismiss();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onTrimMemory(int level) {
        IRK.XTU(TAG, "push service trim memory " + level);
        super.onTrimMemory(level);
    }

    /**
     * Scans the running services and compares each one's class name with PushService's fully
     * qualified name.
     */
    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (PushService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
