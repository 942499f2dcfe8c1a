/*
 * Covers the app shell around the exam features: the settings screen, the about screen, the rate
 * prompt, push message handling, and the drawer's navigation and back behaviour. Switches and
 * sizes are read back through the default shared preferences. The rate prompt's counters live in a
 * separate "apprater" preferences file, which a test writes directly so it can skip the wait.
 * Every test starts from the home activity through the base class.
 */
package com.telvetor.eirapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.telvetor.eirapp.activities.Activity_About;
import com.telvetor.eirapp.activities.Activity_Login;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio_BuscarPregunta;
import com.telvetor.eirapp.activities.colecciones.Activity_Inicio_Colecciones;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio_Foro;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio_Inicio;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio_Progreso;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio_Simulacro;
import com.telvetor.eirapp.activities.inicio.Fragment_Preferencias;
import com.telvetor.eirapp.ranking.Activity_Inicio_Ranking;
import com.telvetor.eirapp.utils.AppRater;
import com.telvetor.eirapp.utils.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: settings, about, the rate prompt, notifications, and the drawer with back. */
public class ShellTest extends AppTest {

    static String sizes(PreferenceFragmentCompat ajustes) {
        // Arrays.toString keeps each entry exactly as stored, so the expected strings carry
        // trailing spaces, as in "[10 , 20 , 40 ]".
        return Arrays.toString(((ListPreference) ajustes.findPreference("defaultSimulacroSize")).getEntries());
    }

    @Test
    public void settingsShowTheAccountOpenLoginAndAboutListThePremiumSizesAndSaveTheSwitches() throws Exception {
        Activity_Inicio inicio = startApp();
        PreferenceFragmentCompat ajustes = ajustes(inicio);
        assertEquals("Ajustes", inicio.getSupportActionBar().getSubtitle());
        assertEquals("No has iniciado sesión", ajustes.findPreference("cuenta").getSummary());
        // Without premium only the three smaller sizes are offered; premium adds 100 and 235
        // further down.
        assertEquals("[10 , 20 , 40 ]", sizes(ajustes));
        ajustes.findPreference("about").performClick();
        assertTrue(next(inicio) instanceof Activity_About);
        // Each switch starts on, so one tap stores false. The getBoolean default of true makes a
        // missing key fail the check too.
        for (String key : new String[]{"notificaciones", "chrono", "defaultMostrarRespuestas"}) {
            ajustes.findPreference(key).performClick();
            assertFalse(PreferenceManager.getDefaultSharedPreferences(inicio).getBoolean(key, true));
        }

        Activity_Inicio pro = premium("ajustes@example.com");
        PreferenceFragmentCompat proAjustes = ajustes(pro);
        assertEquals("Anónimo", proAjustes.findPreference("cuenta").getSummary());
        assertEquals("[10 , 20 , 40 , 100, 235]", sizes(proAjustes));
        proAjustes.findPreference("cuenta").performClick();
        // For a signed-in account, the account entry's summary is the nick, and tapping it opens
        // the login screen.
        assertTrue(next(pro) instanceof Activity_Login);
    }

