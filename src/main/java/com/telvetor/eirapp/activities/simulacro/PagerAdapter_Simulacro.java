/*
 * Supplies one page per question of a simulacro to a view pager. The constructor fixes the page
 * count from the size it is given and builds a title for each page. Each page is a
 * FragmentPregunta created with a question number that starts at one.
 */
package com.telvetor.eirapp.activities.simulacro;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class PagerAdapter_Simulacro extends FragmentPagerAdapter {

    private int tamano_simulacro;
    private int PAGE_COUNT;
    private String tabTitles[];

    private void populatetabTitles() {

        // Titles count from one, so the page at position 0 is titled "Pregunta 1".
        for (int i = 0; i < tamano_simulacro; i++) {
            tabTitles[i] = "Pregunta " + (i+1);
        }

    }

    PagerAdapter_Simulacro(FragmentManager fm, int tamano_simulacro) {
        super(fm);
        this.tamano_simulacro =tamano_simulacro;
        PAGE_COUNT = this.tamano_simulacro;
        tabTitles = new String[PAGE_COUNT];
        populatetabTitles();
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int i) {
        // The position is shifted the same way as the titles, so position 0 opens question 1.
        return FragmentPregunta.newInstance(i+1);
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return tabTitles[i];
    }
}
