/*
 * Binds a list of subject models to checklist rows. Each model is read again on every bind, so a
 * caller that changes a model and notifies the adapter sees the new check state.
 */
package com.telvetor.eirapp.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvetor.eirapp.R;
import com.telvetor.eirapp.models.ViewModel_Asignatura;

import java.util.ArrayList;

/**
 * A checklist row per subject: its tinted icon, its name and a CheckBox showing isChecked().
 * The caller flips the model on a row click and notifies; this adapter only renders.
 */
public class Adapter_CheckBoxAsignatura extends RecyclerView.Adapter<Adapter_CheckBoxAsignatura.ViewHolder> {

    /**
     * Held by reference: changes the caller makes to this list appear only after it notifies the
     * adapter.
     */
    private ArrayList<ViewModel_Asignatura> items;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView nombre;
        public CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imageview);
            nombre = (TextView) itemView.findViewById(R.id.textview);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }

    public Adapter_CheckBoxAsignatura(ArrayList<ViewModel_Asignatura> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_checkbox_asignatura, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ViewModel_Asignatura item = items.get(position);
        holder.nombre.setText(item.getNombre());
        // getColor() must be a string that Color.parseColor accepts, such as "#RRGGBB"; any other
        // value throws IllegalArgumentException and the row fails to bind.
        holder.image.setColorFilter(Color.parseColor(item.getColor()));
        holder.image.setImageResource(item.getSrcIcon());
        // The check state is set from the model on every bind, so a recycled row never keeps
        // another subject's tick.
        holder.checkBox.setChecked(item.isChecked());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
