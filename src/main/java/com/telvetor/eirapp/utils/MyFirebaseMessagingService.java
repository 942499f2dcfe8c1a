/*
 * Receives Firebase Cloud Messaging messages and passes each one to the base service only when the
 * user's "notificaciones" preference allows it.
 */
package com.telvetor.eirapp.utils;

import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private boolean PERMITIR_NOTIFICACIONES;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        /*
         * Permitir o no permitir las notificaciones de Firebase.
         */
        getSettings();
        if (PERMITIR_NOTIFICACIONES) {
            super.onMessageReceived(remoteMessage);
        }
    }

    private void getSettings() {
        // Read again on every message, so a changed setting applies to the next one; defaults to
        // true until the user turns it off.
        PERMITIR_NOTIFICACIONES = PreferenceManager
                .getDefaultSharedPreferences(this)
                .getBoolean("notificaciones", true);
    }
}
