/*
 * Shows a pre-exam screen for a Simulacro passed in the launching intent under "simulacro". The
 * screen has a toolbar titled with its subject, a two-tab pager (Ajustes and Convocatoria
 * fragments), a floating button and a progress circle, all tinted with the simulacro's two colors.
 * The floating button is shown only while the first tab is selected. Tapping it shows the circle
 * and, 1.5 seconds later, generates the questions, adjusts the size and hands the simulacro to
 * Activity_Simulacro. The simulacro and the button are exposed through getters, and the delayed
 * launch is posted on a shared Handler that onDestroy clears.
 */
package com.telvetor.eirapp.activities.simulacro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.models.Simulacro;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class Activity_Pre_simulacro_Convocatoria extends AppCompatActivity {
    private Toolbar toolbar;
    private Simulacro simulacro;
    private TabLayout tabLayout;
    private FloatingActionButton fab;
    private CircleProgressBar circle;
    /**
     * Held as a field rather than created per click so that onDestroy can drop the launch the
     * floating button has posted but not yet run.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry a Parcelable under "simulacro". Every later setup step
        // reads colors, title or questions from it.
        simulacro = (Simulacro) this.getIntent().getExtras().getParcelable("simulacro");

        setContentView(R.layout.layout_pre_simulacro_convocatoria);
        init();
    }

    private void init() {
        setupUI();
    }

    /**
     * Order matters. The toolbar and tab layout must exist before setupViewPager reads the tab
     * count and attaches listeners. colorear runs last because it tints the toolbar, tabs, button
     * and circle found by the earlier steps.
     */
    private void setupUI() {
        setToolbar();
        setupTabLayout();
        setupViewPager();
        setFAB();
        setCircle();
        colorear();
    }

    private void setCircle() {
        this.circle = (CircleProgressBar) findViewById(R.id.circle);
    }

    private void setFAB() {
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the listener before posting makes later taps do nothing, so one tap
                // schedules exactly one launch.
                circle.setVisibility(View.VISIBLE);
                fab.setOnClickListener(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 1500 ms after the tap while the circle is visible. The simulacro is
                        // generated with the application context and its size adjusted. It is
                        // passed on under the same "simulacro" key, and this screen finishes so
                        // Back does not return to it.
                        Intent i = new Intent(Activity_Pre_simulacro_Convocatoria.this, Activity_Simulacro.class);
                        simulacro.generar(getApplicationContext());
                        simulacro.ajustarTamano();

                        i.putExtra("simulacro", simulacro);
                        startActivity(i);
                        finish();
                    }
                }, 1500);
            }
        });
    }

    private void colorear() {
        toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), simulacro.getColorA()));
        fab.setRippleColor(ContextCompat.getColor(getApplicationContext(), simulacro.getColorB()));
        fab.setBackgroundTintList(ContextCompat.getColorStateList(this, simulacro.getColorA()));

        tabLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), simulacro.getColorA()));

        circle.setColorSchemeColors(ContextCompat.getColor(getApplicationContext(), simulacro.getColorA()));

        // On Lollipop and later the translucent status flag is cleared and system-bar drawing is
        // enabled; without these the status bar color set below would not show.
        Window window = this.getWindow();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), simulacro.getColorB()));
        }

    }

    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        toolbar.setTitle(simulacro.getStringAsignatura());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    private void setupTabLayout() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.addTab(tabLayout.newTab().setText("Ajustes"));
        tabLayout.addTab(tabLayout.newTab().setText("Convocatoria"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.tabindicator));
    }

    private void setupViewPager() {

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The page count comes from the tab layout, which holds two tabs at this point, so the
        // adapter is asked only for positions 0 and 1.
        final PagerAdapter_Simulacro_Plus adapter = new PagerAdapter_Simulacro_Plus
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Keeps tabs and pages in step both ways: swiping moves the tab indicator, and selecting a
        // tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // The floating button belongs to the first (Ajustes) tab. It is shown when that
                // tab is selected and hidden when it loses selection, so moving to Convocatoria
                // hides it.
                if (tab.getPosition() == 0) {
                    fab.show();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    fab.hide();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save custom values into the bundle
        savedInstanceState.putParcelable("simulacro", simulacro);
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Leaving within the delay starts no simulacro.
        handler.removeCallbacksAndMessages(null);
        System.gc();
        super.onDestroy();
    }

    public Simulacro getSimulacro() {
        return simulacro;
    }

    public FloatingActionButton getFab() {
        return fab;
    }

    public class PagerAdapter_Simulacro_Plus extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        public PagerAdapter_Simulacro_Plus(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 yields the Ajustes fragment and position 1 the Convocatoria fragment,
            // each built new whenever the pager asks for it.
            switch (position) {
                case 0:
                    Tab_PreSimulacro_Ajustes preSimulacro_ajustes = new Tab_PreSimulacro_Ajustes();
                    return preSimulacro_ajustes;
                case 1:
                    Tab_PreSimulacro_Convocatoria preSimulacro_convocatoria = new Tab_PreSimulacro_Convocatoria();
                    return preSimulacro_convocatoria;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }
}
