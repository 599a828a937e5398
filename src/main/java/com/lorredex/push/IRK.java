/*
 * Forwards each message with the caller's tag to android.util.Log, each method at one fixed level
 * from info through debug and warning to error.
 */
package com.lorredex.push;

import android.util.Log;

public class IRK {

    /** The tag that ChabokEvent logs under. */
    public static final String MRR = ChabokEvent.class.getName();

    public static void HUI(String tag, String message) {
        Log.i(tag, message);
    }

    public static void MRR(String tag, String message) {
        Log.d(tag, message);
    }

    public static void XTU(String tag, String message) {
        Log.w(tag, message);
    }

    public static void OJW(String tag, String message) {
        Log.e(tag, message);
    }
}
