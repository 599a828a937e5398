/*
 * String names shared by the rn package: the EVENT_ values name events and
 * ACTION_CONNECTION_STATUS names an action. As compile-time constants they are inlined into the
 * classes that use them, so changing one needs those classes recompiled.
 */
package com.lorredex.push.rn;

public class Constants {

    public static final String EVENT_MESSAGE = "onEvent";
    public static final String EVENT_REGISTER = "onRegister";
    public static final String EVENT_UNSUBSCRIBE = "onUnsubscribe";
    public static final String EVENT_SUBSCRIBE = "onSubscribe";
    public static final String EVENT_APP_STATE = "appStateDidChange";
    public static final String EVENT_CHABOK_MESSAGE_RECEIVED = "ChabokMessageReceived";

    public static final String EVENT_NOTIFICATION_OPENED = "notificationOpened";
    public static final String EVENT_CONNECTION_STATUS = "connectionStatus";

    public static final String ACTION_CONNECTION_STATUS = "action_connection_status";

}
