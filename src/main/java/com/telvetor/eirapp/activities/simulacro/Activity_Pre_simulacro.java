/*
 * Shows the setup screen for a simulacro passed in as a Parcelable Intent extra, then starts
 * Activity_Simulacro with the chosen options. Size chips and the timer, show-answers and full-exam
 * switches start from default SharedPreferences. The user edits them here, and they are written
 * into the shared simulacro object. For a signed-in user, up to five earlier results for the same
 * subject are loaded from Firebase Realtime Database into a list shared with the adapter. init
 * fixes the call order: preferences first, then views, then colouring, which reads switches and
 * the button created earlier. Tapping the button generates questions after a 1.5 second delay and
 * either launches the exam or asks for a smaller size.
 */
package com.telvetor.eirapp.activities.simulacro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.adapters.Adapter_PreSimulacroResultados;
import com.telvetor.eirapp.models.Simulacro;
import com.telvetor.eirapp.models.ViewModel_ResultadoSimulacro;
import com.telvetor.eirapp.utils.Pro;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

public class Activity_Pre_simulacro extends AppCompatActivity {

    /**
     * Set from the launching Intent, then changed by the chip listener and the button before being
     * passed on as the "simulacro" extra.
     */
    private Simulacro simulacro;

    private SharedPreferences sharedPreferences;
    private FloatingActionButton floatingActionButton;
    /**
     * Shared with the history adapter; filled only by the Firebase callback in setHistorial.
     */
    private List<ViewModel_ResultadoSimulacro> list_Cardview_Progreso;
    private SwitchCompat simulacro_completo;
    private SwitchCompat reloj_switch;
    private SwitchCompat mostrar_respuestas;
    /**
     * Stays null until colorearPre_simulacro assigns it; the button's click handler depends on
     * that having happened.
     */
    private CircleProgressBar progressBar;

