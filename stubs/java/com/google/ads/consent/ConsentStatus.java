// Stand-in for the Consent SDK (not served by any registry): the user's ad consent choice.
package com.google.ads.consent;

/**
 * The consent the user gave for ads; UNKNOWN until a choice is made.
 */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
