/*
 * Builds its own notification from each incoming OneSignal push. onNotificationProcessing copies
 * the title, body, big picture URL and optional "external_link" into fields. sendNotification then
 * turns those fields into a notification that opens the link in a viewer, or opens the
 * TamilFrameCategories screen when there is no http link. Returning true from
 * onNotificationProcessing stops OneSignal from showing its own notification for that push.
 */
package com.allania.photo_frames.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;
import com.allania.photo_frames.R;
import com.allania.photo_frames.activity.TamilFrameCategories;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationExtender extends NotificationExtenderService {

    /**
     * Fixed id, so each new push replaces any earlier notification from this service that is still
     * showing.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    /**
     * Per-push values, filled by onNotificationProcessing and read by sendNotification, so the two
     * must run in that order.
     */
    String title, message, bigpicture, url;
    private String NOTIFICATION_CHANNEL_ID = "frames_app";

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {

        title = receivedResult.payload.title;
        message = receivedResult.payload.body;
        bigpicture = receivedResult.payload.bigPicture;
        url = null;
        try {
            // If the link or the additional data is missing, the exception is swallowed and url
            // stays null.
            url = receivedResult.payload.additionalData.getString("external_link");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("noti", title + message + bigpicture + url);
        sendNotification();
        return true;
    }

    private void sendNotification() {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent;
        // Any link containing "http" opens in a viewer. A null link, or one without "http", goes
        // to the category screen with From=notification.
        if (url == null || !url.contains("http")) {
            intent = new Intent(this, TamilFrameCategories.class);
            intent.putExtra("From", "notification");
            // FLAG_ACTIVITY_NO_HISTORY keeps the opened screen off the back stack once the user
            // leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
        }


        // Channels exist only from Android O. Creating a channel whose id already exists does not
        // change its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    "Frames Channel", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // With request code 0 and FLAG_UPDATE_CURRENT, a matching earlier PendingIntent is reused
        // and given this intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this).setAutoCancel(true)
                        .setSound(alarmSound).setAutoCancel(true)
                        .setChannelId(NOTIFICATION_CHANNEL_ID)
                        .setLights(Color.RED, 800, 800);
        notificationBuilder.setSmallIcon(getNotificationIcon(notificationBuilder));
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setTicker(message);

        // With a big picture, the message appears only as the summary under the image. The image
        // is fetched here on the calling thread, and a failed fetch yields a null bitmap.
        if (bigpicture != null) {
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(getBitmapFromURL(bigpicture)).setSummaryText(message));
        } else {
            notificationBuilder.setContentText(message);
        }

        notificationBuilder.setContentIntent(pendingIntent);

        mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

    }

    private int getNotificationIcon(NotificationCompat.Builder notificationBuilder) {
        // From Lollipop the accent colour is also set. The same launcher icon is returned in both
        // cases.
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        if (useWhiteIcon) {
            notificationBuilder.setColor(getColour());
            return R.mipmap.ic_launcher;
        }
        return R.mipmap.ic_launcher;
    }

    /**
     * Returns null on any IOException. decodeStream also returns null for data it cannot decode.
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            return null;
        }
    }

    private int getColour() {
        return 0x3F51B5;
    }
}
