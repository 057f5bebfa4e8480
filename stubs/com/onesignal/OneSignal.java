// Stand-in for OneSignal 3.x (a push service; its package can't be had here): keeps the handler
// that the app registers, so that an opened notification can be handed to it.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    static NotificationOpenedHandler openedHandler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** The handler registered by the last init(), or null. */
    public static NotificationOpenedHandler getNotificationOpenedHandler() {
        return openedHandler;
    }

    public static class Builder {
        private NotificationOpenedHandler handler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            // Only keeps the handler; OneSignal's init also starts the SDK and registers for push.
            openedHandler = handler;
        }
    }
}
