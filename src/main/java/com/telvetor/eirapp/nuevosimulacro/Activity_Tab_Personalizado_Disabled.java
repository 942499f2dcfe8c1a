/*
 * Keeps the custom tab on screen but locked. It inflates the same layout as the unlocked tab,
 * strips the card listeners and reveals the overlay. Both a tap on the overlay and the tab
 * becoming visible lead to one premium dialog, whose positive button starts Activity_Premium.
 */
package com.telvetor.eirapp.nuevosimulacro;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.telvetor.eirapp.Activity_Premium;
import com.telvetor.eirapp.R;

/**
 * Locked variant of the custom tab. It uses the same layout and cards, but taps on the cards do
 * nothing, a premium overlay is shown, and tapping it or becoming the current tab prompts for
 * premium.
 */
public class Activity_Tab_Personalizado_Disabled extends Fragment {

    private View rootView;
    private RelativeLayout layout_completo;
    private RelativeLayout layout_falladas;
    private RelativeLayout layout_favoritas;
    private RelativeLayout layout_norespondidas;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_nuevosimulacro_tab_general, container,false);

        setHasOptionsMenu(false);

        init();

        return rootView;
    }

    private void init(){
        setIds();
        setUI();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false until the view exists and is attached, so a hint delivered before
        // onCreateView, or while the fragment is hidden, shows no dialog; both conditions are
        // needed.
        if(isVisible() && isVisibleToUser){
            dialogPro();
        }
    }

    private void setUI() {
        // Passing null removes any listener, so taps on the cards start nothing; only the overlay
        // reacts.
        layout_completo.setOnClickListener(null);

        layout_falladas.setOnClickListener(null);

        layout_favoritas.setOnClickListener(null);

        layout_norespondidas.setOnClickListener(null);

        RelativeLayout layoutNoresPro = rootView.findViewById(R.id.layout_noerespro);
        // The overlay is made visible here, so its default visibility in the layout does not
        // matter for this tab.
        layoutNoresPro.setVisibility(View.VISIBLE);
        layoutNoresPro.setOnClickListener(v -> dialogPro());

    }

    private void setIds() {
        layout_completo = (RelativeLayout) rootView.findViewById(R.id.eir_completo);
        layout_falladas=(RelativeLayout) rootView.findViewById(R.id.simulacro_falladas);
        layout_favoritas=(RelativeLayout) rootView.findViewById(R.id.simulacro_favoritas);
        layout_norespondidas=(RelativeLayout) rootView.findViewById(R.id.simulacro_norespondidas);
    }

    private void dialogPro(){
        // getContext() is non-null only while the fragment is attached. Both callers reach this
        // point with the view in place.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.premium);
        builder.setMessage(R.string.mensaje_premium);
        builder.setPositiveButton(R.string.boton_premium, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(getActivity(), Activity_Premium.class);
                startActivity(intent);
            }
        });
        AlertDialog dialog = builder.create();
        // Clearing FLAG_DIM_BEHIND shows the dialog without darkening the tab behind it.
        // getWindow() is read after create() so the window exists.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();
    }


}
