/*
 * Holds mutable static boolean switches; FrameEditorActivity reads SaveFrameOnClick to decide
 * whether saving may first try an interstitial ad.
 */
package com.allania;

public class AdController
{
    // MAIN ACTIVITY
    public static boolean MainActivityPhotoFrames = false;
    public static boolean MainActivityMyCreations = true;

    // PHOTO FRAMES
    public static boolean CategoryOnClick = true;
    public static boolean SaveFrameOnClick = true;

    public static boolean CreationsOnClick = false;

    public static boolean FramesOnClick = false;
}
