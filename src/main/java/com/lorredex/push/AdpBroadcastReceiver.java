/*
 * Restarts the push service after device boot or on the com.lorredex.push.service.RESTART
 * broadcast, but only when AdpPushClient says the service should be sticky.
 */
package com.lorredex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdpBroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = AdpBroadcastReceiver.class.getName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED) || intent.getAction().equalsIgnoreCase("com.lorredex.push.service.RESTART")) {
            IRK.HUI(TAG, "AdpBroadcastReceiver is starting push service for " + intent.getAction());
            // Both matching actions send the same START request to the service, and non-sticky
            // configurations ignore the broadcast entirely.
            if (AdpPushClient.get().shouldBeSticky()) {
                PushService.start(context, "START");
            }
        }
    }
}
