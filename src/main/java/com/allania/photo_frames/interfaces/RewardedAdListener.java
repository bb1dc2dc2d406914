/*
 * One callback, onClick, which takes no arguments.
 */
package com.allania.photo_frames.interfaces;

public interface RewardedAdListener {

    void onClick();
}
