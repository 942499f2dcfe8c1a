/*
 * Decides on each launch whether to ask the user to rate the app, keeping its state in the
 * "apprater" shared preferences. app_launched counts launches, records the first-launch time once,
 * and shows a rating dialog after at least six launches and four days since the first launch,
 * unless "dontshowagain" is set. The dialog can open the store page, close for now, or set
 * "dontshowagain" through the editor app_launched passes in.
 */
package com.telvetor.eirapp.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/**
 * <p>Shows a rater for the application</p>
 */
public class AppRater {

        /**
         * Days that must pass after the first launch before the dialog can appear.
         */
        private final static int DAYS_UNTIL_PROMPT = 4;
        /**
         * Launches needed, counting the current one, before the dialog can appear.
         */
        private final static int LAUNCHES_UNTIL_PROMPT = 6;
        private final static String APP_TITLE = "EIR App";
        private final static String APP_PNAME = "com.telvetor.eirapp";


        public static void app_launched(Context mContext) {
            SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
            // Once the user declines, launches are no longer counted.
            if (prefs.getBoolean("dontshowagain", false)) { return ; }

            SharedPreferences.Editor editor = prefs.edit();

            // Increment launch counter
            long launch_count = prefs.getLong("launch_count", 0) + 1;


            editor.putLong("launch_count", launch_count);

            // Get date of first launch
            Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
            // Zero means no first launch recorded yet, so the current time is stored once.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }

            // Wait at least n days before opening
            if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
                // 4 * 24 * 60 * 60 * 1000 = 345,600,000 ms, which still fits in an int.
                if (System.currentTimeMillis() >= date_firstLaunch +
                        (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {

                    // The dialog is shown without blocking, so the counters below are still
                    // applied; as nothing resets them, every later launch past both limits asks
                    // again.
                    showAlertDialog(mContext,editor);


                }
            }

            // apply writes asynchronously; the launch count and first-launch time persist even
            // when the dialog is shown.
            editor.apply();
        }

    /**
     * Opens the app's page in the app store; with no store installed, says so.
     */
    public static void openStore(Context mContext) {
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "No hay ninguna tienda de aplicaciones instalada", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Show the dialog to rate the app
     */
    private static void showAlertDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        // Not cancelable, so the user must choose one of the three buttons.
        dialog.setMessage("¿Te gusta EIR App?, ayúdanos a seguir mejorando puntuándola en Google Play. ¡Muchas gracias!.")
        .setCancelable(false)
        .setPositiveButton("Valorar", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Start Google Play
                openStore(mContext);
            }
        })
                .setNeutralButton("Más tarde", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only closes the dialog; the counters stay as they are, so the next
                        // launch asks again.
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No, gracias", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (editor != null) {
                            // commit writes synchronously, so the refusal is stored before the
                            // dialog closes.
                            editor.putBoolean("dontshowagain", true);
                            editor.commit();
                        }

                        dialog.cancel();

                    }
                });


        AlertDialog alert = dialog.create();
        alert.show();


}
}
