/*
 * A BroadcastReceiver whose onReceive returns at once, doing nothing with the context or intent it
 * receives.
 */
package com.lorredex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ChabokWatchDog extends BroadcastReceiver {

    public static final String TAG = ChabokWatchDog.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
