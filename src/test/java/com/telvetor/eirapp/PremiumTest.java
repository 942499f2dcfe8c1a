/*
 * Checks how premium status is granted, kept and shown. isPro reads the state through the app's
 * Pro class on every call, while the tab order and the overlay checks show the UI side: custom tab
 * first, and search and collections without the overlay. Accounts are switched through the login
 * screen reached from Settings. The premium screen, opened from each locked section's dialog,
 * lists its benefits and answers the buy button with a toast both signed out and signed in.
 */
package com.telvetor.eirapp;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telvetor.eirapp.activities.Activity_Login;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio;
import com.telvetor.eirapp.utils.Pro;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PremiumTest extends AppTest {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static boolean isPro() {
        // A new Pro is made on each call, so the value reflects what the app last stored.
        return new Pro(RuntimeEnvironment.getApplication()).isPro();
    }

    /** The "Nuevo simulacro" tabs in order. */
    private static TabLayout tabs(Activity_Inicio inicio) {
        // The section is opened through the drawer on every call, so the tab layout returned is
        // the one built for the current premium state.
        return drawer(inicio, R.id.nuevo_simulacro).getView().findViewById(R.id.tablayout);
    }

    /** Whether search and collections open: no premium overlay on either. */
    private static boolean searchAndCollectionsOpen(Activity_Inicio inicio) {
        boolean open = true;
        for (int item : new int[]{R.id.buscar_pregunta, R.id.colecciones}) {
            Fragment screen = drawer(inicio, item);
            // &= keeps the result false once either screen shows its overlay.
            open &= screen.getView().findViewById(R.id.layout_noerespro).getVisibility() != View.VISIBLE;
        }
        return open;
    }

    /** Signs the current account out and another in, from Settings. */
    private static void switchAccount(Activity_Inicio inicio, String email) throws Exception {
        Activity_Login login = openLogin(inicio);
        // The new sign-in happens right after logout, on the same login activity.
        login.findViewById(R.id.logout_button).performClick();
        signIn(login, email, "Otra");
    }

    @Test
    public void aWhitelistedAccountIsPremiumAfterSignInAndOnEveryStartAndNoOtherAccountIs() throws Exception {
        Activity_Inicio inicio = startSignedIn("tere@example.com", "Tere");
        whitelist();
        assertTrue(isPro());
        assertEquals("Personalizado", tabs(inicio).getTabAt(0).getText());
        assertTrue(searchAndCollectionsOpen(inicio));
        // 100 is a premium-only size, so switching to an account that is not whitelisted must
        // reset it to "40 ".
        prefs().edit().putString("defaultSimulacroSize", "100").commit();

        switchAccount(inicio, "ugo@example.com");
        assertFalse(isPro());
        assertEquals("40 ", prefs().getString("defaultSimulacroSize", null));
        assertEquals("Por asignatura", tabs(inicio).getTabAt(0).getText());
        assertFalse(searchAndCollectionsOpen(inicio));

        switchAccount(inicio, "tere@example.com");
        assertTrue(isPro());
        // A stale flag is put right by the next start of the home screen.
        prefs().edit().putBoolean("pro", false).commit();
        // Starting the home screen again reruns the check, which restores the flag from the
        // whitelist.
        inicio = startApp();
        assertTrue(isPro());
        assertEquals("Personalizado", tabs(inicio).getTabAt(0).getText());
    }

    @Test
    public void thePremiumScreenOpensFromEachDialogShowsFiveBenefitsAndSaysThePurchaseIsUnavailable() throws Exception {
        Activity_Inicio inicio = startApp();
        Activity_Premium premium = null;
        // Each locked section offers premium in a dialog; only the premium activity opened from
        // the last dialog is kept for the checks below.
        for (int item : new int[]{R.id.buscar_pregunta, R.id.colecciones, R.id.nuevo_simulacro}) {
            drawer(inicio, item);
            if (item == R.id.nuevo_simulacro) {
                TabLayout tabs = inicio.findViewById(R.id.tablayout);
                // In the exam section the third tab is reached by stepping through the second,
                // each selection followed by idle().
                tabs.getTabAt(1).select();
                idle();
                tabs.getTabAt(2).select();
                idle();
            }
            assertTrue(dialog().isShowing());
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            premium = (Activity_Premium) next(inicio);
        }

        ViewPager pager = premium.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            // Each page is shown in turn and its text views gathered, so every benefit is seen
            // whichever pages the pager keeps.
            pager.setCurrentItem(i);
            idle(100);
            for (TextView description : views(pager, TextView.class)) seen.add(description.getText().toString());
        }
        String all = String.join("\n", seen);
        for (String benefit : new String[]{"simulacros aleatorios, de preguntas favoritas", "sin ningún tipo de publicidad",
                "tamaños de 100 y 235 preguntas", "buscador de preguntas", "propias colecciones"}) {
            // The benefit text doubles as the failure message, naming the one that is missing.
            assertTrue(benefit, all.contains(benefit));
        }

        // Signed out, the button asks for an account first; signed in, the purchase is not available here.
        premium.findViewById(R.id.button_suscribirse).performClick();
        assertEquals("Inicia sesión para hacerte Premium.", ShadowToast.getTextOfLatestToast());
        signIn((Activity_Login) next(premium), "vera@example.com", "Vera");
        premium.findViewById(R.id.button_suscribirse).performClick();
        idle();
        // Once signed in, the tap reports that the purchase is unavailable and premium stays off.
        assertEquals("La compra no está disponible ahora (código 3).", ShadowToast.getTextOfLatestToast());
        assertFalse(isPro());
    }
}
