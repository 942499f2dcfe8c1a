package com.telvetor.eirapp;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.tabs.TabLayout;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio;
import com.telvetor.eirapp.activities.simulacro.Activity_Pre_simulacro;
import com.telvetor.eirapp.activities.simulacro.Activity_Simulacro;
import com.telvetor.eirapp.models.Pregunta;
import com.telvetor.eirapp.models.Simulacro;
import com.telvetor.eirapp.nuevosimulacro.Activity_Tab_PorAno;
import com.telvetor.eirapp.nuevosimulacro.Activity_Tab_PorAsignatura;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExamTest extends AppTest {

    /** Drawer → "Nuevo simulacro" → the tab with this label; returns the tab's page fragment. */
    private static <T extends Fragment> T tab(Activity_Inicio inicio, String label, Class<T> type) {
        Fragment nuevo = drawer(inicio, R.id.nuevo_simulacro);
        TabLayout tabs = nuevo.getView().findViewById(R.id.tablayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (label.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        idle();
        for (Fragment f : nuevo.getParentFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The row at this position of a tab's list, laid out and on screen. */
    private static View row(Fragment tab, int position) {
        RecyclerView list = tab.getView().findViewById(R.id.listview);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Activity_Pre_simulacro subjectSetup(Activity_Inicio inicio, int subject) throws Exception {
        row(tab(inicio, "Por asignatura", Activity_Tab_PorAsignatura.class), subject).performClick();
        return (Activity_Pre_simulacro) next(inicio);
    }

    /** The setup screen's start button, then the spinner's 1.5 s. */
    private static void start(Activity setup, int button) {
        setup.findViewById(button).performClick();
        idle(1600);
    }

    @Test
    public void aSubjectRowOpensItsSetupWhoseSizeAndSwitchesStartThatExam() throws Exception {
        Activity_Inicio inicio = startApp();
        Activity_Pre_simulacro setup = subjectSetup(inicio, 1);
        Toolbar toolbar = setup.findViewById(R.id.toolbar_main);
        assertEquals("Anatomofisiología", toolbar.getTitle().toString());
        assertEquals(R.drawable.header1, shadowOf(((ImageView) setup.findViewById(R.id.layout_pre_simulacro_image)).getDrawable()).getCreatedFromResId());
        assertEquals(ContextCompat.getColor(setup, R.color.color_1), ((android.graphics.drawable.ColorDrawable) toolbar.getBackground()).getColor());
        // Default size 40; 100 and 235 are premium: a toast, and they stay unchecked.
        assertTrue(((Chip) setup.findViewById(R.id.chip40)).isChecked());
        for (int premium : new int[]{R.id.chip100, R.id.chip235}) {
            setup.findViewById(premium).performClick();
            assertEquals(setup.getString(R.string.toast_premium), ShadowToast.getTextOfLatestToast());
            assertFalse(((Chip) setup.findViewById(premium)).isChecked());
        }
        assertTrue(((SwitchCompat) setup.findViewById(R.id.switch_reloj)).isChecked());
        assertTrue(((SwitchCompat) setup.findViewById(R.id.switch_mostrarrespuestas)).isChecked());
        assertEquals(View.GONE, setup.findViewById(R.id.layout_simulacrocompleto).getVisibility());

        setup.findViewById(R.id.chip10).performClick();
        setup.findViewById(R.id.layout_reloj).performClick();
        start(setup, R.id.pre_simulacro_action_button);
        Activity_Simulacro exam = (Activity_Simulacro) next(setup);
        assertTrue(setup.isFinishing());
        Simulacro simulacro = exam.getSimulacro();
        assertEquals(10, simulacro.getTamano());
        for (Pregunta p : simulacro.getPreguntas()) assertTrue(p.getEtiquetas().contains("anatomia"));
        assertFalse(simulacro.conTiempo());
        assertTrue(simulacro.isMostrarRespuestas());
        assertEquals("Anatomofisiología", ((Toolbar) exam.findViewById(R.id.toolbar_main)).getTitle().toString());
    }
}
