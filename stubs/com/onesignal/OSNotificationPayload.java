// Stand-in for OneSignal 3.x's OSNotificationPayload (see OneSignal).
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
    public String launchURL;
}
