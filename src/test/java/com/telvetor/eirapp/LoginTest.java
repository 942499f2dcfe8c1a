/*
 * Drives the sign-in screen under Robolectric, starting from the home activity and using the base
 * class's helpers to sign accounts in, read database paths and reach the latest dialog. Each test
 * signs one account in and then checks three things: which card the screen shows, what was written
 * under the user's node and the ranking paths, and which dialog or toast follows. Tests that go on
 * after a first sign-in dismiss the nick dialog it opens before tapping anything else.
 */
package com.telvetor.eirapp;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.telvetor.eirapp.activities.Activity_Login;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio;
import com.telvetor.eirapp.utils.Pro;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /**
     * Both checks are needed: the dialog must be showing, and it must hold the nick field, which
     * tells the nick prompt apart from other dialogs such as the delete confirmation.
     */
    private static void assertNickDialogShows() {
        assertTrue(dialog().isShowing());
        assertNotNull(dialog().findViewById(R.id.campo_nick));
    }

    @Test
    public void signingInShowsTheAccountWritesTheNickAndAsksForOneOnTheFirstSignIn() throws Exception {
        Activity_Inicio inicio = startApp();
        Activity_Login login = openLogin(inicio);
        // Before sign-in only the login card is expected; the logged card is checked once signIn
        // returns.
        assertEquals(View.VISIBLE, login.findViewById(R.id.card_login).getVisibility());

        signIn(login, "ana@example.com", "Ana");
        assertEquals(View.VISIBLE, login.findViewById(R.id.card_logged).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.card_login).getVisibility());
        assertEquals("ana@example.com", ((TextView) login.findViewById(R.id.email)).getText().toString());
        // First sign-in: the nick becomes "Anónimo" everywhere and the nick dialog opens.
        assertEquals("Anónimo", ((TextView) login.findViewById(R.id.nick)).getText().toString());
        // The default nick must reach every path that rankingPaths lists for the new uid, not only
        // the account's own node.
        for (String path : rankingPaths(uid())) {
            assertEquals("Anónimo", read(path + "/nick"));
        }
        assertNickDialogShows();

        // A later sign-in of the same account keeps its nick and asks nothing.
        dialog().dismiss();
        // Signing out at the library level and building a fresh login activity shows that the kept
        // nick comes from stored data, not from the first activity's views.
        FirebaseAuth.getInstance().signOut();
        Activity_Login again = Robolectric.buildActivity(Activity_Login.class).setup().get();
        signIn(again, "ana@example.com", "Ana");
        assertEquals("Anónimo", ((TextView) again.findViewById(R.id.nick)).getText().toString());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void aCancelledSignInSaysSo() throws Exception {
        Activity_Login login = openLogin(startApp());
        ((ViewGroup) login.findViewById(R.id.button_google)).getChildAt(0).performClick();
        // The launched request is captured so that its request code can be fed back by hand below,
        // because Robolectric does not deliver activity results on its own.
        ShadowActivity.IntentForResult request = signInRequest(login);
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, request.intent).setup().get();
        // Backing out of the sign-in screen without picking an account ends it with a cancelled
        // result.
        screen.onBackPressed();
        shadowOf(login).callOnActivityResult(request.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // A cancel is reported with the generic connection error toast, and no user is left signed
        // in.
        assertEquals("Ocurrió un error al conectar", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void changingTheNickWritesItEverywhereAndShowsIt() throws Exception {
        Activity_Login login = openLogin(startApp());
        signIn(login, "luis@example.com", "Luis");
        dialog().dismiss();
        login.findViewById(R.id.imageview_cambiarnick).performClick();
        ((EditText) dialog().findViewById(R.id.campo_nick)).setText("Enfermero");
        // idle() is called so that the writes started by confirming the dialog have run before
        // they are read back.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The new nick must show up in four places: the user node, each ranking path, the auth
        // profile's display name and the on-screen label.
        assertEquals("Enfermero", read("users/" + uid() + "/nick"));
        for (String path : rankingPaths(uid())) {
            assertEquals("Enfermero", read(path + "/nick"));
        }
        assertEquals("Enfermero", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        assertEquals("Enfermero", ((TextView) login.findViewById(R.id.nick)).getText().toString());
    }

    @Test
    public void signingOutShowsTheLoginCard() throws Exception {
        Activity_Login login = openLogin(startApp());
        signIn(login, "eva@example.com", "Eva");
        dialog().dismiss();
        login.findViewById(R.id.logout_button).performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // After logout the cards swap back: login visible, logged gone.
        assertEquals(View.VISIBLE, login.findViewById(R.id.card_login).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.card_logged).getVisibility());
    }

    @Test
    public void deletingTheAccountRemovesItsDataAfterConfirming() throws Exception {
        Activity_Login login = openLogin(startApp());
        signIn(login, "rosa@example.com", "Rosa");
        dialog().dismiss();
        // The uid is taken now because once the deletion completes there is no current user to
        // read it from.
        String uid = uid();
        login.findViewById(R.id.delete_button).performClick();
        // The delete button only opens a confirmation; the data goes once its positive button is
        // pressed.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(read("users/" + uid));
        for (String path : rankingPaths(uid)) {
            assertNull(read(path));
        }
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Cuenta eliminada", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.card_login).getVisibility());
        // The account is gone: the same e-mail signs in as a new account.
        signIn(login, "rosa@example.com", "Rosa");
        assertNickDialogShows();
    }

    @Test
    public void afterSignInPremiumIsCheckedAndStaysOffWithoutAWhitelistEntry() throws Exception {
        Activity_Login login = openLogin(startApp());
        // A premium flag and a non-default size are stored before sign-in. The check after sign-in
        // turns the flag off and resets the size to "40 ", keeping the trailing space exactly as
        // stored.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pro", true).putString("defaultSimulacroSize", "10 ").commit();
        signIn(login, "pablo@example.com", "Pablo");
        assertFalse(new Pro(RuntimeEnvironment.getApplication()).isPro());
        assertEquals("40 ", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("defaultSimulacroSize", null));
    }
}
