/*
 * Builds the "new simulation" screen as three tabs paired with a ViewPager, and puts them in a
 * different order for PRO users. onCreateView turns off the options menu, creates the Pro helper
 * and sets the action bar subtitle. It then builds the tabs first and the pager second. The tab
 * labels and the adapter's pages are chosen by separate pro.isPro() calls, so they only match
 * while both calls give the same answer.
 */
package com.telvetor.eirapp.activities.inicio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.nuevosimulacro.Activity_Tab_Personalizado;
import com.telvetor.eirapp.nuevosimulacro.Activity_Tab_Personalizado_Disabled;
import com.telvetor.eirapp.nuevosimulacro.Activity_Tab_PorAno;
import com.telvetor.eirapp.nuevosimulacro.Activity_Tab_PorAsignatura;
import com.telvetor.eirapp.utils.Pro;

public class Activity_Inicio_Simulacro extends Fragment {
    /**
     * Created in onCreateView. setupTabLayout and the adapter's getItem both query it, so it must
     * be set before either of them runs.
     */
    private Pro pro;
    private TabLayout tabLayout;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_main_simulacro, container, false);
        setHasOptionsMenu(false);

        pro = new Pro(getContext());

        // Cabecera
        if (getActivity() != null && ((AppCompatActivity)getActivity()).getSupportActionBar() != null) {
            ActionBar actionbar = ((AppCompatActivity)getActivity()).getSupportActionBar();
            if (actionbar != null)
                actionbar.setSubtitle("Nuevo simulacro");
        }

        init();

        return rootView;
    }

    private void init() {
        setupUI();
    }

    private void setupUI() {
        setupTabLayout();
        setupViewPager();
    }

    private void setupTabLayout() {
        tabLayout = rootView.findViewById(R.id.tablayout);

        // For PRO users, Personalizado sits at position 0. For everyone else, Por asignatura is 0,
        // Por año is 1, and Personalizado moves to 2.
        if (pro.isPro()) {
            tabLayout.addTab(tabLayout.newTab().setText("Personalizado"));
            tabLayout.addTab(tabLayout.newTab().setText("Por asignatura"));
            tabLayout.addTab(tabLayout.newTab().setText("Por año"));
        } else {
            // Sin PRO, la pestaña personalizada va al final
            tabLayout.addTab(tabLayout.newTab().setText("Por asignatura"));
            tabLayout.addTab(tabLayout.newTab().setText("Por año"));
            tabLayout.addTab(tabLayout.newTab().setText("Personalizado"));
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.tabindicator));
    }

    private void setupViewPager() {
        final ViewPager viewPager = rootView.findViewById(R.id.pager);
        // The page count comes from the tabs added above, which is always three.
        final PagerAdapter_NuevoSimulacro adapter = new PagerAdapter_NuevoSimulacro(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // A swipe selects the matching tab, and the tab listener below moves the pager when a tab
        // is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
        });
    }

    // Tab Adapter
    public class PagerAdapter_NuevoSimulacro extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        private PagerAdapter_NuevoSimulacro(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // This must mirror the order in setupTabLayout. Example: a non-PRO user on position 2
            // gets the disabled custom tab under the "Personalizado" label.
            if (pro.isPro()) {
                switch (position) {
                    case 0:
                        return new Activity_Tab_Personalizado();

                    case 1:
                        return new Activity_Tab_PorAsignatura();

                    case 2:
                        return new Activity_Tab_PorAno();

                    default:
                        // Unreachable while the count stays at three.
                        return null;
                }
            } else {
                switch (position) {
                    case 0:
                        return new Activity_Tab_PorAsignatura();

                    case 1:
                        return new Activity_Tab_PorAno();

                    case 2:
                        return new Activity_Tab_Personalizado_Disabled();

                    default:
                        return null;
                }
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }

    }
}
