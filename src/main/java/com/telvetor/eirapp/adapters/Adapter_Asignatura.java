/*
 * Shows a list of subjects in a RecyclerView, one row per ViewModel_Asignatura, with the subject's
 * name as text and its icon tinted by the item's color string. Each bind reads the current item
 * from the list it was given and sets the text, the tint and the icon.
 */
package com.telvetor.eirapp.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvetor.eirapp.R;
import com.telvetor.eirapp.models.ViewModel_Asignatura;

import java.util.ArrayList;

public class Adapter_Asignatura extends RecyclerView.Adapter<Adapter_Asignatura.ViewHolder> {

    private ArrayList<ViewModel_Asignatura> items;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView nombre;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.layout_asignatura_list_imageView);
            nombre = (TextView) itemView.findViewById(R.id.layout_asignatura_list_textView);
        }
    }

    /**
     * Keeps a reference to the caller's list, not a copy, so later changes to that list show once
     * the caller notifies the adapter.
     */
    public Adapter_Asignatura(ArrayList<ViewModel_Asignatura> items) {
        this.items = items;
    }

    @Override
    public Adapter_Asignatura.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_asignatura_list, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ViewModel_Asignatura item = items.get(position);
        holder.nombre.setText(item.getNombre());
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so every
        // item must carry a valid color string.
        int filterColor = Color.parseColor(item.getColor());
        // The filter stays on the ImageView and tints whatever drawable is set afterwards, so it
        // also applies to the icon loaded on the next line.
        holder.image.setColorFilter(filterColor);
        holder.image.setImageResource(item.getSrcIcon());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
