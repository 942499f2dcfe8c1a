/*
 * Builds the settings tab shown before a simulacro starts, and writes each choice into the
 * Simulacro object returned by the parent activity's getSimulacro(). onCreateView takes that
 * object, and init marks it as by-year, loads the default SharedPreferences and then lets setUI
 * wire the views. The preferences give the starting size, timer and answer-display choices. Taps
 * on chips and rows then change the widget and the object together. A one-time Firebase read fills
 * a short history of earlier results for the same asignatura, and the status bar and switch thumbs
 * take the simulacro's colour.
 */
package com.telvetor.eirapp.activities.simulacro;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.adapters.Adapter_PreSimulacroResultados;
import com.telvetor.eirapp.models.Simulacro;
import com.telvetor.eirapp.models.ViewModel_ResultadoSimulacro;
import com.telvetor.eirapp.utils.Pro;

import java.util.ArrayList;
import java.util.List;

public class Tab_PreSimulacro_Ajustes extends Fragment {

    private View v;
    /**
     * Obtained from the parent activity in onCreateView; every setting below is written into it.
     */
    private Simulacro simulacro;
    private NestedScrollView scrollView;
    private FloatingActionButton fab;
    private SharedPreferences pref;
    /**
     * These are assigned in setReloj and setSwichMostrarRespuesta, so they stay null until those
     * have run; colorearPre_simulacro tints all three.
     */
    private SwitchCompat switch_mostrar_respuesta, switch_reloj, switch_completo;
    /**
     * Filled by the Firebase read in setHistorial and shared with its adapter, which is notified
     * after each item is added.
     */
    private List<ViewModel_ResultadoSimulacro> list_Cardview_Progreso;
    private Activity_Pre_simulacro_Convocatoria parentActivity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.tab_presimulacroplus_ajustes, container, false);
        // The host must be Activity_Pre_simulacro_Convocatoria; any other activity makes this cast
        // throw ClassCastException.
        parentActivity = (Activity_Pre_simulacro_Convocatoria) getActivity();
        simulacro = parentActivity.getSimulacro();
        new Pro(getContext());
        setHasOptionsMenu(false);
        init();
        return v;
    }

    private void init() {
        // Called before setUI so that the esPorAno() check in setSwichMostrarRespuesta sees this
        // value.
        simulacro.esPorAno(true);
        // Must run before setUI, because setChips, setReloj and setSwichMostrarRespuesta all read
        // pref.
        getSettings();
        setUI();
    }

    private void setUI() {
        scrollView = v.findViewById(R.id.scroll);
        // fab belongs to the parent activity and has to be assigned before setScrollView, whose
        // listener uses it.
        fab = parentActivity.getFab();
        setScrollView();
        setHistorial();
        setChips();
        setReloj();
        setSwichMostrarRespuesta();
        // Runs last because it tints switch_reloj, switch_mostrar_respuesta and switch_completo,
        // which are only looked up in setReloj and setSwichMostrarRespuesta; called earlier it
        // would reach null fields.
        colorearPre_simulacro();
    }

    private void setScrollView() {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling down (scrollY 300 after 200) hides the button; scrolling up or an
                // unchanged offset shows it again.
                if (scrollY > oldScrollY) {
                    fab.hide();
                } else {
                    fab.show();
                }
            }
        });
    }

    private void getSettings() {
        pref = PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    private void setHistorial() {

        final FirebaseDatabase db = FirebaseDatabase.getInstance();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Without a signed-in user no query runs, and the history card keeps the visibility the
        // layout gives it.
        if (user != null) {

            list_Cardview_Progreso = new ArrayList<>();
            final CardView cardViewHistorial = v.findViewById(R.id.cardHistorial);
            RecyclerView rv_Historial = v.findViewById(R.id.rv);
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            // With a reversed layout, the last item added, which is the last one Firebase returns,
            // is drawn at the top.
            llm.setReverseLayout(true);
            llm.setStackFromEnd(true);
            rv_Historial.setLayoutManager(llm);
            final Adapter_PreSimulacroResultados adapter = new Adapter_PreSimulacroResultados(getContext(),list_Cardview_Progreso);
            rv_Historial.setAdapter(adapter);
            // Nested scrolling is turned off so the list moves with the outer NestedScrollView
            // instead of scrolling by itself.
            rv_Historial.setNestedScrollingEnabled(false);
            // A one-time read of the entries under users/<uid>/simulacros whose string_asignatura
            // equals this simulacro's, keeping at most the last five in query order.
            db.getReference().child("users").child(user.getUid()).child("simulacros").orderByChild("string_asignatura").equalTo(simulacro.getStringAsignatura()).limitToLast(5).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    for (DataSnapshot data : snapshot.getChildren()) {
                        ViewModel_ResultadoSimulacro viewModelCardviewProgreso = data.getValue(ViewModel_ResultadoSimulacro.class);
                        list_Cardview_Progreso.add(viewModelCardviewProgreso);
                        adapter.notifyDataSetChanged();
                    }
                    // The card is shown only for two or more results: one match leaves it as laid
                    // out, while three make it visible.
                    if (snapshot.getChildrenCount()>1){
                        cardViewHistorial.setVisibility(View.VISIBLE);
                    }
                }

                // A failed or cancelled read leaves the list empty and the card as it was.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }


            });
        }

    }

    private void colorearPre_simulacro() {


        ImageView imagenSimulacro = v.findViewById(R.id.layout_pre_simulacro_image);
        imagenSimulacro.setImageResource(simulacro.getImg());

        Window window = getActivity().getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
// finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar takes the simulacro's colorB; on versions below Lollipop all three
            // window calls are skipped.
            window.setStatusBarColor(
                    ContextCompat.getColor(getContext(), simulacro.getColorB()));
        }


        // States are tried in order and the first match wins. A checked switch gets colorB, a
        // disabled one also gets colorB, and an enabled unchecked one falls through to the empty
        // default set and gets my_primary_light.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{}  // default
        };

        int[] thumbColors = new int[]{
                ContextCompat.getColor(getContext(), simulacro.getColorB()),
                ContextCompat.getColor(getContext(), simulacro.getColorB()),
                ContextCompat.getColor(getContext(), R.color.my_primary_light)
        };
        ColorStateList switch_Thumb = new ColorStateList(states, thumbColors);

        switch_mostrar_respuesta.setThumbTintList(switch_Thumb);
        switch_reloj.setThumbTintList(switch_Thumb);
        switch_completo.setThumbTintList(switch_Thumb);

    }


    private void setChips() {

        // Only the first three characters of the stored size are used, so a stored value shorter
        // than three characters makes substring throw. The default "40 " keeps the trailing space
        // that the cases below expect; a stored value starting with "20 " selects chip20.
        String def = pref.getString("defaultSimulacroSize", "40 ");

        String chipdefault = def.substring(0, 3);


        final Chip chip10 = v.findViewById(R.id.chip10);
        final Chip chip20 = v.findViewById(R.id.chip20);
        final Chip chip40 = v.findViewById(R.id.chip40);
        final Chip chip100 = v.findViewById(R.id.chip100);

        ChipGroup chipGroup = v.findViewById(R.id.chipGroup);

        // The listener is attached before the default chip is checked further down.
        chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int i) {


                // The chip just chosen is made non-clickable and the others clickable, so tapping
                // the current choice cannot clear the selection. Any other id, including
                // View.NO_ID when nothing is checked, falls back to a size of 10.
                switch (chipGroup.getCheckedChipId()) {
                    case (R.id.chip10): {
                        simulacro.setTamano(10);
                        chip10.setClickable(false);
                        chip20.setClickable(true);
                        chip40.setClickable(true);
                        chip100.setClickable(true);
                    }
                    break;
                    case (R.id.chip20): {
                        simulacro.setTamano(20);
                        chip10.setClickable(true);
                        chip20.setClickable(false);
                        chip40.setClickable(true);
                        chip100.setClickable(true);
                    }
                    break;
                    case (R.id.chip40): {
                        simulacro.setTamano(40);
                        chip10.setClickable(true);
                        chip20.setClickable(true);
                        chip40.setClickable(false);
                        chip100.setClickable(true);
                    }
                    break;
                    case (R.id.chip100): {
                        simulacro.setTamano(100);
                        chip10.setClickable(true);
                        chip20.setClickable(true);
                        chip40.setClickable(true);
                        chip100.setClickable(false);

                    }
                    break;
                    default: {
                        simulacro.setTamano(10);
                    }
                }

            }
        });

        // A prefix that matches no case checks no chip and leaves the size untouched. "235" shows
        // chip100 as selected without setting a size here.
        switch (chipdefault) {
            case "10 ":
                chip10.setChecked(true);
                chip10.setClickable(false);
                simulacro.setTamano(10);
                break;
            case "20 ":
                chip20.setChecked(true);
                chip20.setClickable(false);
                simulacro.setTamano(20);
                break;
            case "40 ":
                chip40.setChecked(true);
                chip40.setClickable(false);
                simulacro.setTamano(40);
                break;
            case "100":
                chip100.setChecked(true);
                chip100.setClickable(false);
                simulacro.setTamano(100);
                break;
            case "235":
                chip100.setChecked(true);
                chip100.setClickable(false);
                break;
        }

    }


    private void setReloj() {

        RelativeLayout layout_reloj = v.findViewById(R.id.layout_reloj);
        switch_reloj = v.findViewById(R.id.switch_reloj);

        // The timer defaults to on when "chrono" was never saved; when it is saved as false,
        // neither the switch nor conTiempo is changed.
        if (pref.getBoolean("chrono", true)) {
            switch_reloj.setChecked(true);
            simulacro.setConTiempo(true);
        }

        // Tapping the whole row flips the switch and conTiempo together, which keeps the two
        // equal.
        layout_reloj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switch_reloj.isChecked()) {
                    switch_reloj.setChecked(false);
                    simulacro.setConTiempo(false);
                } else {
                    switch_reloj.setChecked(true);
                    simulacro.setConTiempo(true);
                }
            }
        });

    }

    private void setSwichMostrarRespuesta() {

        switch_mostrar_respuesta = v.findViewById(R.id.switch_mostrarrespuestas);

        // Same rule as the timer: this is on unless "defaultMostrarRespuestas" is saved as false,
        // and in that case nothing is set.
        if (pref.getBoolean("defaultMostrarRespuestas", true)) {
            switch_mostrar_respuesta.setChecked(true);
            simulacro.setMostrarRespuestas(true);
        }


        final RelativeLayout layout_completo = v.findViewById(R.id.layout_simulacrocompleto);
        switch_completo = v.findViewById(R.id.switch_completo);
        final View simulacrocompleto_separator = v.findViewById(R.id.simulacrocompleto_separator);
        final RelativeLayout layout_mostrar_respuesta = v.findViewById(R.id.layout_mostrarrespuesta);
        final RelativeLayout layout_numero_preguntas = v.findViewById(R.id.layout_numeropreguntas);

        layout_mostrar_respuesta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switch_mostrar_respuesta.isChecked()) {
                    switch_mostrar_respuesta.setChecked(false);
                    simulacro.setMostrarRespuestas(false);
                } else {
                    switch_mostrar_respuesta.setChecked(true);
                    simulacro.setMostrarRespuestas(true);
                }

            }
        });

        // The complete-exam row is offered only for by-year simulacros; otherwise the row and its
        // separator are hidden.
        if (simulacro.esPorAno()) {
            layout_completo.setVisibility(View.VISIBLE);
            simulacrocompleto_separator.setVisibility(View.VISIBLE);
            // The switch has already flipped itself when its click listener runs, so isChecked()
            // holds the new state. That state is copied into esCompleto, and when it is on, the
            // question-count row and the shared separator are hidden.
            switch_completo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (switch_completo.isChecked()) {
                        switch_completo.setChecked(true);
                        simulacro.setEsCompleto(true);
                        layout_numero_preguntas.setVisibility(View.GONE);
                        simulacrocompleto_separator.setVisibility(View.GONE);
                    } else {
                        switch_completo.setChecked(false);
                        simulacro.setEsCompleto(false);
                        layout_numero_preguntas.setVisibility(View.VISIBLE);
                        simulacrocompleto_separator.setVisibility(View.VISIBLE);
                    }

                }
            });


            // Tapping the row outside the switch flips it by hand, applying the same visibility
            // rules as the switch's own listener.
            layout_completo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (switch_completo.isChecked()) {
                        switch_completo.setChecked(false);
                        simulacro.setEsCompleto(false);
                        layout_numero_preguntas.setVisibility(View.VISIBLE);
                        simulacrocompleto_separator.setVisibility(View.VISIBLE);
                    } else {
                        switch_completo.setChecked(true);
                        simulacro.setEsCompleto(true);
                        layout_numero_preguntas.setVisibility(View.GONE);
                        simulacrocompleto_separator.setVisibility(View.GONE);
                    }

                }
            });
        } else {
            layout_completo.setVisibility(View.GONE);
            simulacrocompleto_separator.setVisibility(View.GONE);
        }

    }

}
