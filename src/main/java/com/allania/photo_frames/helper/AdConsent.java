/*
 * Checks ad consent for the app's publisher id with the Google consent SDK and calls the
 * listener's onConsentUpdate when ads may go ahead. checkForConsent is the entry point: a
 * personalized or non-personalized status, or an unknown status outside the EEA, notifies at once,
 * while an unknown status inside the EEA or with unknown location loads the consent form, shows it
 * once loaded, and notifies when it closes. A failed status update or a form error does not call
 * the listener.
 */
package com.allania.photo_frames.helper;

import android.content.Context;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.allania.photo_frames.interfaces.AdConsentListener;

import java.net.MalformedURLException;
import java.net.URL;

public class AdConsent {

    private ConsentForm form;
    private AdConsentListener adConsentListener;
    private Context context;

    public AdConsent(Context applicationContext, AdConsentListener adConsentListener) {
        this.context = applicationContext;
        this.adConsentListener = adConsentListener;
    }

    public void checkForConsent() {

        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {Constant.itemAbout.getPublisher_id()};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.d("consentStatus", consentStatus.toString());
                switch (consentStatus) {
                    case UNKNOWN:
                        // The SDK's location check decides whether the form is needed for an
                        // unknown status.
                        if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                            requestConsent();
                        } else {
                            adConsentListener.onConsentUpdate();
                        }
                        break;
                    case NON_PERSONALIZED:
                        adConsentListener.onConsentUpdate();
                        break;
                    case PERSONALIZED:
                        adConsentListener.onConsentUpdate();
                        break;
                }
            }
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Log.e("aaa", "a");
            }
        });
    }

    public void requestConsent() {
        // If PRIVACY_URL is malformed, the stack trace is printed and null is passed to the form
        // builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(Constant.PRIVACY_URL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        form = new ConsentForm.Builder(context, privacyUrl).withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                // form.load works asynchronously, so the form is shown only from this callback;
                // showForm skips the call while form is null.
                showForm();
            }

            @Override
            public void onConsentFormOpened() {
            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                Log.d("consentStatus_form", consentStatus.toString());
                adConsentListener.onConsentUpdate();
            }

            @Override
            public void onConsentFormError(String errorDescription) {
                Log.d("errorDescription", errorDescription);
            }
        }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
        form.load();
    }

    private void showForm() {
        if (form != null) {
            form.show();
        }
    }

    public Boolean isUserFromEEA() {
        // Compares the debug geography setting, not a detected location, so this is true only when
        // the debug geography is set to EEA.
        return ConsentInformation.getInstance(context).getDebugGeography() == DebugGeography.DEBUG_GEOGRAPHY_EEA;
    }
}
