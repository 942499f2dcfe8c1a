/*
 * Shows the user's progress screen as three swipeable tabs (history, by subject, by year) inside
 * the host activity, plus an options menu whose delete action erases the signed-in user's stored
 * "simulacros" records. onCreate reads the database and the current user once, and onCreateView
 * and the delete path both reuse those values. onCreateView inflates the layout, sets the action
 * bar subtitle, and builds the tabs and then the pager. That order matters because the pager takes
 * its page count from the number of tabs. After a deletion, setupViewPager runs again so the pager
 * gets a new adapter.
 */
package com.telvetor.eirapp.activities.inicio;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.telvetor.eirapp.Activity_Premium;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.activities.progreso.Activity_Progreso_TabFragment0;
import com.telvetor.eirapp.activities.progreso.Activity_Progreso_TabFragment1;
import com.telvetor.eirapp.activities.progreso.Activity_Progreso_TabFragment2;

public class Activity_Inicio_Progreso extends Fragment {

    private TabLayout tabLayout;
    private FirebaseDatabase mDatabase;
    /**
     * Read once in onCreate. It stays null when nobody is signed in, which turns deletion into a
     * no-op and triggers the sign-in snackbar.
     */
    private FirebaseUser user;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtener la instancia de la base de datos de Firebase
        mDatabase = FirebaseDatabase.getInstance();

        // Obtener el usuario de Firebase
        user = FirebaseAuth.getInstance().getCurrentUser();

        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked, and the delete item would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main_progreso, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the delete item is handled here and returns true to consume the event. Every other
        // item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.delete:
                dialogoBorrarProgreso();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_main_progreso, container, false);

        // The tabs must exist before setupViewPager runs, because the adapter is sized by
        // tabLayout.getTabCount().
        setActionBar();
        setupTabLayout();
        setupViewPager();

        // Usuario no logueado
        if (user == null)
            Snackbar.make(getActivity().findViewById(android.R.id.content), "Debes iniciar sesión para usar esta característica.", Snackbar.LENGTH_LONG).show();

        return rootView;
    }

    private void setActionBar() {
        // The cast assumes the host is an AppCompatActivity. The subtitle is set only when both
        // the activity and its support action bar exist.
        if (getActivity() != null && ((AppCompatActivity)getActivity()).getSupportActionBar() != null) {
            ActionBar actionbar = ((AppCompatActivity)getActivity()).getSupportActionBar();
            if (actionbar != null)
                actionbar.setSubtitle("Progreso");
        }
    }

    private void setupTabLayout() {
        tabLayout = rootView.findViewById(R.id.progreso_tablayout);
        tabLayout.addTab(tabLayout.newTab().setText("Historial"));
        tabLayout.addTab(tabLayout.newTab().setText("Por asignatura"));
        tabLayout.addTab(tabLayout.newTab().setText("Por año"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.tabindicator));
    }

    private void setupViewPager() {
        final ViewPager viewPager = rootView.findViewById(R.id.pager);
        // The child fragment manager makes the tab pages belong to this fragment. The page count
        // comes from the three tabs added above.
        final PagerAdapter_Progreso adapter = new PagerAdapter_Progreso(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // These listeners sync both ways: a swipe updates the selected tab, and a tab tap moves
        // the pager. Those of an earlier call are dropped first.
        viewPager.clearOnPageChangeListeners();
        tabLayout.clearOnTabSelectedListeners();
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

    private void debug() {
        startActivity(new Intent(getActivity(), Activity_Premium.class));
    }

    private void dialogoBorrarProgreso() {

        // Only the "Sí" button triggers deletion. "No" has an empty handler, so it just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("¿Quieres borrar tus progresos?")
                .setMessage("Se borrarán todos los datos hasta la fecha.")
                .setPositiveButton("Sí", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        removeFirebaseDatabaseProgreso();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void removeFirebaseDatabaseProgreso() {
        if (user != null) {
            // Removes the whole users/<uid>/simulacros node at once. The task this returns is not
            // awaited, so the lines below run right after the request is issued.
            mDatabase.getReference().child("users").child(user.getUid()).child("simulacros").removeValue();
            setupViewPager();
            Snackbar.make(getActivity().findViewById(android.R.id.content), "Registro borrado.", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Maps pager positions to the three progress tab fragments in the same order as the tab
     * labels. Each getItem call builds a new fragment.
     */
    public class PagerAdapter_Progreso extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        private PagerAdapter_Progreso(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    Activity_Progreso_TabFragment0 tab0 = new Activity_Progreso_TabFragment0();
                    return tab0;

                case 1:
                    Activity_Progreso_TabFragment1 tab1 = new Activity_Progreso_TabFragment1();
                    return tab1;

                case 2:
                    Activity_Progreso_TabFragment2 tab2 = new Activity_Progreso_TabFragment2();
                    return tab2;

                // The count is three, so positions beyond 2 are never requested through the normal
                // tab flow.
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
