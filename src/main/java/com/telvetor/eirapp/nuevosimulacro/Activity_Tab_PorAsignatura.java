/*
 * Subject tab that lists subjects from resource arrays and opens a pre-simulation screen for the
 * chosen one. onCreateView finds the RecyclerView and calls init, which fills list before
 * setRecyclerview binds it to an Adapter_Asignatura and wires tap and long press to launchIntent.
 * Row 0 is a random card: launchIntent replaces its position with a random real row. The resulting
 * position is then stored as the subject on a new Simulacro.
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
import com.telvetor.eirapp.adapters.Adapter_Asignatura;
import com.telvetor.eirapp.models.Simulacro;
import com.telvetor.eirapp.models.ViewModel_Asignatura;
import com.telvetor.eirapp.utils.ItemClickSupport;

import java.util.ArrayList;
import java.util.Random;

public class Activity_Tab_PorAsignatura extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Row 0 is the random card and rows 1 onward are subjects, so list positions double as the
     * subject index passed to setAsignatura.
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
        String[] asignaturas_colores = getResources().getStringArray(R.array.colores);
        String[] asignaturas = getResources().getStringArray(R.array.asignaturas);
        String[] asignaturas_num_preguntas = getResources().getStringArray(R.array.numero_de_preguntas_asignaturas);


        // asignaturas, numero_de_preguntas_asignaturas and colores are parallel arrays: the other
        // two need at least as many entries as asignaturas, or indexing throws. Row 0 is the
        // random card and gets the help icon. The list outlives the view, so a recreated view
        // starts it again.
        list.clear();
        for (int i = 0;i<getResources().getStringArray(R.array.asignaturas).length;i++){
            ViewModel_Asignatura viewModelAsignatura =new ViewModel_Asignatura(asignaturas[i],asignaturas_num_preguntas[i],asignaturas_colores[i]);
            if(i == 0){
                viewModelAsignatura.setSrcIcon(R.drawable.ic_baseline_help_48);
            }
            list.add(viewModelAsignatura);
        }
    }

    private void setRecyclerview(){
        // Without a layout manager the RecyclerView lays out no rows.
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
                // A long press does the same as a tap and returns true to mark it handled.
                launchIntent(position);
                return true;
            }
        });
    }

    private void launchIntent(int position) {
        if(position == 0){
            //Es la tarjeta random
            int numero_asignaturas = list.size() ;

            Random rand = new Random();

            // nextInt(size - 1) yields 0 to size - 2, and adding 1 shifts that to 1 to size - 1,
            // so the random card never picks itself. With 10 rows, nextInt(9) gives 0 to 8 and
            // position becomes 1 to 9. With only the random row, nextInt(0) throws
            // IllegalArgumentException.
            position = rand.nextInt(numero_asignaturas - 1) + 1 ;

        }


        // Every subject, whether picked at random or chosen directly, goes to
        // Activity_Pre_simulacro.
        Intent intent = new Intent(getActivity(), Activity_Pre_simulacro.class);
        Simulacro simulacro = new Simulacro();
        simulacro.setAsignatura(position);

        intent.putExtra("simulacro",simulacro);
        startActivity(intent);
    }
}
