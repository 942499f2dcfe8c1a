/*
 * Drives the app's question search, single-question screen and question collections through
 * Robolectric, checking both what the screens show and what is written to the database under
 * users/<uid>, debug/preguntas and debug/reportes. Small helpers chain the steps most tests share.
 * create makes a collection from the drawer, addFirst long-presses search rows into the first
 * collection, openFirst opens that collection, and list waits for a list's rows, because both
 * lists fill off the main thread. Tests that need premium features either check the premium offer,
 * sign in and call whitelist(), or start from premium(). Two tests hold a lock (the asset manager,
 * the database instance) to keep loading pending and check the screens before any data arrives.
 */
package com.telvetor.eirapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.telvetor.eirapp.activities.Activity_VerPregunta;
import com.telvetor.eirapp.activities.colecciones.Activity_VerColeccion;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio;
import com.telvetor.eirapp.adapters.Adapter_BuscarPregunta;
import com.telvetor.eirapp.activities.simulacro.Activity_Pre_simulacro;
import com.telvetor.eirapp.models.Pregunta;
import com.telvetor.eirapp.models.Simulacro;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollectionsTest extends AppTest {

    /** A list dialog's item. */
    private static void pick(AlertDialog dialog, int item) {
        // performItemClick is given no view, only the position as both position and id, which is
        // enough to fire the list's item listener; idle() then lets the resulting writes and
        // messages settle before the caller asserts.
        dialog.getListView().performItemClick(null, item, item);
        idle();
    }

    private static Menu menu(Activity activity) {
        // The menu read here belongs to the toolbar R.id.toolbar_main, which is where both
        // Activity_Inicio and Activity_VerPregunta keep their actions.
        return ((Toolbar) activity.findViewById(R.id.toolbar_main)).getMenu();
    }

    /** Waits for a list loaded off the main thread to hold this many rows. */
    private static RecyclerView list(View screen, int rows) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Polls up to 300 times, each round running the main looper for 50 ms and sleeping 10 ms
        // so the loading thread can progress; it stops only when an adapter exists and its count
        // equals rows, so a list holding too many rows also keeps polling until the limit.
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getItemCount() != rows); i++) {
            idle(50);
            Thread.sleep(10);
        }
        // If the count never matched within the 300 rounds, this assertion fails reporting the
        // count actually reached.
        assertEquals(rows, list.getAdapter().getItemCount());
        return list;
    }

    /** "Colecciones" → the button → a name → "Crear". */
    private static void create(Activity_Inicio inicio, String name) {
        // Opening Colecciones and pressing its floating button shows the naming dialog that the
        // next two lines fill in and confirm.
        drawer(inicio, R.id.colecciones).getView().findViewById(R.id.fab).performClick();
        ((EditText) dialog().findViewById(R.id.edittext)).setText(name);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle(100) gives the database write and the snackbar time to happen before callers check
        // them.
        idle(100);
    }

    /** "Buscar pregunta": long-presses the first rows and adds each to the first collection. */
    private static void addFirst(Activity_Inicio inicio, int questions) throws Exception {
        // The search list must reach as many rows as rightOptions() has entries, which guarantees
        // the rows long-pressed below exist.
        RecyclerView list = list(drawer(inicio, R.id.buscar_pregunta).getView(), rightOptions().size());
        for (int i = 0; i < questions; i++) {
            // performLongClick returns true only when a long-click listener handled it, so this
            // also checks the row offers the add dialog; item 0 of that dialog is the first
            // collection.
            assertTrue(row(list, i).performLongClick());
            pick(dialog(), 0);
        }
    }

    /** "Colecciones" → the first collection, its questions loaded. */
    private static Activity_VerColeccion openFirst(Activity_Inicio inicio, int questions) throws Exception {
        // The first row of the collections list opens Activity_VerColeccion, which next(inicio)
        // returns.
        row(drawer(inicio, R.id.colecciones).getView().findViewById(R.id.recyclerView), 0).performClick();
        Activity_VerColeccion coleccion = (Activity_VerColeccion) next(inicio);
        // The collection's questions arrive asynchronously, so the caller gets the activity only
        // once its list shows the expected count.
        list(coleccion.findViewById(android.R.id.content), questions);
        return coleccion;
    }

    private static Map<?, ?> firstCollection() {
        // Takes the first value of the user's colecciones map; each caller has exactly one
        // collection at that point, so map order does not matter. Its "p" entry maps question
        // codes to true.
        return (Map<?, ?>) ((Map<?, ?>) read("users/" + uid() + "/colecciones")).values().iterator().next();
    }

    /** The letters of a question's options as shown, "!" after the one marked right. */
    private static String marked(Activity_VerPregunta pregunta) {
        ListView options = pregunta.findViewById(R.id.opciones_respuesta);
        StringBuilder shown = new StringBuilder();
        // Question screens show four options, read here in display order.
        for (int i = 0; i < 4; i++) {
            TextView option = option(options, i);
            // charAt(7) is the option letter: in a text such as "Opción B (2)", "Opción " fills
            // indices 0 to 6 and index 7 is B. The right option is recognised by its text colour
            // #202020, so "AB!CD" means B is the one marked.
            shown.append(option.getText().charAt(7)).append(option.getCurrentTextColor() == Color.parseColor("#202020") ? "!" : "");
        }
        return shown.toString();
    }

    private static int star(View row) {
        // The drawable resource the favourite star was created from tells the filled
        // ic_star_white_48dp from the border ic_star_border_white_48dp.
        return shadowOf(((ImageView) row.findViewById(R.id.fav)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void searchIsPremiumListsFiltersMarksFavouritesOpensAndAddsToACollection() throws Exception {
        Activity_Inicio inicio = startSignedIn("ana@example.com", "Ana");
        dialog().dismiss();
        // Before whitelisting, the search section offers premium and its search action stays
        // disabled.
        assertPremiumOffered(inicio, drawer(inicio, R.id.buscar_pregunta));
        assertFalse(menu(inicio).findItem(R.id.action_search).isEnabled());

        whitelist();
        // A collection is created first so that the add dialog used at the end has an item 0.
        create(inicio, "Repaso");
        RecyclerView list = list(drawer(inicio, R.id.buscar_pregunta).getView(), rightOptions().size());
        assertTrue(menu(inicio).findItem(R.id.action_search).isEnabled());
        // The first row is question 1, labelled with its subject before the statement.
        assertTrue(text(row(list, 0), R.id.etiqueta2, R.id.text_enunciado).startsWith("Anatomía | Pregunta de práctica 1:"));

        SearchView search = (SearchView) menu(inicio).findItem(R.id.action_search).getActionView();
        // By an option's text or by the statement, either case.
        search.setQuery("opción b (99)", false);
        // A query matching an option text of question 99 leaves a single row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(text(row(list, 0), R.id.text_enunciado).startsWith("Pregunta de práctica 99:"));
        // An upper-case query still matches the statement of question 12, so matching ignores
        // case.
        search.setQuery("PRÁCTICA 12:", false);
        assertTrue(list.getAdapter().getItemCount() == 1 && text(row(list, 0), R.id.text_enunciado).startsWith("Pregunta de práctica 12:"));
        // Clearing the query restores the full list for the index-based clicks that follow.
        search.setQuery("", false);

        // Row index 1 is question 2, so its star writes true at favs/2; a second click deletes the
        // key rather than storing false.
        row(list, 1).findViewById(R.id.fav).performClick();
        assertEquals(true, read("users/" + uid() + "/favs/2"));
        assertEquals("Pregunta marcada como favorita", ShadowToast.getTextOfLatestToast());
        row(list, 1).findViewById(R.id.fav).performClick();
        assertNull(read("users/" + uid() + "/favs/2"));
        assertEquals("Pregunta desmarcada como favorita", ShadowToast.getTextOfLatestToast());
        // Marking question 3 and turning on the favourites filter leaves only that row, shown with
        // the filled star.
        row(list, 2).findViewById(R.id.fav).performClick();
        menu(inicio).performIdentifierAction(R.id.action_fav, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(R.drawable.ic_star_white_48dp, star(row(list, 0)));
        assertTrue(text(row(list, 0), R.id.text_enunciado).startsWith("Pregunta de práctica 3:"));
        // The same action turns the filter off, restoring all rows.
        menu(inicio).performIdentifierAction(R.id.action_fav, 0);

        // Row index 4 opens question code 5, passed as the "pregunta" parcelable extra.
        row(list, 4).performClick();
        Activity pregunta = next(inicio);
        assertEquals(5, ((Pregunta) pregunta.getIntent().getParcelableExtra("pregunta")).getCode());

        // Adding that row to the first collection stores {"5": true} under its p key and shows a
        // snackbar.
        assertTrue(row(list, 4).performLongClick());
        pick(dialog(), 0);
        assertEquals(Map.of("5", true), firstCollection().get("p"));
        assertEquals("Pregunta añadida a la colección.", snackbar(inicio));
    }

    @Test
    public void searchingTheStarAndLeavingBeforeTheQuestionsHaveLoadedDoNoHarm() throws Exception {
        Activity_Inicio inicio = premium("lia@example.com");
        // Crashes on any thread, the loader included, are collected here instead of ending the
        // run; a CopyOnWriteArrayList because the handler may run off the test thread.
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        Thread loader = null;
        // While the test holds the resources the bank can't be read: the questions are still loading.
        synchronized (inicio.getResources().getAssets()) {
            // While the lock is held the test opens search, types a query, toggles favourites and
            // leaves the section, all before any question is loaded.
            drawer(inicio, R.id.buscar_pregunta);
            ((SearchView) menu(inicio).findItem(R.id.action_search).getActionView()).setQuery("práctica 12:", false);
            menu(inicio).performIdentifierAction(R.id.action_fav, 0);
            drawer(inicio, R.id.inicio);
            // The loader is picked out as the thread whose stack mentions BuscarPregunta, so it
            // can be joined once the lock is released.
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (java.util.Arrays.toString(t.getValue()).contains("BuscarPregunta")) loader = t.getKey();
            }
        }
        // With no such thread seen, loading had already ended; otherwise up to 10 s are allowed
        // for it to finish.
        if (loader != null) loader.join(10000);
        idle();
        // The previous handler comes back before the assertion, so a failure here still does not
        // leave the collecting handler for later tests.
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(List.of(), crashes);
    }

    @Test
    public void aSearchLeftMarksNoLaterFavourites() throws Exception {
        Activity_Inicio inicio = premium("ana@example.com");
        // The adapter is kept after its section is left so it can be checked afterwards.
        Adapter_BuscarPregunta adapter = (Adapter_BuscarPregunta) list(drawer(inicio, R.id.buscar_pregunta).getView(), rightOptions().size()).getAdapter();
        drawer(inicio, R.id.inicio);
        // A favourite for question 7 written after leaving must not reach the left adapter, so its
        // favourites filter shows no rows.
        FirebaseDatabase.getInstance().getReference().child("users").child(uid()).child("favs").child("7").setValue(true);
        idle();
        adapter.onlyFavs(true);
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void aQuestionShowsItsOptionsInOrderWithTheRightOneAndItsMenuAndBackReturnsTheFavourite() throws Exception {
        Activity_Inicio inicio = premium("ana@example.com");
        create(inicio, "Repaso");
        RecyclerView list = list(drawer(inicio, R.id.buscar_pregunta).getView(), rightOptions().size());
        // Question 2 is marked favourite before opening, so the question screen starts marked.
        row(list, 1).findViewById(R.id.fav).performClick();
        row(list, 1).performClick();
        Activity_VerPregunta pregunta = (Activity_VerPregunta) next(inicio);
        assertEquals("Ver pregunta 2", ((Toolbar) pregunta.findViewById(R.id.toolbar_main)).getTitle());
        assertTrue(((TextView) pregunta.findViewById(R.id.text_enunciado)).getText().toString().startsWith("Pregunta de práctica 2:"));
        assertEquals("AB!CD", marked(pregunta)); // the bank's right option of question 2 is B

        // Unmarking from the question screen deletes favs/2 and shows the unmark toast.
        menu(pregunta).performIdentifierAction(R.id.fav_pregunta, 0);
        assertNull(read("users/" + uid() + "/favs/2"));
        assertEquals("Pregunta desmarcada como favorita", ShadowToast.getTextOfLatestToast());

        menu(pregunta).performIdentifierAction(R.id.compartir_pregunta, 0);
        // Sharing starts a chooser; the shared intent itself is read from its EXTRA_INTENT.
        Intent share = shadowOf(pregunta).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Pregunta2", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Respuesta correcta: \n\nOpción B (2)"));

        menu(pregunta).performIdentifierAction(R.id.reportar_pregunta, 0);
        AlertDialog report = dialog();
        // Choosing radio_2 with a comment writes a report whose opcion is 2 and raises the
        // question's report counter under debug/preguntas.
        report.findViewById(R.id.radio_2).performClick();
        ((EditText) report.findViewById(R.id.edittext)).setText("Errata");
        report.findViewById(R.id.button_reportar).performClick();
        idle();
        assertEquals(1, ((Number) read("debug/preguntas/2/reportes")).intValue());
        Map<?, ?> reporte = (Map<?, ?>) ((Map<?, ?>) read("debug/reportes")).values().iterator().next();
        assertEquals("2 2 Errata", reporte.get("code") + " " + reporte.get("opcion") + " " + reporte.get("comentario"));
        assertEquals("Pregunta reportada. ¡Gracias!", snackbar(pregunta));

        menu(pregunta).performIdentifierAction(R.id.add_coleccion, 0);
        pick(dialog(), 0);
        assertEquals(Map.of("2", true), firstCollection().get("p"));

        // Back hands the favourite state to the list, which shows the star unmarked again.
        assertEquals(R.drawable.ic_star_white_48dp, star(row(list, 1)));
        pregunta.onBackPressed();
        // The result is delivered to inicio by hand, with the code and data the question screen
        // set on back.
        shadowOf(inicio).receiveResult(pregunta.getIntent(), shadowOf(pregunta).getResultCode(), shadowOf(pregunta).getResultIntent());
        assertEquals(R.drawable.ic_star_border_white_48dp, star(row(list, 1)));
    }

    @Test
    public void collectionsArePremiumCreatedListedDeletedAfterConfirmingAndOpened() throws Exception {
        Activity_Inicio inicio = startSignedIn("ana@example.com", "Ana");
        dialog().dismiss();
        // Collections are premium-only as well: before whitelisting the section offers premium.
        assertPremiumOffered(inicio, drawer(inicio, R.id.colecciones));

        whitelist();
        create(inicio, "Repaso");
        assertEquals("Colección creada", snackbar(inicio));
        create(inicio, "Farmacia");
        RecyclerView list = list(drawer(inicio, R.id.colecciones).getView(), 2);
        // Collections are listed in creation order.
        assertEquals("Repaso Farmacia", text(row(list, 0), R.id.textview_nombre) + " " + text(row(list, 1), R.id.textview_nombre));

        // Long-pressing a collection asks first; only the positive button deletes it.
        assertTrue(row(list, 1).performLongClick());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("Colección eliminada.", snackbar(inicio));
        assertEquals(1, list.getAdapter().getItemCount());
        Map<?, ?> left = (Map<?, ?>) read("users/" + uid() + "/colecciones");
        assertEquals(1 + " Repaso", left.size() + " " + firstCollection().get("nombre"));

        row(list, 0).performClick();
        Intent open = next(inicio).getIntent();
        assertEquals(Activity_VerColeccion.class.getName(), open.getComponent().getClassName());
        // The opened screen receives the remaining collection's database key and its name.
        assertEquals(left.keySet().iterator().next(), open.getStringExtra("key"));
        assertEquals("Repaso", open.getStringExtra("nombre_coleccion"));
    }

    @Test
    public void aCollectionListsItsQuestionsRemovesOneAfterConfirmingOpensOneAndStartsAnExam() throws Exception {
        Activity_Inicio inicio = premium("ana@example.com");
        create(inicio, "Repaso");
        // Adds questions 1 to 3, the first three search rows, then opens the collection waiting
        // for its three rows.
        addFirst(inicio, 3);
        Activity_VerColeccion coleccion = openFirst(inicio, 3);
        assertEquals("Repaso", ((Toolbar) coleccion.findViewById(R.id.toolbar_main)).getSubtitle());
        RecyclerView list = coleccion.findViewById(R.id.recyclerView);
        for (int i = 0; i < 3; i++) {
            assertTrue(text(row(list, i), R.id.text_enunciado).startsWith("Pregunta de práctica " + (i + 1) + ":"));
        }

        // Removing row 1, question 2, after confirming leaves codes 1 and 3 in p and two rows on
        // screen.
        assertTrue(row(list, 1).performLongClick());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("Pregunta eliminada.", snackbar(coleccion));
        assertEquals(Map.of("1", true, "3", true), firstCollection().get("p"));
        assertEquals(2, list.getAdapter().getItemCount());

        // After the removal, row 1 is question 3.
        row(list, 1).performClick();
        Activity_VerPregunta pregunta = (Activity_VerPregunta) next(coleccion);
        assertEquals(3, ((Pregunta) pregunta.getIntent().getParcelableExtra("pregunta")).getCode());
        assertEquals("ABC!D", marked(pregunta)); // in the bank's order, its right option C marked

        // The floating button builds an exam from the collection: its name becomes the subject and
        // the questions keep list order.
        coleccion.findViewById(R.id.fab).performClick();
        Activity pre = next(coleccion);
        assertTrue(pre instanceof Activity_Pre_simulacro);
        Simulacro simulacro = pre.getIntent().getParcelableExtra("simulacro");
        assertEquals("Repaso", simulacro.getStringAsignatura());
        List<Integer> codes = new ArrayList<>();
        for (Pregunta p : simulacro.getPreguntas()) codes.add(p.getCode());
        assertEquals(List.of(1, 3), codes);
    }

    @Test
    public void aCollectionExamStartsOnceItsQuestionsLoadAndAnsweredAllRightScoresAllRight() throws Exception {
        Activity_Inicio inicio = premium("ana@example.com");
        create(inicio, "Repaso");
        addFirst(inicio, 10);
        row(drawer(inicio, R.id.colecciones).getView().findViewById(R.id.recyclerView), 0).performClick();
        Activity_VerColeccion coleccion;
        synchronized (FirebaseDatabase.getInstance()) { // the database's answer held back, as on a slow network
            // Built from the intent inicio started while the lock is held, so the screen is
            // checked with its questions still pending: the exam button starts disabled.
            coleccion = Robolectric.buildActivity(Activity_VerColeccion.class, Start.next(inicio)).setup().get();
            assertFalse(coleccion.findViewById(R.id.fab).isEnabled());
        }
        // Once the lock is released the ten rows load and the button works.
        list(coleccion.findViewById(android.R.id.content), 10);
        coleccion.findViewById(R.id.fab).performClick();
        // takeExam answers the ten questions; the result must show all right, none wrong and 100%.
        Activity resultado = takeExam(next(coleccion), 10);
        assertEquals("10 | 0 | 100%", text(resultado.findViewById(android.R.id.content), R.id.aciertos, R.id.incorrectas, R.id.porcentaje_aciertos));
    }
}
