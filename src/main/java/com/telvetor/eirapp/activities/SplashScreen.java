/*
 * Launcher screen that, on a background thread, reads the "firstStart" preference, which defaults
 * to true. On first launch it opens the intro and sets the flag to false; otherwise it opens the
 * start screen and finishes itself.
 */
package com.telvetor.eirapp.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.telvetor.eirapp.R;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio;

public class SplashScreen extends AppCompatActivity {

    private SharedPreferences getPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the launcher theme is applied when the window is created.
        setTheme(R.style.AppTheme_Launcher);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_splash_screen);


        getPrefs = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());

        isFirstLaunch();
    }

    private void isFirstLaunch() {

        Thread background = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean firstStart = getPrefs.getBoolean("firstStart", true);
                Log.i("firstStart", Boolean.toString(firstStart));
                // The first-launch branch does not call finish(), so the splash stays in the back
                // stack behind the intro.
                if (firstStart) {
                    Intent intro = new Intent(SplashScreen.this, Activity_Intro.class);
                    startActivity(intro);

                    SharedPreferences.Editor e = getPrefs.edit();
                    e.putBoolean("firstStart", false);
                    // apply() saves in the background, so the flag is already false in memory at
                    // the next read.
                    e.apply();
                } else {
                    Intent myIntent = new Intent(getApplicationContext(), Activity_Inicio.class);
                    startActivity(myIntent);
                    finish();
                }

            }
        });

        background.start();


    }
}
