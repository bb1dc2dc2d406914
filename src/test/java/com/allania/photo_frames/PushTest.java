package com.allania.photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.allania.photo_frames.activity.MainActivity;
import com.allania.photo_frames.activity.TamilFrameCategories;
import com.allania.photo_frames.helper.Constant;
import com.allania.photo_frames.service.NotificationExtender;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * A pushed message becomes a notification that opens the categories or its link.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest extends AppTest {

    private Notification push(String json) throws Exception {
        app.startService(new Intent(app, NotificationExtender.class).putExtra("json", json));
        runStartedServices();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getNotification(NotificationExtender.NOTIFICATION_ID);
    }

    @Test
    public void aPushOpensTheCategoriesWhoseBackGoesHome() throws Exception {
        Notification notification = push("{\"title\":\"New frames\",\"body\":\"Love frames are here\","
                + "\"bigPicture\":\"" + Constant.SERVER_URL + "frames/Love/1.png\"}");
        assertEquals("New frames", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        TamilFrameCategories categories = Robolectric.buildActivity(TamilFrameCategories.class, tap).setup().get();
        categories.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(categories).getNextStartedActivity().getComponent().getClassName());
        assertTrue(categories.isFinishing());
    }

    @Test
    public void aPushWithALinkOpensTheLinkInPlaceOfTheEarlierOne() throws Exception {
        push("{\"title\":\"First\",\"body\":\"no link\"}");
        Notification notification = push("{\"title\":\"Offer\",\"body\":\"see it\","
                + "\"additionalData\":{\"external_link\":\"https://example.com/offer\"}}");
        assertEquals("Offer", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://example.com/offer", tap.getDataString());
    }
}
