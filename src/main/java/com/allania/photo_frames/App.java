package com.allania.photo_frames;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The application. Holds what the editor shares between screens: the picked photo, the text
 * colour and the index of the chosen font in font_array.
 */
public class App extends Application {

    private static Bitmap image;
    private static int color = Color.BLACK;
    private static int position = 0;

    public static Bitmap getImage() {
        return image;
    }

    public static void setImage(Bitmap image) {
        App.image = image;
    }

    public static int getColor() {
        return color;
    }

    public static void setColor(int color) {
        App.color = color;
    }

    public static int getPosition() {
        return position;
    }

    public static void setPosition(int position) {
        App.position = position;
    }
}
