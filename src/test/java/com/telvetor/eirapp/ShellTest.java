package com.telvetor.eirapp;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetor.eirapp.activities.Activity_About;
import com.telvetor.eirapp.activities.foro.Activity_Foro_NuevoTema;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio;
import com.telvetor.eirapp.utils.AppRater;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the shell: the forum, the about screen and the rate prompt. */
public class ShellTest extends AppTest {

    @Test
    public void aNewForumTopicIsListedInRecientesAndMisTemas() throws Exception {
        Activity_Inicio inicio = startSignedIn("foro@example.com", "Foro");
        drawer(inicio, R.id.foro).requireView().findViewById(R.id.fab_newpost).performClick();
        Activity nuevo = next(inicio);
        assertTrue(nuevo instanceof Activity_Foro_NuevoTema);
        ((EditText) nuevo.findViewById(R.id.edittext_title)).setText("Dudas de farmacología");
        nuevo.findViewById(R.id.button_publicar).performClick();
        assertFalse(nuevo.isFinishing());
        ((EditText) nuevo.findViewById(R.id.edittext_body)).setText("¿Cómo se calcula una dosis?");
        nuevo.findViewById(R.id.button_publicar).performClick();
        assertTrue(nuevo.isFinishing());

        @SuppressWarnings("unchecked")
        Map<String, Object> posts = (Map<String, Object>) read("posts");
        assertEquals(1, posts.size());
        Map<?, ?> post = (Map<?, ?>) posts.values().iterator().next();
        assertEquals(uid(), post.get("author_uid"));
        assertEquals("Dudas de farmacología", post.get("title"));

        // The first two tabs are created by the pager: both list the topic.
        idle();
        for (RecyclerView list : views(inicio.findViewById(R.id.pager), RecyclerView.class)) {
            assertEquals(1, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void signedOutTheForumButtonSaysSo() throws Exception {
        Activity_Inicio inicio = startApp();
        drawer(inicio, R.id.foro).requireView().findViewById(R.id.fab_newpost).performClick();
        assertEquals("Error: sesión no iniciada", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(inicio).getNextStartedActivity());
    }

    @Test
    public void aboutOpensTheStoreAndTheMail() throws Exception {
        Activity_Inicio inicio = startApp();
        androidx.preference.PreferenceFragmentCompat ajustes = (androidx.preference.PreferenceFragmentCompat) drawer(inicio, R.id.ajustes);
        ajustes.findPreference("about").performClick();
        Activity about = next(inicio);
        assertTrue(about instanceof Activity_About);
        about.findViewById(R.id.linearlayout_rate).performClick();
        assertEquals("market://details?id=com.telvetor.eirapp", shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.linearlayout_idea).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@app.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void theRatePromptComesOnTheSixthLaunchAfterFourDaysUntilDeclined() throws Exception {
        Activity_Inicio inicio = startApp();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        long fiveDaysAgo = System.currentTimeMillis() - 5L * 24 * 60 * 60 * 1000;
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit()
                .putLong("date_firstlaunch", fiveDaysAgo).putLong("launch_count", 4).commit();
        AppRater.app_launched(inicio);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AppRater.app_launched(inicio);
        AlertDialog prompt = dialog();
        assertTrue(prompt.isShowing());
        // "No, gracias" stops it for good.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        AppRater.app_launched(inicio);
        assertTrue(ShadowDialog.getLatestDialog() == prompt);
    }
}
