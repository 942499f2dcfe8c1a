/*
 * Builds the settings screen from the ajustes XML resource. It wires the "about" and "cuenta"
 * entries to open the about and login screens. The account summary shows the user's display name,
 * or a signed-out message. PRO users get an extended list of default simulation sizes. setCuenta
 * runs both on creation and on each resume, so returning from login refreshes the summary and the
 * size list.
 */
package com.telvetor.eirapp.activities.inicio;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.activities.Activity_About;
import com.telvetor.eirapp.activities.Activity_Login;
import com.telvetor.eirapp.utils.Pro;

public class Fragment_Preferencias extends PreferenceFragmentCompat {
    /**
     * Assigned in setCuenta, so the size-list method must be called only after setCuenta has
     * created it.
     */
    private Pro pro;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.ajustes, rootKey);
        setAcercaDe();
        setCuenta();
    }

    // Añadir opciones adicionales al tamaño del simulacro por defecto a usuarios PRO
    private void arreglarTamanoSimulacroSiPro() {
        // Non-PRO users keep the entries defined in XML. For PRO users, entries and values come
        // from the same array, so each visible label is also the stored value.
        if (pro.isPro()) {
            final ListPreference listPreference = (ListPreference) findPreference("defaultSimulacroSize");
            listPreference.setEntries(R.array.simulacroSizePro);
            listPreference.setEntryValues(R.array.simulacroSizePro);
        }
    }

    private void setCuenta() {
        pro = new Pro(getContext());
        // checkPro runs before arreglarTamanoSimulacroSiPro reads isPro below.
        pro.checkPro();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        arreglarTamanoSimulacroSiPro();
        if (user != null)
            getPreferenceScreen().findPreference("cuenta").setSummary(user.getDisplayName());
        else
            getPreferenceScreen().findPreference("cuenta").setSummary("No has iniciado sesión");

        getPreferenceScreen().findPreference("cuenta").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), Activity_Login.class);
                startActivity(intent);
                // Returning false means the click is not reported as handled, so the preference's
                // default click handling also runs.
                return false;
            }
        });
    }

    private void setAcercaDe() {
        getPreferenceScreen().findPreference("about").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), Activity_About.class);
                startActivity(intent);
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        // Calling setCuenta here re-reads the signed-in user and PRO status each time the screen
        // comes back into view.
        setCuenta();
        super.onResume();
    }
}
