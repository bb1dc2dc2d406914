package com.allania.photo_frames.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Reached by Back on the home screen: ends the app.
 */
public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
