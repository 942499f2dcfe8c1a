/*
 * Shows a list of collections as rows of names, reading the caller's list at each bind and each
 * count.
 */
package com.telvetor.eirapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvetor.eirapp.R;
import com.telvetor.eirapp.models.Coleccion;

import java.util.ArrayList;

/**
 * One row per collection, showing its name. Keeps the caller's list by reference; clicks are
 * handled by the caller through ItemClickSupport.
 */
public class Adapter_TusColecciones extends RecyclerView.Adapter<Adapter_TusColecciones.ViewHolder> {

    /**
     * The same list object the caller fills; after adding or removing a collection, the caller
     * must notify the adapter or the count and rows disagree.
     */
    private ArrayList<Coleccion> colecciones;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nombre;

        public ViewHolder(View itemView) {
            super(itemView);
            nombre = (TextView) itemView.findViewById(R.id.textview_nombre);
        }
    }

    public Adapter_TusColecciones(ArrayList<Coleccion> colecciones) {
        this.colecciones = colecciones;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_coleccion, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the name is shown; no other field of Coleccion is read here.
        holder.nombre.setText(colecciones.get(position).getNombre());
    }

    @Override
    public int getItemCount() {
        // Returns the size of the shared list, so an empty list shows no rows.
        return colecciones.size();
    }
}
