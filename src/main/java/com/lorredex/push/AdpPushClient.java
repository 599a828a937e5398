/*
 * Keeps one process-wide client whose settings are loaded from the push.properties resource next
 * to this class when get() first builds it. Other classes read host, port, sticky and disabled
 * from settings. dismiss() clears the cached client, so the next get() reloads the file and any
 * in-memory changes to settings are lost, which the tests rely on.
 */
package com.lorredex.push;

import android.app.ActivityManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AdpPushClient {

    private static final String TAG = AdpPushClient.class.getName();

    private static AdpPushClient client;

    /** The settings of push.properties: host, port, sticky and disabled. */
    final Properties settings = new Properties();

    private AdpPushClient() {
        try (InputStream in = AdpPushClient.class.getResourceAsStream("push.properties")) {
            // On a read failure the error is logged and settings keep only what was read before
            // it; a missing key makes each flag below read false.
            settings.load(in);
        } catch (IOException e) {
            IRK.OJW(TAG, "Couldn't read push.properties: " + e);
        }
    }

    public static synchronized AdpPushClient get() {
        if (client == null) {
            client = new AdpPushClient();
        }
        return client;
    }

    /** Drops the client, so the next get() makes a new one that reads the settings again. */
    public void dismiss() {
        synchronized (AdpPushClient.class) {
            client = null;
        }
    }

    public static boolean isDisabledSdk() {
        // parseBoolean gives true only for "true" in any letter case, and a missing key gives null
        // and so false.
        return Boolean.parseBoolean(get().settings.getProperty("disabled"));
    }

    public boolean shouldBeSticky() {
        return Boolean.parseBoolean(settings.getProperty("sticky"));
    }

    public boolean isForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
