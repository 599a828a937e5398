/*
 * Checks that ChabokBackupAgent's onRestoreFinished empties the preference files PREFS1 and
 * PREFS2, by storing one entry in each first and expecting both empty afterwards.
 */
package com.lorredex.push.service;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChabokBackupAgentTest {

    @Test
    public void restoreFinishedEmptiesBothPreferences() {
        ChabokBackupAgent agent = Robolectric.buildBackupAgent(ChabokBackupAgent.class).create().get();
        Context context = agent.getApplicationContext();
        // commit() writes synchronously, so the values are stored before the agent runs.
        context.getSharedPreferences("PREFS1", Context.MODE_PRIVATE).edit().putString("a", "1").commit();
        context.getSharedPreferences("PREFS2", Context.MODE_PRIVATE).edit().putInt("b", 2).commit();

        agent.onRestoreFinished();

        assertTrue(context.getSharedPreferences("PREFS1", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(context.getSharedPreferences("PREFS2", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
