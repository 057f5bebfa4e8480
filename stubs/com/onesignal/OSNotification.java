// Stand-in for OneSignal 3.x's OSNotification (see OneSignal).
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload = new OSNotificationPayload();
}
