/*
 * Walks the exam flow end to end: choosing a subject or a year under the new-exam tabs, the setup
 * screen, the exam, the result and the review. The helpers at the top open a setup screen through
 * a drawer tab and a row, then read back what the screens show: the drawable a view was made from,
 * an option list, a toolbar title, a switch state. Each test starts from startApp(), startSignedIn
 * or premium(), and some first seed the database with past results or ranking counts so the saving
 * and ranking updates can be checked against known starting values. idle with a duration lets time
 * pass for the chronometer, which the timing assertions rely on, and tests that recreate or reopen
 * activities check nothing is saved twice.
 */
package com.telvetor.eirapp;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio;
import com.telvetor.eirapp.activities.simulacro.Activity_Pre_simulacro;
import com.telvetor.eirapp.activities.simulacro.Activity_Pre_simulacro_Convocatoria;
import com.telvetor.eirapp.activities.simulacro.Activity_Resultado;
import com.telvetor.eirapp.activities.simulacro.Activity_Simulacro;
import com.telvetor.eirapp.activities.simulacro.Tab_PreSimulacro_Ajustes;
import com.telvetor.eirapp.activities.simulacro.Tab_PreSimulacro_Convocatoria;
import com.telvetor.eirapp.models.Pregunta;
import com.telvetor.eirapp.models.ViewModel_ResultadoSimulacro;
import com.telvetor.eirapp.nuevosimulacro.Activity_Tab_PorAno;
import com.telvetor.eirapp.nuevosimulacro.Activity_Tab_PorAsignatura;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExamTest extends AppTest {

    // ---- getting there: drawer → "Nuevo simulacro" → tab → row → setup screen → exam ----

    private static View row(Fragment tab, int position) {
        // Tab fragments list their rows in a RecyclerView with id listview, unlike the
        // recyclerView id used on other screens.
        return row((RecyclerView) tab.getView().findViewById(R.id.listview), position);
    }

    private static Activity_Pre_simulacro subjectSetup(Activity_Inicio inicio, int subject) throws Exception {
        // subject is the row position in the Por asignatura tab; as the tests below check,
        // position 1 is Anatomofisiología and position 2 holds questions tagged bioetica.
        return (Activity_Pre_simulacro) setup(inicio, "Por asignatura", Activity_Tab_PorAsignatura.class, subject);
    }

    /** Anatomofisiología with 10 questions, the clock as given, answers shown or not. */
    private static Activity_Simulacro anatomyExam(Activity_Inicio inicio, boolean showAnswers) throws Exception {
        Activity_Pre_simulacro setup = subjectSetup(inicio, 1);
        // Answers are shown by default, so one click on the row turns them off; the clock keeps
        // its default, on.
        if (!showAnswers) setup.findViewById(R.id.layout_mostrarrespuesta).performClick();
        // chip10 selects a 10-question exam.
        return startExam(setup, R.id.chip10);
    }

    // ---- inside the exam ----

    /** The entry of a shipped JSON file whose `key` is `value`. */
    private static JSONObject raw(int file, String key, Object value) throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(file);
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // resource as one string, which must be a JSON array of objects.
        JSONArray all = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        for (int i = 0; i < all.length(); i++) {
            // get(key) throws if an entry lacks the key, and equals compares the stored object, so
            // value must have the type the JSON holds, such as a String for "eir_2020".
            if (all.getJSONObject(i).get(key).equals(value)) return all.getJSONObject(i);
        }
        // With no matching entry the test fails naming the key and value sought.
        throw new AssertionError(key + " " + value);
    }

    /** The drawable resource a view's background (or an option row's) was made from; 0 for none. */
    private static int mark(View view) {
        // A view without any background yields 0, which is what unmarked option rows give.
        return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static int cell(Activity_Simulacro exam, int i) {
        // The exam's grid has one cell per question, and the cell's background shows that
        // question's state.
        return mark(row((RecyclerView) exam.findViewById(R.id.gridView), i));
    }

    /** Question i's option list. */
    private static ListView options(Activity_Simulacro exam, int i) {
        return page(exam, i).findViewById(R.id.opciones_respuesta);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar_main)).getTitle().toString();
    }

    private static View screen(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    private static int vis(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    private static boolean checked(View root, int id) {
        return ((CompoundButton) root.findViewById(id)).isChecked();
    }

    private static int image(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The exam's question codes, each unanswered. */
    private static List<Integer> cleanCodes(Activity_Simulacro exam) {
        List<Integer> codes = new ArrayList<>();
        // Fails on the first question that is already answered, so a repeated exam must start
        // clean.
        for (Pregunta p : exam.getSimulacro().getPreguntas()) {
            assertFalse(p.isRespondida());
            codes.add(p.getCode());
        }
        return codes;
    }

    private static void assertAllTagged(Activity_Simulacro exam, String tag, int size) {
        // getTamano must equal size and every question must carry the tag, so the exam contains
        // nothing from another subject or year.
        assertEquals(size, exam.getSimulacro().getTamano());
        for (Pregunta p : exam.getSimulacro().getPreguntas()) assertTrue(p.getEtiquetas().contains(tag));
    }

    private static int number(String path) {
        // Database counters come back as some Number subtype, hence intValue.
        return ((Number) read(path)).intValue();
    }

    // ---- job 1: subject exam ----

    @Test
    public void aSubjectRowOpensItsSetupWhoseSizeAndSwitchesStartThatExam() throws Exception {
        Activity_Inicio inicio = startApp();
        Activity_Pre_simulacro setup = subjectSetup(inicio, 1);
        View s = screen(setup);
        Toolbar toolbar = setup.findViewById(R.id.toolbar_main);
        assertEquals("Anatomofisiología", toolbar.getTitle().toString());
        assertEquals(R.drawable.header1, image(s, R.id.layout_pre_simulacro_image));
        // The toolbar colour comes from the subject's colour resource color_1.
        assertEquals(ContextCompat.getColor(setup, R.color.color_1), ((android.graphics.drawable.ColorDrawable) toolbar.getBackground()).getColor());
        // Default size 40; 100 and 235 are premium: a toast, and they stay unchecked.
        assertTrue(checked(s, R.id.chip40));
        // Each premium size shows the premium toast and stays unchecked, leaving 40 selected.
        for (int premium : new int[]{R.id.chip100, R.id.chip235}) {
            setup.findViewById(premium).performClick();
            assertEquals(setup.getString(R.string.toast_premium), ShadowToast.getTextOfLatestToast());
            assertFalse(checked(s, premium));
        }
        assertTrue(checked(s, R.id.switch_reloj));
        assertTrue(checked(s, R.id.switch_mostrarrespuestas));
        // The whole-year option belongs to year exams, so it is hidden for a subject.
        assertEquals(View.GONE, vis(screen(setup), R.id.layout_simulacrocompleto));

        // The default size starts: the subject holds enough questions.
        setup.findViewById(R.id.layout_reloj).performClick();
        // The click on the clock row turned the clock off, so the exam has no chronometer; the
        // setup screen finishes once the exam starts.
        Activity_Simulacro exam = (Activity_Simulacro) afterSpinner(setup, R.id.pre_simulacro_action_button);
        assertTrue(setup.isFinishing());
        assertAllTagged(exam, "anatomia", 40);
        assertFalse(exam.getSimulacro().conTiempo());
        assertEquals(View.GONE, vis(screen(exam), R.id.chronometer));
        assertTrue(exam.getSimulacro().isMostrarRespuestas());
        assertEquals("Anatomofisiología", title(exam));

        // Question 1 has an image: its button opens it, the close button hides it.
        int withImage = 0;
        while (exam.getSimulacro().getPregunta(withImage).getCode() != 1) withImage++;
        View imagePage = page(exam, withImage);
        // The modulo wraps to page 0 when the image question is last: index 39 gives 0.
        View noImagePage = page(exam, (withImage + 1) % 40);
        assertFalse(noImagePage.findViewById(R.id.image_button).isShown());
        imagePage.findViewById(R.id.image_button).performClick();
        assertEquals(View.VISIBLE, vis(imagePage, R.id.image_layout));
        assertEquals(R.drawable.img21, image(imagePage, R.id.imageview));
        imagePage.findViewById(R.id.button_image_cerrar).performClick();
        assertEquals(View.GONE, vis(imagePage, R.id.image_layout));
    }

    @Test
    public void theRandomCardOpensARealSubjectAndOneLongPressOpensOneSetup() throws Exception {
        Activity_Inicio inicio = startApp();
        Activity_Tab_PorAsignatura subjects = tab(inicio, "Por asignatura", Activity_Tab_PorAsignatura.class);
        // Row 0 is the random card: its setup title must be an asignaturas entry at index 1 or
        // later.
        row(subjects, 0).performClick();
        String title = title(next(inicio));
        List<String> names = Arrays.asList(inicio.getResources().getStringArray(R.array.asignaturas));
        assertTrue(title, names.indexOf(title) >= 1);

        // A held finger: down, the long-press timeout, up. The click must not follow.
        View row = row(subjects, 3);
        // Down and up share one downTime so they form a single gesture, and 1000 ms of idle
        // between them exceeds the default long-press timeout.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(1000);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(names.get(3), title(next(inicio)));
        idle();
        // After the long press opened the setup, the release must not start a second activity.
        assertNull(shadowOf(inicio).getNextStartedActivity());

        // The tab pages are the section's own: leaving it by the drawer ends them.
        drawer(inicio, R.id.inicio);
        // Leaving the section through the drawer detaches the tab fragment.
        assertFalse(subjects.isAdded());
    }

    @Test
    public void aSubjectWithFewerQuestionsThanTheSizeShowsTheSnackbarAndStartsNothing() throws Exception {
        Activity_Inicio inicio = premium("rosa@example.com");
        // The settings' defaults: size 100 (each subject has 40), no clock, answers hidden.
        PreferenceManager.getDefaultSharedPreferences(inicio).edit().putString("defaultSimulacroSize", "100")
                .putBoolean("chrono", false).putBoolean("defaultMostrarRespuestas", false).commit();
        // commit() writes synchronously, so the setup screen opened next already reads size 100,
        // no clock and hidden answers.
        Activity_Pre_simulacro setup = subjectSetup(inicio, 2);
        View s = screen(setup);
        assertTrue(checked(s, R.id.chip100));
        assertFalse(checked(s, R.id.switch_reloj) || checked(s, R.id.switch_mostrarrespuestas));
        setup.findViewById(R.id.pre_simulacro_action_button).performClick();
        // 1600 ms of idle let the start attempt finish and the snackbar appear.
        idle(1600);
        assertTrue(texts(s).contains("Por favor, elige un tamaño de simulacro menor"));
        // Nothing starts and the setup stays open, so another size can be picked.
        assertNull(shadowOf(setup).getNextStartedActivity());
        assertFalse(setup.isFinishing());
        // The button works again: a size that fits starts the exam, with those settings.
        setup.findViewById(R.id.chip10).performClick();
        Activity_Simulacro exam = (Activity_Simulacro) afterSpinner(setup, R.id.pre_simulacro_action_button);
        // The exam keeps the clock off and answers hidden, as the stored defaults said.
        assertAllTagged(exam, "bioetica", 10);
        assertFalse(exam.getSimulacro().conTiempo() || exam.getSimulacro().isMostrarRespuestas());
    }

    // ---- job 2: year exam, 2015 and older ----

    @Test
    public void aYearFrom2015BackOpensTheSetupWithTheWholeYearSwitch() throws Exception {
        Activity_Inicio inicio = startApp();
        // Position 5 of the year tab is the 2015/2016 exam, opened with the plain setup screen
        // rather than the Convocatoria one.
        Activity_Pre_simulacro setup = (Activity_Pre_simulacro) setup(inicio, "Por año", Activity_Tab_PorAno.class, 5);
        assertEquals("Examen EIR 2015/2016", title(setup));
        assertEquals(R.drawable.por_ano, image(screen(setup), R.id.layout_pre_simulacro_image));
        assertEquals(View.VISIBLE, vis(screen(setup), R.id.layout_simulacrocompleto));
        // Turning on the whole-year option checks switch_completo and hides the question-count
        // choice.
        setup.findViewById(R.id.layout_simulacrocompleto).performClick();
        assertTrue(checked(screen(setup), R.id.switch_completo));
        assertEquals(View.GONE, vis(screen(setup), R.id.layout_numeropreguntas));
        Activity_Simulacro exam = (Activity_Simulacro) afterSpinner(setup, R.id.pre_simulacro_action_button);
        // The exam is flagged complete and holds 40 questions tagged eir_2015.
        assertTrue(exam.getSimulacro().esCompleto());
        assertAllTagged(exam, "eir_2015", 40);
    }

    // ---- job 3: year exam, 2016–2020 ----

    @Test
    public void aRecentYearOpensSettingsWithPastResultsAndTheCallsFiguresThenStarts() throws Exception {
        Activity_Inicio inicio = startSignedIn("marta@example.com", "Marta");
        dialog().dismiss();
        // Two past results carrying this year's title fill the history card, which must then list
        // exactly two rows.
        for (int aciertos : new int[]{3, 5}) {
            FirebaseDatabase.getInstance().getReference("users/" + uid() + "/simulacros").push().setValue(
                    new ViewModel_ResultadoSimulacro("202001011200", 40, "Examen EIR 2020/2021", aciertos, 2, 50, 10));
        }
        // Position 0 of the year tab opens Activity_Pre_simulacro_Convocatoria, a tabbed setup
        // whose first tab is Ajustes.
        Activity_Pre_simulacro_Convocatoria setup = (Activity_Pre_simulacro_Convocatoria) setup(inicio, "Por año", Activity_Tab_PorAno.class, 0);
        assertEquals("Examen EIR 2020/2021", title(setup));
        TabLayout tabs = setup.findViewById(R.id.tablayout);
        assertEquals("Ajustes", tabs.getTabAt(0).getText().toString());

        View ajustes = fragment(setup, Tab_PreSimulacro_Ajustes.class).getView();
        assertTrue(checked(ajustes, R.id.chip40));
        assertTrue(checked(ajustes, R.id.switch_reloj));
        assertTrue(checked(ajustes, R.id.switch_mostrarrespuestas));
        assertEquals(View.VISIBLE, vis(ajustes, R.id.layout_simulacrocompleto));
        assertEquals(View.VISIBLE, vis(ajustes, R.id.cardHistorial));
        assertEquals(2, ((RecyclerView) ajustes.findViewById(R.id.rv)).getAdapter().getItemCount());

        select(tabs, "Convocatoria");
        View figures = fragment(setup, Tab_PreSimulacro_Convocatoria.class).getView();
        // The expected figures come straight from the eir_2020 entry of the raw convocatorias
        // JSON, so the test follows the shipped data.
        JSONObject call = raw(R.raw.convocatorias, "convocatoria", "eir_2020");
        assertEquals(call.getString("total_plazas"), ((TextView) figures.findViewById(R.id.edit_plazas)).getText().toString());
        assertEquals(call.getString("presentados"), ((TextView) figures.findViewById(R.id.edit_presentados)).getText().toString());
        assertEquals(call.getString("ratio_superan_corte_plaza"), ((TextView) figures.findViewById(R.id.edit_ratio)).getText().toString());
        List<Float> plazas = new ArrayList<>();
        // The chart's values are expected in this key order; each plazas_ field is a string parsed
        // to float.
        for (String key : new String[]{"gine", "comunitaria", "saludmental", "pediatrica", "geriatrica", "trabajo"}) {
            plazas.add(Float.parseFloat(call.getString("plazas_" + key)));
        }
        assertEquals(plazas, values(figures.findViewById(R.id.chart)));
        idle();
        // The start button is hidden on the Convocatoria tab and shown again on Ajustes; idle lets
        // each change settle before isShown is read.
        assertFalse(setup.findViewById(R.id.fab).isShown());

        select(tabs, "Ajustes");
        idle();
        assertTrue(setup.findViewById(R.id.fab).isShown());
        // Size 100, which any user can pick here, starts: the year holds enough questions.
        ajustes.findViewById(R.id.chip100).performClick();
        // The exam holds 100 questions, each tagged eir_2020.
        assertAllTagged((Activity_Simulacro) afterSpinner(setup, R.id.fab), "eir_2020", 100);
    }

    // ---- job 4: taking the exam ----

    @Test
    public void withAnswersShownATapMarksAndLocksAndTheExamsToolsWork() throws Exception {
        Activity_Simulacro exam = anatomyExam(startApp(), true);
        assertEquals(10, ((ViewPager) exam.findViewById(R.id.viewpager)).getAdapter().getCount());
        // Not premium: the banner asks for an ad.
        assertTrue(((AdView) exam.findViewById(R.id.adView)).isLoading());

        // With answers shown, a tap marks the right row shape_border_correcta and disables the
        // list, so the answer cannot change.
        ListView first = answer(exam, 0, true);
        assertEquals(R.drawable.shape_border_correcta, mark(option(first, optionRow(exam, 0, true))));
        assertFalse(first.isEnabled());
        // A wrong tap marks the chosen row incorrecta and the right row correcta together.
        ListView second = answer(exam, 1, false);
        int wrong = optionRow(exam, 1, false);
        assertEquals(R.drawable.shape_border_incorrecta, mark(option(second, wrong)));
        assertEquals(R.drawable.shape_border_correcta, mark(option(second, optionRow(exam, 1, true))));
        assertFalse(second.isEnabled());

        // The mini button shows the right option of an unanswered question.
        ListView third = options(exam, 2);
        page(exam, 2).findViewById(R.id.fab_mini).performClick();
        assertEquals(R.drawable.shape_border_respondida, mark(option(third, optionRow(exam, 2, true))));
        // The other options stay unmarked after the mini button.
        assertEquals(0, mark(option(third, optionRow(exam, 2, false))));

        // The drawer's grid: states, and a tap jumps to that question.
        assertEquals(R.drawable.correcta, cell(exam, 0));
        assertEquals(R.drawable.no_respondida, cell(exam, 3));
        // Tapping grid cell 7 moves the pager there; that cell gets the selected-unanswered
        // background while answered cells keep theirs.
        row((RecyclerView) exam.findViewById(R.id.gridView), 7).performClick();
        idle();
        assertEquals(7, ((ViewPager) exam.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(R.drawable.incorrecta, cell(exam, 1));
        assertEquals(R.drawable.shape_border_selected_no_respondida, cell(exam, 7));

        // "Salir" asks, and "Sí" goes home.
        exam.findViewById(R.id.button_terminar).performClick();
        assertTrue(dialog().isShowing());
        // The positive button returns to Activity_Inicio and finishes the exam.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(next(exam) instanceof Activity_Inicio);
        assertTrue(exam.isFinishing());
    }

    @Test
    public void withoutAnswersShownAnAnswerCanBeChangedTheClockRunsAndRepeatStartsClean() throws Exception {
        Activity_Simulacro exam = anatomyExam(startApp(), false);
        // The clock is on by default, so the chronometer shows.
        assertEquals(View.VISIBLE, vis(screen(exam), R.id.chronometer));

        int wrong = optionRow(exam, 0, false), right = optionRow(exam, 0, true);
        ListView list = answer(exam, 0, false);
        // Without answers shown the chosen row only gets the neutral respondida border and the
        // list stays enabled, so a second tap moves the mark and sets isAcertada.
        assertEquals(R.drawable.shape_border_respondida, mark(option(list, wrong)));
        assertTrue(list.isEnabled());
        answer(exam, 0, true);
        assertEquals(R.drawable.shape_border_respondida, mark(option(list, right)));
        assertEquals(0, mark(option(list, wrong)));
        assertTrue(exam.getSimulacro().getPregunta(0).isAcertada());
        options(exam, 1);
        // The grid shows question 0 as respondida, not correcta, so it does not reveal whether the
        // answer was right.
        assertEquals(R.drawable.respondida, cell(exam, 0));

        List<Integer> codes = new ArrayList<>();
        for (Pregunta p : exam.getSimulacro().getPreguntas()) codes.add(p.getCode());
        // Repetir starts a new exam with the same codes in the same order, each unanswered and
        // unmarked, and finishes the old one.
        Activity_Simulacro again = (Activity_Simulacro) afterSpinner(exam, R.id.button_repetir);
        assertTrue(exam.isFinishing());
        assertEquals(codes, cleanCodes(again));
        assertEquals(0, mark(option(options(again, 0), right)));
    }

    // ---- job 5: finishing ----

    @Test
    public void finishingShowsTheScoreSavesItRanksItAndOffersShareAndReview() throws Exception {
        Activity_Inicio inicio = startSignedIn("juan@example.com", "Juan");
        dialog().dismiss();
        String uid = uid();
        // Three earlier results for the same subject, with netas 20, 60 and 80, feed the progress
        // chart.
        for (int netas : new int[]{20, 60, 80}) {
            FirebaseDatabase.getInstance().getReference("users/" + uid + "/simulacros").push().setValue(
                    new ViewModel_ResultadoSimulacro("202001011200", netas, "Anatomofisiología", 3, 2, 30, 10));
        }
        // Every ranking path, plus ranking/<uid>, starts at 4 right answers over 1 exam, so after
        // this 6-right exam each must read 10 and 2.
        List<String> ranking = new ArrayList<>(Arrays.asList(rankingPaths(uid)));
        ranking.add("ranking/" + uid);
        for (String path : ranking) {
            FirebaseDatabase.getInstance().getReference(path + "/aciertos").setValue(4);
            FirebaseDatabase.getInstance().getReference(path + "/simulacros").setValue(1);
        }

        // 6 right, 3 wrong, 1 blank, the clock running.
        Activity_Simulacro exam = anatomyExam(inicio, true);
        // i < 6 answers questions 0 to 5 right and 6 to 8 wrong; question 9 stays blank.
        for (int i = 0; i < 9; i++) answer(exam, i, i < 6);
        // Five seconds pass on the clock before the exam ends.
        idle(5000);
        Activity_Resultado result = (Activity_Resultado) end(exam);
        idle();
        assertEquals("6", text(result, R.id.aciertos));
        assertEquals("3", text(result, R.id.incorrectas));
        assertEquals("1", text(result, R.id.enblanco));
        assertEquals("60%", text(result, R.id.porcentaje_aciertos));
        assertEquals("50", text(result, R.id.netas));
        assertEquals("100", text(result, R.id.netassobre200));
        // The clock ran through the 5 s spent above (and the answering).
        String[] time = text(result, R.id.tiempo).split(":");
        // The time reads as three colon-separated fields; the last must be at least the 5 s waited
        // and under 30.
        assertTrue(text(result, R.id.tiempo), time.length == 3 && Integer.parseInt(time[2]) >= 5 && Integer.parseInt(time[2]) < 30);
        assertEquals(Arrays.asList(6f, 3f, 1f), values(result.findViewById(R.id.layout_resultado_chart)));

        // Saved with the user's results, counted in every ranking.
        Map<?, ?> saved = null;
        for (Object o : ((Map<?, ?>) read("users/" + uid + "/simulacros")).values()) {
            // The new result is the one whose timestamp differs from the seeded value.
            if (!"202001011200".equals(((Map<?, ?>) o).get("timestamp"))) saved = (Map<?, ?>) o;
        }
        assertEquals("Anatomofisiología", saved.get("string_asignatura"));
        // Stored figures: 6 right, 3 wrong, 60 percent, netas_200 of 100 and 10 questions.
        assertEquals("[6, 3, 60, 100, 10]", Arrays.asList(saved.get("aciertos"), saved.get("fallos"),
                saved.get("porcentaje"), saved.get("netas_200"), saved.get("numero_preguntas")).toString());
        String nick = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
        for (String path : ranking) {
            assertEquals(path, 10, number(path + "/aciertos"));
            assertEquals(path, 2, number(path + "/simulacros"));
            assertEquals(uid, read(path + "/uid"));
            assertEquals(saved.get("timestamp"), read(path + "/timestamp"));
            assertEquals(nick, read(path + "/nick"));
        }

        // More than two results of this subject: the progress chart shows them in order.
        assertEquals(View.VISIBLE, vis(screen(result), R.id.card3));
        // Only the first three points are checked, the seeded results in order.
        assertEquals(Arrays.asList(20f, 60f, 80f), values(result.findViewById(R.id.linechart_progreso)).subList(0, 3));

        shadowOf(result).clickMenuItem(R.id.share);
        Intent share = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
                "Anatomofisiología con 10 preguntas, he acertado 6 y he fallado 3. Con un porcentaje de acierto del 60%"));

        // Review: read-only, marked, and its end button goes home.
        Activity_Simulacro review = (Activity_Simulacro) afterSpinner(result, R.id.button_revisar);
        assertEquals(View.VISIBLE, vis(screen(review), R.id.rl_revisar));
        assertEquals(View.GONE, vis(screen(review), R.id.rl_norevisar));
        // Question 6 was the first wrong answer, so it shows both the right option and the
        // selected wrong one.
        ListView wrongOne = options(review, 6);
        assertEquals(R.drawable.shape_border_correcta, mark(option(wrongOne, optionRow(review, 6, true))));
        assertEquals(R.drawable.shape_border_incorrecta, mark(option(wrongOne, review.getSimulacro().getPregunta(6).getSeleccionada())));
        // Blank question 9 shows its right option with the respondida border.
        assertEquals(R.drawable.shape_border_respondida, mark(option(options(review, 9), optionRow(review, 9, true))));
        answer(review, 9, true);
        // A tap during review changes nothing: question 9 stays unanswered.
        assertFalse(review.getSimulacro().getPregunta(9).isRespondida());
        review.findViewById(R.id.button_terminarrevision).performClick();
        assertTrue(next(review) instanceof Activity_Inicio);
    }

    @Test
    public void theNetScoreNeverGoesBelowZeroAndTheResultRepeatsOrGoesHome() throws Exception {
        Activity_Simulacro exam = anatomyExam(startApp(), true);
        // Only question 0 right and nine wrong: 10 %, and the net score and its over-200 figure
        // both show 0 rather than a negative number.
        for (int i = 0; i < 10; i++) answer(exam, i, i == 0);
        Activity_Resultado result = (Activity_Resultado) end(exam);
        assertEquals("10%", text(result, R.id.porcentaje_aciertos));
        assertEquals("0", text(result, R.id.netas));
        assertEquals("0", text(result, R.id.netassobre200));

        List<Integer> codes = new ArrayList<>();
        for (Pregunta p : exam.getSimulacro().getPreguntas()) codes.add(p.getCode());
        // Repetir from the result starts the same questions in the same order, all unanswered.
        assertEquals(codes, cleanCodes((Activity_Simulacro) afterSpinner(result, R.id.button_repetir)));

        // Start.open reopens a result screen from the same intent; back from it returns home.
        Activity_Resultado shown = (Activity_Resultado) Start.open(result.getIntent());
        shown.onBackPressed();
        assertTrue(next(shown) instanceof Activity_Inicio);
    }

    @Test
    public void aRotationKeepsTheExamClockAndSavesTheResultOnce() throws Exception {
        Activity_Inicio inicio = startSignedIn("lola@example.com", "Lola");
        dialog().dismiss();
        // The controller is kept so the exam can be recreated as a rotation would.
        org.robolectric.android.controller.ActivityController<Activity_Simulacro> exam = examController(subjectSetup(inicio, 1), R.id.chip10);
        // 20 s pass before the recreation, and the final time must still count them.
        idle(20000);
        exam.recreate();
        Activity_Resultado result = (Activity_Resultado) answerAll(exam.get(), 4);
        String[] time = text(result, R.id.tiempo).split(":");
        // Minutes times 60 plus seconds: 0:00:25 gives 25 and passes, 0:00:05 gives 5 and fails.
        assertTrue(text(result, R.id.tiempo), Integer.parseInt(time[1]) * 60 + Integer.parseInt(time[2]) >= 20);
        // Recreating the result screen must not save again: one stored result and one exam counted
        // in each ranking.
        result.recreate();
        idle();
        assertEquals(1, ((Map<?, ?>) read("users/" + uid() + "/simulacros")).size());
        for (String path : rankingPaths(uid())) assertEquals(path, 1, number(path + "/simulacros"));
    }
}
