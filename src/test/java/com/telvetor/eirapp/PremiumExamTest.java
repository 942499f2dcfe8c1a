/*
 * Exercises the exam features that premium unlocks, from the "Nuevo simulacro" section of the home
 * drawer through the setup screens to a running exam and the lists built from it. Accounts become
 * premium through the base class's whitelist or premium helpers. Each test opens a setup screen
 * from a card, ticks subject rows, picks a size chip and starts, then checks the questions drawn
 * or what the exam wrote to the database. The favourites, failed and unanswered exams are fed by
 * earlier steps: favourites written straight under the user node, and answers given or skipped in
 * an earlier exam.
 */
package com.telvetor.eirapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.chip.Chip;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio;
import com.telvetor.eirapp.activities.simulacro.Activity_Pre_simulacro_Favoritas;
import com.telvetor.eirapp.activities.simulacro.Activity_Resultado;
import com.telvetor.eirapp.activities.simulacro.Activity_Simulacro;
import com.telvetor.eirapp.models.Pregunta;
import com.telvetor.eirapp.models.Simulacro;
import com.telvetor.eirapp.nuevosimulacro.Activity_Tab_PorAsignatura;
import com.telvetor.eirapp.nuevosimulacro.Activity_Tab_Personalizado;
import com.telvetor.eirapp.nuevosimulacro.Activity_Tab_Personalizado_Disabled;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PremiumExamTest extends AppTest {

    /** The "Nuevo simulacro" tab labels, in order. */
    private static String tabs(Fragment nuevo) {
        TabLayout tabLayout = nuevo.getView().findViewById(R.id.tablayout);
        StringBuilder labels = new StringBuilder();
        // Each label is followed by '|', so the expected strings end with a trailing bar, e.g.
        // "Por asignatura|Por año|Personalizado|".
        for (int i = 0; i < tabLayout.getTabCount(); i++) labels.append(tabLayout.getTabAt(i).getText()).append('|');
        return labels.toString();
    }

    /** The fragment on the "Nuevo simulacro" page shown at a position. */
    private static Fragment tab(Fragment nuevo, int position) {
        ((TabLayout) nuevo.getView().findViewById(R.id.tablayout)).getTabAt(position).select();
        // idle() is called so the tab selection has taken effect before the pager is read.
        idle();
        ViewPager pager = nuevo.getView().findViewById(R.id.pager);
        // Asking the adapter to instantiate the item at this position yields the fragment for that
        // page, whose view the caller then inspects.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    @Test
    public void theCustomTabIsLockedWithoutPremiumAndFirstWithIt() throws Exception {
        Activity_Inicio inicio = startSignedIn("nora@example.com", "Nora");
        Fragment nuevo = drawer(inicio, R.id.nuevo_simulacro);
        // Without premium the custom tab comes last, at position 2.
        assertEquals("Por asignatura|Por año|Personalizado|", tabs(nuevo));
        // Tapped straight from the first tab: the overlay's tap offers premium.
        Fragment locked = tab(nuevo, 2);
        assertTrue(locked instanceof Activity_Tab_Personalizado_Disabled);
        // The locked card has no click listener of its own, so a tap on it cannot start an exam;
        // the premium offer comes from the overlay, which assertPremiumOffered checks.
        assertFalse(locked.getView().findViewById(R.id.eir_completo).hasOnClickListeners());
        assertPremiumOffered(inicio, locked);

        // After whitelisting, the section is opened again so its tabs are rebuilt with the custom
        // tab first.
        whitelist();
        nuevo = drawer(inicio, R.id.nuevo_simulacro);
        assertEquals("Personalizado|Por asignatura|Por año|", tabs(nuevo));
        Fragment custom = tab(nuevo, 0);
        assertTrue(custom instanceof Activity_Tab_Personalizado);
        // On the unlocked tab the no-premium overlay is gone.
        assertEquals(View.GONE, custom.getView().findViewById(R.id.layout_noerespro).getVisibility());
        assertTrue(texts(custom.getView()).contains("Simulacro aleatorio\n"));
    }

    /** A card of the Personalizado tab (the first tab for premium) and the screen it opens. */
    private static Activity custom(Activity_Inicio inicio, int card) throws Exception {
        // The section is opened first so the card is on screen; next() then returns the activity
        // the card started.
        drawer(inicio, R.id.nuevo_simulacro);
        inicio.findViewById(card).performClick();
        return next(inicio);
    }

    private static boolean ticked(RecyclerView rv, int position) {
        return ((CheckBox) row(rv, position).findViewById(R.id.checkbox)).isChecked();
    }

    /** Taps the start button of a setup screen. */
    private static void start(Activity pre) {
        pre.findViewById(R.id.pre_simulacro_action_button).performClick();
        idle(10);
    }

    /** A random exam of the subjects at the given rows. */
    private static Activity_Simulacro randomExam(Activity_Inicio inicio, int chip, int... rows) throws Exception {
        Activity pre = custom(inicio, R.id.eir_completo);
        // Rows are tapped in the order given, then startExam picks the size chip and starts.
        for (int position : rows) row(pre.findViewById(R.id.rv), position).performClick();
        return startExam(pre, chip);
    }

    private static Set<Integer> codes(Activity_Simulacro exam) {
        return codes(exam.getSimulacro().getPreguntas());
    }

    private static Set<Integer> codes(List<Pregunta> preguntas) {
        Set<Integer> codes = new HashSet<>();
        // Codes go into a set, so a set size equal to the list size shows that no question was
        // drawn twice.
        for (Pregunta pregunta : preguntas) codes.add(pregunta.getCode());
        return codes;
    }

    @Test
    public void aRandomExamDrawsTheChosenSizeAcrossTheTickedSubjects() throws Exception {
        Activity_Inicio inicio = premium("ines@example.com");
        Activity pre = custom(inicio, R.id.eir_completo);
        RecyclerView rv = pre.findViewById(R.id.rv);
        // Row 0 acts as a select-all toggle. One tap ticks every subject row (rows 1 and 27 are
        // spot-checked at the ends), and a second tap clears them all.
        row(rv, 0).performClick();
        assertTrue(ticked(rv, 0) && ticked(rv, 1) && ticked(rv, 27));
        row(rv, 0).performClick();
        assertFalse(ticked(rv, 0) || ticked(rv, 1) || ticked(rv, 27));
        // Starting with nothing ticked is refused with a snackbar.
        start(pre);
        assertEquals("Por favor, elige alguna asignatura.", snackbar(pre));

        row(rv, 1).performClick();
        row(rv, 2).performClick();
        assertTrue(ticked(rv, 1) && ticked(rv, 2) && !ticked(rv, 3));
        // The stored default size "40 " checks its chip; the two subjects hold 40 questions each.
        assertTrue(((Chip) pre.findViewById(R.id.chip40)).isChecked());
        // 100 is more than the 80 questions the two ticked subjects hold together (40 + 40), so
        // the start is refused.
        pre.findViewById(R.id.chip100).performClick();
        start(pre);
        assertEquals("Por favor, elige un tamaño menor.", snackbar(pre));

        // At 20 the draw splits evenly across the two subjects, 20 / 2 = 10 each, and a code set
        // of 20 shows no repeats.
        List<Pregunta> preguntas = startExam(pre, R.id.chip20).getSimulacro().getPreguntas();
        assertEquals(20, preguntas.size());
        int anatomia = 0, bioetica = 0;
        for (Pregunta pregunta : preguntas) {
            if (pregunta.getEtiquetas().contains("anatomia")) anatomia++;
            if (pregunta.getEtiquetas().contains("bioetica")) bioetica++;
        }
        assertEquals(10, anatomia);
        assertEquals(10, bioetica);
        assertEquals(20, codes(preguntas).size());

        // Every subject at the default 40: one question each, then 13 more, none twice.
        Activity all = custom(inicio, R.id.eir_completo);
        row(all.findViewById(R.id.rv), 0).performClick();
        // Here the exam is reached through afterSpinner from the start button rather than through
        // startExam.
        preguntas = ((Activity_Simulacro) afterSpinner(all, R.id.pre_simulacro_action_button)).getSimulacro().getPreguntas();
        assertEquals(40, codes(preguntas).size());
        Set<String> subjects = new HashSet<>();
        // The first label of each question is taken as its subject, so 27 distinct labels means
        // every subject gave at least one question.
        for (Pregunta pregunta : preguntas) subjects.add(pregunta.getEtiquetas().get(0));
        assertEquals(27, subjects.size());
    }

    @Test
    public void questionsAnsweredWrongInAPremiumExamMakeTheFailedExam() throws Exception {
        Activity_Inicio inicio = premium("olga@example.com");
        Activity_Simulacro exam = randomExam(inicio, R.id.chip20, 3, 4);
        Set<Integer> failed = new HashSet<>();
        // Even indices are answered right and odd ones wrong, so the 10 odd-index codes are
        // exactly what the failed exam must hold, which chip10 matches.
        for (int i = 0; i < 20; i++) {
            answer(exam, i, i % 2 == 0);
            if (i % 2 == 1) failed.add(exam.getSimulacro().getPregunta(i).getCode());
        }
        assertEquals(failed, codes(startExam(custom(inicio, R.id.simulacro_falladas), R.id.chip10)));
    }

    /** Picks an item of the exam's toolbar menu, which the shown question's page fills. */
    private static void menu(Activity_Simulacro exam, int item) {
        ((Toolbar) exam.findViewById(R.id.toolbar_main)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static DatabaseReference user() {
        // Built from uid() on every call, so it follows whichever account is signed in at the
        // time.
        return FirebaseDatabase.getInstance().getReference("users").child(uid());
    }

    @Test
    public void theFavouritesMakeTheFavouritesExamAndCanBeUnmarkedInIt() throws Exception {
        Activity_Inicio inicio = premium("pilar@example.com");
        Set<Integer> favs = new HashSet<>();
        // The ten favourites, codes 101 to 110, are written straight to the database rather than
        // through the exam.
        for (int code = 101; code <= 110; code++) {
            favs.add(code);
            user().child("favs").child(Integer.toString(code)).setValue(true);
        }
        Activity pre = custom(inicio, R.id.simulacro_favoritas);
        // Starting at the size preselected on entry is refused because it is larger than the 10
        // favourites, and the message reports that count.
        start(pre);
        assertEquals("Elige un tamaño de simulacro menor, no tienes tantas favoritas (tienes 10)", snackbar(pre));
        Activity_Simulacro exam = startExam(pre, R.id.chip10);
        assertEquals(favs, codes(exam));

        int code = exam.getSimulacro().getPregunta(0).getCode();
        // The star on a question that is already a favourite removes its entry.
        menu(exam, R.id.fav_pregunta);
        assertNull(read("users/" + uid() + "/favs/" + code));
    }

    @Test
    public void aStartTappedBeforeTheFavouritesArriveStartsNoExamOfOtherQuestions() throws Exception {
        Activity_Inicio inicio = premium("eva@example.com");
        user().child("favs").child("101").setValue(true);
        drawer(inicio, R.id.nuevo_simulacro);
        inicio.findViewById(R.id.simulacro_favoritas).performClick();
        // The activity is only created, not set up, and nothing idles before the tap. The
        // favourites have not arrived yet, so the start must report 0 and launch nothing.
        Activity pre = Robolectric.buildActivity(Activity_Pre_simulacro_Favoritas.class, shadowOf(inicio).getNextStartedActivity()).create().get();
        pre.findViewById(R.id.chip10).performClick();
        pre.findViewById(R.id.pre_simulacro_action_button).performClick();
        assertEquals("Elige un tamaño de simulacro menor, no tienes tantas favoritas (tienes 0)", snackbar(pre));
        assertNull(shadowOf(pre).getNextStartedActivity());
    }

    @Test
    public void anExamLeftAndAListLoadedKeepNoFavouritesListener() throws Exception {
        Activity_Inicio inicio = premium("lara@example.com");
        // The controller is kept so the exam's lifecycle can be driven by hand below.
        ActivityController<Activity_Simulacro> exam = examController(setup(inicio, "Por asignatura", Activity_Tab_PorAsignatura.class, 1), R.id.chip10);
        Pregunta pregunta = exam.get().getSimulacro().getPregunta(0);
        // A loaded question list is also checked, to show it keeps no listener either.
        List<Pregunta> all = new Simulacro().getAll(inicio);
        // Back opens a leave confirmation. Confirming it and then running pause, stop and destroy
        // ends the exam before the favourite is written.
        exam.get().onBackPressed();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        exam.pause().stop().destroy();
        user().child("favs").child(Integer.toString(pregunta.getCode())).setValue(true);
        idle();
        // Neither the exam's question nor any loaded question picks up the new favourite, so no
        // listener outlived them.
        assertFalse(pregunta.isFavorita());
        for (Pregunta p : all) assertFalse(p.isFavorita());
    }

    @Test
    public void questionsLeftBlankWhenAPremiumExamEndsMakeTheUnansweredExam() throws Exception {
        Activity_Inicio inicio = premium("rita@example.com");
        Activity_Simulacro exam = randomExam(inicio, R.id.chip20, 5, 6);
        Set<Integer> blank = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            // Even indices are answered, right when i % 4 == 0 (0, 4, 8...), and odd indices are
            // left blank; those 10 blank codes must form the unanswered exam.
            if (i % 2 == 0) answer(exam, i, i % 4 == 0);
            else blank.add(exam.getSimulacro().getPregunta(i).getCode());
        }
        // The end button sits on the last page, index 19 of the 20.
        page(exam, 19).findViewById(R.id.end_simulacro_action_button_pro).performClick();
        idle();
        assertEquals(Activity_Resultado.class.getName(), shadowOf(exam).getNextStartedActivity().getComponent().getClassName());
        assertEquals(blank, codes(startExam(custom(inicio, R.id.simulacro_norespondidas), R.id.chip10)));
    }

    @Test
    public void inTheExamAQuestionIsMarkedAddedToACollectionReportedAndShared() throws Exception {
        // Not premium: a subject exam; the star says "Función Premium." and collections are hidden.
        Activity_Inicio inicio = startSignedIn("sara@example.com", "Sara");
        Activity_Simulacro exam = startExam(setup(inicio, "Por asignatura", Activity_Tab_PorAsignatura.class, 1), R.id.chip10);
        menu(exam, R.id.fav_pregunta);
        assertEquals("Función Premium.", snackbar(exam));
        // Without premium the add-to-collection item is hidden from the toolbar menu.
        assertFalse(((Toolbar) exam.findViewById(R.id.toolbar_main)).getMenu().findItem(R.id.add_coleccion).isVisible());

        whitelist();
        // The collection is written directly so that the add dialog lists exactly one entry, at
        // position 0.
        user().child("colecciones").push().child("nombre").setValue("Repaso");
        exam = randomExam(inicio, R.id.chip10, 7);
        Pregunta pregunta = exam.getSimulacro().getPregunta(0);
        String code = Integer.toString(pregunta.getCode());
        menu(exam, R.id.fav_pregunta);
        // Starring toggles: the first tap writes true under favs, the second removes the key.
        assertEquals(true, read("users/" + uid() + "/favs/" + code));
        menu(exam, R.id.fav_pregunta);
        assertNull(read("users/" + uid() + "/favs/" + code));

        menu(exam, R.id.add_coleccion);
        dialog().getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals("Pregunta añadida a la colección.", snackbar(exam));
        // The collections map is keyed by push IDs, so its single value is taken without knowing
        // the key.
        Map<?, ?> coleccion = (Map<?, ?>) ((Map<?, ?>) read("users/" + uid() + "/colecciones")).values().iterator().next();
        assertEquals(true, ((Map<?, ?>) coleccion.get("p")).get(code));

        // Two reports show each is counted and stored on its own: the question's counter reaches 2
        // and debug/reportes holds two entries.
        for (int i = 0; i < 2; i++) {
            menu(exam, R.id.reportar_pregunta);
            AlertDialog report = dialog();
            report.findViewById(R.id.radio_2).performClick();
            ((TextView) report.findViewById(R.id.edittext)).setText("Repetida");
            report.findViewById(R.id.button_reportar).performClick();
            assertEquals("Pregunta reportada. ¡Gracias!", snackbar(exam));
        }
        assertEquals(2, ((Number) read("debug/preguntas/" + code + "/reportes")).intValue());
        Map<?, ?> reportes = (Map<?, ?>) read("debug/reportes");
        assertEquals(2, reportes.size());
        Map<?, ?> reporte = (Map<?, ?>) reportes.values().iterator().next();
        assertEquals(pregunta.getCode(), ((Number) reporte.get("code")).intValue());
        // The second radio button is expected to store option 2, next to the typed comment.
        assertEquals(2, ((Number) reporte.get("opcion")).intValue());
        assertEquals("Repetida", reporte.get("comentario"));

        menu(exam, R.id.compartir_pregunta);
        // Sharing starts a chooser whose wrapped intent carries the statement and each option,
        // prefixed by an en dash and followed by a newline.
        Intent chooser = shadowOf(exam).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(pregunta.getEnunciado()));
        for (String opcion : pregunta.getOpciones()) assertTrue(text.contains("\u2013 " + opcion + "\n"));
    }
}
