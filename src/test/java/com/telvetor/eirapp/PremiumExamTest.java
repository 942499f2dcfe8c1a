package com.telvetor.eirapp;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio;
import com.telvetor.eirapp.nuevosimulacro.Activity_Tab_Personalizado;
import com.telvetor.eirapp.nuevosimulacro.Activity_Tab_Personalizado_Disabled;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PremiumExamTest extends AppTest {

    /** The "Nuevo simulacro" tab labels, in order. */
    private static String tabs(Fragment nuevo) {
        TabLayout tabLayout = nuevo.getView().findViewById(R.id.tablayout);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < tabLayout.getTabCount(); i++) labels.append(tabLayout.getTabAt(i).getText()).append('|');
        return labels.toString();
    }

    /** The fragment on the "Nuevo simulacro" page shown at a position. */
    private static Fragment page(Activity_Inicio inicio, Fragment nuevo, int position) {
        ((TabLayout) nuevo.getView().findViewById(R.id.tablayout)).getTabAt(position).select();
        idle();
        ViewPager pager = nuevo.getView().findViewById(R.id.pager);
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    @Test
    public void theCustomTabIsLockedWithoutPremiumAndFirstWithIt() throws Exception {
        Activity_Inicio inicio = startSignedIn("nora@example.com", "Nora");
        Fragment nuevo = drawer(inicio, R.id.nuevo_simulacro);
        assertEquals("Por asignatura|Por año|Personalizado|", tabs(nuevo));
        page(inicio, nuevo, 1);
        Fragment locked = page(inicio, nuevo, 2);
        assertTrue(locked instanceof Activity_Tab_Personalizado_Disabled);
        assertEquals(View.VISIBLE, locked.getView().findViewById(R.id.layout_noerespro).getVisibility());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        locked.getView().findViewById(R.id.eir_completo).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Activity_Premium.class, next(inicio).getClass());

        whitelist();
        nuevo = drawer(inicio, R.id.nuevo_simulacro);
        assertEquals("Personalizado|Por asignatura|Por año|", tabs(nuevo));
        Fragment custom = page(inicio, nuevo, 0);
        assertTrue(custom instanceof Activity_Tab_Personalizado);
        assertEquals(View.GONE, custom.getView().findViewById(R.id.layout_noerespro).getVisibility());
        assertTrue(texts(custom.getView()).contains("Simulacro aleatorio\n"));
    }
}