    private NestedScrollView nested;
    private Toolbar mActionBarToolbar;
    private Pro pro;
    /**
     * Created with the activity on the main thread, so the delayed question generation also runs
     * there; onDestroy clears it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pro = new Pro(getApplicationContext());
        // The Intent must carry extras with a "simulacro" entry, otherwise this line or a later
        // use of simulacro throws.
        simulacro = getIntent().getExtras().getParcelable("simulacro");
        init();
    }

    private void init() {
        // Must come before every findViewById in the set-up methods below.
        setContentView(R.layout.layout_pre_simulacro);

        // Must run first, because setChips, setSwichMostrarRespuesta and setReloj read
        // sharedPreferences.
        getSettings();
        // Assigns nested and the toolbar, which setFloatingActionButton and colorearPre_simulacro
        // use, so it must stay ahead of them.
        setToolbar();
        setChips();
        setFloatingActionButton();
        setAnimations();
        setHistorial();
        setSwichMostrarRespuesta();
        setReloj();
        // Needs the toolbar, the button and all three switches, so it runs after the methods that
        // look them up; it also creates progressBar.
        colorearPre_simulacro();
        // Runs after setChips, so a chip the preference already checked there is checked before
        // the restriction below is applied.
        checkPro();
    }

    private void checkPro() {
        // When isPro returns false, the 100 and 235 chips cannot be checked, and a tap only shows
        // the toast_premium message.
        if (!pro.isPro()) {
            Chip chip100 = findViewById(R.id.chip100);
            Chip chip235 = findViewById(R.id.chip235);
            chip100.setCheckable(false);
            chip235.setCheckable(false);

            chip100.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(), R.string.toast_premium, Toast.LENGTH_SHORT).show();
                }
            });
            chip235.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(), R.string.toast_premium, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void setToolbar() {
        mActionBarToolbar = findViewById(R.id.toolbar_main);
        // The subject string of the simulacro becomes the screen title; the same value filters the
        // history query.
        mActionBarToolbar.setTitle(simulacro.getStringAsignatura());

        setSupportActionBar(mActionBarToolbar);
        // setSupportActionBar was just called, so getSupportActionBar returns this toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's up arrow acts the same as the system back action.
                onBackPressed();
            }
        });
        // Found here rather than in setFloatingActionButton, which attaches the scroll listener to
        // it.
        nested = findViewById(R.id.scroll);
    }

    private void setHistorial() {
        DatabaseReference db;
        FirebaseDatabase firebaseDatabase;
        FirebaseAuth firebaseAuth;
        FirebaseUser firebaseUser;
        firebaseDatabase = FirebaseDatabase.getInstance();
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();
        // History is skipped when nobody is signed in or the simulacro is a collection; the card
        // then keeps its layout visibility.
        if (firebaseUser != null && !simulacro.esColeccion()) {
            db = firebaseDatabase.getReference();

            list_Cardview_Progreso = new ArrayList<>();
            CardView historial = findViewById(R.id.cardHistorial);
            final RecyclerView rv = findViewById(R.id.rv);
            final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            // Reverse layout with stack-from-end puts the last item in query order at the top of
            // the list.
            mLayoutManager.setReverseLayout(true);
            mLayoutManager.setStackFromEnd(true);
            rv.setLayoutManager(mLayoutManager);
            Adapter_PreSimulacroResultados adapter = new Adapter_PreSimulacroResultados(getApplicationContext(), list_Cardview_Progreso);
            rv.setAdapter(adapter);
            // The list sits inside the NestedScrollView, so its own nested scrolling is switched
            // off.
            rv.setNestedScrollingEnabled(false);
            String lastAsig = simulacro.getStringAsignatura();

            // Path is users/<uid>/simulacros; the query keeps entries whose string_asignatura
            // equals this subject and takes the last five in that order.
            Query query = db.child("users").child(firebaseUser.getUid()).child("simulacros").orderByChild("string_asignatura").equalTo(lastAsig).limitToLast(5);

            // Reads once; later changes in the database do not update the list.
            query.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    ViewModel_ResultadoSimulacro resultado;
                    // Each child becomes one ViewModel_ResultadoSimulacro, and the adapter is told
                    // about every addition.
                    for (DataSnapshot snapshot2 : snapshot.getChildren()) {
                        resultado = snapshot2.getValue(ViewModel_ResultadoSimulacro.class);
                        list_Cardview_Progreso.add(resultado);
                        adapter.notifyDataSetChanged();
                    }
                    // The card appears only with two or more results. With zero or one, its
                    // visibility is left as the layout set it.
                    if (snapshot.getChildrenCount() > 1) {
                        historial.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) { }
            });
        }
    }

    private void setChips() {
        // The stored value must be at least three characters long, or substring throws; with no
        // stored value, "40 " is used.
        String tipo = sharedPreferences.getString("defaultSimulacroSize", "40 ").substring(0, 3);
        final Chip chip10 = findViewById(R.id.chip10);
        final Chip chip20 = findViewById(R.id.chip20);
        final Chip chip40 = findViewById(R.id.chip40);
        final Chip chip100 = findViewById(R.id.chip100);
        final Chip chip235 = findViewById(R.id.chip235);

        ChipGroup chipGroup = findViewById(R.id.chipGroup);
        // Registered before the initial selection below, so that setChecked can go through this
        // listener and set the size.
        chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                // Each case sets the size and makes only the checked chip non-clickable, so
                // tapping it again cannot leave the group with no selection.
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
                        // Reached when the group reports no checked chip; the size then falls back
                        // to 10.
                        simulacro.setTamano(10);
                }
            }
        });

        // Preference values are padded to three characters, e.g. "10 " or "235"
        switch (tipo) {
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
            // An unmatched value checks no chip and leaves the simulacro's size unchanged.
            default:
                break;
        }
    }

    private void setReloj() {
        RelativeLayout layout_reloj = findViewById(R.id.layout_reloj);
        reloj_switch = findViewById(R.id.switch_reloj);
        // The "chrono" preference defaults to true; when false, the switch keeps its layout state
        // rather than being unchecked here.
        if (sharedPreferences.getBoolean("chrono", true)) {
            reloj_switch.setChecked(true);
        }
        // Tapping anywhere on the row flips the switch, not only tapping the switch itself.
        layout_reloj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reloj_switch.isChecked())
                    reloj_switch.setChecked(false);
                else
                    reloj_switch.setChecked(true);
            }
        });
    }

    private void setSwichMostrarRespuesta() {
        mostrar_respuestas = findViewById(R.id.switch_mostrarrespuestas);
        // Same pattern as the timer: "defaultMostrarRespuestas" defaults to true and can only turn
        // the switch on.
        if (sharedPreferences.getBoolean("defaultMostrarRespuestas", true)) {
            mostrar_respuestas.setChecked(true);
        }

        RelativeLayout layout_completo = findViewById(R.id.layout_simulacrocompleto);
        simulacro_completo = findViewById(R.id.switch_completo);
        final View simulacrocompleto_separator = findViewById(R.id.simulacrocompleto_separator);
        final RelativeLayout layout_numeropreguntas = findViewById(R.id.layout_numeropreguntas);
        RelativeLayout layout_mostrarrespuesta = findViewById(R.id.layout_mostrarrespuesta);
        layout_mostrarrespuesta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mostrar_respuestas.isChecked())
                    mostrar_respuestas.setChecked(false);
                else
                    mostrar_respuestas.setChecked(true);
            }
        });

        // The full-exam option is shown only for simulacros where esPorAno is true; when checked,
        // it hides the question-count row and its separator.
        if (simulacro.esPorAno()) {
            layout_completo.setVisibility(View.VISIBLE);
            simulacrocompleto_separator.setVisibility(View.VISIBLE);
            // By the time onClick runs the switch has already toggled itself, so this handler only
            // reapplies that state and updates visibility.
            simulacro_completo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (simulacro_completo.isChecked()) {
                        simulacro_completo.setChecked(true);
                        layout_numeropreguntas.setVisibility(View.GONE);
                        simulacrocompleto_separator.setVisibility(View.GONE);
                    } else {
                        simulacro_completo.setChecked(false);
                        layout_numeropreguntas.setVisibility(View.VISIBLE);
                        simulacrocompleto_separator.setVisibility(View.VISIBLE);
                    }
                }
            });
            // A row tap does not toggle the switch itself, so this handler flips it manually and
            // then applies the same visibility rule.
            layout_completo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (simulacro_completo.isChecked()) {
                        simulacro_completo.setChecked(false);
                        layout_numeropreguntas.setVisibility(View.VISIBLE);
                        simulacrocompleto_separator.setVisibility(View.VISIBLE);
                    } else {
                        simulacro_completo.setChecked(true);
                        layout_numeropreguntas.setVisibility(View.GONE);
                        simulacrocompleto_separator.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // For other simulacros the full-exam row is hidden, so the user cannot change this
            // switch.
            layout_completo.setVisibility(View.GONE);
            simulacrocompleto_separator.setVisibility(View.GONE);
        }
    }

    private void setFloatingActionButton() {
        floatingActionButton = findViewById(R.id.pre_simulacro_action_button);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Shows the spinner, and removes the listener so repeated taps during the delay
                // cannot queue a second generation.
                progressBar.setVisibility(View.VISIBLE);
                floatingActionButton.setOnClickListener(null);
                // After 1500 ms, generar runs on the main thread; onDestroy removes this runnable
                // if the screen closes first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        simulacro.generar(getApplicationContext());
                        // Compares the generated question count with getTamanoQuerido; for
                        // example, 80 questions against 100 shows the snackbar instead.
                        if (simulacro.getPreguntas().size() >= simulacro.getTamanoQuerido()) {
                            Intent start = new Intent(Activity_Pre_simulacro.this, Activity_Simulacro.class);
                            // The switch states are copied into the simulacro before ajustarTamano
                            // and before it is added to the Intent.
                            simulacro.setEsCompleto(simulacro_completo.isChecked());
                            simulacro.setConTiempo(reloj_switch.isChecked());
                            simulacro.setMostrarRespuestas(mostrar_respuestas.isChecked());
                            simulacro.ajustarTamano();
                            start.putExtra("simulacro", simulacro);
                            startActivity(start);
                            // Finishing means that going back from the exam does not return to
                            // this screen.
                            Activity_Pre_simulacro.this.finish();
                        } else {
                            progressBar.setVisibility(View.GONE);
                            // Reinstalls the click listener removed above; it also sets the scroll
                            // listener again, replacing the earlier one.
                            setFloatingActionButton();
                            Snackbar.make(floatingActionButton, "Por favor, elige un tamaño de simulacro menor", Snackbar.LENGTH_LONG).show();
                        }
                    }
                }, 1500);
            }
        });
        // The button hides while the content scrolls down and reappears on any other scroll
        // change.
        nested.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldscrollX, int oldscrollY) {
                if (scrollY > oldscrollY) {
                    floatingActionButton.hide();
                } else {
                    floatingActionButton.show();
                }
            }
        });
    }

    private void setAnimations() {
        // Slides the window in from the start edge over 500 ms.
        Slide transition = new Slide(Gravity.START);
        transition.setDuration(500);
        getWindow().setEnterTransition(transition);
    }

    private void colorearPre_simulacro() {
        // getColorA and getColorB supply colour resource ids that are resolved here; getColorA is
        // used for the toolbar, button and spinner, getColorB for the ripple, status bar and
        // switch thumbs.
        mActionBarToolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), simulacro.getColorA()));
        floatingActionButton.setRippleColor(ContextCompat.getColor(getApplicationContext(), simulacro.getColorB()));
        floatingActionButton.setBackgroundTintList(ContextCompat.getColorStateList(this, simulacro.getColorA()));
        ImageView iv = findViewById(R.id.layout_pre_simulacro_image);
        iv.setImageResource(simulacro.getImg());

        Window window = this.getWindow();
        // The status bar colour only applies once translucency is cleared and the window draws the
        // system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), simulacro.getColorB()));

        // The first matching state wins: checked or disabled thumbs take getColorB, and an
        // unchecked enabled thumb falls through to my_primary_light.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_enabled},
                new int[]{}
        };
        int[] colors = new int[]{
                ContextCompat.getColor(getApplicationContext(), simulacro.getColorB()),
                ContextCompat.getColor(getApplicationContext(), simulacro.getColorB()),
                ContextCompat.getColor(getApplicationContext(), R.color.my_primary_light)
        };

        ColorStateList colorStateList_thumb = new ColorStateList(states, colors);


        mostrar_respuestas.setThumbTintList(colorStateList_thumb);
        reloj_switch.setThumbTintList(colorStateList_thumb);
        simulacro_completo.setThumbTintList(colorStateList_thumb);


        progressBar = findViewById(R.id.circle);
        progressBar.setColorSchemeColors(ContextCompat.getColor(getApplicationContext(), simulacro.getColorA()));
        // Kept invisible rather than gone, and shown only when the button is tapped.
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void getSettings() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated; returning true still lets the empty menu be displayed.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the current simulacro, including any size chosen so far, under the same key the
        // Intent uses.
        savedInstanceState.putParcelable("simulacro", simulacro);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Leaving within the delay starts no simulacro.
        handler.removeCallbacksAndMessages(null);
        // Only asks the runtime to collect garbage; the runtime may ignore the request.
        System.gc();
        super.onDestroy();
    }

}
