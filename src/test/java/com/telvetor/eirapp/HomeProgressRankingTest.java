package com.telvetor.eirapp;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.tabs.TabLayout;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio;
import com.telvetor.eirapp.activities.progreso.Activity_Progreso_TabFragment0;
import com.telvetor.eirapp.activities.progreso.Activity_Progreso_TabFragment1;
import com.telvetor.eirapp.activities.progreso.Activity_Progreso_TabFragment2;
import com.telvetor.eirapp.nuevosimulacro.Activity_Tab_PorAno;
import com.telvetor.eirapp.nuevosimulacro.Activity_Tab_PorAsignatura;
import android.app.Activity;
import android.widget.EditText;
import com.google.firebase.database.FirebaseDatabase;
import com.telvetor.eirapp.ranking.Activity_Ranking_Tab;
import org.ocpsoft.prettytime.PrettyTime;
import java.util.HashMap;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Map;
import org.robolectric.shadows.ShadowDialog;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeProgressRankingTest extends AppTest {

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** The newest fragment of a type in the home screen (drawer sections and their pager tabs). */
    private static <T extends Fragment> T fragment(Activity_Inicio inicio, Class<T> type) {
        idle();
        T found = null;
        for (Fragment f : inicio.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) found = type.cast(f);
        }
        return found;
    }

    /** "Nuevo simulacro", a tab's row; the pre-exam screen it opens. */
    private static Activity examScreen(Activity_Inicio inicio, Class<? extends Fragment> tab, int position) throws Exception {
        drawer(inicio, R.id.nuevo_simulacro);
        row(fragment(inicio, tab).getView().findViewById(R.id.listview), position).performClick();
        return next(inicio);
    }

    /** An exam, then "Repetir" on its result screen for the others; right answers per exam. */
    private static Activity exams(Activity pre, int... right) throws Exception {
        Activity resultado = takeExam(pre, right[0]);
        for (int i = 1; i < right.length; i++) {
            resultado.findViewById(R.id.button_repetir).performClick();
            idle(1600);
            resultado = answer(next(resultado), right[i]);
        }
        return resultado;
    }

    /** The rows of a list from top to bottom as laid out. */
    private static List<View> shown(RecyclerView list) {
        if (list.getAdapter().getItemCount() > 0) row(list, 0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        rows.sort(Comparator.comparingInt(View::getTop));
        return rows;
    }

    @Test
    public void homeShowsTheSeededCardsByLayoutWithTheirLinkReminderAndPlaces() throws Exception {
        Activity_Inicio inicio = startApp();
        RecyclerView list = inicio.findViewById(R.id.rv_inicio);
        assertEquals(7, list.getAdapter().getItemCount());

        View link = row(list, 0);
        assertEquals("Bienvenido a EIR App", text(link, R.id.title));
        assertTrue(text(link, R.id.texto).startsWith("Prepara el examen"));
        assertEquals("Más información", text(link, R.id.button_link));
        link.findViewById(R.id.button_link).performClick();
        Intent open = shadowOf(inicio).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/eirapp", open.getDataString());

        assertEquals("Simulacros a tu medida", text(row(list, 1), R.id.title));
        assertTrue(text(row(list, 1), R.id.texto).startsWith("Elige el número"));
        assertEquals("Repasa por años", text(row(list, 2), R.id.title));
        assertEquals(null, row(list, 2).findViewById(R.id.texto));

        View dates = row(list, 3);
        assertEquals("Calendario de ejemplo", text(dates, R.id.tv_label));
        assertEquals("24 de enero", text(dates, R.id.tv_fechaexamen));
        assertEquals("30 de mayo", text(dates, R.id.tv_plazoincorporacion));
        assertEquals("Del 1 al 15 de abril", text(dates, R.id.tv_actosasignacionplazas));

        View reminder = row(list, 4);
        assertEquals("Recordatorio", text(reminder, R.id.title));
        reminder.findViewById(R.id.event_button).performClick();
        Intent event = shadowOf(inicio).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("vnd.android.cursor.item/event", event.getType());
        assertEquals("Recordatorio", event.getStringExtra("title"));
        assertTrue(event.getBooleanExtra("allDay", false));
        assertEquals(1893456000000L, event.getLongExtra("beginTime", 0));

        View image = row(list, 5);
        assertNotNull(image.findViewById(R.id.img));
        assertEquals(null, image.findViewById(R.id.title));

        View places = row(list, 6);
        assertEquals("Plazas de ejemplo", text(places, R.id.tv_label));
        assertEquals("100", text(places, R.id.tv_totalplazas));
        assertEquals("30", text(places, R.id.plazas_familiar));
        assertEquals("10", text(places, R.id.plazas_geriatrica));
        assertEquals("20", text(places, R.id.plazas_gine));
        assertEquals("15", text(places, R.id.plazas_pediatrica));
        assertEquals("15", text(places, R.id.plazas_saludmental));
        assertEquals("10", text(places, R.id.plazas_trabajo));
        List<Float> slices = new ArrayList<>();
        for (Entry entry : ((PieChart) places.findViewById(R.id.chart)).getData().getDataSet().getYVals()) {
            slices.add(entry.getVal());
        }
        assertEquals(List.of(30f, 10f, 20f, 15f, 15f, 10f), slices);

        // Pictures arrive through Picasso from the cards' image addresses.
        for (int i = 0; i < 50 && ((ImageView) row(list, 0).findViewById(R.id.img)).getDrawable() == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(((ImageView) row(list, 0).findViewById(R.id.img)).getDrawable());
    }

    @Test
    public void progressSignedOutAsksToSignIn() throws Exception {
        Activity_Inicio inicio = startApp();
        drawer(inicio, R.id.progreso);
        assertEquals("Debes iniciar sesión para usar esta característica.", snackbar(inicio));
        assertEquals(null, ((RecyclerView) fragment(inicio, Activity_Progreso_TabFragment0.class).getView().findViewById(R.id.rv)).getAdapter());
    }

    @Test
    public void progressShowsTheHistoryNewestFirstTheChartsPerSubjectAndYearAndDeletesIt() throws Exception {
        Activity_Inicio inicio = startSignedIn("eva@example.com", "Eva");
        exams(examScreen(inicio, Activity_Tab_PorAsignatura.class, 1), 4, 5, 6);
        exams(examScreen(inicio, Activity_Tab_PorAno.class, 5), 7, 8, 9);
        drawer(inicio, R.id.progreso);

        List<View> history = shown(fragment(inicio, Activity_Progreso_TabFragment0.class).getView().findViewById(R.id.rv));
        assertEquals(6, history.size());
        for (int i = 0; i < 6; i++) {
            assertEquals((9 - i) + " aciertos", text(history.get(i), R.id.textview_aciertos));
        }
        View newest = history.get(0);
        assertEquals("Examen EIR 2015/2016", text(newest, R.id.textview_asignatura));
        assertEquals("10 preguntas", text(newest, R.id.textview_totalpreguntas));
        assertEquals("90% de aciertos", text(newest, R.id.label_porcentaje));
        assertEquals("1 fallos", text(newest, R.id.textview_fallos));
        String timestamp = (String) ((Map<?, ?>) ((Map<?, ?>) read("users/" + uid() + "/simulacros")).values().iterator().next()).get("timestamp");
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("yyyyMMddHHmm").parse(timestamp)), text(newest, R.id.label_fecha));
        assertEquals(inicio.getColor(R.color.color_ano_a), ((TextView) newest.findViewById(R.id.textview_asignatura)).getCurrentTextColor());
        assertEquals("Anatomofisiología", text(history.get(3), R.id.textview_asignatura));
        assertEquals(inicio.getColor(R.color.color_1), ((TextView) history.get(3).findViewById(R.id.textview_asignatura)).getCurrentTextColor());

        TabLayout tabs = inicio.findViewById(R.id.progreso_tablayout);
        assertCard(inicio, tabs, 1, Activity_Progreso_TabFragment1.class, "Anatomofisiología", 40, 66, 93);
        assertCard(inicio, tabs, 2, Activity_Progreso_TabFragment2.class, "Examen EIR 2015/2016", 120, 146, 173);

        ((Toolbar) inicio.findViewById(R.id.toolbar_main)).getMenu().performIdentifierAction(R.id.delete, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(null, read("users/" + uid() + "/simulacros"));
        assertEquals("Registro borrado.", snackbar(inicio));
    }

    /** A progress tab holds one card: its name, the number of results and their net scores. */
    private static void assertCard(Activity_Inicio inicio, TabLayout tabs, int tab, Class<? extends Fragment> type, String name, float... netas) {
        tabs.getTabAt(tab).select();
        List<View> cards = shown(fragment(inicio, type).getView().findViewById(R.id.rv));
        assertEquals(1, cards.size());
        assertEquals(name, text(cards.get(0), R.id.textview_asignatura));
        assertEquals(netas.length + " simulacros", text(cards.get(0), R.id.texview_numerosimulacros));
        List<Float> points = new ArrayList<>();
        for (Entry entry : ((LineChart) cards.get(0).findViewById(R.id.linechart_progreso)).getData().getDataSet().getYVals()) {
            points.add(entry.getVal());
        }
        List<Float> expected = new ArrayList<>();
        for (float n : netas) expected.add(n);
        assertEquals(expected, points);
    }

    @Test
    public void rankingTabsListTheirPeriodMostRightFirstWithThePlayersOwnExamUnderTheKeysResultadoWrites() throws Exception {
        Activity_Inicio inicio = startSignedIn("ana@example.com", "Ana");
        AlertDialog nick = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) nick.findViewById(R.id.campo_nick)).setText("Ana");
        nick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        takeExam(examScreen(inicio, Activity_Tab_PorAsignatura.class, 1), 3);
        // Other players, written under this period's keys (global, semanal, mensual, anual).
        for (int k = 0; k < 4; k++) {
            String[] paths = {LoginTest.rankingPaths("marta")[k], LoginTest.rankingPaths("sinnick")[k], LoginTest.rankingPaths("cero")[k]};
            player(paths[0], 10 + k, "Marta", "2020010112");
            player(paths[1], 1, null, null);
            player(paths[2], 0, "Cero", "202001011200");
        }
        String mine = (String) read(LoginTest.rankingPaths(uid())[0] + "/timestamp");
        drawer(inicio, R.id.ranking);
        TabLayout tabs = inicio.findViewById(R.id.tablayout);
        String[] tipos = {"semanal", "mensual", "anual", "global"};
        for (int t = 0; t < 4; t++) {
            tabs.getTabAt(t).select();
            idle();
            Activity_Ranking_Tab tab = null;
            for (Fragment f : inicio.getSupportFragmentManager().getFragments()) {
                if (f instanceof Activity_Ranking_Tab && tipos[t].equals(f.getArguments().getString("tipo"))) tab = (Activity_Ranking_Tab) f;
            }
            List<View> rows = shown(tab.getView().findViewById(R.id.rv));
            assertEquals(3, rows.size());
            assertRow(rows.get(0), "1.", "Marta", (10 + (t + 1) % 4) + " aciertos.", "2 simulacros.",
                    new PrettyTime().format(new SimpleDateFormat("yyyyMMddHH").parse("2020010112")), false);
            assertRow(rows.get(1), "2.", "Ana", "3 aciertos.", "1 simulacros.",
                    new PrettyTime().format(new SimpleDateFormat("yyyyMMddHHmm").parse(mine)), true);
            assertRow(rows.get(2), "3.", "Anónimo", "1 aciertos.", "2 simulacros.", "Nunca", false);
        }
    }

    private static void player(String path, int aciertos, String nick, String timestamp) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("aciertos", aciertos);
        entry.put("simulacros", 2);
        entry.put("uid", path.substring(path.lastIndexOf('/') + 1));
        if (nick != null) entry.put("nick", nick);
        if (timestamp != null) entry.put("timestamp", timestamp);
        FirebaseDatabase.getInstance().getReference(path).setValue(entry);
    }

    private static void assertRow(View row, String puesto, String nick, String aciertos, String simulacros, String time, boolean mine) {
        assertEquals(puesto, text(row, R.id.textview_puesto));
        assertEquals(nick, text(row, R.id.textview_nick));
        assertEquals(aciertos, text(row, R.id.textview_total_aciertos));
        assertEquals(simulacros, text(row, R.id.textview_total_simulacros));
        assertEquals(time, text(row, R.id.textview_timestamp));
        assertEquals(mine ? View.VISIBLE : View.GONE, row.findViewById(R.id.eres_tu).getVisibility());
    }
}
