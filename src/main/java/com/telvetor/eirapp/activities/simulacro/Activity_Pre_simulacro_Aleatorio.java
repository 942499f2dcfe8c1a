/*
 * Sets up a random practice exam ("simulacro") before it starts: it reads a Simulacro from the
 * launching intent, lets the user pick size, timer, answer display, full-exam mode and subjects,
 * then passes the configured object to Activity_Simulacro. init() wires the screen in a fixed
 * order: preferences first, because the chip and switch setup reads them, and colouring last,
 * because it needs the switches, toolbar and button and creates the progress bar. The subject list
 * and etiquetas are shared state: list-row taps add or remove tags, and the floating button copies
 * them into the simulacro. A valid tap launches after a 1500 ms delay, which onDestroy cancels.
 */
package com.telvetor.eirapp.activities.simulacro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Slide;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.adapters.Adapter_CheckBoxAsignatura;
import com.telvetor.eirapp.models.Simulacro;
import com.telvetor.eirapp.models.ViewModel_Asignatura;
import com.telvetor.eirapp.utils.ItemClickSupport;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;

public class Activity_Pre_simulacro_Aleatorio extends AppCompatActivity {


    /**
     * The object being configured; every control writes into it, and it is forwarded to the next
     * activity and saved in onSaveInstanceState.
     */
    private Simulacro simulacro;

