/*
 * Backup agent that lets BackupAgentHelper do the work while wrapping each backup and restore
 * callback in a try/catch, so a failure in the superclass is printed and logged instead of
 * reaching the backup framework. After a restore finishes it clears two preference files, PREFS1
 * and PREFS2, so their restored contents are not kept on the device.
 */
package com.lorredex.push.service;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FullBackupDataOutput;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class ChabokBackupAgent extends BackupAgentHelper {

    private static final String TAG = ChabokBackupAgent.class.getSimpleName();

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate() invoked.");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() invoked.");
        super.onDestroy();
    }

    @Override
    public void onQuotaExceeded(long backupDataBytes, long quotaBytes) {
        Log.d(TAG, "onQuotaExceeded() invoked.");
        // The log line puts quotaBytes first, so a 1000-byte quota with 1500 bytes of data reads
        // "(1000) Bytes out of (1500) Bytes".
        Log.d(TAG, "(" + quotaBytes + ") Bytes out of (" + backupDataBytes + ") Bytes");
        try {
            super.onQuotaExceeded(backupDataBytes, quotaBytes);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "super.onQuotaExceeded() failed.");
        }
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        Log.d(TAG, "onBackup() invoked.");
        // Catching Exception also catches IOException, so despite the throws clause these
        // overrides don't pass super's IO errors on.
        try {
            super.onBackup(oldState, data, newState);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "super.onBackup() failed.");
        }
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        Log.d(TAG, "onRestore() invoked.");
        Log.d(TAG, "version ~> " + appVersionCode);
        try {
            // appVersionCode is only logged here, and super receives it unchanged.
            super.onRestore(data, appVersionCode, newState);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "super.onRestore() failed.");
        }
    }

    @Override
    public void onRestoreFile(ParcelFileDescriptor data, long size, File destination, int type, long mode, long mtime) throws IOException {
        Log.d(TAG, "onRestoreFile() invoked.");
        Log.d(TAG, "destination ~> " + destination.getAbsolutePath());
        try {
            super.onRestoreFile(data, size, destination, type, mode, mtime);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "super.onRestoreFile() failed.");
        }
    }

    @Override
    public void onRestoreFinished() {
        Log.d(TAG, "onRestoreFinished() invoked.");
        try {
            super.onRestoreFinished();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "super.onRestoreFinished() failed.");
        }
        // Runs after super.onRestoreFinished whether or not that call threw, so restored entries
        // in the two preference files are wiped.
        removeChabokNoBackupPreferences(getApplicationContext());
    }

    @Override
    public void onFullBackup(FullBackupDataOutput data) throws IOException {
        Log.d(TAG, "onFullBackup() invoked.");
        try {
            super.onFullBackup(data);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "super.onFullBackup() failed.");
        }
    }

    /**
     * Gets an editor for each private preference file and clears it with apply, which updates
     * memory at once and writes to disk asynchronously. An exception from either file is printed
     * and skips whatever follows it.
     */
    private void removeChabokNoBackupPreferences(Context context) {
        Log.d(TAG, "doRestore() invoked.");
        Log.d(TAG, "removeChabokNoBackupPreferences() invoked.");
        try {
            SharedPreferences.Editor editor1 = context.getSharedPreferences("PREFS1", Context.MODE_PRIVATE).edit();
            if (editor1 != null)
                editor1.clear().apply();

            SharedPreferences.Editor editor2 = context.getSharedPreferences("PREFS2", Context.MODE_PRIVATE).edit();
            if (editor2 != null)
                editor2.clear().apply();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "removeChabokNoBackupPreferences failed!");
        }
    }
}
