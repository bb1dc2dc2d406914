// Stand-in for the Consent SDK (not served by any registry): callbacks of the consent form.
package com.google.ads.consent;

/**
 * Callbacks of a ConsentForm; every one does nothing unless overridden.
 */
public abstract class ConsentFormListener {

    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
