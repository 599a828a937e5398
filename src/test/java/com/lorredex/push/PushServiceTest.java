/*
 * Runs PushService under Robolectric against a real PushServer on a loopback port the system
 * picks, which startServer writes into the shared settings before each test. Connecting happens on
 * AsyncTask's thread pool, so tests poll with await, which sleeps and drains the main looper so
 * that the onPostExecute logs arrive, and they check CVA.GMT or CVA's log. stopAll resets every
 * shared static: it closes the server and the connection, clears GMT so the next AOP() builds one
 * for the new port, drops the CVA instance and dismisses the client.
 */
package com.lorredex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private PushServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 makes the system choose a free port, read back through port().
        server = new PushServer(0).start();
        AdpPushClient.get().settings.setProperty("port", String.valueOf(server.port()));
    }

    @After
    public void stopAll() throws Exception {
        server.close();
        if (CVA.GMT != null) CVA.GMT.MRR();
        // GMT is static and built once, so if it were kept the next test would connect to the old
        // port.
        CVA.GMT = null;
        CVA.NZV(application).KEM();
        AdpPushClient.get().dismiss();
    }

    /** Idles the main looper until the condition holds, while background tasks run. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, before the final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean logged(String message) {
        // Only messages logged under CVA's tag count.
        return ShadowLog.getLogsForTag(CVA.class.getName()).stream().anyMatch(log -> log.msg.contains(message));
    }

    private static ServiceController<PushService> service(String action) {
        return Robolectric.buildService(PushService.class, new Intent(action)).create();
    }

    private static ServiceController<PushService> connected() throws InterruptedException {
        // Action START is expected to make the service connect; await blocks until GMT reports
        // connected.
        ServiceController<PushService> controller = service("START").startCommand(0, 1);
        await(() -> CVA.GMT.OJW());
        return controller;
    }

    @Test
    public void startStartsTheServiceUnlessDisabled() {
        PushService.start(application, "RECONNECT");
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertEquals("RECONNECT", started.getAction());

        // With disabled true, start is expected to start nothing.
        AdpPushClient.get().settings.setProperty("disabled", "true");
        PushService.start(application, "START");
        assertNull(shadowOf(application).getNextStartedService());
    }

    @Test
    public void stickinessFollowsTheSetting() {
        PushService service = service("UNKNOWN").get();
        // An unknown action still returns the mode chosen by the sticky setting.
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent("UNKNOWN"), 0, 1));
        AdpPushClient.get().settings.setProperty("sticky", "false");
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent("UNKNOWN"), 0, 2));
    }

    @Test
    public void startConnectsAndLogsAFailure() throws Exception {
        connected();
        // The server counts connects on its own thread, so the count is awaited even after GMT
        // reports connected.
        await(() -> server.connects.get() == 1);

        CVA.GMT.MRR();
        // With the server gone, a new START's connect fails and the failure is logged.
        server.close();
        service("START").startCommand(0, 2);
        await(() -> logged("couldn't connect"));
        assertFalse(CVA.GMT.OJW());
    }

    @Test
    public void keepAliveIsAnsweredOnlyWhileConnected() throws Exception {
        ServiceController<PushService> controller = connected();
        controller.withIntent(new Intent("KEEP_ALIVE")).startCommand(0, 2);
        await(() -> logged("keepalive answered PONG"));

        CVA.GMT.MRR();
        // Clearing the log leaves only this attempt's messages, which must show the keepalive
        // refused while closed and no task result.
        ShadowLog.clear();
        controller.withIntent(new Intent("KEEP_ALIVE")).startCommand(0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("Don't send keepalive"));
        assertFalse(logged("keepalive answered"));
    }

    @Test
    public void disconnectCloses() throws Exception {
        // The check follows startCommand directly, so DISCONNECT is expected to close before it
        // returns.
        connected().withIntent(new Intent("DISCONNECT")).startCommand(0, 2);
        assertFalse(CVA.GMT.OJW());
    }

    @Test
    public void reconnectOpensANewConnection() throws Exception {
        connected().withIntent(new Intent("RECONNECT")).startCommand(0, 2);
        // A second server connect shows that a new socket was opened, not the old one kept.
        await(() -> server.connects.get() == 2 && CVA.GMT.OJW());
    }

    @Test
    public void restartClosesAndStartsTheServiceAgain() throws Exception {
        connected().withIntent(new Intent("RESTART")).startCommand(0, 2);
        assertFalse(CVA.GMT.OJW());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("START", shadowOf(application).getNextStartedService().getAction());
    }

    @Test
    public void stopsLeaveTheConnectionClosed() throws Exception {
        connected().withIntent(new Intent("BackgroundTimeExceeded")).startCommand(0, 2);
        assertFalse(CVA.GMT.OJW());

        connected().destroy();
        assertFalse(CVA.GMT.OJW());

        AdpPushClient client = AdpPushClient.get();
        connected().get().onLowMemory();
        assertFalse(CVA.GMT.OJW());
        // onLowMemory and onTaskRemoved are also expected to dismiss the client, so get() returns
        // a different object.
        assertNotSame(client, AdpPushClient.get());

        client = AdpPushClient.get();
        connected().get().onTaskRemoved(new Intent());
        assertFalse(CVA.GMT.OJW());
        assertNotSame(client, AdpPushClient.get());
    }

    @Test
    public void isServiceRunningReadsTheRunningServices() {
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        // Robolectric's ActivityManager lists no running services until setServices supplies one.
        assertFalse(PushService.isServiceRunning(application));

        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(application, PushService.class);
        shadowOf(manager).setServices(Collections.singletonList(info));
        assertTrue(PushService.isServiceRunning(application));
    }
}
