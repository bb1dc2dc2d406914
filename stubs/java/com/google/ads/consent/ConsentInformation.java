// Stand-in for the Consent SDK (not served by any registry): the consent status kept on the device.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the consent status in SharedPreferences (UNKNOWN at first). The request location is
 * unknown, so it counts as possibly in the EEA; the debug geography is DISABLED.
 */
public class ConsentInformation {

    private static final String KEY_STATUS = "consent_status";
    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("consent_sdk", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * Answers at once with the stored status; the publisher ids are not checked.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(
                ConsentStatus.valueOf(prefs.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name())));
    }

    void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString(KEY_STATUS, status.name()).apply();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public DebugGeography getDebugGeography() {
        return DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
    }
}
