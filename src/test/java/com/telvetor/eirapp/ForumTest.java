/*
 * Robolectric tests for the forum section reached from the home activity's drawer. topic() seeds
 * topics straight into the Firebase database, list() opens the section and one of its tabs, and
 * titles() joins the titles a list shows. Each test then checks screen text, toasts, snackbars or
 * values read back from the database. Every test writes its topics before list() opens the tab
 * that should show them.
 */
package com.telvetor.eirapp;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.telvetor.eirapp.activities.foro.Activity_Foro_NuevoTema;
import com.telvetor.eirapp.activities.foro.Activity_Foro_TabFragment0;
import com.telvetor.eirapp.activities.foro.Activity_Foro_TabFragment1;
import com.telvetor.eirapp.activities.foro.Activity_Foro_TabFragment2;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio;
import com.telvetor.eirapp.models.Post;

import org.junit.Test;
import org.ocpsoft.prettytime.PrettyTime;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: the forum's new-topic screen, its three tabs and its stars. */
public class ForumTest extends AppTest {

    /** A topic as the new-topic screen writes it, with a star count. */
    static String topic(String uid, String nick, String title, String timestamp, int stars) {
        // push() makes a fresh key under posts, and the same key is passed as the Post id, so the
        // stored id matches its own key, as the new-topic test also expects of posts written from
        // the screen.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("posts").push();
        // The body is built from the title so rows can be predicted, e.g. title Segundo gives body
        // Cuerpo de Segundo; a null nick is allowed and the list shows it as Anónimo.
        Post post = new Post(ref.getKey(), uid, title, "Cuerpo de " + title, timestamp, null, nick);
        // The constructor call carries no star count, so it is set on the field before the single
        // write.
        post.starCount = stars;
        ref.setValue(post);
        // The key is returned so a test can read paths under posts/<key>, as the star test does.
        return ref.getKey();
    }

    /** Drawer → "Foro" → a tab; returns the newest list of that tab. */
    static RecyclerView list(Activity_Inicio inicio, String label, Class<? extends Fragment> type) {
        // Opens the forum through the drawer, then picks the tab whose label matches.
        Fragment foro = drawer(inicio, R.id.foro);
        select(foro.requireView().findViewById(R.id.tablayout), label);
        RecyclerView list = null;
        // The loop does not stop at a match, so if several child fragments share the class the
        // last one listed wins; with no match the result stays null.
        for (Fragment f : foro.getChildFragmentManager().getFragments()) {
            if (f.getClass() == type) list = f.requireView().findViewById(R.id.rv);
        }
        return list;
    }

