// Stand-in for the Consent SDK (not served by any registry): the debug geography setting.
package com.google.ads.consent;

/**
 * Debug override of the request location; this stand-in always reports DISABLED.
 */
public enum DebugGeography {
    DEBUG_GEOGRAPHY_DISABLED,
    DEBUG_GEOGRAPHY_EEA,
    DEBUG_GEOGRAPHY_NOT_EEA
}
