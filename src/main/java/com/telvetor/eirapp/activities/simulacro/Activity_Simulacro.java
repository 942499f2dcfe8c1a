/*
 * Shows one Simulacro on screen: question pages in a ViewPager with scrollable tabs, a drawer with
 * a numbered grid of positions, an optional chronometer, and finish and repeat buttons. The
 * Simulacro comes from the intent extra or the saved state, and everything else shares it. The
 * pager listener, the grid adapter and the public methods (getSimulacro, updateGridView,
 * tiempoChrono, setNumeroIntrinseco, addNoRespondidas) all read or change that one object. For pro
 * users, init also attaches a live Firebase favourites listener and makes a one-off read of the
 * user's colecciones before building the views in a fixed order. Leaving goes through
 * onBackPressed, and repeating or restarting starts a fresh instance of this activity with the
 * Simulacro as its extra.
 */
package com.telvetor.eirapp.activities.simulacro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio;
import com.telvetor.eirapp.models.Coleccion;
import com.telvetor.eirapp.models.Pregunta;
import com.telvetor.eirapp.models.Simulacro;
import com.telvetor.eirapp.utils.ItemClickSupport;
import com.telvetor.eirapp.utils.Pro;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class Activity_Simulacro extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener
{
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ViewPager viewPager;
    public Adapter_GridView adapter;
    public Chronometer chrono;
    private TabLayout tabLayout;
    /**
     * Labels for the drawer grid, "1" to the Simulacro's tamano, built by setGridView; both
     * adapters take their item count from its length.
     */
    private String[] GRID_LIST;

    /**
     * Grid position drawn with the selected border. setGridView sets it to 0 and onPageSelected
     * keeps it in step with the pager.
     */
    private int CURRENT_TAB;

    private Simulacro simulacro;


    /**
     * Set only by setChrono. tiempoChrono returns null while this is false.
     */
    boolean isChronometerRunning;
    /**
     * Taken when the instance is created, so a fresh launch counts from roughly now. onCreate
     * replaces it with the saved base after recreation so elapsed time carries on.
     */
    private long chronoBase = SystemClock.elapsedRealtime();

    /**
     * Filled asynchronously by getColeccionesData for pro users only. It stays empty until that
     * read completes, and always stays empty for non-pro users.
     */
    private ArrayList<Coleccion> colecciones = new ArrayList<>();

    private Pro pro;
    /**
     * Both stay null for non-pro users because init only assigns them inside the pro branch.
     */
    private DatabaseReference myRefFavs;
    private ValueEventListener favsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // After recreation, the saved copy is used so answers given so far survive. On a first
        // launch the intent must carry the "simulacro" extra. It is read before super.onCreate,
        // which restores the question pages, and they read it.
        if (savedInstanceState != null)
        {
            simulacro = savedInstanceState.getParcelable("simulacro");
            chronoBase = savedInstanceState.getLong("chronoBase", chronoBase);
        }
        else
        {
            simulacro = getIntent().getExtras().getParcelable("simulacro");
        }
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable("simulacro", this.simulacro);
        // The chronometer's current base is saved rather than the field, so a restored screen
        // continues from the same starting instant.
        savedInstanceState.putLong("chronoBase", chrono.getBase());
    }

    @Override
    protected void onDestroy()
    {
        // The null check covers both fields, since the listener and reference are only set for pro
        // users. Removing the listener stops onDataChange from running into a destroyed activity.
        if (favsListener != null) myRefFavs.removeEventListener(favsListener);
        super.onDestroy();
    }

    private void init()
    {
        pro = new Pro(getApplicationContext());
        // A restored or repeated Simulacro may already be generated, so generar is only called
        // when estaGenerado reports false.
        if (!simulacro.estaGenerado())
            simulacro.generar(getApplicationContext());

        if (pro.isPro())
        {
            final String myId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            final DatabaseReference myRefUser = FirebaseDatabase.getInstance().getReference().child("users");
            myRefFavs = myRefUser.child(myId).child("favs");
            // This listener stays attached until onDestroy, so every later change to the favourites
            // node runs this again. It only ever sets favourites to true and never clears them.
            myRefFavs.addValueEventListener(favsListener = new ValueEventListener()
            {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot)
                {
                    for (DataSnapshot ds : dataSnapshot.getChildren())
                    {
                        // Only children whose value is true count. Each key is parsed as an
                        // integer and compared with every question's code, so a child "42" with
                        // value true marks the question whose code is 42.
                        if ((Boolean) ds.getValue())
                        {
                            for (Pregunta p : simulacro.getPreguntas())
                            {
                                if (p.getCode() == Integer.parseInt(ds.getKey()))
                                    p.setFavorita(true);
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError)
                {

                }
            });
            // Only pro users fetch colecciones, so getColecciones returns an empty list for
            // everyone else.
            getColeccionesData();
        }

        // Order matters from here. setGridView must create adapter before setupTabLayout registers
        // a page listener that calls it. colorear_Simulacro needs the toolbar and tabLayout fields
        // already found. setChrono must run before onSaveInstanceState reads chrono.
        setContentView(R.layout.simulacro_layout);
        setupNavigationView();
        setupToolbar();
        setGridView();
        setupTabLayout();
        setupAdMob();
        colorear_Simulacro();
        setChrono();

    }

    private void setupToolbar()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        // The title is set from getStringAsignatura here and again in colorear_Simulacro after the
        // colours are applied.
        toolbar.setTitle(simulacro.getStringAsignatura());
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        // The navigation-menu icon replaces the up arrow; onOptionsItemSelected turns the home
        // press into opening the drawer.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_navigation_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void setupAdMob()
    {
        // Ads are requested only for non-pro users. For pro users the AdView is left without a
        // request.
        if (!pro.isPro())
        {
            AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    private void setupNavigationView()
    {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.simulacro_navigation);
        navigationView.setNavigationItemSelectedListener(this);

        ImageView imageView = (ImageView) findViewById(R.id.layout_simulacro_image);
        imageView.setImageResource(simulacro.getImg());
        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearlayout_frame);
        final TextView textView = (TextView) findViewById(R.id.linearlayout_frame_text);
        // The drawer header, buttons and tab indicator all take their colours from the Simulacro's
        // getColorA and getColorB resources, so each Simulacro can theme the screen.
        linearLayout.setBackgroundColor(getResources().getColor(simulacro.getColorA()));
        textView.setText(simulacro.getStringAsignatura());

        AppCompatButton button_done = (AppCompatButton) findViewById(R.id.button_terminar);
        button_done.setSupportBackgroundTintList(getResources().getColorStateList(simulacro.getColorB()));
        button_done.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Routing through onBackPressed gives this button the same behaviour as the system
                // back key: a confirmation dialog outside review, a direct exit during review.
                onBackPressed();
            }
        });
        AppCompatButton button_repetir = (AppCompatButton) findViewById(R.id.button_repetir);
        button_repetir.setSupportBackgroundTintList(getResources().getColorStateList(simulacro.getColorB()));
        button_repetir.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                CircleProgressBar loadingAnim = (CircleProgressBar) findViewById(R.id.circle);
                // The progress indicator stays visible for the 1500 ms delay, then this activity
                // finishes and a new instance takes over.
                loadingAnim.setVisibility(View.VISIBLE);

                Handler h = new Handler();
                h.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // repetir runs on the Simulacro before it is put into the new intent, so
                        // the new instance receives the changed object. Since that launch has no
                        // saved state, its chronometer starts from the new launch time.
                        simulacro.repetir(getApplicationContext());
                        Intent i = new Intent(Activity_Simulacro.this, Activity_Simulacro.class);
                        i.putExtra("simulacro", simulacro);
                        startActivity(i);
                        finish();
                    }
                }, 1500);
            }
        });

        AppCompatButton button_terminarrevision = (AppCompatButton) findViewById(R.id.button_terminarrevision);
        button_terminarrevision.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        // In review the rl_norevisar block is hidden and rl_revisar shown, so only
        // button_terminarrevision is reachable. Outside review the layout's default visibility is
        // left as it is.
        if (this.simulacro.isRevisar())
        {
            RelativeLayout revisar = (RelativeLayout) findViewById(R.id.rl_revisar);
            RelativeLayout norevisar = (RelativeLayout) findViewById(R.id.rl_norevisar);

            norevisar.setVisibility(View.GONE);
            revisar.setVisibility(View.VISIBLE);
        }

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close)
        {
        };

        drawerLayout.addDrawerListener(toggle);
        // syncState makes the toggle's indicator match the drawer's current open or closed state.
        toggle.syncState();
    }

    private void setupTabLayout()
    {
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(simulacro.getColorA()));

        // The pager is built from the same getTamano value that sizes the grid, and a grid click
        // passes its position straight to setCurrentItem. Grid cell i and page i therefore refer
        // to the same position.
        PagerAdapter_Simulacro pAdapter = new PagerAdapter_Simulacro(getSupportFragmentManager(), simulacro.getTamano());
        viewPager.setAdapter(pAdapter);
        // Keeps two pages on each side of the current one alive, so nearby question pages are not
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Updating CURRENT_TAB before notifyDataSetChanged makes the rebind move the
                // selected border to the new page's cell and restore the old cell's plain
                // background.
                CURRENT_TAB = position;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    private void colorear_Simulacro()
    {
        toolbar.setBackgroundColor(getResources().getColor(simulacro.getColorA()));
        tabLayout.setBackgroundColor(getResources().getColor(simulacro.getColorB()));
        toolbar.setTitle(simulacro.getStringAsignatura());

        final Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Clearing translucent status and asking to draw system bar backgrounds lets
            // setStatusBarColor take effect on API 21 and above.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(getResources().getColor(simulacro.getColorB()));
    }

    public void setGridView()
    {
        // Starts with the first cell selected, matching the pager's first page.
        CURRENT_TAB = 0;
        int tamano = simulacro.getTamano();
        GRID_LIST = new String[tamano];
        for (int i = 0; i < tamano; i++)
        {
            // Labels are one-based: a tamano of 3 gives {"1", "2", "3"}.
            GRID_LIST[i] = Integer.toString(i + 1);
        }

        RecyclerView gridView = (RecyclerView)findViewById(R.id.gridView);
        adapter = new Adapter_GridView();

        calculateNoOfColumns(getApplicationContext());
        // The grid uses a fixed 10 columns.
        gridView.setLayoutManager(new GridLayoutManager(this, 10));
        gridView.setAdapter(adapter);
        ItemClickSupport.addTo(gridView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Jumps the pager to the tapped position, which fires onPageSelected and so
                // refreshes the grid highlight, then closes the drawer so the page is visible.
                viewPager.setCurrentItem(position);
                drawerLayout.closeDrawers();
            }
        });

    }

    @Override
    public void onClick(View view)
    {

    }

    private void setChrono()
    {
        chrono = (Chronometer) findViewById(R.id.chronometer);
        // The chronometer runs only for timed simulacros outside review. isChronometerRunning
        // records this for tiempoChrono. A recreated screen keeps the base it saved.
        if (simulacro.conTiempo() && !simulacro.isRevisar())
        {
            isChronometerRunning=true;
            chrono.setBase(chronoBase);
            chrono.start();
        }
        else
        {
            isChronometerRunning= false;
            chrono.stop();
            chrono.setVisibility(View.GONE);
        }
    }

    public static int calculateNoOfColumns(Context context)
    {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Width in dp is pixels divided by density. For example, 1080 px at density 3.0 is 360 dp,
        // and 360 / 50 gives 7 columns after the int cast drops the fraction.
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        int scalingFactor = 50; // The smaller the scaling factor, the more columns you get.

        int columnCount = (int) (dpWidth / scalingFactor);
        return columnCount;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The home button opens the drawer instead of navigating up. The call still falls
                // through to super.
                drawerLayout.openDrawer(Gravity.START);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // Outside review, leaving asks for confirmation because the answers are discarded. In
        // review it goes straight back to Activity_Inicio with a fade.
        if (!simulacro.isRevisar())
            dialogoSalir();
        else
        {
            startActivity(new Intent(this, Activity_Inicio.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }
    }

    public String tiempoChrono()
    {
        String tiempofin = null;

        if (isChronometerRunning)
        {
            // Elapsed milliseconds since the chronometer's base, split into hours, the minutes
            // left after whole hours, and the seconds left after whole minutes. For example,
            // 3,725,000 ms is 1 hour, 62 − 60 = 2 minutes and 3725 − 3720 = 5 seconds, formatted
            // "1:02:05".
            long eM=SystemClock.elapsedRealtime()-chrono.getBase();
            tiempofin=String.format("%d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(eM),
                    TimeUnit.MILLISECONDS.toMinutes(eM) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(eM)),
                    TimeUnit.MILLISECONDS.toSeconds(eM) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(eM)));
        }

        return tiempofin;
    }

    /**
     * Starts a new instance with the current Simulacro as is, without calling repetir and without
     * the delay used by the repeat button.
     */
    public void reiniciarSimulacro()
    {
        Intent i = new Intent(this, Activity_Simulacro.class);
        i.putExtra("simulacro", this.simulacro);
        startActivity(i);
        finish();
    }



    public void dialogoSalir()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("¿Salir del simulacro?")
                .setMessage("Se perderán todos los datos hasta el momento.")
                .setPositiveButton("Sí", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = new Intent(Activity_Simulacro.this, Activity_Inicio.class);
                        startActivity(i);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        builder.create();
        builder.show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Flips the tapped item's checked flag, then closes the drawer. Returning false tells
        // NavigationView not to show the item as the selected one.
        if(item.isChecked()) item.setChecked(false);
        else item.setChecked(true);
        drawerLayout.closeDrawers();
        return false;
    }

    public Simulacro getSimulacro()
    {
        return simulacro;
    }

    public void setSimulacro(Simulacro simulacro)
    {
        this.simulacro = simulacro;
    }

    public boolean estamosRevisando()
    {
        // Gives the same answer as simulacro.isRevisar(), for callers that only hold this
        // activity.
        return simulacro.isRevisar() ? true : false;
    }

    public void updateGridView()
    {
        // Public hook so other code can force a rebind after changing a question's state, since
        // the adapter only redraws when told to.
        adapter.notifyDataSetChanged();
    }

    /**
     * Applies the same colouring rules as Adapter_GridView, but as a BaseAdapter that inflates a
     * fresh view on every getView call and ignores the passed-in view.
     */
    public class GridViewAdapter extends BaseAdapter
    {
        private Context context;

        private GridViewAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public int getCount()
        {
            return GRID_LIST.length;
        }

        @Override
        public Object getItem(int i)
        {
            return i;
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layout_gridview, viewGroup, false);
            TextView textView = (TextView) view.findViewById(R.id.layout_gridview_title);
            textView.setText(GRID_LIST[i]);
            // Every cell starts as no_respondida so the branches below only need to override it.
            // During review, a cell that is neither answered wrongly nor acertada keeps this
            // default.
            view.setBackgroundResource(R.drawable.no_respondida);
            if (i == CURRENT_TAB)
            {
                if (simulacro.isRevisar())
                {
                    if (simulacro.getPregunta(i).isRespondida() && simulacro.getPregunta(i).isAcertada() == false)
                        view.setBackgroundResource(R.drawable.shape_border_selected_incorrecta);
                    else if (simulacro.getPregunta(i).isAcertada())
                        view.setBackgroundResource(R.drawable.shape_border_selected_correcta);
                    else if (!simulacro.getPregunta(i).isRespondida())
                        view.setBackgroundResource(R.drawable.shape_border_selected_no_respondida);
                }
                else if (simulacro.isMostrarRespuestas())
                {
                    if (simulacro.getPregunta(i).isAcertada() == false && simulacro.getPregunta(i).isRespondida())
                        view.setBackgroundResource(R.drawable.shape_border_selected_incorrecta);
                    else if (simulacro.getPregunta(i).isAcertada())
                        view.setBackgroundResource(R.drawable.shape_border_selected_correcta);
                    else if (!simulacro.getPregunta(i).isRespondida())
                        view.setBackgroundResource(R.drawable.shape_border_selected_no_respondida);
                }
                else
                {
                    if (!simulacro.getPregunta(i).isRespondida())
                        view.setBackgroundResource(R.drawable.shape_border_selected_no_respondida);
                    else view.setBackgroundResource(R.drawable.shape_border_selected_respondida);
                }
            }
            else
            {
                if (simulacro.isRevisar())
                {
                    if (simulacro.getPregunta(i).isRespondida() && simulacro.getPregunta(i).isAcertada() == false)
                        view.setBackgroundResource(R.drawable.incorrecta);
                    else if (simulacro.getPregunta(i).isAcertada())
                        view.setBackgroundResource(R.drawable.correcta);
                }
                else if (simulacro.isMostrarRespuestas())
                {
                    if (simulacro.getPregunta(i).isAcertada())
                        view.setBackgroundResource(R.drawable.correcta);
                    else if (simulacro.getPregunta(i).isRespondida())
                        view.setBackgroundResource(R.drawable.incorrecta);
                }
                else
                {
                    if (simulacro.getPregunta(i).isRespondida())
                        view.setBackgroundResource(R.drawable.respondida);
                    else
                        view.setBackgroundResource(R.drawable.no_respondida);
                }
            }

            return view;
        }
    }



    /**
     * RecyclerView adapter for the drawer grid. Each cell shows its one-based label and a
     * background chosen from the Simulacro's mode and the question's respondida and acertada
     * flags.
     */
    public class Adapter_GridView extends RecyclerView.Adapter<Adapter_GridView.ViewHolder>
    {
        public class ViewHolder extends RecyclerView.ViewHolder
        {
            public TextView numero;

            public ViewHolder(View view)
            {
                super(view);
                numero = (TextView) view.findViewById(R.id.layout_gridview_title);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gridview, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position)
        {
            holder.numero.setText(GRID_LIST[position]);
            View view = holder.itemView;
            // Resetting the background first is needed because holders are recycled. Without it, a
            // cell where no branch below sets a background would keep the previous position's
            // colour, for example a non-current unanswered cell in review mode.
            holder.itemView.setBackgroundResource(R.drawable.no_respondida);
            // The current cell gets the shape_border_selected variant of its state's drawable.
            // Every other cell gets the plain correcta, incorrecta, respondida or no_respondida
            // drawable.
            if (position == CURRENT_TAB)
            {
                // In review and when answers are shown, a wrong answer means respondida but not
                // acertada, so an unanswered question is never drawn as incorrect. Without either
                // mode, only respondida or not is shown, hiding correctness.
                if (simulacro.isRevisar())
                {
                    if (simulacro.getPregunta(position).isRespondida() && simulacro.getPregunta(position).isAcertada() == false)
                    {
                        view.setBackgroundResource(R.drawable.shape_border_selected_incorrecta);
                    }
                    else if (simulacro.getPregunta(position).isAcertada())
                    {
                        view.setBackgroundResource(R.drawable.shape_border_selected_correcta);
                    }
                    else if (!simulacro.getPregunta(position).isRespondida())
                        view.setBackgroundResource(R.drawable.shape_border_selected_no_respondida);
                }
                else if (simulacro.isMostrarRespuestas())
                {
                    if (simulacro.getPregunta(position).isAcertada() == false && simulacro.getPregunta(position).isRespondida())
                        view.setBackgroundResource(R.drawable.shape_border_selected_incorrecta);
                    else if (simulacro.getPregunta(position).isAcertada())
                        view.setBackgroundResource(R.drawable.shape_border_selected_correcta);
                    else if (!simulacro.getPregunta(position).isRespondida())
                        view.setBackgroundResource(R.drawable.shape_border_selected_no_respondida);
                }
                else
                {
                    if (!simulacro.getPregunta(position).isRespondida())
                        view.setBackgroundResource(R.drawable.shape_border_selected_no_respondida);
                    else view.setBackgroundResource(R.drawable.shape_border_selected_respondida);
                }
            }
            else
            {
                // Review and show-answers modes test the same flags in a different order. In both,
                // a cell that is neither acertada nor respondida keeps the no_respondida default.
                if (simulacro.isRevisar())
                {
                    if (simulacro.getPregunta(position).isRespondida() && simulacro.getPregunta(position).isAcertada() == false)
                        view.setBackgroundResource(R.drawable.incorrecta);
                    else if (simulacro.getPregunta(position).isAcertada())
                        view.setBackgroundResource(R.drawable.correcta);
                }
                else if (simulacro.isMostrarRespuestas())
                {
                    if (simulacro.getPregunta(position).isAcertada())
                        view.setBackgroundResource(R.drawable.correcta);
                    else if (simulacro.getPregunta(position).isRespondida())
                        view.setBackgroundResource(R.drawable.incorrecta);
                }
                else
                {
                    if (simulacro.getPregunta(position).isRespondida())
                        view.setBackgroundResource(R.drawable.respondida);
                    else
                        view.setBackgroundResource(R.drawable.no_respondida);
                }
            }

        }

        @Override
        public int getItemCount()
        {
            return GRID_LIST.length;
        }
    }

    public ArrayList<Coleccion> getColecciones()
    {
        return colecciones;
    }

    /**
     * Reads the user's colecciones node once, not as a live listener. Each child becomes a
     * Coleccion holding its "nombre" text and its key, appended in the order Firebase returns the
     * children.
     */
    private void getColeccionesData()
    {
        final String myId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        final DatabaseReference myRefUser = FirebaseDatabase.getInstance().getReference().child("users");
        final DatabaseReference myRefColecciones = myRefUser.child(myId).child("colecciones");
        myRefColecciones.addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                for (DataSnapshot ds : dataSnapshot.getChildren())
                {
                    Coleccion col = new Coleccion();
                    col.setNombre(ds.child("nombre").getValue().toString());
                    col.setKey(ds.getKey());
                    colecciones.add(col);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {

            }
        });
    }

    /**
     * Adjusts a per-question counter in default SharedPreferences under "ni" followed by the
     * number, for example "ni7". A missing counter reads as 1. A correct answer adds 3, so 1
     * becomes 4. A wrong answer subtracts 1 and floors the result at 0, so 4 becomes 3 and 1
     * becomes 0.
     */
    public void setNumeroIntrinseco(int nissue, boolean acertada)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        String nissuestring = "ni" + nissue;

        int ni = prefs.getInt(nissuestring, 1);

        if (acertada)
        {
            ni = ni + 3;
        }
        else
        {
            ni = ni - 1;
            if (ni < 1)
                ni = 0;
        }

        edit.putInt(nissuestring, ni);
        edit.apply();
    }

    /**
     * For pro users, writes true under "eb" followed by the question code (for example "eb42") for
     * every question of this Simulacro that is not respondida. Answered questions leave their keys
     * untouched, and non-pro users write nothing.
     */
    public void addNoRespondidas()
    {
        if (pro.isPro())
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor edit = prefs.edit();
            for (Pregunta p : simulacro.getPreguntas())
            {
                if (!p.isRespondida())
                {
                    edit.putBoolean("eb" + p.getCode(), true);
                    edit.apply();
                }
            }
        }
    }
}
