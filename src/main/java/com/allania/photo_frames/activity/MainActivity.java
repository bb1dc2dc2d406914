/*
 * Home screen that loads the app settings into Constant.itemAbout, runs ad consent and ads, and
 * sends the user to frame categories, saved creations, store pages, sharing or feedback. On the
 * first launch it fetches settings with DetailsLoader, saves them in TinyDB and then asks
 * AdConsent, whose callback starts the ads. Later launches read the saved settings first and
 * refresh them in the background. Navigation buttons and the back key may show an interstitial
 * first; a flag records which action is waiting, and the ad's close callback performs it and loads
 * a new ad.
 */
package com.allania.photo_frames.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.allania.AdController;
import com.allania.photo_frames.R;
import com.allania.photo_frames.asyncTask.DetailsLoader;
import com.allania.photo_frames.helper.AdConsent;
import com.allania.photo_frames.helper.Constant;
import com.allania.photo_frames.helper.Methods;
import com.allania.photo_frames.helper.TinyDB;
import com.allania.photo_frames.helper.Utils;
import com.allania.photo_frames.interfaces.AboutListener;
import com.allania.photo_frames.interfaces.AdConsentListener;
import com.allania.photo_frames.utils.MarshMallowPermission;

public class MainActivity extends AppCompatActivity {

    private InterstitialAd interstitialAd;

    AdConsent adConsent;
    DetailsLoader detailsLoader;

    LinearLayout adView;

