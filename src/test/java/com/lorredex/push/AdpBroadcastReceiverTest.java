/*
 * Robolectric tests of which broadcasts make the app start PushService with action START. Each
 * broadcast is sent, the main looper is drained so delivery runs, and the next started service is
 * read from the shadow application.
 */
package com.lorredex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdpBroadcastReceiverTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @After
    public void dismissClient() {
        // Discards the client whose settings a test changed, so the next test reloads
        // push.properties.
        AdpPushClient.get().dismiss();
    }

    private Intent startedBy(String action) {
        application.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null when nothing was started, which the negative checks rely on.
        return shadowOf(application).getNextStartedService();
    }

    @Test
    public void bootStartsPushService() {
        Intent started = startedBy(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertEquals("START", started.getAction());
    }

    @Test
    public void restartBroadcastStartsPushServiceAndOthersDoNot() {
        assertEquals("START", startedBy("com.lorredex.push.service.RESTART").getAction());
        assertNull(startedBy(Intent.ACTION_SCREEN_ON));

        // With sticky false, even a boot broadcast is expected to start nothing.
        AdpPushClient.get().settings.setProperty("sticky", "false");
        assertNull(startedBy(Intent.ACTION_BOOT_COMPLETED));
    }
}
