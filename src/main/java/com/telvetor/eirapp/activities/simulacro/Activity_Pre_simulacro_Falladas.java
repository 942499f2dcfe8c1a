/*
 * Prepares a practice exam made only of questions the user has failed, then launches it. getData
 * loads all questions of the intent's Simulacro and keeps those whose stored score under "ni" plus
 * the question code is below 1, ordered from lowest score up. The rest of setup binds the layout,
 * reads preferences and wires size chips, the answers, timer and full-exam switches, and the start
 * button, tinting them with the simulacro's colors. The start button checks that enough failed
 * questions exist for the chosen size, copies the switch states into the simulacro and hands it to
 * Activity_Simulacro.
 */
package com.telvetor.eirapp.activities.simulacro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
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

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.models.Pregunta;
import com.telvetor.eirapp.models.Simulacro;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Activity_Pre_simulacro_Falladas extends AppCompatActivity {
    private Toolbar toolbar;
    private SwitchCompat switch_mostrar_respuesta;
    private SwitchCompat switch_reloj;
    private SwitchCompat switch_completo;
    private NestedScrollView scrollView;
    private FloatingActionButton actionButton;
    private CircleProgressBar progressBar;

    private SharedPreferences pref;
    private Simulacro simulacro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.simulacro = this.getIntent().getExtras().getParcelable("simulacro");

        init();
    }

    /**
     * getData runs before the layout is set because it only touches the model. getSettings must
     * precede setChips, setSwichMostrarRespuesta and setReloj, which read pref. setToolbar must
     * precede setFloatingActionButton, which attaches a listener to the scroll view found there.
     */
    private void init() {
        getData();
        setContentView(R.layout.layout_pre_simulacro);

        getSettings();
        setToolbar();
        setChips();
        setFloatingActionButton();
        setAnimations();
        setSwichMostrarRespuesta();
        setReloj();
        colorearPre_simulacro();
    }

    /**
     * Replaces the simulacro's questions with the failed subset. Scores come from the default
     * shared preferences, with 1 for a question never scored, so unscored questions are never
     * counted as failed. Example: scores 0, -2, 1 and -1 keep three questions, sorted as -2, -1,
     * 0, so the lowest-scored come first.
     */
    private void getData() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.simulacro.setString_asignatura("Simulacro falladas");
        this.simulacro.getAll(getApplicationContext());

        List<Pregunta> lFalladas = new ArrayList<>();

        for (Pregunta p : this.simulacro.getPreguntas()) {

            int puntuacion = pref.getInt("ni" + p.getCode(), 1);
            // The score is stored on the question so the comparator below can sort by it without
            // another preference lookup.
            p.setNumeroIntrinseco(puntuacion);

            // Preguntas con puntuación por debajo de 1 cuentan como falladas
            if (puntuacion < 1) {
                p.barajar();

                lFalladas.add(p);
            }
        }

        Collections.sort(lFalladas, new Comparator<Pregunta>() {
            @Override
            public int compare(Pregunta o1, Pregunta o2) {
                return o1.getNumeroIntrinseco() - o2.getNumeroIntrinseco();
            }
        });

        this.simulacro.setSimulacro(lFalladas);
    }


    private void setToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        this.toolbar.setTitle("Simulacro falladas");

        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.scrollView = (NestedScrollView) findViewById(R.id.scroll);

    }

    private void setChips() {
        // Only the first three characters of the stored size are compared. A value starting with
        // "100" selects chip100, one starting with "20 " selects chip20, and with no stored value
        // the default "40 " selects chip40. A value matching no case leaves every chip unchecked.
        String size = pref.getString("defaultSimulacroSize", "40 ").substring(0, 3);

        final Chip chip10 = (Chip) findViewById(R.id.chip10);
        final Chip chip20 = (Chip) findViewById(R.id.chip20);
        final Chip chip40 = (Chip) findViewById(R.id.chip40);
        final Chip chip100 = (Chip) findViewById(R.id.chip100);
        final Chip chip235 = (Chip) findViewById(R.id.chip235);

        ChipGroup chipGroup = findViewById(R.id.chipGroup);

        // Registered before the stored default is checked below, so that initial check also sets
        // the simulacro size through this listener.
        chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                // The chosen chip is made non-clickable so tapping it again cannot uncheck it, and
                // the others are re-enabled. If no chip is checked, getCheckedChipId returns no id
                // and the default branch sets size 10.
                switch (group.getCheckedChipId()) {
                    case R.id.chip10:
                        simulacro.setTamano(10);
                        chip10.setClickable(false);
                        chip20.setClickable(true);
                        chip40.setClickable(true);
                        chip100.setClickable(true);
                        chip235.setClickable(true);
                        break;

                    case R.id.chip20:
                        simulacro.setTamano(20);
                        chip10.setClickable(true);
                        chip20.setClickable(false);
                        chip40.setClickable(true);
                        chip100.setClickable(true);
                        chip235.setClickable(true);
                        break;

                    case R.id.chip40:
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
                }
            }
        });

        switch (size) {
            case "10 ":
                chip10.setChecked(true);
                chip10.setClickable(false);
                break;

            case "20 ":
                chip20.setChecked(true);
                chip20.setClickable(false);
                break;

            case "40 ":
                chip40.setChecked(true);
                chip40.setClickable(false);
                break;

            case "100":
                chip100.setChecked(true);
                chip100.setClickable(false);
                break;

            case "235":
                chip235.setChecked(true);
                chip235.setClickable(false);
                break;

            default:
                break;
        }


    }

    private void setReloj() {
        RelativeLayout reloj = (RelativeLayout) findViewById(R.id.layout_reloj);
        switch_reloj = (SwitchCompat) findViewById(R.id.switch_reloj);

        // The timer switch starts on when the "chrono" preference is true or absent. Tapping
        // anywhere on its row flips it.
        if (pref.getBoolean("chrono", true)) {
            switch_reloj.setChecked(true);
        }

        reloj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switch_reloj.isChecked())
                    switch_reloj.setChecked(false);
                else
                    switch_reloj.setChecked(true);
            }
        });
    }

    private void setSwichMostrarRespuesta() {
        switch_mostrar_respuesta = (SwitchCompat) findViewById(R.id.switch_mostrarrespuestas);
        // The answers switch starts on when "defaultMostrarRespuestas" is true or absent, and its
        // row toggles it the same way the timer row does.
        if (pref.getBoolean("defaultMostrarRespuestas", true)) {
            switch_mostrar_respuesta.setChecked(true);
        }

        RelativeLayout layout_simulacro_completo = (RelativeLayout) findViewById(R.id.layout_simulacrocompleto);
        switch_completo = (SwitchCompat) findViewById(R.id.switch_completo);

        View simulacrocompleto_separator = findViewById(R.id.simulacrocompleto_separator);
        final RelativeLayout layout_numeropreguntas = (RelativeLayout) findViewById(R.id.layout_numeropreguntas);

        RelativeLayout layout_mostrarrespuesta = (RelativeLayout) findViewById(R.id.layout_mostrarrespuesta);
        layout_mostrarrespuesta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switch_mostrar_respuesta.isChecked())
                    switch_mostrar_respuesta.setChecked(false);
                else
                    switch_mostrar_respuesta.setChecked(true);
            }
        });

        // The full-exam row and its separator are shown and wired only when esPorAno is true;
        // otherwise both are hidden.
        if (simulacro.esPorAno()) {
            layout_simulacro_completo.setVisibility(View.VISIBLE);
            simulacrocompleto_separator.setVisibility(View.VISIBLE);
            switch_completo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the switch has already toggled it before this handler runs, so this
                    // branch reads the new state. When it is checked, the question-count row and
                    // separator are hidden; when unchecked, they are shown again.
                    if (switch_completo.isChecked()) {
                        switch_completo.setChecked(true);
                        layout_numeropreguntas.setVisibility(View.GONE);
                        simulacrocompleto_separator.setVisibility(View.GONE);
                    } else {
                        switch_completo.setChecked(false);
                        layout_numeropreguntas.setVisibility(View.VISIBLE);
                        simulacrocompleto_separator.setVisibility(View.VISIBLE);
                    }
                }
            });

            layout_simulacro_completo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row does not toggle the switch by itself, so this handler flips
                    // it and updates the same rows as the switch's own handler.
                    if (switch_completo.isChecked()) {
                        switch_completo.setChecked(false);
                        layout_numeropreguntas.setVisibility(View.VISIBLE);
                        simulacrocompleto_separator.setVisibility(View.VISIBLE);
                    } else {
                        switch_completo.setChecked(true);
                        layout_numeropreguntas.setVisibility(View.GONE);
                        simulacrocompleto_separator.setVisibility(View.GONE);
                    }
                }
            });

        } else {
            // Ocultar lo de simulacro completo...
            layout_simulacro_completo.setVisibility(View.GONE);
            simulacrocompleto_separator.setVisibility(View.GONE);
        }

    }

    private void setFloatingActionButton() {
        this.actionButton = (FloatingActionButton) findViewById(R.id.pre_simulacro_action_button);
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses to start when fewer failed questions exist than the chosen size. For
                // example, 15 failed questions with the 20 chip selected shows the snackbar.
                // setFloatingActionButton is then called again, which re-registers the click and
                // scroll listeners.
                if (simulacro.getPreguntas().size() < simulacro.getTamanoQuerido()) {
                    progressBar.setVisibility(View.GONE);
                    setFloatingActionButton();
                    Snackbar.make(actionButton, "Por favor, elige un tamaño de simulacro menor.", Snackbar.LENGTH_LONG).show();
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    // Removing the listener stops a second tap from launching twice. The
                    // zero-delay post runs the launch on a later turn of the main looper instead
                    // of inside this click.
                    actionButton.setOnClickListener(null);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(Activity_Pre_simulacro_Falladas.this, Activity_Simulacro.class);
                            // The switch states become the simulacro's options. It is marked
                            // generated, whereas Activity_Pre_simulacro_Convocatoria calls generar
                            // instead. It is then sized and passed on under the "simulacro" key,
                            // and this screen finishes so Back skips it.
                            simulacro.setConTiempo(switch_reloj.isChecked());
                            simulacro.setMostrarRespuestas(switch_mostrar_respuesta.isChecked());
                            simulacro.setEsCompleto(switch_completo.isChecked());
                            simulacro.setEstaGenerado(true);
                            simulacro.ajustarTamano();
                            i.putExtra("simulacro", simulacro);
                            startActivity(i);
                            finish();
                        }
                    }, 0);
                }
            }
        });
        this.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling down hides the start button, and scrolling up or a change with no
                // vertical downward movement shows it again.
                if (scrollY > oldScrollY) {
                    actionButton.hide();
                } else {
                    actionButton.show();
                }
            }
        });
    }

    private void setAnimations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the screen slides in from the start edge over 500 ms.
            Slide slideTransistion = new Slide(Gravity.START);
            slideTransistion.setDuration(500);
            getWindow().setEnterTransition(slideTransistion);
        }
    }

    private void colorearPre_simulacro() {
        this.toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), this.simulacro.getColorA()));
        this.actionButton.setRippleColor(ContextCompat.getColor(getApplicationContext(), this.simulacro.getColorB()));
        this.actionButton.setBackgroundTintList(ContextCompat.getColorStateList(this, this.simulacro.getColorA()));
        ImageView imgView = findViewById(R.id.layout_pre_simulacro_image);
        imgView.setImageResource(this.simulacro.getImg());

        Window window = this.getWindow();
        // The translucent status flag is cleared and system-bar drawing enabled so that the status
        // bar color set below is shown.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), this.simulacro.getColorB()));
        }

        // Color state lists are matched in order and the first match wins. Checked and disabled
        // thumbs take the second color, and every other thumb falls through to the empty last
        // entry and gets my_primary_light. The empty set matches any state, so it must stay last.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{}  // default
        };

        int[] colors = new int[]{
                ContextCompat.getColor(getApplicationContext(), this.simulacro.getColorB()),
                ContextCompat.getColor(getApplicationContext(), this.simulacro.getColorB()),
                ContextCompat.getColor(getApplicationContext(), R.color.my_primary_light)
        };

        ColorStateList myList = new ColorStateList(states, colors);

        this.switch_mostrar_respuesta.setThumbTintList(myList);
        this.switch_reloj.setThumbTintList(myList);
        this.switch_completo.setThumbTintList(myList);

        // The progress circle is looked up here, after the start button's listener was set; that
        // listener only reads it on a tap. The circle starts invisible and is shown when a launch
        // is accepted.
        this.progressBar = (CircleProgressBar) findViewById(R.id.circle);

        progressBar.setColorSchemeColors(ContextCompat.getColor(getApplicationContext(), this.simulacro.getColorA()));

        progressBar.setVisibility(View.INVISIBLE);
    }

    private void getSettings() {
        // Fills the pref field read by setChips, setSwichMostrarRespuesta and setReloj, which is
        // why this runs before them in init.
        pref = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save custom values into the bundle
        savedInstanceState.putParcelable("simulacro", this.simulacro);
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

}
