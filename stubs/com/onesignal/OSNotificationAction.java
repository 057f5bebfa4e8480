// Stand-in for OneSignal 3.x's OSNotificationAction (see OneSignal).
package com.onesignal;

public class OSNotificationAction {
    public enum ActionType { Opened, ActionTaken }

    public ActionType type = ActionType.Opened;
    public String actionID;
}
