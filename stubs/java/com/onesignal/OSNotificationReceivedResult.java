// Stand-in for the OneSignal push SDK (not served by any registry): a received pushed message.
package com.onesignal;

/**
 * Wraps the payload handed to NotificationExtenderService.onNotificationProcessing.
 */
public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;
}