    /**
     * Joins the title of every adapter position with commas, e.g. two topics give "Segundo,
     * Primero"; an empty adapter gives an empty string.
     */
    static String titles(RecyclerView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            all.append(i > 0 ? ", " : "").append(text(row(list, i), R.id.textview_title));
        }
        return all.toString();
    }

    /**
     * Publishing is tried twice: first with only a body, which must flag the title, keep the
     * screen open and write nothing, then with a title, which must close the screen and write one
     * post.
     */
    @Test
    public void aNewTopicNeedsATitleAndIsWrittenWithItsAuthor() throws Exception {
        Activity_Inicio inicio = startSignedIn("foro@example.com", "Foro");
        drawer(inicio, R.id.foro).requireView().findViewById(R.id.fab_newpost).performClick();
        Activity nuevo = next(inicio);
        assertTrue(nuevo instanceof Activity_Foro_NuevoTema);
        EditText title = nuevo.findViewById(R.id.edittext_title);
        ((EditText) nuevo.findViewById(R.id.edittext_body)).setText("¿Cómo se calcula una dosis?");
        nuevo.findViewById(R.id.button_publicar).performClick();
        assertEquals("Escribe un título", title.getError().toString());
        assertFalse(nuevo.isFinishing());
        // Nothing exists under posts yet, so the rejected attempt wrote no topic.
        assertNull(read("posts"));

        title.setText("Dudas de farmacología");
        nuevo.findViewById(R.id.button_publicar).performClick();
        assertTrue(nuevo.isFinishing());
        // Only one post has been written, so the first entry of the posts map is that post; its id
        // must equal its key and its nick the signed-in user's display name.
        @SuppressWarnings("unchecked")
        Map.Entry<String, Map<String, Object>> post = ((Map<String, Map<String, Object>>) read("posts")).entrySet().iterator().next();
        assertEquals(post.getKey(), post.getValue().get("id"));
        assertEquals(uid(), post.getValue().get("author_uid"));
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getDisplayName(), post.getValue().get("nick"));
        assertEquals("Dudas de farmacología", post.getValue().get("title"));
        assertEquals("¿Cómo se calcula una dosis?", post.getValue().get("body"));
        // Twelve digits fits the yyyyMMddHHmm pattern that the recientes test uses to parse
        // timestamps.
        assertTrue(((String) post.getValue().get("timestamp")).matches("\\d{12}"));
    }

    /**
     * Signed out, the floating button shows a toast and starts no activity.
     */
    @Test
    public void signedOutTheNewTopicButtonSaysSo() throws Exception {
        Activity_Inicio inicio = startApp();
        drawer(inicio, R.id.foro).requireView().findViewById(R.id.fab_newpost).performClick();
        assertEquals("Error: sesión no iniciada", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(inicio).getNextStartedActivity());
    }

    /**
     * Topics are seeded with rising timestamps, so the newest-first list reverses their order; the
     * second one has a null nick and two stars.
     */
    @Test
    public void recientesListsEveryTopicNewestFirstWithItsAuthorTimeAndStars() throws Exception {
        Activity_Inicio inicio = startApp();
        topic("a", "Ana", "Primero", "202612010900", 0);
        topic("b", null, "Segundo", "202612151030", 2);
        RecyclerView list = list(inicio, "Recientes", Activity_Foro_TabFragment0.class);
        assertEquals("Segundo, Primero", titles(list));
        // The expected time is built the same way the row builds it, as a relative PrettyTime
        // phrase of the parsed timestamp, so the check does not depend on the current date.
        String hace = new PrettyTime().format(new SimpleDateFormat("yyyyMMddHHmm").parse("202612151030"));
        assertEquals("Anónimo | Segundo | Cuerpo de Segundo | " + hace + " | 2 estrellas", text(row(list, 0),
                R.id.textview_nick, R.id.textview_title, R.id.textview_body, R.id.textview_timestamp, R.id.textview_stars));

        // The tab pages are the section's own: leaving it by the drawer ends them.
        Fragment page = fragment(inicio, Activity_Foro_TabFragment0.class);
        // Switching the drawer back to home must detach the tab page taken just before.
        drawer(inicio, R.id.inicio);
        assertFalse(page.isAdded());
    }

    @Test
    public void misTemasListsTheUsersOwnTopicsAndSignedOutAsksToSignInWhenPicked() throws Exception {
        Activity_Inicio inicio = startApp();
        Fragment foro = drawer(inicio, R.id.foro);
        // Opening the forum alone shows no snackbar; it appears only once the Mis temas tab is
        // picked while signed out.
        assertNull(inicio.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text));
        select(foro.requireView().findViewById(R.id.tablayout), "Mis temas");
        assertEquals("Debes iniciar sesión para usar esta característica.", snackbar(inicio));

        // After signing in through the login screen, only the topic whose author uid equals the
        // user's uid appears, and the topic by otro is left out.
        signIn(openLogin(inicio), "foro@example.com", "Foro");
        topic(uid(), "Foro", "Mío", "202612010900", 0);
        topic("otro", "Otro", "Ajeno", "202612020900", 0);
        assertEquals("Mío", titles(list(inicio, "Mis temas", Activity_Foro_TabFragment1.class)));
    }

    @Test
    public void topValoradosListsTheMostStarredFirst() throws Exception {
        Activity_Inicio inicio = startApp();
        topic("a", "Ana", "Una", "202612010900", 1);
        topic("b", "Bea", "Tres", "202612020900", 3);
        topic("c", "Cris", "Dos", "202612030900", 2);
        RecyclerView list = list(inicio, "Top valorados", Activity_Foro_TabFragment2.class);
        // Star counts 1, 3 and 2 sort descending to Tres, Dos, Una, and a count of one uses the
        // singular label.
        assertEquals("Tres, Dos, Una", titles(list));
        assertEquals("1 estrella", text(row(list, 2), R.id.textview_stars));
    }

    @Test
    public void aStarIsAddedAndRemovedByTheUserAndCounted() throws Exception {
        Activity_Inicio inicio = startSignedIn("foro@example.com", "Foro");
        // Closes the dialog that is open after signing in before the list is used.
        dialog().dismiss();
        String id = topic("a", "Ana", "Una", "202612010900", 4);
        RecyclerView list = list(inicio, "Recientes", Activity_Foro_TabFragment0.class);
        row(list, 0).findViewById(R.id.imageview_star).performClick();
        // idle() lets the database write and the list refresh run before reading back; the count
        // comes back as a Long, 4 + 1 = 5, and the user's uid is recorded under stars.
        idle();
        assertEquals(5L, read("posts/" + id + "/starCount"));
        assertEquals(true, read("posts/" + id + "/stars/" + uid()));
        assertEquals("5 estrellas", text(row(list, 0), R.id.textview_stars));

        row(list, 0).findViewById(R.id.imageview_star).performClick();
        // A second tap undoes the star: the count drops back to 4 and the stars node disappears,
        // because its only child was removed.
        idle();
        assertEquals(4L, read("posts/" + id + "/starCount"));
        assertNull(read("posts/" + id + "/stars"));
        assertEquals("4 estrellas", text(row(list, 0), R.id.textview_stars));
    }
}
