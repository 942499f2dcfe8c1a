/*
 * Screen that prepares a practice exam made only of the signed-in user's favourite questions, then
 * hands it to Activity_Simulacro. A Simulacro parcelable from the launching intent is the shared
 * state: every setup step and listener reads or changes it, and it is the object passed on. Its
 * question list is filled asynchronously from the user's "favs" node in Firebase Realtime
 * Database, while chips and switches, preset from default SharedPreferences, pick the size, timer,
 * answer display and, for year-based exams, the "completo" option. The floating button checks the
 * chosen size against the questions held before copying the switch states into the Simulacro and
 * starting the exam screen.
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

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.models.Pregunta;
import com.telvetor.eirapp.models.Simulacro;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;

public class Activity_Pre_simulacro_Favoritas extends AppCompatActivity {

    private FloatingActionButton actionButton;
    private CircleProgressBar progressBar;
    private SwitchCompat switch_reloj, switch_mostrar_respuesta, switch_completo;
    private Toolbar toolbar;
    private NestedScrollView scrollView;
    /**
     * Shared by every setup method and listener here; it is the object finally sent to
     * Activity_Simulacro under the "simulacro" key.
     */
    private Simulacro simulacro;
    /**
     * Raw list filled once by setArrayListEtiquetas with the strings from getEtiqueta.
     */
    private ArrayList arrayListEtiquetas = new ArrayList();
    /**
     * Default SharedPreferences, assigned in getSettings; null until then.
     */
    private SharedPreferences pref;


    //region Create
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras holding a Simulacro under "simulacro", since
        // every later step dereferences it.
        simulacro = getIntent().getExtras().getParcelable("simulacro");


        init();


    }
    //endregion onCreate

    //region Init
    private void init() {
        // Runs before setContentView because it touches only the Simulacro and starts the Firebase
        // read as early as possible.
        generarSimulacroFavs();
        setArrayListEtiquetas();
        setContentView(R.layout.layout_pre_simulacro);
        // getSettings must come before setChips, setReloj and setSwichMostrarRespuesta, which read
        // pref. setToolbar must precede setFloatingActionButton, which uses the scrollView it
        // assigns. colorearPre_simulacro comes last because it tints the three switches assigned
        // by the two switch setups.
        getSettings();
        setToolbar();
        setChips();
        setFloatingActionButton();
        setAnimations();
        setSwichMostrarRespuesta();
        setReloj();
        colorearPre_simulacro();
    }
    //endregion init


    //region generarSimulacroFavs
    private void generarSimulacroFavs() {
        // Replaces whatever subject label the incoming Simulacro carried, so the exam screen shows
        // this fixed label.
        simulacro.setString_asignatura("Simulacro favoritas");
        // Full question bank the favourite codes are matched against.
        final ArrayList<Pregunta> todas = simulacro.getAll(getApplicationContext());
        final ArrayList<Pregunta> nuevaLista = new ArrayList<>();
        // Installs an empty list first, so any read of the questions before the callback sees none
        // rather than the incoming ones.
        simulacro.setSimulacro(nuevaLista);

        // The callback runs asynchronously, after init() has returned, and runs once. Until it
        // arrives, simulacro holds no questions. getCurrentUser() must be non-null, so a signed-in
        // user is required.
        FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("favs").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each child of "favs" is one question, keyed by its code.
                for (DataSnapshot favorito : dataSnapshot.getChildren()){
                    // The child value is unboxed as a boolean, so it must be stored as one. Only
                    // entries set to true are taken; an entry stored as false is skipped.
                    if ((boolean) favorito.getValue()){
                        for (Pregunta pregunta : todas){
                            // The key must parse as an int. Example: child "152" with value true
                            // matches every question whose getCode() is 152; each match is marked
                            // favourite, shuffled with barajar() and appended, so the list follows
                            // the order of the favs children.
                            if (pregunta.getCode()==Integer.parseInt(favorito.getKey())){
                                pregunta.setFavorita(true);
                                pregunta.barajar();
                                nuevaLista.add(pregunta);
                            }
                        }
                    }
                }
                // Installs the filled list once every favourite has been matched.
                simulacro.setSimulacro(nuevaLista);
            }

            // A cancelled read leaves the empty list installed at the start of this method.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }
    //endregion generarSimulacroFavs

    //region setArrayListEtiquetas
    private void setArrayListEtiquetas(){
        // Passes indexes 0 to 26, so the list gets 27 entries and the first is the null returned
        // by getEtiqueta(0).
        for (int i = 0; i < 27; i++) {
            arrayListEtiquetas.add(getEtiqueta(i));
        }
    }
    //endregion add etiquetas

    //region Toolbar
    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar_main);
        toolbar.setTitle("Simulacro favoritas");
        setSupportActionBar(toolbar);
        // Together with the navigation listener below, the toolbar's up arrow behaves like the
        // back button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        scrollView = findViewById(R.id.scroll);

    }
    //endregion Toolbar

    //region setChips
    private void setChips() {
        // The first three characters pick the chip, so two-digit sizes keep a trailing space.
        // Example: "10 preguntas" gives "10 " and "100 preguntas" gives "100". A stored value
        // shorter than three characters throws here.
        String valorPref = pref.getString("defaultSimulacroSize", "40 ").substring(0, 3);

        final Chip chip10 = findViewById(R.id.chip10);
        final Chip chip20 = findViewById(R.id.chip20);
        final Chip chip40 = findViewById(R.id.chip40);
        final Chip chip100 = findViewById(R.id.chip100);
        final Chip chip235 = findViewById(R.id.chip235);

        final ChipGroup group = findViewById(R.id.chipGroup);
        ChipGroup.OnCheckedChangeListener listener;
        // Registered before the preference preselects a chip below, so that preselection reaches
        // this listener and sets the size.
        group.setOnCheckedChangeListener(listener = new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                switch (group.getCheckedChipId()) {
                    case (R.id.chip10):

                        simulacro.setTamano(10);
                        // The checked chip is made non-clickable so tapping it again cannot
                        // uncheck it and leave the group without a size.
                        chip10.setClickable(false);
                        chip20.setClickable(true);
                        chip40.setClickable(true);
                        chip100.setClickable(true);
                        chip235.setClickable(true);
                        break;
                    case (R.id.chip20):
                        simulacro.setTamano(20);
                        chip10.setClickable(true);
                        chip20.setClickable(false);
                        chip40.setClickable(true);
                        chip100.setClickable(true);
                        chip235.setClickable(true);
                        break;
                    case (R.id.chip40):
                        simulacro.setTamano(40);
                        chip10.setClickable(true);
                        chip20.setClickable(true);
                        chip40.setClickable(false);
                        chip100.setClickable(true);
                        chip235.setClickable(true);
                        break;
                    case (R.id.chip100):
                        simulacro.setTamano(100);
                        chip10.setClickable(true);
                        chip20.setClickable(true);
                        chip40.setClickable(true);
                        chip100.setClickable(false);
                        chip235.setClickable(true);
                        break;
                    case (R.id.chip235):
                        simulacro.setTamano(235);
                        chip10.setClickable(true);
                        chip20.setClickable(true);
                        chip40.setClickable(true);
                        chip100.setClickable(true);
                        chip235.setClickable(false);
                        break;
                    // Reached when no chip is checked, where getCheckedChipId returns View.NO_ID.
                    default:
                        simulacro.setTamano(10);


                }

            }
        });
        // A preference matching none of these cases checks no chip, so the size stays as the
        // incoming Simulacro had it.
        switch (valorPref) {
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
        }
    }
    //endregion setChips

    //region setReloj
    private void setReloj() {
        RelativeLayout layout_reloj = findViewById(R.id.layout_reloj);
        switch_reloj = findViewById(R.id.switch_reloj);

        // Turns the switch on when "chrono" is true or unset; otherwise it keeps the layout's
        // initial state.
        if (pref.getBoolean("chrono", true)) {
            switch_reloj.setChecked(true);
        }

        // Lets a tap anywhere on the row toggle the switch, not only a tap on the switch itself.
        layout_reloj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switch_reloj.isChecked()) {
                    switch_reloj.setChecked(false);
                } else {
                    switch_reloj.setChecked(true);
                }
            }
        });
    }
    //endregion Switch de reloj

    //region setSwitchMostrarRespuesta
    private void setSwichMostrarRespuesta() {
        switch_mostrar_respuesta = findViewById(R.id.switch_mostrarrespuestas);
        // Same pattern as the timer: on when the preference is true or unset.
        if (pref.getBoolean("defaultMostrarRespuestas", true)) {
            switch_mostrar_respuesta.setChecked(true);
        }

        final RelativeLayout layout_simulacrocompleto = findViewById(R.id.layout_simulacrocompleto);
        // Assigned even when its row is hidden, because colorearPre_simulacro tints it
        // unconditionally.
        switch_completo = findViewById(R.id.switch_completo);
        final View simulacrocompleto_separator = findViewById(R.id.simulacrocompleto_separator);
        final RelativeLayout layout_numeropreguntas = findViewById(R.id.layout_numeropreguntas);
        RelativeLayout layout_mostrarrespuesta = findViewById(R.id.layout_mostrarrespuesta);

        layout_mostrarrespuesta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switch_mostrar_respuesta.isChecked()) {
                    switch_mostrar_respuesta.setChecked(false);
                } else {
                    switch_mostrar_respuesta.setChecked(true);
                }
            }
        });
        // The "completo" row and its separator appear only for year-based exams.
        if (simulacro.esPorAno()) {
            layout_simulacrocompleto.setVisibility(View.VISIBLE);
            simulacrocompleto_separator.setVisibility(View.VISIBLE);

            switch_completo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the switch itself is tapped it has already toggled, so this branch
                    // reads the new state. Turning it on hides the question-count row and
                    // separator; turning it off shows them again.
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
            // A tap on the row toggles the switch in code, so the branches are the reverse of the
            // switch's own listener but give the same visibility for each resulting state.
            layout_simulacrocompleto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            // Hidden for non-year exams, so the question-count row always stays visible.
            layout_simulacrocompleto.setVisibility(View.GONE);
            simulacrocompleto_separator.setVisibility(View.GONE);
        }

    }
    //endregion Switch mostrar respuesta y switch completo | mostrarsimulacro completo

    //region setFloatingActionButton
    private void setFloatingActionButton() {
        actionButton = findViewById(R.id.pre_simulacro_action_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the questions held with the size picked by the chips. Example: 15
                // favourites with the 20 chip shows the snackbar ending "(tienes 15)" and starts
                // nothing.
                if (simulacro.getPreguntas().size() < simulacro.getTamanoQuerido()) {
                    progressBar.setVisibility(View.GONE);

                    // Registers this click listener and the scroll listener again on the same
                    // views, replacing the earlier ones.
                    setFloatingActionButton();
                    Snackbar.make(actionButton, "Elige un tamaño de simulacro menor, no tienes tantas favoritas (tienes "+simulacro.getPreguntas().size() +")", Snackbar.LENGTH_LONG).show();
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    // Removing the listener stops repeated taps from launching the exam more than
                    // once while the launch is pending.
                    actionButton.setOnClickListener(null);


                    // A zero-delay post on the main looper runs after the current click is
                    // handled, giving the progress bar a chance to appear before the work below.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Activity_Pre_simulacro_Favoritas.this, Activity_Simulacro.class);

                            // Switch states are copied only now, so changes made on this screen up
                            // to the tap are what the exam uses.
                            simulacro.setConTiempo(switch_reloj.isChecked());
                            simulacro.setMostrarRespuestas(switch_mostrar_respuesta.isChecked());
                            simulacro.setEstaGenerado(true);
                            // Called after the flags are set and before the Simulacro is put into
                            // the intent.
                            simulacro.ajustarTamano();


                            intent.putExtra("simulacro", simulacro);
                            startActivity(intent);
                            // Finishing removes this screen, so back from the exam does not return
                            // here.
                            finish();
                        }
                    }, 0);
                }


            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling down hides the button; scrolling up or a purely horizontal change
                // shows it.
                if (scrollY > oldScrollY) {
                    actionButton.hide();
                } else {
                    actionButton.show();
                }
            }
        });
    }
    //endregion setFloatingActionButton


    //region Animations
    private void setAnimations() {
        // Window transitions need API 21; older devices open the screen without the slide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slide = new Slide(Gravity.START);
            // The screen slides in from the start edge over 500 ms.
            slide.setDuration(500);
            getWindow().setEnterTransition(slide);

        }
    }
    //endregion


    //region colorearPre_simulacro
    private void colorearPre_simulacro() {
        // colorA fills the toolbar, button tint and progress bar, and colorB the ripple, status
        // bar and switch thumbs.
        toolbar.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), simulacro.getColorA()));
        actionButton.setRippleColor(ContextCompat.getColor(this.getApplicationContext(), simulacro.getColorB()));
        actionButton.setBackgroundTintList(ContextCompat.getColorStateList(this, simulacro.getColorA()));

        ImageView imageView = findViewById(R.id.layout_pre_simulacro_image);
        imageView.setImageResource(simulacro.getImg());

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Status bar colouring needs the translucent flag cleared and system bar drawing
            // enabled before setStatusBarColor.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this.getApplicationContext(), simulacro.getColorB()));
        }

        // ColorStateList takes the first matching entry: a checked thumb gets colorB, a disabled
        // one also gets colorB, and any other state falls through to the empty set and gets
        // my_primary_light.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_enabled},
                new int[]{},
        };
        int thumbColor = ContextCompat.getColor(this.getApplicationContext(), simulacro.getColorB());
        int thumbEnabledDisabledColor = ContextCompat.getColor(this.getApplicationContext(), simulacro.getColorB());
        int thumbDefaultColor = ContextCompat.getColor(this.getApplicationContext(), R.color.my_primary_light);

        int[] tb_colors = new int[]{
                thumbColor,
                thumbEnabledDisabledColor,
                thumbDefaultColor
        };

        ColorStateList thumb_colors = new ColorStateList(states, tb_colors);


        switch_mostrar_respuesta.setThumbTintList(thumb_colors);
        switch_reloj.setThumbTintList(thumb_colors);
        switch_completo.setThumbTintList(thumb_colors);


        // progressBar is only assigned here, so it must run before any click on the floating
        // button can use it. It starts invisible until a launch begins.
        progressBar = findViewById(R.id.circle);
        progressBar.setColorSchemeColors(ContextCompat.getColor(this.getApplicationContext(), simulacro.getColorA()));
        progressBar.setVisibility(View.INVISIBLE);

    }
    //endregion

    //region getSettings
    private void getSettings() {
        // Uses the app-wide default preference file, where the size, "chrono" and answer-display
        // defaults are read.
        pref = PreferenceManager.getDefaultSharedPreferences(this);
    }
    //endregion


    //region Save
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current Simulacro under the same key used in the launching intent.
        outState.putParcelable("simulacro",simulacro);
        super.onSaveInstanceState(outState);
    }




    //endregion Save

    //region onDestroy
    @Override
    protected void onDestroy() {
        // Only asks the VM for a collection before the normal teardown; it is not guaranteed to
        // run one.
        System.gc();
        super.onDestroy();
    }
    //endregion onDestroy




    //region getEtiqueta
    private String getEtiqueta(int num) {
        // Maps 1 to 27 to subject tag strings; any other number, 0 included, falls through to
        // null.
        switch (num) {
            case 1:
                return "anatomia";
            case 2:
                return "bioetica";
            case 3:
                return "trabajo";
            case 4:
                return "geriatrica";
            case 5:
                return "maternal";
            case 6:
                return "pediatrica";
            case 7:
                return "administracion";
            case 8:
                return "nutricion";
            case 9:
                return "respiratorio";
            case 10:
                return "hidroelectrolitico";
            case 11:
                return "endocrinologia";
            case 12:
                return "nefrologia";
            case 13:
                return "digestivo";
            case 14:
                return "musculoesqueletico";
            case 15:
                return "neurosensorial";
            case 16:
                return "oncohematologia";
            case 17:
                return "piel";
            case 18:
                return "cardiovascular";
            case 19:
                return "psiquiatrica";
            case 20:
                return "psicosocial";
            case 21:
                return "farmacologia";
            case 22:
                return "historia";
            case 23:
                return "fundamentos";
            case 24:
                return "pae";
            case 25:
                return "tecnicas";
            case 26:
                return "saludpublica";
            case 27:
                return "microbiologia";
        }

        return null;
    }
    //endregion


    //region Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true displays the options menu, but no items are added to it here.
        return true;
    }

    //endregion
}
