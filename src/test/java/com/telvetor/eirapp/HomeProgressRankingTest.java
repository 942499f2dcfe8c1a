/*
 * Robolectric tests for three sections of the home activity: the card list on the home screen, the
 * progress section and the ranking section. Data comes either from values written straight into
 * the Firebase database (a home card, other players' ranking entries) or from mock exams taken
 * through the app by exams() and the inherited takeExam(). Screens are reached through the drawer
 * and tabs, list() finds a page's RecyclerView, and shown() orders the laid-out rows by their
 * position. Assertions compare joined row text, chart values, started intents and database
 * contents.
 */
package com.telvetor.eirapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio;
import com.telvetor.eirapp.activities.progreso.Activity_Progreso_TabFragment0;
import com.telvetor.eirapp.activities.simulacro.Activity_Simulacro;
import com.telvetor.eirapp.activities.progreso.Activity_Progreso_TabFragment1;
import com.telvetor.eirapp.activities.progreso.Activity_Progreso_TabFragment2;
import com.telvetor.eirapp.nuevosimulacro.Activity_Tab_PorAno;
import com.telvetor.eirapp.nuevosimulacro.Activity_Tab_PorAsignatura;
import com.telvetor.eirapp.ranking.Activity_Ranking_Tab;

import org.junit.Test;
import org.ocpsoft.prettytime.PrettyTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeProgressRankingTest extends AppTest {

    /**
     * Extra tipo values are passed on to fragment() to pick among pages of one class, as the
     * ranking tabs need; getView() is used, so the page must already have a view.
     */
    private static RecyclerView list(Activity_Inicio inicio, Class<? extends Fragment> type, String... tipo) {
        return fragment(inicio, type, tipo).getView().findViewById(R.id.rv);
    }

    /** An exam, then "Repetir" on its result screen for the others; right answers per exam. */
    private static void exams(Activity pre, int... right) throws Exception {
        // The first count is taken from the setup screen and each further count from the previous
        // result screen's Repetir button, so all exams share one setup and right needs at least
        // one value; for example 4, 5, 6 gives three exams with 4, 5 and 6 right.
        Activity resultado = takeExam(pre, right[0]);
        for (int i = 1; i < right.length; i++) {
            resultado = answerAll((Activity_Simulacro) afterSpinner(resultado, R.id.button_repetir), right[i]);
        }
    }

    /** The rows of a list from top to bottom as laid out. */
    private static List<View> shown(RecyclerView list) {
        // row(list, 0) is called only when the adapter has items, and its result is discarded; the
        // rows are then read from the list's current children.
        if (list.getAdapter().getItemCount() > 0) row(list, 0);
        List<View> rows = new ArrayList<>();
        // The children are only the views laid out now, so rows that are off screen are not
        // included.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        // Sorting by top edge makes index 0 the highest row on screen, whatever the child order.
        rows.sort(Comparator.comparingInt(View::getTop));
        return rows;
    }

    @Test
    public void homeShowsTheSeededCardsByLayoutWithTheirLinkReminderAndPlaces() throws Exception {
        // Written before the app starts, so the first load of the home list already includes it;
        // with it the list holds 8 cards, and this one is bound at position 7 further down.
        FirebaseDatabase.getInstance().getReference("inicio/8").setValue(Map.of("layout", 0, "titulo", "Consejo del día", "text", "Repasa a diario."));
        Activity_Inicio inicio = startApp();
        RecyclerView list = inicio.findViewById(R.id.rv_inicio);
        assertEquals(8, list.getAdapter().getItemCount());
        View link = row(list, 0);
        // The first card joins its title, text and button label; the pattern checks only the start
        // of the text.
        assertTrue(text(link, R.id.title, R.id.texto, R.id.button_link).matches("Bienvenido a EIR App \\| Prepara el examen.* \\| Más información"));
        link.findViewById(R.id.button_link).performClick();
        Intent open = shadowOf(inicio).getNextStartedActivity();
        // The link button opens the card's address with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW + " https://example.com/eirapp", open.getAction() + " " + open.getDataString());

        assertTrue(text(row(list, 1), R.id.title, R.id.texto).startsWith("Simulacros a tu medida | Elige el número"));
        assertEquals("Repasa por años", text(row(list, 2), R.id.title));
        // The third card's layout has a title but no text view.
        assertNull(row(list, 2).findViewById(R.id.texto));
        assertEquals("Calendario de ejemplo | 24 de enero | 30 de mayo | Del 1 al 15 de abril",
                text(row(list, 3), R.id.tv_label, R.id.tv_fechaexamen, R.id.tv_plazoincorporacion, R.id.tv_actosasignacionplazas));

        View reminder = row(list, 4);
        assertEquals("Recordatorio", text(reminder, R.id.title));
        // The reminder's button opens the calendar editor with an all-day event titled like the
        // card, starting at the given epoch milliseconds.
        reminder.findViewById(R.id.event_button).performClick();
        Intent event = shadowOf(inicio).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT + " vnd.android.cursor.item/event", event.getAction() + " " + event.getType());
        assertEquals("Recordatorio", event.getStringExtra("title"));
        assertTrue(event.getBooleanExtra("allDay", false));
        assertEquals(1893456000000L, event.getLongExtra("beginTime", 0));

        // Card 5 is a picture only: it has an image view and no title.
        assertNotNull(row(list, 5).findViewById(R.id.img));
        assertNull(row(list, 5).findViewById(R.id.title));

        View places = row(list, 6);
        assertEquals("Plazas de ejemplo | 100 | 30 | 10 | 20 | 15 | 15 | 10", text(places, R.id.tv_label, R.id.tv_totalplazas,
                R.id.plazas_familiar, R.id.plazas_geriatrica, R.id.plazas_gine, R.id.plazas_pediatrica, R.id.plazas_saludmental, R.id.plazas_trabajo));
        // The chart holds the six specialties in the same order as their labels, without the
        // total, and they add up to it: 30 + 10 + 20 + 15 + 15 + 10 = 100.
        assertEquals(List.of(30f, 10f, 20f, 15f, 15f, 10f), values(places.findViewById(R.id.chart)));

        // Pictures arrive through Picasso from the cards' image addresses.
        for (int i = 0; i < 50 && ((ImageView) row(list, 0).findViewById(R.id.img)).getDrawable() == null; i++) Thread.sleep(20);
        // Image loading is asynchronous, so the loop above polls up to 50 times at 20 ms, about
        // one second, before this check.
        assertNotNull(((ImageView) row(list, 0).findViewById(R.id.img)).getDrawable());

        // A card without a link, bound into the linked card's row as scrolling recycles it, shows no button.
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.getChildViewHolder(link), 7);
        // The raw Adapter type lets the linked card's holder be bound to position 7 directly; the
        // button must then be hidden, so binding has to reset it and not only set it.
        assertEquals("Consejo del día", text(link, R.id.title));
        assertFalse(link.findViewById(R.id.button_link).isShown());
    }

    @Test
    public void progressSignedOutAsksToSignIn() throws Exception {
        Activity_Inicio inicio = startApp();
        drawer(inicio, R.id.progreso);
        assertEquals("Debes iniciar sesión para usar esta característica.", snackbar(inicio));
        // Signed out, the history page gets no adapter at all.
        assertNull(list(inicio, Activity_Progreso_TabFragment0.class).getAdapter());

        // The tab pages are the section's own: leaving it by the drawer ends them.
        Fragment history = fragment(inicio, Activity_Progreso_TabFragment0.class);
        drawer(inicio, R.id.inicio);
        assertFalse(history.isAdded());
    }

    @Test
    public void progressShowsTheHistoryNewestFirstTheChartsPerSubjectAndYearAndDeletesIt() throws Exception {
        Activity_Inicio inicio = startSignedIn("eva@example.com", "Eva");
        // Three subject exams with 4, 5 and 6 right, then three year exams with 7, 8 and 9 right.
        exams(setup(inicio, "Por asignatura", Activity_Tab_PorAsignatura.class, 1), 4, 5, 6);
        exams(setup(inicio, "Por año", Activity_Tab_PorAno.class, 5), 7, 8, 9);
        drawer(inicio, R.id.progreso);

        List<View> history = shown(list(inicio, Activity_Progreso_TabFragment0.class));
        assertEquals(6, history.size());
        // Newest first, so the rows run from 9 right at the top down to 4.
        for (int i = 0; i < 6; i++) assertEquals((9 - i) + " aciertos", text(history.get(i), R.id.textview_aciertos));
        // The timestamp of one stored result is turned into a day, to compare with the top row's
        // date.
        Map<?, ?> result = (Map<?, ?>) ((Map<?, ?>) read("users/" + uid() + "/simulacros")).values().iterator().next();
        String date = new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("yyyyMMddHHmm").parse((String) result.get("timestamp")));
        // The top row is the last year exam: 10 questions with 9 right give 90% and 1 wrong.
        assertEquals("Examen EIR 2015/2016 | " + date + " | 10 preguntas | 90% de aciertos | 1 fallos", text(history.get(0),
                R.id.textview_asignatura, R.id.label_fecha, R.id.textview_totalpreguntas, R.id.label_porcentaje, R.id.textview_fallos));
        // Year results and subject results get different colors for their name.
        assertEquals(inicio.getColor(R.color.color_ano_a), ((TextView) history.get(0).findViewById(R.id.textview_asignatura)).getCurrentTextColor());
        assertEquals("Anatomofisiología", text(history.get(3), R.id.textview_asignatura));
        assertEquals(inicio.getColor(R.color.color_1), ((TextView) history.get(3).findViewById(R.id.textview_asignatura)).getCurrentTextColor());

        // One card per subject or year with more than 2 results: its name, count and net scores.
        TabLayout tabs = inicio.findViewById(R.id.progreso_tablayout);
        // Only the subject with three results gets a card here; its chart has one point per
        // result, in the order the exams were taken.
        tabs.getTabAt(1).select();
        List<View> cards = shown(list(inicio, Activity_Progreso_TabFragment1.class));
        assertEquals(1, cards.size());
        assertEquals("Anatomofisiología | 3 simulacros", text(cards.get(0), R.id.textview_asignatura, R.id.texview_numerosimulacros));
        assertEquals(List.of(40f, 66f, 93f), values(cards.get(0).findViewById(R.id.linechart_progreso)));
        // The year tab works the same way for the three year exams.
        tabs.getTabAt(2).select();
        cards = shown(list(inicio, Activity_Progreso_TabFragment2.class));
        assertEquals(1, cards.size());
        assertEquals("Examen EIR 2015/2016 | 3 simulacros", text(cards.get(0), R.id.textview_asignatura, R.id.texview_numerosimulacros));
        assertEquals(List.of(120f, 146f, 173f), values(cards.get(0).findViewById(R.id.linechart_progreso)));

        ((Toolbar) inicio.findViewById(R.id.toolbar_main)).getMenu().performIdentifierAction(R.id.delete, 0);
        // Confirms the delete started from the toolbar menu; idle(100) then waits for the removal
        // before the whole simulacros node is checked to be gone.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertNull(read("users/" + uid() + "/simulacros"));
        assertEquals("Registro borrado.", snackbar(inicio));
    }

    @Test
    public void rankingTabsListTheirPeriodMostRightFirstWithThePlayersOwnExamUnderTheKeysResultadoWrites() throws Exception {
        Activity_Inicio inicio = startSignedIn("ana@example.com", "Ana");
        AlertDialog nick = dialog();
        ((EditText) nick.findViewById(R.id.campo_nick)).setText("Ana");
        // The nick dialog shown after signing in sets Ana as the name that later appears in the
        // ranking.
        nick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        takeExam(setup(inicio, "Por asignatura", Activity_Tab_PorAsignatura.class, 1), 3);
        // The player's own exam timestamp, read from the first ranking path, gives the expected
        // time on that player's row.
        String mine = (String) read(rankingPaths(uid())[0] + "/timestamp");
        // Other players, written under this period's keys (global, semanal, mensual, anual).
        for (int k = 0; k < 4; k++) {
            // Marta gets 10 + k right, so each period has a different count; her timestamp has 10
            // digits and is parsed as yyyyMMddHH below.
            player(rankingPaths("marta")[k], 10 + k, "Marta", "2020010112");
            // An entry with no nick and no timestamp must show Anónimo and Nunca.
            player(rankingPaths("sinnick")[k], 1, null, null);
            // This player has zero right and must not appear, so each tab shows three rows.
            player(rankingPaths("cero")[k], 0, "Cero", "202001011200");
        }
        drawer(inicio, R.id.ranking);
        TabLayout tabs = inicio.findViewById(R.id.tablayout);
        // The tabs run semanal, mensual, anual, global, while the paths start with global, so tab
        // t matches path index (t + 1) % 4: tab 0 shows Marta's 11 and tab 3 her 10.
        String[] tipos = {"semanal", "mensual", "anual", "global"};
        int[] ids = {R.id.textview_puesto, R.id.textview_nick, R.id.textview_total_aciertos, R.id.textview_total_simulacros, R.id.textview_timestamp};
        for (int t = 0; t < 4; t++) {
            tabs.getTabAt(t).select();
            List<View> rows = shown(list(inicio, Activity_Ranking_Tab.class, tipos[t]));
            assertEquals(3, rows.size());
            assertEquals("1. | Marta | " + (10 + (t + 1) % 4) + " aciertos. | 2 simulacros. | "
                    + new PrettyTime().format(new SimpleDateFormat("yyyyMMddHH").parse("2020010112")), text(rows.get(0), ids));
            assertEquals("2. | Ana | 3 aciertos. | 1 simulacros. | "
                    + new PrettyTime().format(new SimpleDateFormat("yyyyMMddHHmm").parse(mine)), text(rows.get(1), ids));
            assertEquals("3. | Anónimo | 1 aciertos. | 2 simulacros. | Nunca", text(rows.get(2), ids));
            // Only the signed-in player's row, in second place, shows the eres_tu marker.
            for (int r = 0; r < 3; r++) assertEquals(r == 1 ? View.VISIBLE : View.GONE, rows.get(r).findViewById(R.id.eres_tu).getVisibility());
        }

        // The tab pages are the section's own: leaving it by the drawer ends them.
        Fragment page = fragment(inicio, Activity_Ranking_Tab.class);
        drawer(inicio, R.id.inicio);
        assertFalse(page.isAdded());
    }

    /**
     * Writes one ranking entry whose uid is the last path segment, e.g. a path ending in /marta
     * gives marta. Map.of rejects nulls and cannot be changed, so the entry is copied into a
     * HashMap, and nick and timestamp are added only when present.
     */
    private static void player(String path, int aciertos, String nick, String timestamp) {
        Map<String, Object> entry = new HashMap<>(Map.of("aciertos", aciertos, "simulacros", 2, "uid", path.substring(path.lastIndexOf('/') + 1)));
        if (nick != null) entry.put("nick", nick);
        if (timestamp != null) entry.put("timestamp", timestamp);
        FirebaseDatabase.getInstance().getReference(path).setValue(entry);
    }
}
