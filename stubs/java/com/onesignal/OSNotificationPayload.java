// Stand-in for the OneSignal push SDK (its 3.x SDK needs the old support library): the pushed message's content.
package com.onesignal;

import org.json.JSONObject;

/**
 * Title, body, big picture URL and additional data of a pushed message; each may be null.
 */
public class OSNotificationPayload {
    public String title, body, bigPicture;
    public JSONObject additionalData;
}
