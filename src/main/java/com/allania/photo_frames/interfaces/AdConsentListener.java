/*
 * One callback, onConsentUpdate, which takes no arguments.
 */
package com.allania.photo_frames.interfaces;

public interface AdConsentListener {

    void onConsentUpdate();
}
