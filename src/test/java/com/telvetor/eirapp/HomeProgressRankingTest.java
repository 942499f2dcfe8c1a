package com.telvetor.eirapp;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio;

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
}
