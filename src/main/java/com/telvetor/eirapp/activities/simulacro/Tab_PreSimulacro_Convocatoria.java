/*
 * Shows the figures for the convocatoria that matches the current simulacro: places by area,
 * applications, candidates and ratios, plus a pie chart of the places. onCreateView takes the
 * Simulacro from the parent Activity_Pre_simulacro_Convocatoria. setUI then reads the bundled
 * convocatorias JSON resource with Gson and keeps the entry whose convocatoria equals the
 * simulacro's etiqueta. The text fields are filled and the chart is drawn only when such an entry
 * was found.
 */
package com.telvetor.eirapp.activities.simulacro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.models.Convocatoria;
import com.telvetor.eirapp.models.Simulacro;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Tab_PreSimulacro_Convocatoria extends Fragment {

    private View v;
    private Simulacro simulacro;
    /**
     * Stays null until getData finds a match; setData and setChart read it without checking, so
     * they may only run once it is set.
     */
    private Convocatoria convocatoria;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.tab_presimulacroplus_plazas, container, false);
        // The host must be Activity_Pre_simulacro_Convocatoria, or this cast throws
        // ClassCastException.
        simulacro = ((Activity_Pre_simulacro_Convocatoria) getActivity()).getSimulacro();
        setHasOptionsMenu(false);
        init();
        return v;
    }

    private void init() {

setUI();
    }

    private void setUI() {
        // getData must run first. convocatoria stays null if nothing matched or parsing failed,
        // and then the figures stay empty.
        getData();
        if (convocatoria != null) setData();
    }

    private void getData() {
        // Read from the json file
          InputStream stream = getContext().getResources().openRawResource(R.raw.convocatorias);

        // The resource is read in chunks of 1024 characters, writing only the n characters each
        // read returns. A 2500-character file is copied as 1024, 1024 and 452 characters, with no
        // leftover buffer contents.
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            stream.close();
            String jsonString = writer.toString();

            // Use Gson to create a list of Convocatoria objects from the JSON string
            Gson gson = new Gson();
            // The TypeToken gives Gson the element type, so the list is filled with Convocatoria
            // objects rather than generic maps.
            Type listType = new TypeToken<List<Convocatoria>>() {}.getType();
            List<Convocatoria> convocatorias = gson.fromJson(jsonString, listType);

            // Find the one whose convocatoria matches the etiqueta of the Simulacro object
            for (Convocatoria c : convocatorias) {
                if (c.getConvocatoria().equals(simulacro.getEtiqueta())) {
                    convocatoria = c;

                }
            }
        } catch (Exception e) {
            // Any failure while reading, parsing or comparing is only printed. convocatoria keeps
            // whatever it held, and on a first load that is null, so no figures are shown.
            e.printStackTrace();
        }
    }

    private void setData() {
        TextView plazas = v.findViewById(R.id.edit_plazas);
        plazas.setText(convocatoria.getTotal_plazas());

        TextView gine = v.findViewById(R.id.edit_gine);
        gine.setText(convocatoria.getPlazas_gine());

        TextView comunitaria = v.findViewById(R.id.edit_comunitaria);
        comunitaria.setText(convocatoria.getPlazas_comunitaria());

        TextView geriatrica = v.findViewById(R.id.edit_geriatrica);
        geriatrica.setText(convocatoria.getPlazas_geriatrica());

        TextView pediatrica = v.findViewById(R.id.edit_pediatrica);
        pediatrica.setText(convocatoria.getPlazas_pediatrica());

        TextView saludmental = v.findViewById(R.id.edit_saludmental);
        saludmental.setText(convocatoria.getPlazas_saludmental());

        TextView trabajo = v.findViewById(R.id.edit_trabajo);
        trabajo.setText(convocatoria.getPlazas_trabajo());

        TextView solicitudes_presentadas = v.findViewById(R.id.edit_solicitudes_presentadas);
        solicitudes_presentadas.setText(convocatoria.getSolicitudes_presentadas());

        TextView solicitudes_admitidas = v.findViewById(R.id.edit_solicitudes_admitidas);
        solicitudes_admitidas.setText(convocatoria.getSolicitudes_admitidas());

        TextView presentados = v.findViewById(R.id.edit_presentados);
        presentados.setText(convocatoria.getPresentados());

        TextView porcentajepresentados = v.findViewById(R.id.edit_porcentajepresentados);
        porcentajepresentados.setText(convocatoria.getPorcentaje_presentados());

        TextView connumeroorde = v.findViewById(R.id.edit_connumeroorden);
        connumeroorde.setText(convocatoria.getAspirantes_con_numero_orden());

        TextView ratio = v.findViewById(R.id.edit_ratio);
        ratio.setText(convocatoria.getRatio_superan_corte_plaza());

        setChart();
    }

    private void setChart() {

        PieChart chart = v.findViewById(R.id.chart);

        ArrayList<Entry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();

        // There is one empty label per entry, so the slices carry no text.
        labels.add("");
        labels.add("");
        labels.add("");
        labels.add("");
        labels.add("");
        labels.add("");

        colors.add(getResources().getColor(R.color.color_5));
        colors.add(getResources().getColor(R.color.color_26));
        colors.add(getResources().getColor(R.color.color_19));
        colors.add(getResources().getColor(R.color.color_6));
        colors.add(getResources().getColor(R.color.color_4));
        colors.add(getResources().getColor(R.color.color_3));

        // Each plazas value must parse as a float, or this throws NumberFormatException, which
        // nothing here catches. The indexes 0 to 5 pair each slice with the label and colour at
        // the same position; for example, saludmental at index 2 gets color_19.
        entries.add(new Entry(Float.parseFloat(convocatoria.getPlazas_gine()), 0));
        entries.add(new Entry(Float.parseFloat(convocatoria.getPlazas_comunitaria()), 1));
        entries.add(new Entry(Float.parseFloat(convocatoria.getPlazas_saludmental()), 2));
        entries.add(new Entry(Float.parseFloat(convocatoria.getPlazas_pediatrica()), 3));
        entries.add(new Entry(Float.parseFloat(convocatoria.getPlazas_geriatrica()), 4));
        entries.add(new Entry(Float.parseFloat(convocatoria.getPlazas_trabajo()), 5));

        PieDataSet dataset = new PieDataSet(entries, "Plazas");
        dataset.setColors(colors);
        dataset.setDrawValues(false);

        // This PieData constructor takes the x labels together with the data set, and the six
        // labels match the six entries.
        PieData data = new PieData(labels, dataset);
        chart.setData(data);
        chart.setBackgroundColor(Color.TRANSPARENT);
        chart.setHoleColor(Color.WHITE);
        // The hole covers 30 percent of the radius and the translucent ring reaches 35 percent.
        chart.setHoleRadius(30);
        chart.setTransparentCircleRadius(35);
        chart.setDescription(null);
        chart.setRotationEnabled(false);
        chart.setNoDataText(null);
        chart.getLegend().setEnabled(false);
        chart.invalidate();
        // Both axes animate over 1000 ms each.
        chart.animateXY(1000, 1000);

    }

}