    Methods methods;
    TinyDB tinyDB;
    MarshMallowPermission marshMallowPermission;
    FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        methods = new Methods(this);
        tinyDB = new TinyDB(this);
        adView = findViewById(R.id.adView);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this::onNavigationItemSelected);

        marshMallowPermission = new MarshMallowPermission(this);
        // Runs once the consent check started from fetchAppDetails finishes; it initialises the ad
        // SDK and then loads the banner and the interstitial.
        adConsent = new AdConsent(this, new AdConsentListener() {
            @Override
            public void onConsentUpdate() {
                methods.initAds(getApplicationContext());
                if (Constant.itemAbout.isBanner_ad()) {
                    methods.loadBigAd(adView);
                }
                setAdMob();
            }
        });

        // The "firstLaunch" flag is set as soon as the fetch starts, not when it finishes. Without
        // network the flag stays unset, so the next start tries the first-launch path again.
        if (!tinyDB.getBoolean("firstLaunch")) {
            if (methods.isNetworkAvailable()) {
                fetchAppDetails(true);
                tinyDB.putBoolean("firstLaunch", true);
            } else {
                Toast.makeText(this, "No Internet", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Later launches use the saved settings straight away so ads can load without waiting
            // for the network, then refresh those settings without asking for consent again.
            Constant.itemAbout = tinyDB.getDetails();
            methods.loadBigAd(adView);
            setAdMob();
            if (methods.isNetworkAvailable()) {
                fetchAppDetails(false);
            }
        }
    }

    /**
     * The loader's error string is ignored: whatever Constant.itemAbout holds when loading ends is
     * saved to TinyDB. When consent is true, the consent check also starts.
     */
    public void fetchAppDetails(boolean consent) {
        detailsLoader = new DetailsLoader(new AboutListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd(String error) {
                tinyDB.addDetails(Constant.itemAbout);
                if (consent)
                    adConsent.checkForConsent();
            }
        });
        detailsLoader.execute();
    }

    /**
     * Each flag marks an action held back behind an interstitial. onAdClosed checks them in the
     * order frames, creations, back and clears the one it runs; the go-to methods also clear their
     * own flag when called directly.
     */
    boolean isFramesClicked = false, isCreationsClicked = false, isBackPressed = false;

    /**
     * Leaving the app goes through ExitActivity. If interstitials are enabled and one is loaded,
     * it is shown first and exitApp runs when it closes.
     */
    @Override
    public void onBackPressed() {
        isBackPressed = true;
        if (Constant.itemAbout.isInterstitial_ad()) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                exitApp();
            }
        } else {
            exitApp();
        }
    }

    /**
     * The share, contact and privacy items do nothing here. Only the apps item acts: it opens the
     * developer page in the store app and, when no activity handles the market link, opens the
     * same page as a web URL.
     */
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.nav_share:
                break;
            case R.id.nav_contact:
                break;
            case R.id.nav_privacy:
                break;
            case R.id.nav_apps:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=" + Constant.itemAbout.getDeveloper())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + Constant.itemAbout.getDeveloper())));
                }
                break;
        }
        return true;
    }

    /**
     * Shows an interstitial first only when AdController.MainActivityPhotoFrames and the settings
     * both allow it and one is loaded. Navigation then waits for onAdClosed and the click
     * animation is skipped; in every other case the view animates and the categories open at once.
     */
    public void frames_onClick(View view) {
        isFramesClicked = true;
        if (AdController.MainActivityPhotoFrames) {
            if (Constant.itemAbout.isInterstitial_ad()) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Utils.animate(this, view);
                    gotoFramesCategories();
                }
            } else {
                Utils.animate(this, view);
                gotoFramesCategories();
            }
        } else {
            Utils.animate(this, view);
            gotoFramesCategories();
        }
    }

    void gotoFramesCategories() {
        isFramesClicked = false;
        // "From" set to "Home" gives TamilFrameCategories its normal back behaviour;
        // REORDER_TO_FRONT brings an existing instance of that screen forward instead of stacking
        // another.
        startActivity(new Intent(this, TamilFrameCategories.class).putExtra("From", "Home").addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    /**
     * Uses the same gating as frames_onClick, but keyed on AdController.MainActivityMyCreations.
     */
    public void creations_onClick(View view) {
        isCreationsClicked = true;
        if (AdController.MainActivityMyCreations) {
            if (Constant.itemAbout.isInterstitial_ad()) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Utils.animate(this, view);
                    goToCreations();
                }
            } else {
                Utils.animate(this, view);
                goToCreations();
            }
        } else {
            Utils.animate(this, view);
            goToCreations();
        }
    }

    void exitApp() {
        startActivity(new Intent(this, ExitActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setAdMob();
    }

    void goToCreations() {
        isCreationsClicked = false;
        startActivity(new Intent(this, CreationsActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    /**
     * Builds a fresh InterstitialAd on each call (from resume, consent and after each close) and
     * loads it only when the settings enable interstitials. Closing an ad runs the pending action
     * and calls setAdMob again, so the next ad starts loading.
     */
    private void setAdMob() {
        interstitialAd = new InterstitialAd(getApplicationContext());
        if (Constant.itemAbout.isInterstitial_ad()) {

            interstitialAd.setAdUnitId(Constant.itemAbout.getIntertitial_ad_id());
            AdRequest interstitialRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(interstitialRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (isFramesClicked) {
                        isFramesClicked = false;
                        gotoFramesCategories();
                    } else if (isCreationsClicked) {
                        isCreationsClicked = false;
                        goToCreations();
                    } else if (isBackPressed) {
                        isBackPressed = false;
                        exitApp();
                    }
                    setAdMob();
                }
            });
        }

    }

    public void rate_onClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
    }

    public void share_onClick(View view) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The shared text is the app's share message with the package name appended directly after
        // it.
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_message) + getPackageName());
        startActivity(Intent.createChooser(share, "Share"));
    }

    /**
     * Opens an email chooser addressed to the contact email from the settings, with the app name
     * as subject and the package name in the body.
     */
    public void contact_onClick(View view) {
        ShareCompat.IntentBuilder
                .from(this)
                .setType("message/rfc822")
                .addEmailTo(Constant.itemAbout.getEmail())
                .setSubject(Constant.itemAbout.getApp_name())
                .setText("[You can give your thoughts or suggestion for the App]" + "\n" + getPackageName())
                .setChooserTitle("Send Feedback:")
                .startChooser();
    }

    public void privacy_onClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse(Constant.PRIVACY_URL)));
    }
}
