package com.allania.photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.allania.photo_frames.activity.MainActivity;
import com.allania.photo_frames.helper.Constant;
import com.allania.photo_frames.helper.TinyDB;
import com.allania.photo_frames.model.AboutItem;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The details on first and later launches, the consent check and the ads.
 */
public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchAsksForConsentThenStartsTheAds() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("support@example.com", Constant.itemAbout.getEmail());
        assertTrue(new TinyDB(app).getBoolean("firstLaunch"));

        LinearLayout adView = home.findViewById(R.id.adView);
        assertEquals(0, adView.getChildCount());
        Dialog consent = ShadowDialog.getLatestDialog();
        ((AlertDialog) consent).getListView().performItemClick(null, 1, 1);
        assertFalse(consent.isShowing());
        assertTrue(adView.getChildAt(0) instanceof AdView);
    }

    @Test
    public void laterLaunchTakesTheCachedDetailsAtOnceAndRefreshesThem() throws Exception {
        TinyDB tinyDB = new TinyDB(app);
        tinyDB.putBoolean("firstLaunch", true);
        tinyDB.addDetails(new AboutItem("Cached", "old@example.com", "", "", "", "cached-banner", "", "", true, true, true));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdView banner = (AdView) ((LinearLayout) home.findViewById(R.id.adView)).getChildAt(0);
        assertEquals("cached-banner", banner.getAdUnitId());

        waitUntil(() -> "support@example.com".equals(tinyDB.getDetails().getEmail()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void firstLaunchOfflineSaysNoInternetAndTriesAgainNextTime() throws Exception {
        setOffline();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        assertFalse(new TinyDB(app).getBoolean("firstLaunch"));
    }
}
