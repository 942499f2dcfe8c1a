/*
 * Hosts the main screen: a toolbar, a navigation drawer and one container, R.id.frame, whose
 * fragment is swapped as drawer entries are picked. onCreate initialises Firebase and the Pro
 * check before inflating the layout, then init wires the toolbar, the drawer menu and the drawer
 * toggle, and shows the home fragment. The drawer listener and onBackPressed share two flags:
 * boolean_fragment, set whenever a drawer pick replaces the frame, and opendrawer, kept by the
 * toggle's callbacks. Back first closes an open drawer, then returns to the home fragment, and
 * only from home sends the user to the launcher.
 */
package com.telvetor.eirapp.activities.inicio;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.activities.colecciones.Activity_Inicio_Colecciones;
import com.telvetor.eirapp.ranking.Activity_Inicio_Ranking;
import com.telvetor.eirapp.utils.AppRater;
import com.telvetor.eirapp.utils.Pro;

public class Activity_Inicio extends AppCompatActivity {

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * True after a drawer pick has replaced the frame; onBackPressed uses it to go back to the
     * home fragment once before leaving.
     */
    private boolean boolean_fragment;
    /**
     * Number for the last drawer pick (1 home, 2 simulacro, 3 colecciones or buscar pregunta, 4
     * progreso, 5 foro, 6 ranking, 8 ajustes), written to the saved state under CURRENT_FRAGMENT.
     */
    private int currentFragment;

    /**
     * Mirrors the drawer's open state through the toggle callbacks, so back can close the drawer
     * first.
     */
    private boolean opendrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Firebase is set up first, ahead of the Pro check and the fragments created in init.
        FirebaseApp.initializeApp(this);
        Pro pro = new Pro(getApplicationContext());
        pro.checkPro();

        setContentView(R.layout.layout_main);

        init();
    }

    /**
     * Order matters: the drawer toggle takes the toolbar, and setDefaultFragment checks an item on
     * navigationView, so both must already be found. The drawer listener reads drawerLayout only
     * when an item is clicked, so setDrawerLayout may come after it.
     */
    private void init() {

        setToolbar();

        setNavigationView();

        setDrawerLayout();

        setDefaultFragment();

        AppRater.app_launched(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("CURRENT_FRAGMENT", currentFragment);
        super.onSaveInstanceState(outState);
    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar_main);
        toolbar.setTitleTextColor(0xffffffff);
        toolbar.setSubtitle(getResources().getString(R.string.lema));
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The activity adds no menu items of its own; the fragments add theirs.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void setNavigationView() {
        navigationView = findViewById(R.id.navigation);
        // Each pick closes the drawer, checks the item and replaces what sits in R.id.frame
        // without adding to the back stack, so back is handled by onBackPressed rather than by the
        // fragment manager.
        navigationView.setNavigationItemSelectedListener(menuItem -> {
            drawerLayout.closeDrawers();
            navigationView.setCheckedItem(menuItem.getItemId());
            switch (menuItem.getItemId()) {
                case R.id.inicio:
                    Activity_Inicio_Inicio activity_inicio_inicio = new Activity_Inicio_Inicio();
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame, activity_inicio_inicio, "INICIO").commit();
                    boolean_fragment = true;
                    currentFragment = 1;
                    return true;
                case R.id.ajustes:
                    Fragment_Preferencias fragment_preferencias = new Fragment_Preferencias();
                    // Only the preferences fragment gets its own tag, while the others share
                    // INICIO; it is also the only case that sets the subtitle here.
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment_preferencias, "PREFERENCIAS").commit();
                    boolean_fragment = true;
                    currentFragment = 8;
                    toolbar.setSubtitle("Ajustes");
                    return true;
                case R.id.colecciones:
                    Activity_Inicio_Colecciones activity_inicio_colecciones = new Activity_Inicio_Colecciones();
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame, activity_inicio_colecciones, "INICIO").commit();
                    boolean_fragment = true;
                    currentFragment = 3;
                    return true;
                case R.id.buscar_pregunta:
                    Activity_Inicio_BuscarPregunta activity_inicio_buscarpregunta = new Activity_Inicio_BuscarPregunta();
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame, activity_inicio_buscarpregunta, "INICIO").commit();
                    boolean_fragment = true;
                    currentFragment = 3;
                    return true;
                case R.id.nuevo_simulacro:
                    Activity_Inicio_Simulacro activity_inicio_simulacro = new Activity_Inicio_Simulacro();
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame, activity_inicio_simulacro, "INICIO").commit();
                    boolean_fragment = true;
                    currentFragment = 2;
                    return true;
                case R.id.progreso:
                    Activity_Inicio_Progreso activity_inicio_progreso = new Activity_Inicio_Progreso();
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame, activity_inicio_progreso, "INICIO").commit();
                    boolean_fragment = true;
                    currentFragment = 4;
                    return true;
                case R.id.foro:
                    Activity_Inicio_Foro activity_inicio_foro = new Activity_Inicio_Foro();
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame, activity_inicio_foro, "INICIO").commit();
                    boolean_fragment = true;
                    currentFragment = 5;
                    return true;
                case R.id.ranking:
                    Activity_Inicio_Ranking activity_inicio_ranking = new Activity_Inicio_Ranking();
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame, activity_inicio_ranking, "INICIO").commit();
                    boolean_fragment = true;
                    currentFragment = 6;
                    return true;
                // Unknown items still return true, so the item stays shown as selected while the
                // frame is unchanged.
                default:
            }
            return true;
        });
    }

    private void setDrawerLayout() {
        drawerLayout = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle actionBarDrawerToggle;
        // The toggle puts the drawer icon on the toolbar and opens and closes the drawer; the two
        // overrides keep opendrawer in step.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                opendrawer = false;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                opendrawer = true;
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }

    /**
     * Puts a new home fragment in the frame and checks the home entry; called at start-up and by
     * back. It does not touch boolean_fragment or currentFragment, so callers reset what they
     * need.
     */
    private void setDefaultFragment() {
        Activity_Inicio_Inicio home = new Activity_Inicio_Inicio();
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame, home, "INICIO");
        transaction.commit();
        navigationView.setCheckedItem(R.id.inicio);
    }

    @Override
    public void onBackPressed() {
        if (opendrawer) {
            drawerLayout.closeDrawers();
        } else if (boolean_fragment) {
            setDefaultFragment();
            boolean_fragment = false;
        } else {
            // From home, back opens the launcher through a HOME intent instead of finishing this
            // activity.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }
    }
}
