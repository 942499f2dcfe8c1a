/*
 * Year tab that lists past exams and opens a pre-simulation screen for the chosen one.
 * onCreateView inflates the list layout, finds the RecyclerView and calls init. init fills list
 * from resource arrays before setRecyclerview binds it to an Adapter_Asignatura. Both tap and long
 * press go through launchIntent, which turns the row position into a year number and picks the
 * target activity from it.
 */
package com.telvetor.eirapp.nuevosimulacro;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetor.eirapp.R;
import com.telvetor.eirapp.activities.simulacro.Activity_Pre_simulacro;
import com.telvetor.eirapp.activities.simulacro.Activity_Pre_simulacro_Convocatoria;
import com.telvetor.eirapp.adapters.Adapter_Asignatura;
import com.telvetor.eirapp.models.Simulacro;
import com.telvetor.eirapp.models.ViewModel_Asignatura;
import com.telvetor.eirapp.utils.ItemClickSupport;

import java.util.ArrayList;

public class Activity_Tab_PorAno extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Filled by setData. init calls setData before setRecyclerview, so the adapter is built over a
     * complete list.
     */
    private ArrayList<ViewModel_Asignatura> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_nuevosimulacro_tab, container,false);

        setHasOptionsMenu(false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.listview);

        init();

        return rootView;
    }

    private void init(){
        setData();
        setUI();
    }

    private void setUI() {
        setRecyclerview();
    }

    private void setData() {
        String[] anos = getResources().getStringArray(R.array.anos);
        String[] anos_num_preguntas = getResources().getStringArray(R.array.numero_de_preguntas_anos);


        // anos and numero_de_preguntas_anos are parallel arrays: the second needs at least as many
        // entries as anos, or indexing throws ArrayIndexOutOfBoundsException. Every row gets the
        // same year colour. The list outlives the view, so a recreated view starts it again.
        list.clear();
        for (int i = 0;i<getResources().getStringArray(R.array.anos).length;i++){
            list.add(new ViewModel_Asignatura(anos[i],anos_num_preguntas[i],getResources().getString(R.string.string_color_ano)));
        }
    }

    private void setRecyclerview(){
        // LinearLayoutManager gives a vertical single-column list; without a layout manager the
        // RecyclerView shows no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager((getContext())));
        Adapter_Asignatura adaptador_asignaturas = new Adapter_Asignatura(list);
        recyclerView.setAdapter(adaptador_asignaturas);
        adaptador_asignaturas.notifyDataSetChanged();

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                launchIntent(position);
            }
        });

        ItemClickSupport.addTo(recyclerView).setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClicked(RecyclerView recyclerView, int position, View v) {
                launchIntent(position);
                // Returning true marks the long press as handled; it opens the same screen as a
                // tap.
                return true;
            }
        });

    }

    private void launchIntent(int position) {

        Intent intent;

        // Positions start at 0, so row 0 is year 1.
        int numero_ano = position+1;

        // Years 1 to 5 open Activity_Pre_simulacro_Convocatoria and year 6 onward opens
        // Activity_Pre_simulacro. For example, position 4 gives year 5 and the first activity,
        // while position 5 gives year 6 and the second.
        if (numero_ano < 6){
            intent = new Intent(getActivity(), Activity_Pre_simulacro_Convocatoria.class);
        }else{
            intent = new Intent(getActivity(), Activity_Pre_simulacro.class);
        }

        Simulacro simulacro = new Simulacro();
        simulacro.setAno(numero_ano);
        // The year and the esPorAno flag are the only settings made on this Simulacro before it is
        // attached under the "simulacro" key.
        simulacro.esPorAno(true);
        intent.putExtra("simulacro",simulacro);

        startActivity(intent);
    }
}
