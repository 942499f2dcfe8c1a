/*
 * Shows the forum screen: three tabs (recent, my topics, top rated) backed by a ViewPager whose
 * pages come from the nested pager adapter. The tab strip must exist before the pager, because the
 * adapter takes its page count from the tab count, and listeners on both keep tab and page
 * selection in step. A floating button opens the new-topic screen, but only if a user was signed
 * in when the fragment was created.
 */
package com.telvetor.eirapp.activities.inicio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.activities.foro.Activity_Foro_NuevoTema;
import com.telvetor.eirapp.activities.foro.Activity_Foro_TabFragment0;
import com.telvetor.eirapp.activities.foro.Activity_Foro_TabFragment1;
import com.telvetor.eirapp.activities.foro.Activity_Foro_TabFragment2;

public class Activity_Inicio_Foro extends Fragment {
    private View v;

    private TabLayout tabLayout;

    /**
     * Signed-in user captured once in onCreate; the button checks this value, not a fresh lookup.
     */
    private FirebaseUser user;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = FirebaseAuth.getInstance().getCurrentUser();
        setHasOptionsMenu(true);
    }

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.layout_main_foro, container, false);
        setActionBar();

        setupTabLayout();

        setupViewPager();

        // Turns the options menu off again, overriding the call in onCreate, so this screen adds
        // no menu items.
        setHasOptionsMenu(false);

        FloatingActionButton fab = v.findViewById(R.id.fab_newpost);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user != null) {
                    Intent intent = new Intent(getActivity(), Activity_Foro_NuevoTema.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "Error: sesión no iniciada", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return v;
    }

    private void setActionBar() {
        // Sets the subtitle only when the fragment is attached and the host has a support action
        // bar.
        if (getActivity() != null && ((AppCompatActivity)getActivity()).getSupportActionBar() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setSubtitle("Foro de dudas");
            }
        }
    }

    private void setupTabLayout() {
        tabLayout = (TabLayout) v.findViewById(R.id.tablayout);
        tabLayout.addTab(tabLayout.newTab().setText("Recientes"));
        tabLayout.addTab(tabLayout.newTab().setText("Mis temas"));
        tabLayout.addTab(tabLayout.newTab().setText("Top valorados"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.tabindicator));
    }

    private void setupViewPager() {
        final ViewPager viewPager = (ViewPager) v.findViewById(R.id.pager);
        // Uses the child fragment manager so the tab pages belong to this fragment; the page count
        // is the number of tabs added above, three.
        final PagerAdapter_Foro adapter = new PagerAdapter_Foro
                (getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping updates the selected tab, and the tab listener below moves the pager when a tab
        // is tapped, so the two stay in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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
     * Maps pager positions 0, 1 and 2 to the three forum tab fragments, creating a new one
     * whenever the pager asks; the count comes from the constructor.
     */
    public class PagerAdapter_Foro extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        private PagerAdapter_Foro(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new Activity_Foro_TabFragment0();
                case 1:
                    return new Activity_Foro_TabFragment1();
                case 2:
                    return new Activity_Foro_TabFragment2();
                // Not reached while the count is three, since the pager asks only for positions
                // below getCount.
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
