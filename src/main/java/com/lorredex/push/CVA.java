/*
 * Drives the push service's connection. NZV(Context) gives the single instance, AOP() builds the
 * static BQS GMT from the settings' host and port, and the other methods connect, reconnect, close
 * or restart it. Connecting runs in an IRK task on AsyncTask's thread pool, and its result is
 * logged on the main thread. AOP() must run before DYH(), NZV() or an IRK task, since they use GMT
 * unchecked. GMT survives KEM(), so a fresh instance reuses it.
 */
package com.lorredex.push;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PowerManager;

import java.io.IOException;
import java.util.Properties;

/** Keeps the push service's connection GMT to the push server and runs its actions. */
public class CVA {

    static final String TAG = CVA.class.getName();

    private static CVA instance;

    /** The connection; static, so it outlives the instance that KEM() drops. */
    public static BQS GMT;

    private final Context context;
    private IRK connecting;

    private CVA(Context context) {
        this.context = context;
    }

    public static synchronized CVA NZV(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from retaining the service or
            // activity it was given.
            instance = new CVA(context.getApplicationContext());
        }
        return instance;
    }

    /** The screen is on; false while there is no instance to ask through. */
    public static boolean SUU() {
        CVA current = instance;
        return current != null && ((PowerManager) current.context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    /** The service is created: makes the connection for the settings' host and port. */
    public void AOP() {
        if (GMT == null) {
            Properties settings = AdpPushClient.get().settings;
            // parseInt throws NumberFormatException when port is missing or not a number; GMT is
            // built once, so later changes to settings don't reach it.
            GMT = new BQS(settings.getProperty("host"), Integer.parseInt(settings.getProperty("port")));
        }
    }

    /** Connects in the background unless already connected. */
    public void DYH() {
        if (GMT.OJW()) return;
        connecting = new IRK();
        // Op 1 picks the connect branch of IRK; the thread pool lets the task run beside other
        // AsyncTasks instead of queuing on the serial executor.
        connecting.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
    }

    /** Cancels a connect task still running. */
    public void MRR() {
        if (connecting != null) {
            // doInBackground checks isCancelled() after HUI() returns, so a cancel that came
            // during the connect still leaves GMT closed.
            connecting.cancel(true);
            connecting = null;
        }
    }

    /** Drops the instance; the next NZV makes a fresh one. */
    public void KEM() {
        synchronized (CVA.class) {
            // The identity check keeps an older instance from clearing a newer one made since.
            if (instance == this) instance = null;
        }
    }

    /** Reconnects. */
    public void NZV() {
        // After the close OJW() reads false, so DYH() goes on to connect.
        GMT.MRR();
        DYH();
    }

    /** Stops connecting and closes the connection. */
    public void OJW() {
        MRR();
        // This method, unlike the others, tolerates a null GMT, so it can be called before AOP().
        if (GMT != null) GMT.MRR();
    }

    /** Closes the connection and asks the receiver to start the service again. */
    public void XTU() {
        OJW();
        Intent restart = new Intent("com.lorredex.push.service.RESTART");
        // Setting the package limits the broadcast to this app's own receivers.
        restart.setPackage(context.getPackageName());
        context.sendBroadcast(restart);
    }

    /** Op 0 sends one keepalive over GMT, op 1 connects GMT. */
    public class IRK extends AsyncTask<Integer, Void, Boolean> {

        private int op;
        private IOException failure;

        @Override
        protected Boolean doInBackground(Integer... ops) {
            op = ops[0];
            // Op 0 sends a keepalive; any other op connects.
            if (op == 0) return GMT.XTU();
            try {
                GMT.HUI();
                // A cancelled task still returns true, but AsyncTask then calls onCancelled
                // instead of onPostExecute, so nothing is logged.
                if (isCancelled()) GMT.MRR();
                return true;
            } catch (IOException e) {
                failure = e;
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            if (op == 0) {
                // PushServiceTest waits for these messages in the log under TAG; failure is set
                // only by the connect branch.
                com.lorredex.push.IRK.HUI(TAG, done ? "keepalive answered PONG" : "keepalive not answered");
            } else if (done) {
                com.lorredex.push.IRK.HUI(TAG, "connected");
            } else {
                com.lorredex.push.IRK.OJW(TAG, "couldn't connect: " + failure);
            }
        }
    }
}
