// Stand-in for the OneSignal push SDK (its 3.x SDK needs the old support library): the service that receives pushes.
package com.onesignal;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a pushed message from the String extra "json" ({"title", "body", "bigPicture",
 * "additionalData"}, each optional) and hands it to onNotificationProcessing.
 */
public abstract class NotificationExtenderService extends IntentService {

    public static final String EXTRA_JSON = "json";

    public NotificationExtenderService() {
        super("NotificationExtenderService");
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            JSONObject json = new JSONObject(intent.getStringExtra(EXTRA_JSON));
            OSNotificationPayload payload = new OSNotificationPayload();
            payload.title = json.optString("title", null);
            payload.body = json.optString("body", null);
            payload.bigPicture = json.optString("bigPicture", null);
            payload.additionalData = json.optJSONObject("additionalData");
            OSNotificationReceivedResult result = new OSNotificationReceivedResult();
            result.payload = payload;
            onNotificationProcessing(result);
        } catch (JSONException | NullPointerException e) {
            Log.e("NotificationExtender", "Ignoring malformed push message", e);
        }
    }
}