    @Test
    public void aboutHasItsTitleAndUpAndOpensTheStoreAndTheMail() throws Exception {
        Activity_Inicio inicio = startApp();
        ajustes(inicio).findPreference("about").performClick();
        Activity about = next(inicio);
        assertEquals("Acerca de EIR App", ((androidx.appcompat.app.AppCompatActivity) about).getSupportActionBar().getTitle());
        about.findViewById(R.id.linearlayout_rate).performClick();
        // The rate row opens the store page for the app's own package.
        assertEquals("market://details?id=com.telvetor.eirapp", shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.linearlayout_idea).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals("Contacto...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The contact row wraps a SENDTO mail intent in a chooser; the address is checked as the
        // scheme-specific part of its data URI.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@app.example", mail.getData().getSchemeSpecificPart());
        assertEquals("EIR App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The toolbar's first image button is the up arrow, and tapping it finishes the activity.
        views(about.findViewById(R.id.toolbar_main), android.widget.ImageButton.class).get(0).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void theRatePromptComesOnTheSixthLaunchAfterFourDaysAgainAfterLaterAndNeverAfterDeclined() throws Exception {
        Activity_Inicio inicio = startApp();
        assertNull(ShadowDialog.getLatestDialog());
        // Five days back clears the four-day threshold, and a stored count of 4 makes the next two
        // launches the fifth and sixth: the fifth shows nothing, the sixth shows the prompt.
        long fiveDaysAgo = System.currentTimeMillis() - 5L * 24 * 60 * 60 * 1000;
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit()
                .putLong("date_firstlaunch", fiveDaysAgo).putLong("launch_count", 4).commit();
        AppRater.app_launched(inicio);
        assertNull(ShadowDialog.getLatestDialog());
        AppRater.app_launched(inicio);
        AlertDialog later = dialog();
        assertTrue(later.isShowing());
        // The neutral button means later, and the next launch shows a new dialog.
        later.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        AppRater.app_launched(inicio);
        AlertDialog prompt = dialog();
        assertTrue(prompt != later && prompt.isShowing());
        // The negative button declines; after it a launch shows no new dialog, so the latest
        // dialog is still this one.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        AppRater.app_launched(inicio);
        assertTrue(ShadowDialog.getLatestDialog() == prompt);
    }

    @Test
    public void notificationsAreDeclaredAndTheSwitchDecidesWhetherTheLibraryHandlesThem() throws Exception {
        Activity_Inicio inicio = startApp();
        // queryIntentServices reads the manifest, which must route the messaging event action to
        // the app's own service.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(inicio.getPackageName());
        assertEquals(MyFirebaseMessagingService.class.getName(),
                inicio.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name);

        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The library's handler does nothing visible: the service's flag is the only trace of the choice.
        java.lang.reflect.Field passed = MyFirebaseMessagingService.class.getDeclaredField("PERMITIR_NOTIFICACIONES");
        // setAccessible lets the test read the flag whatever its declared access.
        passed.setAccessible(true);
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        assertTrue(passed.getBoolean(service));
        // Turning the notifications switch off makes the next message clear the flag.
        ajustes(inicio).findPreference("notificaciones").performClick();
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        assertFalse(passed.getBoolean(service));
    }

    @Test
    public void eachDrawerEntryShowsItsSectionAndBackClosesTheDrawerThenGoesHomeThenLeaves() throws Exception {
        Activity_Inicio inicio = startApp();
        // Each row pairs a drawer item with the fragment class and subtitle it must show. The list
        // ends on the forum, so back is tested from there.
        Object[][] sections = {{R.id.ajustes, Fragment_Preferencias.class, "Ajustes"},
                {R.id.colecciones, Activity_Inicio_Colecciones.class, "Tus colecciones"},
                {R.id.buscar_pregunta, Activity_Inicio_BuscarPregunta.class, "Buscar pregunta"},
                {R.id.nuevo_simulacro, Activity_Inicio_Simulacro.class, "Nuevo simulacro"},
                {R.id.progreso, Activity_Inicio_Progreso.class, "Progreso"},
                {R.id.ranking, Activity_Inicio_Ranking.class, "Ranking"},
                {R.id.inicio, Activity_Inicio_Inicio.class, "Tu preparación para el EIR"},
                {R.id.foro, Activity_Inicio_Foro.class, "Foro de dudas"}};
        for (Object[] section : sections) {
            Fragment shown = drawer(inicio, (Integer) section[0]);
            assertEquals(section[1], shown.getClass());
            assertEquals(section[2], inicio.getSupportActionBar().getSubtitle().toString());
        }

        DrawerLayout drawerLayout = inicio.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open at once.
        drawerLayout.openDrawer(GravityCompat.START, false);
        idle();
        inicio.onBackPressed();
        // Robolectric draws no frames: the closing slide is stepped here.
        for (int frame = 0; frame < 20; frame++) {
            idle(50);
            // computeScroll advances the drawer's scroller by one step each round.
            drawerLayout.computeScroll();
        }
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer, and the forum stays shown.
        assertTrue(inicio.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof Activity_Inicio_Foro);
        inicio.onBackPressed();
        idle();
        // The second back returns to the home section without starting any activity.
        assertTrue(inicio.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof Activity_Inicio_Inicio);
        assertNull(shadowOf(inicio).getNextStartedActivity());
        inicio.onBackPressed();
        // The third back, from home, starts the launcher's home intent, and the activity is not
        // finished.
        assertTrue(shadowOf(inicio).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(inicio.isFinishing());
    }
}
