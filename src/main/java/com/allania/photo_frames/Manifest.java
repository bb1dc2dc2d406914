/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.allania.photo_frames;

public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE = "com.allania.photo_frames.permission.C2D_MESSAGE";
    }
}
