// Stand-in for the Consent SDK (not served by any registry): callback of a consent info update.
package com.google.ads.consent;

/**
 * Receives the result of ConsentInformation.requestConsentInfoUpdate.
 */
public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
