// Stand-in for the Consent SDK (not served by any registry): the consent form, shown as a plain dialog.
package com.google.ads.consent;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user to pick one of the enabled ad options in an AlertDialog (the Context must be an
 * Activity), stores the choice through ConsentInformation and reports it to the listener.
 */
public class ConsentForm {

    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    /**
     * Nothing to fetch: reports the form as loaded at once.
     */
    public void load() {
        if (builder.listener != null) {
            builder.listener.onConsentFormLoaded();
        }
    }

    public void show() {
        final List<String> labels = new ArrayList<>();
        final List<ConsentStatus> statuses = new ArrayList<>();
        if (builder.personalized) {
            labels.add("Personalized ads");
            statuses.add(ConsentStatus.PERSONALIZED);
        }
        if (builder.nonPersonalized) {
            labels.add("Non-personalized ads");
            statuses.add(ConsentStatus.NON_PERSONALIZED);
        }
        new AlertDialog.Builder(builder.context)
                .setTitle("Ads consent")
                .setCancelable(false)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    ConsentStatus status = statuses.get(which);
                    ConsentInformation.getInstance(builder.context).setConsentStatus(status);
                    dialog.dismiss();
                    if (builder.listener != null) {
                        builder.listener.onConsentFormClosed(status, false);
                    }
                })
                .show();
        if (builder.listener != null) {
            builder.listener.onConsentFormOpened();
        }
    }

    /**
     * Collects the form's context, listener and enabled options (the privacy URL is not shown).
     */
    public static class Builder {

        private final Context context;
        private ConsentFormListener listener;
        private boolean personalized;
        private boolean nonPersonalized;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
