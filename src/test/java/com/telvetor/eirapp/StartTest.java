/*
 * Launches the splash screen twice under AppTest: the first launch must reach the intro, then
 * after Done the home activity with its home fragment in R.id.frame, and the second launch must go
 * straight home.
 */
package com.telvetor.eirapp;

import android.app.Activity;
import android.content.Intent;

import com.telvetor.eirapp.activities.Activity_Intro;
import com.telvetor.eirapp.activities.SplashScreen;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio_Inicio;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void firstLaunchGoesThroughTheIntroToHomeAndTheNextLaunchStraightHome() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Activity intro = next(splash);
        assertTrue(intro instanceof Activity_Intro);
        ((Activity_Intro) intro).onDonePressed(null);
        Activity inicio = next(intro);
        assertTrue(inicio instanceof Activity_Inicio);
        assertTrue(((Activity_Inicio) inicio).getSupportFragmentManager().findFragmentById(R.id.frame) instanceof Activity_Inicio_Inicio);

        // This runs after Done in the same test, so expecting home here depends on the first
        // launch having finished the intro.
        Activity second = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertEquals(Activity_Inicio.class, next(second).getClass());
        // The splash screen must finish itself once it has started home.
        assertTrue(second.isFinishing());
    }
}
