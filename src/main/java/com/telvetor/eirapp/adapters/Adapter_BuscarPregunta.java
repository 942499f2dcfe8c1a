/*
 * Lists questions in a RecyclerView with live text search, a favourites-only view and a star on
 * each row that toggles a question's favourite mark. The constructor copies the full list into
 * itemsCopy. filter() and onlyFavs() then clear the shown list, which is the caller's own list,
 * refill it from that copy and notify the view. For Pro users a database listener marks questions
 * as favourites as the stored favourites arrive, and star taps write changes through Pro. For
 * other users the star only shows a Snackbar. release() has to be called to detach the listener.
 */
package com.telvetor.eirapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.models.Pregunta;
import com.telvetor.eirapp.utils.Pro;

import java.util.ArrayList;

public class Adapter_BuscarPregunta extends RecyclerView.Adapter<Adapter_BuscarPregunta.ViewHolder> {

    private Context context;
    /**
     * Used for the Pro check, both here and at tap time, and to store favourite changes from the
     * star button.
     */
    private Pro pro;

    /**
     * The list currently shown. It is the same list object the caller passed in, so filtering also
     * changes the caller's list.
     */
    private ArrayList<Pregunta> items;
    /**
     * Full set of questions taken at construction, from which filter() and onlyFavs() rebuild the
     * shown list. It holds the same Pregunta objects as the shown list, so a favourite mark set
     * through either list is seen in both.
     */
    private ArrayList<Pregunta> itemsCopy = new ArrayList<>();
    /**
     * The favourites node and its listener, kept so release() can stop it.
     */
    private DatabaseReference favs;
    private ValueEventListener favsListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView nombre;
        public TextView chip1;
        public TextView chip2;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.fav);
            nombre = itemView.findViewById(R.id.text_enunciado);
            chip1 = itemView.findViewById(R.id.etiqueta1);
            chip2 = itemView.findViewById(R.id.etiqueta2);
        }

        /**
         * Besides hiding the row, shrinks its layout to zero by zero so the row takes no space in
         * the list.
         */
        public void hide() {
            itemView.setVisibility(View.GONE);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }

        public void show() {
            itemView.setVisibility(View.VISIBLE);
        }
    }

    public Adapter_BuscarPregunta(ArrayList<Pregunta> items, Context context) {
        this.items = items; this.context = context; pro = new Pro(context);
        // Copied before any filtering so the full set survives the in-place clearing done by
        // filter() and onlyFavs().
        itemsCopy.addAll(items);

        // Favorites are loaded only for Pro users. The listener stays attached and runs again on
        // every change under users/<uid>/favs until release() is called.
        if (pro.isPro()) {
            final DatabaseReference database = FirebaseDatabase.getInstance().getReference();
            FirebaseAuth mAuth = FirebaseAuth.getInstance();
            // getCurrentUser() is dereferenced directly, so a signed-in user is required whenever
            // the Pro path runs.
            favs = database.child("users").child(mAuth.getCurrentUser().getUid()).child("favs");
            // Assigning the listener inside the call keeps it in a field, so release() can pass
            // the same instance to removeEventListener.
            favs.addValueEventListener(favsListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // Each child key must be a question code written as a decimal string, and each
                    // value a Boolean. A non-numeric key makes parseInt throw, and a null value
                    // fails on unboxing. Only true values set a mark; a false entry leaves a mark
                    // that is already set unchanged.
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        if ((Boolean) child.getValue()) {
                            // Only questions in the shown list at that moment are scanned. Because
                            // they are the same objects as in itemsCopy, the mark carries over
                            // when the filter changes, but questions hidden by a filter when the
                            // data arrives are not marked.
                            for (Pregunta pre: items) {
                                if (pre.getCode() == Integer.parseInt(child.getKey())) {
                                    pre.setFavorita(true);
                                }
                            }
                        }
                        // Sits inside the loop, so the list is redrawn once per child snapshot
                        // rather than once per change.
                        notifyDataSetChanged();
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

    }

    /**
     * Stops the favourites listener; the screen showing this adapter calls it when it closes.
     */
    public void release() {
        // favsListener is only set on the Pro path, so for other users this does nothing and favs,
        // still null, is never touched.
        if (favsListener != null) favs.removeEventListener(favsListener);
    }

    @Override
    public Adapter_BuscarPregunta.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pregunta_list, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final Pregunta item = items.get(position);
        holder.nombre.setText(item.getEnunciado());
        ArrayList<String> etiquetas = item.getEtiquetas();
        String etiqueta1, etiqueta2;
        // Tags are shown in reverse order. With tags [a, b, c], chip1 shows b and chip2 shows a,
        // and tags beyond the second are not shown. The else branch reads index 0, so every
        // question needs at least one tag.
        if(etiquetas.size()>=2){
            etiqueta1=item.getEtiquetas().get(1);
            etiqueta2=item.getEtiquetas().get(0);
            holder.chip1.setText(getPrettyString(etiqueta1));
            holder.chip2.setText(getPrettyString(etiqueta2));
            // A recycled holder may have hidden the second chip for a one-tag question.
            holder.chip2.setVisibility(View.VISIBLE);
        }else{
            etiqueta1=item.getEtiquetas().get(0);
            holder.chip1.setText(getPrettyString(etiqueta1));
            // INVISIBLE rather than GONE keeps the second chip's space, so one-tag rows keep the
            // same layout as two-tag rows.
            holder.chip2.setVisibility(View.INVISIBLE);
        }

        // Set on every bind because holders are reused between questions and would otherwise keep
        // the previous question's star.
        if (item.isFavorita()) holder.image.setImageResource(R.drawable.ic_star_white_48dp);
        else holder.image.setImageResource(R.drawable.ic_star_border_white_48dp);

        // Captures item and position from this bind. It flips the in-memory mark, stores it
        // through Pro and swaps the star icon directly, without notifying the adapter.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pro.isPro()) {
                    if (item.isFavorita()) {
                        items.get(position).setFavorita(false);
                        pro.setPreguntaFavorita(item.getCode(), false);
                        Toast.makeText(context, "Pregunta desmarcada como favorita", Toast.LENGTH_LONG).show();
                        holder.image.setImageResource(R.drawable.ic_star_border_white_48dp);
                    } else {
                        items.get(position).setFavorita(true);
                        pro.setPreguntaFavorita(item.getCode(), true);
                        Toast.makeText(context, "Pregunta marcada como favorita", Toast.LENGTH_LONG).show();
                        holder.image.setImageResource(R.drawable.ic_star_white_48dp);
                    }
                } else {
                    Snackbar.make(v.getRootView(), "Función Pro.", Snackbar.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * With fav true, keeps only the questions whose mark is set; otherwise restores the full set.
     * Both paths start from itemsCopy, so a text filter applied earlier is dropped.
     */
    public void onlyFavs(boolean fav) {
        items.clear();
        if (fav) {
            for (Pregunta pre : itemsCopy) {
                if (pre.isFavorita()) items.add(pre);
            }
        } else items.addAll(itemsCopy);
        notifyDataSetChanged();
    }

    public void filter(String texto) {
        items.clear();
        // An empty query restores every question from itemsCopy in its stored order.
        if (texto.isEmpty()) {
            items.addAll(itemsCopy);
        } else {
            // Matching is a case-insensitive substring test on the statement or on any option. For
            // example, typing "Dolor" keeps a question one of whose options reads "dolor
            // torácico".
            texto = texto.toLowerCase();
            for (Pregunta pre : itemsCopy) {
                if (pre.getEnunciado().toLowerCase().contains(texto) || containsOpciones(pre.getOpciones(), texto)){
                    items.add(pre);
                }
            }
        }
        notifyDataSetChanged();
    }

    private boolean containsOpciones(ArrayList<String> opciones, String filtro) {
        for (String opcion: opciones) {
            // filter() has already lowercased filtro, so lowering it again here changes nothing on
            // that path. The first option that matches ends the scan.
            if (opcion.toLowerCase().contains(filtro.toLowerCase())) return true;
        }
        return false;
    }

    /**
     * Maps a stored tag key to its display label. Keys not listed, including listed ones in a
     * different case, are shown unchanged, and both "psicosocial" and "psicosociales" give the
     * same label.
     */
    private String getPrettyString(String etiqueta) {
        switch (etiqueta) {
            case "anatomia":
                return "Anatomía";
            case "bioetica":
                return "Bioética";
            case "trabajo":
                return "Enfermería del trabajo";
            case "geriatrica":
                return "Geriatría";
            case "maternal":
                return "Enfermería maternal";
            case "pediatrica":
                return "Enfermería pediátrica";
            case "administracion":
                return "Administración";
            case "nutricion":
                return "Nutrición y dietética";
            case "respiratorio":
                return "Aparato respiratorio";
            case "endocrinologia":
                return "Endocrinología";
            case "hidroelectrolitico":
                return "Equilibrio hidroelectrolítico";
            case "nefrologia":
                return "Nefrología y urología";
            case "digestivo":
                return "Sistema digestivo";
            case "musculoesqueletico":
                return "Sistema musculoesquelético";
            case "cardiovascular":
                return "Sistema cardiovascular";
            case "neurosensorial":
                return "Sistema neurosensorial";
            case "oncohematologia":
                return "Oncohematología";
            case "piel":
                return "Dermatología";
            case "psiquiatrica":
                return "Enfermería psiquiátrica";
            case "psicosocial":
                return "Enfermería psicosocial";
            case "psicosociales":
                return "Enfermería psicosocial";
            case "farmacologia":
                return "Farmacología";
            case "historia":
                return "Historia de la enfermería";
            case "fundamentos":
                return "Fundamentos de enfermería";
            case "pae":
                return "PAE";
            case "tecnicas":
                return "Procedimientos y técnicas";
            case "microbiologia":
                return "Microbiología";
            case "saludpublica":
                return "Salud pública y comunitaria";
            default:
                return etiqueta;
        }
    }

    private int getLabelColor(String etiqueta) {
        switch (etiqueta) {
            case "anatomia":
                return R.color.color_1;
            case "bioetica":
                return R.color.color_2;
            case "trabajo":
                return R.color.color_3;
            case "geriatrica":
                return R.color.color_4;
            case "fundamentos":
                return R.color.color_23;
            case "historia":
                return R.color.color_22;
            case "psicosociales":
                return R.color.color_20;
            case "microbiologia":
                return R.color.color_27;
            case "farmacologia":
                return R.color.color_21;
            case "maternal":
                return R.color.color_5;
            case "pediatrica":
                return R.color.color_6;
            case "administracion":
                return R.color.color_7;
            case "nutricion":
                return R.color.color_8;
            case "respiratorio":
                return R.color.color_9;
            case "hidroelectrolitico":
                return R.color.color_10;
            case "endocrinologia":
                return R.color.color_11;
            case "nefrologia":
                return R.color.color_12;
            case "digestivo":
                return R.color.color_13;
            case "musculoesqueletico":
                return R.color.color_14;
            case "neurosensorial":
                return R.color.color_15;
            case "oncohematologia":
                return R.color.color_16;
            case "piel":
                return R.color.color_17;
            case "cardiovascular":
                return R.color.color_18;
            case "psiquiatrica":
                return R.color.color_19;
            case "tecnicas":
                return R.color.color_25;
            case "pae":
                return R.color.color_24;
            case "saludpublica":
                return R.color.color_26;
            default:
                return R.color.color_ano_a;
        }
    }
}
