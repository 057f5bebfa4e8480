// Stand-in for OneSignal 3.x's OSNotificationOpenResult (see OneSignal).
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification = new OSNotification();
    public OSNotificationAction action = new OSNotificationAction();
}
