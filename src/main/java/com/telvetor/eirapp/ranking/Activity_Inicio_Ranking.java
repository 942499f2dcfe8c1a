/*
 * Builds a four-tab ranking screen: it inflates the layout, sets the action bar subtitle, adds
 * four text tabs to a TabLayout and links them to a ViewPager whose adapter creates one ranking
 * tab fragment per page. The tabs must exist before the pager is set up, because the adapter's
 * page count is read from the tab count. Swiping a page selects the matching tab, and tapping a
 * tab moves the pager, so the two stay in step.
 */
package com.telvetor.eirapp.ranking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telvetor.eirapp.R;

@SuppressWarnings("ConstantConditions")
public class Activity_Inicio_Ranking extends Fragment {

    /**
     * Root view kept after inflation so the setup methods can look up their widgets in it.
     */
    private View v;
    private TabLayout tabLayout;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.layout_main_ranking, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(R.string.listitems_main_4);
        setHasOptionsMenu(false); // No hay ningún menú en este fragmento
        init();
        return v;
    }


    private void init() {
        // Tabs first: setupViewPager reads tabLayout.getTabCount(), which is four only after
        // setupTabLayout has run.
        setupTabLayout();
        setupViewPager();
    }


    private void setupTabLayout() {
        tabLayout = v.findViewById(R.id.tablayout);
        tabLayout.addTab(tabLayout.newTab().setText("Esta semana"));
        tabLayout.addTab(tabLayout.newTab().setText("Este mes"));
        tabLayout.addTab(tabLayout.newTab().setText("Este año"));
        tabLayout.addTab(tabLayout.newTab().setText("Total"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.tabindicator));

    }

    private void setupViewPager() {
        ViewPager viewPager = v.findViewById(R.id.pager);
        // Child fragment manager, because the pages are nested inside this fragment; the count
        // passed here is 4.
        PagerAdapter_Ranking adapter = new PagerAdapter_Ranking(getChildFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(adapter);
        // Page swipes update the selected tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab taps move the pager to the same index.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    /**
     * Tabs para el ranking
     */
    public class PagerAdapter_Ranking extends FragmentStatePagerAdapter {
        /**
         * Page count reported by getCount; getItem maps only 0 to 3, so it must not exceed four.
         */
        int mNumOfTabs;

        public PagerAdapter_Ranking(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            // Each page index picks the period key handed to the tab fragment, e.g. index 2 gives
            // "anual"; any other index returns null.
            switch (position) {
                case 0:
                    return Activity_Ranking_Tab.newInstance("semanal");
                case 1:
                    return Activity_Ranking_Tab.newInstance("mensual");
                case 2:
                    return Activity_Ranking_Tab.newInstance("anual");
                case 3:
                    return Activity_Ranking_Tab.newInstance("global");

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
