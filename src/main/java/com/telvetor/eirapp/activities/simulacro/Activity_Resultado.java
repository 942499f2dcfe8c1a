/*
 * Shows the result of a finished simulacro received in the launching intent: a pie chart of right,
 * wrong and blank answers, the hit percentage, net scores out of 100 and 200, and the time taken.
 * When a user is signed in, it also stores the result in Firebase and adds to that user's ranking
 * counters for all-time, yearly, monthly and weekly periods. It then draws a progress line of past
 * net scores for the same subject. establecerValores must run before syncDB and compartir, because
 * both read the porcentaje_aciertos and aciertos_netos_200 fields it fills in. The review and
 * repeat buttons reopen Activity_Simulacro. Back, the toolbar arrow and the floating button all
 * lead to Activity_Inicio.
 */
package com.telvetor.eirapp.activities.simulacro;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio;
import com.telvetor.eirapp.models.Simulacro;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Activity_Resultado extends AppCompatActivity {
    private Simulacro simulacro;
    /**
     * Integer hit percentage, truncated. Set in establecerValores and later read by the saved
     * result and by the share text.
     */
    private int porcentaje_aciertos;
    /**
     * Net score scaled to 200 questions and clamped at zero. Set in establecerValores; syncDB
     * stores it truncated to an int.
     */
    private double aciertos_netos_200;
    private FirebaseUser user;
    /**
     * The default Firebase instance. Every read, write and transaction in this screen goes through
     * it.
     */
    final FirebaseDatabase database = FirebaseDatabase.getInstance();
    private CircleProgressBar progressBar;
    private FloatingActionButton actionButton;
    /**
     * Holds the delayed navigation posted by both result buttons, so onDestroy and repeated taps
     * can cancel it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // inicializar firebase
        user = FirebaseAuth.getInstance().getCurrentUser();
        // Syncing the root keeps the whole database cached on the device, including the ranking
        // and users trees used below.
        database.getReference().keepSynced(true);

        // se obtiene el simulacro
        Bundle extras = getIntent().getExtras();
        // The caller must put a "simulacro" extra; with no extras at all, getExtras returns null
        // and this line throws.
        simulacro = extras.getParcelable("simulacro");

        setContentView(R.layout.layout_resultado);

        final Toolbar toolbar = findViewById(R.id.toolbar_resultado);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(simulacro.getStringAsignatura());
        toolbar.setSubtitle("Resultado del simulacro");
        // getColorA is used as a colour resource id across the screen, so it must name a colour
        // resource.
        toolbar.setBackgroundColor(getResources().getColor(simulacro.getColorA()));

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar ();
        actionBar.setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentSalir();
            }
        });
        progressBar = (CircleProgressBar) findViewById(R.id.circle);
        progressBar.setColorSchemeColors(getResources().getColor(simulacro.getColorA()));
        progressBar.setVisibility(View.INVISIBLE);

        AppCompatButton buttonRevisar = findViewById(R.id.button_revisar);
        buttonRevisar.setSupportBackgroundTintList(getResources().getColorStateList(simulacro.getColorA()));
        AppCompatButton buttonRepetir = findViewById(R.id.button_repetir);
        buttonRepetir.setSupportBackgroundTintList(getResources().getColorStateList(simulacro.getColorA()));

        buttonRevisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                // The spinner shows for 1.5 s before the next screen opens. finish() removes this
                // screen, so Back from the next one does not come back here. A second tap restarts
                // the wait instead of opening a second screen.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        simulacro.setRevisar(true);
                        Intent intent;
                        intent = new Intent(Activity_Resultado.this, Activity_Simulacro.class);
                        intent.putExtra("simulacro", simulacro);
                        startActivity(intent);
                        finish();
                    }
                }, 1500);
            }
        });
        // Same delayed flow as the review button, but it calls repetir on the simulacro instead of
        // setRevisar before reopening the exam screen.
        buttonRepetir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        simulacro.repetir(getApplicationContext());
                        Intent intent;
                        intent = new Intent(Activity_Resultado.this, Activity_Simulacro.class);
                        intent.putExtra("simulacro", simulacro);
                        startActivity(intent);
                        finish();
                    }
                }, 1500);
            }
        });
        setFloatingActionButton();
        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scroll);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling down hides the floating button; scrolling up or an unchanged position
                // shows it again.
                if (scrollY>oldScrollY){
                    actionButton.hide();
                } else {
                    actionButton.show();
                }
            }
        });
        // Order matters: establecerValores fills the score fields that syncDB's callback and the
        // share text read later.
        crearGrafica();
        establecerValores();
        establecerTiempo();
        // A recreated screen (rotation) has saved its result already.
        if (savedInstanceState == null) syncDB();
        // This reads the user's saved results asynchronously, so the chart appears only once that
        // data arrives.
        crearGraficaProgreso();

        // customizar statusbar
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, simulacro.getColorB()));
        }
    }

    /**
     * The single exit path, shared by the toolbar arrow, the floating button and Back. It opens
     * Activity_Inicio with a fade and finishes this screen.
     */
    public void intentSalir() {
        Intent intent = new Intent(this, Activity_Inicio.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * Counts how many elements of array equal value by a linear scan. An empty array gives 0; a
     * null array throws NullPointerException.
     */
    public static int contarRepeticiones(int value, int[] array) {
        int contador = 0;
        for(int x=0; x < array.length; x++) {
            if(array[x] == value) {
                contador ++;
            }
        }
        return contador;
    }

    @Override
    public void onBackPressed() {
        intentSalir();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending delayed navigation, so a tap just before leaving does not start
        // Activity_Simulacro from a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void setFloatingActionButton() {
        actionButton = findViewById(R.id.resultado_actionbutton);
        actionButton.setBackgroundTintList(getResources().getColorStateList(simulacro.getColorA()));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentSalir();
            }
        });
    }

    /**
     * Builds the pie with one slice per non-zero category. Each category adds its label, colour
     * and entry together, so the three lists stay aligned. For example, 10 right, 0 wrong and 5
     * blank gives two slices with the correct and primary-light colours.
     */
    public void crearGrafica(){
        PieChart pieChart = (PieChart)findViewById(R.id.layout_resultado_chart);
        ArrayList<Entry> entries = new ArrayList<>();
        ArrayList<Integer> colores = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();

        if (simulacro.getAciertos()>0){
            labels.add("");
            colores.add(getResources().getColor(R.color.correcta));
            // The x index is fixed per category (0 right, 1 wrong, 2 blank) even when an earlier
            // category was skipped.
            entries.add(new Entry(simulacro.getAciertos(), 0));
        }
        if (simulacro.getErrores()>0){
            labels.add("");
            colores.add(getResources().getColor(R.color.incorrecta));
            entries.add(new Entry(simulacro.getErrores(), 1));
        }
        if (simulacro.getNoRespondidas()>0){
            labels.add("");
            colores.add(getResources().getColor(R.color.my_primary_light));
            entries.add(new Entry(simulacro.getNoRespondidas(), 2));
        }

        PieDataSet dataSet = new PieDataSet(entries, "Resultado");
        dataSet.setColors(colores);
        // Labels are empty and values are hidden, so the slices show only colour; the numbers are
        // in the text fields.
        dataSet.setDrawValues(false);
        PieData data = new PieData(labels, dataSet);
        pieChart.setData(data);
        pieChart.setBackgroundColor(Color.TRANSPARENT);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setHoleRadius(30);
        pieChart.setTransparentCircleRadius(35);
        pieChart.setDescription(null);
        pieChart.setRotationEnabled(false);
        pieChart.setNoDataText(null);
        pieChart.getLegend().setEnabled(false);
        pieChart.invalidate();
        pieChart.animateXY(1000,1000);
    }

    /**
     * Fills the count texts and computes the percentage and net scores from the simulacro's
     * counts. getTamano must be above zero, or the integer division for the percentage throws
     * ArithmeticException.
     */
    private void establecerValores(){
        // datos del resultado
        TextView aciertosText = findViewById(R.id.aciertos);
        TextView fallosText = findViewById(R.id.incorrectas);
        TextView blancoText = findViewById(R.id.enblanco);
        TextView porcentajeText = findViewById(R.id.porcentaje_aciertos);
        TextView netasText = findViewById(R.id.netas);
        TextView netassobre200Text = findViewById(R.id.netassobre200);

        aciertosText.setText(Integer.toString(simulacro.getAciertos()));
        fallosText.setText(Integer.toString(simulacro.getErrores()));
        blancoText.setText(Integer.toString(simulacro.getNoRespondidas()));

        // Integer division truncates, for example 7 right out of 9 gives 700/9 = 77.
        porcentaje_aciertos = (simulacro.getAciertos()*100)/simulacro.getTamano();

        // cada fallo resta un tercio de acierto
        double aciertos_netos = (double)(simulacro.getAciertos()*100)/simulacro.getTamano() -
                ((double)simulacro.getErrores()/3)*100/simulacro.getTamano();
        aciertos_netos_200 = (double)(simulacro.getAciertos()*200)/simulacro.getTamano() -
                ((double)simulacro.getErrores()/3)*200/simulacro.getTamano();

        // Many errors can push the net score negative; both scales are clamped to 0 before display
        // and saving.
        if (aciertos_netos<0){ aciertos_netos = 0; }
        if (aciertos_netos_200<0){ aciertos_netos_200 = 0; }

        porcentajeText.setText(Integer.toString(porcentaje_aciertos)+"%");
        // Prints at most two decimals and drops trailing zeros, so 50.0 shows as 50 and 33.333… as
        // 33.33.
        DecimalFormat df = new DecimalFormat("##.##");
        netasText.setText(df.format(aciertos_netos));
        netassobre200Text.setText(df.format(aciertos_netos_200));
    }

    /**
     * Shows the elapsed time only for timed simulacros; otherwise the whole time row is removed
     * from the layout.
     */
    private void establecerTiempo(){
        LinearLayout linearLayout_tiempo = (LinearLayout)findViewById(R.id.linearlayout_tiempo);
        boolean con_tiempo = simulacro.conTiempo();
        String tiempo = simulacro.getTiempoChrono();
        if (con_tiempo){
            TextView tiempoText = findViewById(R.id.tiempo);
            tiempoText.setText(tiempo);
        } else {
            linearLayout_tiempo.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_resultado, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the share item is handled here. The up arrow is handled by the toolbar navigation
        // listener set in onCreate.
        if (id == R.id.share) {
            compartir();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends a plain-text summary through the system chooser. It uses porcentaje_aciertos, so it
     * relies on establecerValores having already run.
     */
    public void compartir (){
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        String message = "¡Hola! Acabo de hacer un simulacro de "
                +simulacro.getStringAsignatura()+
                " con "+simulacro.getTamano()+" preguntas, he acertado "
                +simulacro.getAciertos()+" y he fallado "+simulacro.getErrores()+
                ". Con un porcentaje de acierto del "+porcentaje_aciertos+
                "%. \n  \n¿Has probado EIR App para Android, la aplicación " +
                "que tendría Florence Nightingale en su móvil?" +
                "\nhttps://play.google.com/store/apps/details?id=com.telvetor.eirapp";

        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                "Echa un vistazo a mi puntuación en el simulacro EIR.");
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);

        startActivity(Intent.createChooser(sendIntent, "Compartir:"));
    }

    /**
     * Does nothing when no user is signed in. It reads the ranking node once, and its callback
     * does all the writes without using the snapshot. A read error shows only a toast, and nothing
     * is written.
     */
    private void syncDB(){
        if (user!=null){
            final DatabaseReference ref = database.getReference();
            ref.child("ranking").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // The cast truncates toward zero, so a net score of 99.6 is stored as 99.
                    int netas_200 = (int)aciertos_netos_200;
                    Date currentTime = Calendar.getInstance().getTime();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
                    String timestamp = simpleDateFormat.format(currentTime);

                    // The field names of Resultado_Simulacro become the keys of this record.
                    // crearGraficaProgreso queries on string_asignatura and reads netas_200.
                    Resultado_Simulacro resultado_simulacro = new Resultado_Simulacro(timestamp,
                            netas_200, simulacro.getStringAsignatura(), simulacro.getAciertos(),
                            simulacro.getErrores(), porcentaje_aciertos, simulacro.getTamano());
                    // push() creates a new chronologically ordered key, so each finished simulacro
                    // adds a new record and never overwrites an earlier one.
                    database.getReference("users").child(user.getUid())
                            .child("simulacros").push().setValue(resultado_simulacro);

                    // Counters are updated through transactions so concurrent updates add up.
                    // nick, uid and timestamp are plain overwrites, and the last write wins.
                    sumarDB(database.getReference("ranking").child(user.getUid())
                            .child("aciertos"), simulacro.getAciertos());
                    sumarDB(database.getReference("ranking").child(user.getUid())
                            .child("simulacros"), 1);
                    database.getReference("ranking").child(user.getUid())
                            .child("nick").setValue(user.getDisplayName());
                    database.getReference("ranking").child(user.getUid())
                            .child("uid").setValue(user.getUid());
                    database.getReference("ranking").child(user.getUid())
                            .child("timestamp").setValue(timestamp);

                    // The same five values are repeated under the global, yearly, monthly and
                    // weekly buckets. Each bucket key comes from the current clock when its call
                    // runs.
                    sumarDB(database.getReference("ranking").child("global").child(user.getUid())
                            .child("aciertos"), simulacro.getAciertos());
                    sumarDB(database.getReference("ranking").child("global").child(user.getUid())
                            .child("simulacros"), 1);
                    database.getReference("ranking").child("global").child(user.getUid())
                            .child("nick").setValue(user.getDisplayName());
                    database.getReference("ranking").child("global").child(user.getUid())
                            .child("uid").setValue(user.getUid());
                    database.getReference("ranking").child("global").child(user.getUid())
                            .child("timestamp").setValue(timestamp);

                    sumarDB(database.getReference("ranking").child("anual").child(getStringAno())
                            .child(user.getUid()).child("aciertos"), simulacro.getAciertos());
                    sumarDB(database.getReference("ranking").child("anual").child(getStringAno())
                            .child(user.getUid()).child("simulacros"), 1);
                    database.getReference("ranking").child("anual").child(getStringAno())
                            .child(user.getUid()).child("nick").setValue(user.getDisplayName());
                    database.getReference("ranking").child("anual").child(getStringAno())
                            .child(user.getUid()).child("uid").setValue(user.getUid());
                    database.getReference("ranking").child("anual").child(getStringAno())
                            .child(user.getUid()).child("timestamp").setValue(timestamp);

                    sumarDB(database.getReference("ranking").child("mensual").child(getStringMensual())
                            .child(user.getUid()).child("aciertos"), simulacro.getAciertos());
                    sumarDB(database.getReference("ranking").child("mensual").child(getStringMensual())
                            .child(user.getUid()).child("simulacros"), 1);
                    database.getReference("ranking").child("mensual").child(getStringMensual())
                            .child(user.getUid()).child("nick").setValue(user.getDisplayName());
                    database.getReference("ranking").child("mensual").child(getStringMensual())
                            .child(user.getUid()).child("uid").setValue(user.getUid());
                    database.getReference("ranking").child("mensual").child(getStringMensual())
                            .child(user.getUid()).child("timestamp").setValue(timestamp);

                    sumarDB(database.getReference("ranking").child("semanal").child(getStringSemanal())
                            .child(user.getUid()).child("aciertos"), simulacro.getAciertos());
                    sumarDB(database.getReference("ranking").child("semanal").child(getStringSemanal())
                            .child(user.getUid()).child("simulacros"), 1);
                    database.getReference("ranking").child("semanal").child(getStringSemanal())
                            .child(user.getUid()).child("nick").setValue(user.getDisplayName());
                    database.getReference("ranking").child("semanal").child(getStringSemanal())
                            .child(user.getUid()).child("uid").setValue(user.getUid());
                    database.getReference("ranking").child("semanal").child(getStringSemanal())
                            .child(user.getUid()).child("timestamp").setValue(timestamp);
                }
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Toast.makeText(getApplicationContext(), "No se ha podido guardar el resultado", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Returns the current calendar year as a decimal string, used as the yearly bucket key and as
     * the prefix of the monthly one.
     */
    private String getStringAno(){
        Calendar calendar = Calendar.getInstance();
        int ano = calendar.get(Calendar.YEAR);
        return Integer.toString(ano);
    }

    /**
     * The month is appended without zero padding, so March gives the year followed by "3" and
     * November the year followed by "11".
     */
    private String getStringMensual(){
        Calendar calendar = Calendar.getInstance();
        int mes = calendar.get(Calendar.MONTH)+1; // Calendar.MONTH empieza en 0
        return getStringAno() + mes;
    }

    /**
     * With a minimal first week of one day, the week holding the 1st of the month is week 1. The
     * key is the monthly key plus that number, for example "…3" followed by "2" for the second
     * week of March.
     */
    private String getStringSemanal(){
        Calendar calendar = Calendar.getInstance();
        calendar.setMinimalDaysInFirstWeek(1);
        int week = calendar.get(Calendar.WEEK_OF_MONTH);
        return getStringMensual() + week;
    }

    /**
     * Adds sumando to the integer stored at reference, treating a missing node as zero. The
     * handler may run more than once if the server value changes in the meantime, and each run
     * recomputes from the value it is given.
     */
    private void sumarDB(DatabaseReference reference, final Integer sumando){
        reference.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Integer value = mutableData.getValue(Integer.class);
                if (value == null) {
                    mutableData.setValue(sumando);
                } else {
                    mutableData.setValue(value + sumando);
                }
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData) {
                // The outcome is only printed to standard output; a failed transaction is not
                // retried or shown to the user.
                System.out.println(committed ? "Transaction completed" : "Transaction failed: " + databaseError);
            }
        });
    }

    /**
     * The record written under users/<uid>/simulacros. Firebase needs the public fields and the
     * empty constructor to build it back from a snapshot with getValue.
     */
    private static class Resultado_Simulacro {
        public String timestamp;
        public int netas_200;
        public String string_asignatura;
        public int aciertos;
        public int fallos;
        public int porcentaje;
        public int numero_preguntas;

        public Resultado_Simulacro() {}

        public Resultado_Simulacro(String timestamp, int netas, String string_asignatura,
                                   int aciertos, int fallos, int porcentaje, int numero_preguntas) {
            this.timestamp = timestamp;
            this.netas_200 = netas;
            this.string_asignatura = string_asignatura;
            this.aciertos = aciertos;
            this.fallos = fallos;
            this.porcentaje = porcentaje;
            this.numero_preguntas = numero_preguntas;
        }
    }

    /**
     * Plots the netas_200 of every saved result whose string_asignatura matches this subject, but
     * only when there are more than two of them. With fewer, card3 keeps its layout visibility,
     * and errors are ignored.
     */
    private void crearGraficaProgreso(){
        if (user!=null){
            final DatabaseReference ref = database.getReference();
            ref.child("users").child(user.getUid()).child("simulacros")
                    .orderByChild("string_asignatura").equalTo(simulacro.getStringAsignatura())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    ArrayList<String> labels = new ArrayList<String>();
                    ArrayList<Entry> entries = new ArrayList<>();
                    int color = simulacro.getColorA();
                    if (snapshot.getChildrenCount()>2){
                        int i = 0;
                        // Equal values of the ordered child are sorted by key, and push keys grow
                        // with time, so index i follows save order.
                        for (DataSnapshot datasnapshot: snapshot.getChildren()) {
                            // A child missing netas_200 deserialises it as 0; a null child value
                            // would throw on the next line.
                            Resultado_Simulacro r_s = datasnapshot.getValue(Resultado_Simulacro.class);
                            float netas = r_s.netas_200;
                            entries.add(new Entry(netas, i));
                            labels .add(""+i);
                            i++;
                        }
                        CardView v = (CardView) findViewById(R.id.card3);
                        v.setVisibility(View.VISIBLE);
                        LineChart lineChart = (LineChart) findViewById(R.id.linechart_progreso);
                        LineDataSet dataset = new LineDataSet(entries, "Progreso");
                        dataset.setDrawValues(false);
                        dataset.setColor(ContextCompat.getColor(getApplicationContext(), color));
                        dataset.setDrawCubic(false);
                        dataset.setDrawCircleHole(false);
                        dataset.setDrawCircles(false);
                        dataset.setDrawValues(false);
                        LineData data = new LineData(labels, dataset);
                        lineChart.setData(data);
                        Legend l = lineChart.getLegend();
                        l.setEnabled(false);
                        YAxis leftAxis = lineChart.getAxisLeft();
                        YAxis rightAxis = lineChart.getAxisRight();
                        // Net scores top out at 200. The fixed 210 maximum on both axes keeps a
                        // full score below the top edge, and setAutoScaleMinMaxEnabled(false)
                        // keeps that range fixed.
                        leftAxis.setAxisMaxValue(210);
                        leftAxis.setEnabled(true);
                        rightAxis.setEnabled(true);
                        rightAxis.setAxisMaxValue(210);
                        lineChart.setDrawGridBackground(true);
                        lineChart.getAxisLeft().setDrawGridLines(true);
                        lineChart.getXAxis().setDrawGridLines(true);
                        lineChart.getXAxis().setEnabled(true);
                        lineChart.getAxisLeft().setDrawAxisLine(false);
                        lineChart.getXAxis().setDrawLabels(false);
                        lineChart.setDescription(null);
                        lineChart.setAutoScaleMinMaxEnabled(false);
                        lineChart.setBackgroundColor(Color.TRANSPARENT);
                        lineChart.setNoDataText(null);
                        lineChart.setDrawMarkerViews(false);
                        // The chart is display only; touch, drag and tap highlighting are all
                        // turned off.
                        lineChart.setTouchEnabled(false);
                        lineChart.setHighlightPerDragEnabled(false);
                        lineChart.setHighlightPerTapEnabled(false);
                        lineChart.invalidate();
                    }
                }
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            });
        }
    }
}
