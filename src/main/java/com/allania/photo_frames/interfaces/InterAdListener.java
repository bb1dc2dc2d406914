/*
 * One callback that receives a position and a type string.
 */
package com.allania.photo_frames.interfaces;

public interface InterAdListener {

    void onClick(int position, String type);
}
