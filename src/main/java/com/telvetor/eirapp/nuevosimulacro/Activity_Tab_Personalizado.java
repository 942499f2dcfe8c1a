/*
 * Tab fragment that turns four cards of the general layout into launchers for custom simulations.
 * onCreateView inflates the layout and calls init, which first looks the cards up and then
 * attaches a click listener to each. Every listener builds a fresh Simulacro, calls setAleatorio
 * on it, attaches it as the "simulacro" extra and starts the pre-simulation activity for its card.
 * The four cards open the random, failed, favourite and unanswered screens.
 */
package com.telvetor.eirapp.nuevosimulacro;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telvetor.eirapp.R;
import com.telvetor.eirapp.activities.simulacro.Activity_Pre_simulacro_Aleatorio;
import com.telvetor.eirapp.activities.simulacro.Activity_Pre_simulacro_Falladas;
import com.telvetor.eirapp.activities.simulacro.Activity_Pre_simulacro_Favoritas;
import com.telvetor.eirapp.activities.simulacro.Activity_Pre_simulacro_No_Respondidas;
import com.telvetor.eirapp.models.Simulacro;

public class Activity_Tab_Personalizado extends Fragment {

    /**
     * Kept after inflation because setIds looks the cards up inside this view rather than through
     * the activity.
     */
    private View rootView;
    private RelativeLayout layout_completo;
    private RelativeLayout layout_falladas;
    private RelativeLayout layout_favoritas;
    private RelativeLayout layout_norespondidas;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.layout_nuevosimulacro_tab_general, container,false);

        setHasOptionsMenu(false);

        init();

        return rootView;
    }

    private void init(){
        // setIds must run first: setUI dereferences the four fields it fills, so swapping the
        // calls throws NullPointerException.
        setIds();
        setUI();
    }

    private void setIds() {
        // Each id must exist in this layout and be a RelativeLayout. A missing id leaves the field
        // null and setUI then fails; a view of a different type fails the cast.
        layout_completo = (RelativeLayout) rootView.findViewById(R.id.eir_completo);
        layout_falladas=(RelativeLayout) rootView.findViewById(R.id.simulacro_falladas);
        layout_favoritas=(RelativeLayout) rootView.findViewById(R.id.simulacro_favoritas);
        layout_norespondidas=(RelativeLayout) rootView.findViewById(R.id.simulacro_norespondidas);
    }

    private void setUI(){
        layout_completo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Activity_Pre_simulacro_Aleatorio.class);
                // A new Simulacro is built per tap, so repeated taps never reuse an object already
                // handed to an earlier intent.
                Simulacro simulacro = new Simulacro();
                simulacro.setAleatorio();
                intent.putExtra("simulacro",simulacro);
                startActivity(intent);
            }
        });

        layout_falladas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same setup as the full card; only the target activity differs.
                Intent intent = new Intent(getActivity(), Activity_Pre_simulacro_Falladas.class);
                Simulacro simulacro = new Simulacro();
                simulacro.setAleatorio();
                intent.putExtra("simulacro",simulacro);
                startActivity(intent);
            }
        });

        layout_favoritas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Activity_Pre_simulacro_Favoritas.class);
                Simulacro simulacro = new Simulacro();
                simulacro.setAleatorio();
                intent.putExtra("simulacro",simulacro);
                startActivity(intent);
            }
        });

        layout_norespondidas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Activity_Pre_simulacro_No_Respondidas.class);
                Simulacro simulacro = new Simulacro();
                simulacro.setAleatorio();
                intent.putExtra("simulacro",simulacro);
                startActivity(intent);

            }
        });

    }
}
