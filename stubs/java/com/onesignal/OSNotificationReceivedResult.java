// Stand-in for the OneSignal push SDK (its 3.x SDK needs the old support library): a received pushed message.
package com.onesignal;

/**
 * Wraps the payload handed to NotificationExtenderService.onNotificationProcessing.
 */
public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;
}