    /**
     * Tags of the selected subjects, starting empty; list taps add and remove entries, and an
     * empty list blocks the launch in the button handler.
     */
    private ArrayList<String> etiquetas = new ArrayList<>();
    /**
     * Rows of the subject checklist: index 0 is the "select all" row, and index n (1..27)
     * corresponds to getEtiqueta(n).
     */
    private ArrayList<ViewModel_Asignatura> list = new ArrayList<>();
    private Toolbar toolbar;
    private FloatingActionButton actionButton;
    private SwitchCompat switch_completo ;
    private SwitchCompat switch_reloj;
    private SwitchCompat switch_mostrar_respuesta;
    private CircleProgressBar progressBar ;
    private NestedScrollView scrollView;
    private SharedPreferences pref;
    /**
     * Runs the delayed launch; onDestroy removes its pending callbacks.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the launching intent to carry a "simulacro" extra; the copy stored by
        // onSaveInstanceState is not read here, so recreation also takes the object from the
        // intent.
        simulacro = getIntent().getExtras().getParcelable("simulacro");
        init();
    }

    private void init() {
        // The layout must be inflated before any findViewById call in the setup methods below.
        setContentView(R.layout.layout_pre_simulacro_aleatorio);

        // Order matters: pref must exist before setChips, setReloj and setSwichMostrarRespuesta
        // read it; setToolbar assigns scrollView, which setFloatingActionButton uses;
        // colorearPre_simulacro needs all three switches and creates progressBar.
        getSettings();
        setToolbar();
        setChips();
        setReloj();
        setSwichMostrarRespuesta();
        setFloatingActionButton();
        setAnimations();
        setRecyclerView();
        colorearPre_simulacro();
    }

    private void setChips() {
        // Keeps the first three characters, so the default "40 " stays "40 " and a value beginning
        // "100" gives "100"; a stored value shorter than three characters throws
        // StringIndexOutOfBoundsException.
        String numpreguntas = pref.getString("defaultSimulacroSize", "40 ").substring(0, 3);
        final Chip chip10  = findViewById(R.id.chip10);
        final Chip chip20  = findViewById(R.id.chip20);
        final Chip chip40  = findViewById(R.id.chip40);
        final Chip chip100  = findViewById(R.id.chip100);
        final Chip chip235  = findViewById(R.id.chip235);

        ChipGroup chipGroup = findViewById(R.id.chipGroup);
        ChipGroup.OnCheckedChangeListener listener ;
        // Each case stores the size in simulacro and makes only the chosen chip unclickable, so
        // tapping it again does nothing and one size stays selected.
        chipGroup.setOnCheckedChangeListener(listener = new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int checkedId) {
                // Reads the group's checked id rather than the checkedId argument; when no chip is
                // checked the default case sets size 10 and leaves clickability unchanged.
                switch (chipGroup.getCheckedChipId()) {
                    case R.id.chip10 :
                        simulacro.setTamano(10);
                        chip10.setClickable(false);
                        chip20.setClickable(true);
                        chip40.setClickable(true);
                        chip100.setClickable(true);
                        chip235.setClickable(true);
                        break;
                    case R.id.chip20 :
                        simulacro.setTamano(20);
                        chip10.setClickable(true);
                        chip20.setClickable(false);
                        chip40.setClickable(true);
                        chip100.setClickable(true);
                        chip235.setClickable(true);
                        break;
                    case R.id.chip40 :
                        simulacro.setTamano(40);
                        chip10.setClickable(true);
                        chip20.setClickable(true);
                        chip40.setClickable(false);
                        chip100.setClickable(true);
                        chip235.setClickable(true);
                        break;
                    case R.id.chip100:
                        simulacro.setTamano(100);
                        chip10.setClickable(true);
                        chip20.setClickable(true);
                        chip40.setClickable(true);
                        chip100.setClickable(false);
                        chip235.setClickable(true);

                        break;
                    case R.id.chip235:
                        simulacro.setTamano(235);
                        chip10.setClickable(true);
                        chip20.setClickable(true);
                        chip40.setClickable(true);
                        chip100.setClickable(true);
                        chip235.setClickable(false);
                        break;
                    default:
                        simulacro.setTamano(10);
                        break;
                }
            }
        });

        // Runs after the listener is attached, so a chip checked here goes through the same
        // handler that sets the size. If the prefix matches no case, no chip is checked and
        // simulacro keeps the size it arrived with.
        switch (numpreguntas) {

            case "10 " :
                chip10.setChecked(true);
                chip10.setClickable(false);
                break;
            case "20 " :
                chip20.setChecked(true);
                chip20.setClickable(false);
                break;
            case "40 " :
                chip40.setChecked(true);
                chip40.setClickable(false);
                break;
            case "100" :
                chip100.setChecked(true);
                chip100.setClickable(false);
                break;
            case "235" :
                chip235.setChecked(true);
                chip235.setClickable(false);
                break;
        }
    }


    private void setReloj() {

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layout_reloj);
        switch_reloj = (SwitchCompat) findViewById(R.id.switch_reloj);

        // An absent "chrono" key counts as true; otherwise the switch keeps its layout default.
        if (pref.getBoolean("chrono",true)) {
            switch_reloj.setChecked(true);
        }

        // Tapping anywhere on the row flips the switch, not only on the switch itself.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switch_reloj.isChecked()) {
                    switch_reloj.setChecked(false);
                }else {
                    switch_reloj.setChecked(true);
                }
            }
        });
    }
    private void setSwichMostrarRespuesta() {

        switch_mostrar_respuesta = (SwitchCompat) findViewById(R.id.switch_mostrarrespuestas);
        // An absent "defaultMostrarRespuestas" key counts as true, as with the timer switch.
        if (pref.getBoolean("defaultMostrarRespuestas", true)) {
            switch_mostrar_respuesta.setChecked(true);
        }

        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_simulacrocompleto);
        switch_completo = (SwitchCompat) findViewById(R.id.switch_completo);
        final View simulacrocompleto_separator = findViewById(R.id.simulacrocompleto_separator);
        final RelativeLayout layout_numeropreguntas = (RelativeLayout) findViewById(R.id.layout_numeropreguntas);
        RelativeLayout layout_mostrarrespuesta = (RelativeLayout) findViewById(R.id.layout_mostrarrespuesta);

        layout_mostrarrespuesta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switch_mostrar_respuesta.isChecked()) {
                    switch_mostrar_respuesta.setChecked(false);
                }else {
                    switch_mostrar_respuesta.setChecked(true);
                }
            }
        });

        // The full-exam option is shown only when esPorAno() is true. Otherwise the row is hidden,
        // but the button handler still reads switch_completo's state.
        if (simulacro.esPorAno()) {
            layout.setVisibility(View.VISIBLE);
            simulacrocompleto_separator.setVisibility(View.VISIBLE);

            // When this runs the switch has already toggled itself, so isChecked() is the new
            // state. Full mode hides the question-count row and its separator.
            switch_completo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (switch_completo.isChecked()) {
                        switch_completo.setChecked(true);
                        layout_numeropreguntas.setVisibility(View.GONE);
                        simulacrocompleto_separator.setVisibility(View.GONE);
                    }else {
                        switch_completo.setChecked(false);
                        layout_numeropreguntas.setVisibility(View.VISIBLE);
                        simulacrocompleto_separator.setVisibility(View.VISIBLE);

                    }
                }
            });

            // The row toggles the switch manually and applies the same visibility as a direct
            // switch tap, so both paths leave the screen consistent.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (switch_completo.isChecked()) {
                        switch_completo.setChecked(false);
                        layout_numeropreguntas.setVisibility(View.VISIBLE);
                        simulacrocompleto_separator.setVisibility(View.VISIBLE);

                    }else {
                        switch_completo.setChecked(true);
                        layout_numeropreguntas.setVisibility(View.GONE);
                        simulacrocompleto_separator.setVisibility(View.GONE);

                    }
                }
            });
        }else {
            layout.setVisibility(View.GONE);
            simulacrocompleto_separator.setVisibility(View.GONE);
        }
    }
    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        // The title is set before setSupportActionBar so the action bar shows it.
        toolbar.setTitle("Simulacro aleatorio.");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Assigned here because setFloatingActionButton, called later, attaches the scroll
        // listener to it.
        scrollView = (NestedScrollView) findViewById(R.id.scroll);
    }
    private void setRecyclerView() {
        // Appends the rows to list; init runs once per onCreate, so they are added only once.
        setData();
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        final Adapter_CheckBoxAsignatura adapter_checkBoxAsignatura = new Adapter_CheckBoxAsignatura(list);
        recyclerView.setAdapter(adapter_checkBoxAsignatura);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {


                // The first row toggles every subject at once
                if (position == 0 ) {

                    // Holds row 0's state before the tap; all rows, including row 0, are set to
                    // its inverse.
                    boolean checked = list.get(position).isChecked();

                    // Rows use the inverse of row 0's old state. The labels are rebuilt to either
                    // none or every label from getEtiqueta(1..27).
                    for (ViewModel_Asignatura asignatura : list) {
                        asignatura.setChecked(!checked);
                        if (checked ) {
                            etiquetas.clear();
                        }else {
                            etiquetas.clear();
                            // Example: with row 0 unchecked, one tap checks every row, and
                            // etiquetas ends with 27 labels from "anatomia" to "microbiologia"; a
                            // second tap unchecks all rows and empties it.
                            for (int i = 1; i < 28; i++) {
                                etiquetas.add(getEtiqueta(i));
                            }
                        }
                    }
                    adapter_checkBoxAsignatura.notifyDataSetChanged();

                }else {

                    // For single rows, the label comes from the row position, so list order must
                    // match getEtiqueta's numbering.
                    boolean checked = list.get(position).isChecked();

                    if (checked) {
                        list.get(position).setChecked(false);
                        // remove(Object) drops the first equal label, which undoes the add made
                        // when this row was checked.
                        etiquetas.remove(getEtiqueta(position));
                    }else {
                        list.get(position).setChecked(true);
                        etiquetas.add(getEtiqueta(position));
                    }
                    // Only this row is redrawn, while the select-all branch refreshes the whole
                    // adapter.
                    recyclerView.getAdapter().notifyItemChanged(position);
                }
            }
        });
    }
    /**
     * Builds one row per entry of the asignaturas array; the colores and
     * numero_de_preguntas_asignaturas arrays must be at least as long, or indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    private void setData() {

        String[] colores = getResources().getStringArray(R.array.colores);
        String[] asignaturas = getResources().getStringArray(R.array.asignaturas);
        String[] num_preguntas = getResources().getStringArray(R.array.numero_de_preguntas_asignaturas);

        for (int i = 0 ; i < getResources().getStringArray(R.array.asignaturas).length ; i++) {
            ViewModel_Asignatura viewModel_asignatura = new ViewModel_Asignatura(asignaturas[i],num_preguntas[i],colores[i]);

            if (i == 0) {
                // Row 0 is replaced by the select-all entry, with "all" in place of a question
                // count, keeping colour index 0.
                viewModel_asignatura = new ViewModel_Asignatura("Seleccionar todas","all",colores[i]);
            }

            list.add(viewModel_asignatura);
        }

    }
    private void setFloatingActionButton() {

        actionButton = (FloatingActionButton) findViewById(R.id.pre_simulacro_action_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All settings are copied into simulacro before generarPlus, and the size check
                // below reads values after that call, so generation runs even when no subject is
                // chosen.
                progressBar.setVisibility(View.VISIBLE);
                simulacro.setEsCompleto(switch_completo.isChecked());
                simulacro.setEtiquetas(etiquetas);
                simulacro.setString_asignatura("Simulacro aleatorio");
                simulacro.setConTiempo(switch_reloj.isChecked());
                simulacro.setMostrarRespuestas(switch_mostrar_respuesta.isChecked());

                simulacro.generarPlus(getApplicationContext());
                if (etiquetas.size() == 0) {
                    progressBar.setVisibility(View.INVISIBLE);
                    Snackbar.make(actionButton,"Por favor, elige alguna asignatura.", Snackbar.LENGTH_LONG).show();
                }else {
                    // The launch is refused when getTamano() is below getTamanoQuerido(); for
                    // example 30 against 40 shows the snackbar and hides the progress bar again.
                    if (simulacro.getTamano() < simulacro.getTamanoQuerido()) {
                        Snackbar.make(actionButton,"Por favor, elige un tamaño menor.", Snackbar.LENGTH_LONG).show();
                        progressBar.setVisibility(View.INVISIBLE);
                    }else {
                        // Removing the listener stops further taps during the 1500 ms delay from
                        // scheduling a second launch.
                        actionButton.setOnClickListener(null);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(Activity_Pre_simulacro_Aleatorio.this, Activity_Simulacro.class);
                                // ajustarTamanoPlus runs only after the delay, just before
                                // simulacro is put into the intent.
                                simulacro.ajustarTamanoPlus();
                                intent.putExtra("simulacro",simulacro);
                                startActivity(intent);
                                // finish() takes this screen off the back stack, so going back
                                // from the exam does not return here.
                                finish();
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 1500);
                    }
                }
            }
        });


        // A growing scrollY means scrolling down, which hides the button; scrolling up or no
        // vertical change shows it.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    actionButton.hide();
                }else {
                    actionButton.show();
                }
            }
        });
    }
    private void setAnimations() {
        // Slide transitions need API 21; older devices open the screen with the default animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slide = new Slide(Gravity.START);
            slide.setDuration(500);
            getWindow().setEnterTransition(slide);
        }
    }
    private void colorearPre_simulacro() {

        // Colour ids come from simulacro: getColorA tints the toolbar, button and progress bar,
        // and getColorB is used for the ripple, status bar and switch thumbs.
        toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),simulacro.getColorA()));

        actionButton.setRippleColor(ContextCompat.getColor(getApplicationContext(),simulacro.getColorB()));
        actionButton.setBackgroundTintList(ContextCompat.getColorStateList(this,simulacro.getColorA()));

        ImageView imageView = findViewById(R.id.layout_pre_simulacro_image);
        imageView.setImageResource(simulacro.getImg());

        Window window = getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag is cleared and system-bar drawing enabled so that
            // setStatusBarColor below takes effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(),simulacro.getColorB()));
        }

        // A ColorStateList uses the first matching state set, so the checked state wins over
        // disabled, and the empty set catches every other state.
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{}  // default
        };

        // Colours line up with the states above: checked and disabled use getColorB, and all other
        // states use my_primary_light.
        final int[] colors = new int[]{
                ContextCompat.getColor(getApplicationContext(), simulacro.getColorB()),
                ContextCompat.getColor(getApplicationContext(), simulacro.getColorB()),
                ContextCompat.getColor(getApplicationContext(), R.color.my_primary_light)
        };

        ColorStateList myColorStateList = new ColorStateList(states, colors);

        switch_mostrar_respuesta.setThumbTintList(myColorStateList);
        switch_reloj.setThumbTintList(myColorStateList);
        switch_completo.setThumbTintList(myColorStateList);

        // Created last in init; the button handler uses it only when tapped, after setup has
        // finished.
        progressBar = findViewById(R.id.circle);
        progressBar.setColorSchemeColors(ContextCompat.getColor(getApplicationContext(),simulacro.getColorA()));
        progressBar.setVisibility(View.INVISIBLE);

    }
    private void getSettings() {
        pref = PreferenceManager.getDefaultSharedPreferences(this);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The bundle copy is written, but onCreate reads simulacro from the intent instead.
        outState.putParcelable("simulacro",simulacro);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Leaving within the delay starts no simulacro.
        handler.removeCallbacksAndMessages(null);
        // Only requests a garbage collection; the runtime may ignore it.
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the options menu has no items.
        return true;
    }

    /**
     * Maps row positions 1 to 27 to subject tags; any other position, including 0, returns null.
     */
    private String getEtiqueta(int posicion) {
        String etiqueta = null;

        switch (posicion) {
            case 1 :
                etiqueta = "anatomia";
                break;
            case 2 :
                etiqueta = "bioetica";
                break;
            case 3 :
                etiqueta = "trabajo";
                break;
            case 4 :
                etiqueta = "geriatrica";
                break;
            case 5 :
                etiqueta = "maternal";
                break;
            case 6 :
                etiqueta = "pediatrica";
                break;
            case 7 :
                etiqueta = "administracion";
                break;
            case 8 :
                etiqueta = "nutricion";
                break;
            case 9 :
                etiqueta = "respiratorio";
                break;
            case 10 :
                etiqueta = "hidroelectrolitico";
                break;
            case 11 :
                etiqueta = "endocrinologia";
                break;
            case 12 :
                etiqueta = "nefrologia";
                break;
            case 13 :
                etiqueta = "digestivo";
                break;
            case 14 :
                etiqueta = "musculoesqueletico";
                break;
            case 15 :
                etiqueta = "neurosensorial";
                break;
            case 16 :
                etiqueta = "oncohematologia";
                break;
            case 17 :
                etiqueta = "piel";
                break;
            case 18 :
                etiqueta = "cardiovascular";
                break;
            case 19 :
                etiqueta = "psiquiatrica";
                break;
            case 20 :
                etiqueta = "psicosocial";
                break;
            case 21 :
                etiqueta = "farmacologia";
                break;
            case 22 :
                etiqueta = "historia";
                break;
            case 23 :
                etiqueta = "fundamentos";
                break;
            case 24 :
                etiqueta = "pae";
                break;
            case 25 :
                etiqueta = "tecnicas";
                break;
            case 26 :
                etiqueta = "saludpublica";
                break;
            case 27 :
                etiqueta = "microbiologia";
                break;

        }


        return etiqueta;
    }




}
