/*
 * Shows the signed-in user's saved simulacro results as a list of cards, newest at the top.
 * onCreate gets the database handle and the current user. onCreateView builds the list and reads
 * users/<uid>/simulacros once, ordered by timestamp; each child becomes a Resultado_Simulacro
 * added to a list the RVAdapter holds by reference, so adding to it and notifying is enough to
 * show it. The adapter formats each result's date, subject and counts, and tints the subject by
 * its position in the asignaturas array, which onCreateView loads before anything is bound. A
 * spinner is shown while the read is pending.
 */
package com.telvetor.eirapp.activities.progreso;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.telvetor.eirapp.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Activity_Progreso_TabFragment0 extends Fragment {

    /**
     * Subject names from R.array.asignaturas in resource order; the adapter compares a result's
     * subject against entries 1 to 27 to pick its colour.
     */
    ArrayList<String> asignaturas;
    String[] asignaturasArray;
    /**
     * Set from getActivity() in onCreateView and used for the layout manager, the adapter and the
     * error toast.
     */
    Context context;

    FirebaseDatabase mDatabase;
    FirebaseUser user;

    //arrayList de objetos Simulacro
    List<Resultado_Simulacro> list_Cardview_Progreso;

    //RecycleView
    LinearLayoutManager llm;
    RecyclerView rv;
    RVAdapter adapter;
    View tabfragment1_v;

    //ProgresBar
    CircleProgressBar circle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so both the database handle and the user are ready
        // when the query is built; a null user means nobody is signed in and nothing is loaded.
        mDatabase = FirebaseDatabase.getInstance();
        user = FirebaseAuth.getInstance().getCurrentUser();
    }

    /**
     * Builds the list, attaches the adapter and starts the single read; the read answers later,
     * after this method has returned the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        tabfragment1_v = inflater.inflate(R.layout.progreso_tab_fragment, container, false);

        circle = tabfragment1_v.findViewById(R.id.circle);
        circle.setColorSchemeColors(getResources().getColor(R.color.ColorPrimary));
        context = getActivity();

        // Loaded on every view creation and before the adapter is created, because each bind reads
        // asignaturas for the colour lookup.
        asignaturasArray = getResources().getStringArray(R.array.asignaturas);
        asignaturas = new ArrayList<String>(Arrays.asList(asignaturasArray));

        rv = tabfragment1_v.findViewById(R.id.rv);
        llm = new LinearLayoutManager(context);
        // With setStackFromEnd(true) as well, the last list item is drawn at the top and the list
        // fills downward; since the query returns results in ascending timestamp order, the newest
        // result is listed first.
        llm.setReverseLayout(true);
        llm.setStackFromEnd(true);
        rv.setLayoutManager(llm);

        // Without a signed-in user no adapter is attached and the list stays empty; only the
        // spinner is hidden.
        if (user != null) {
            // A fresh list on each onCreateView, so recreating the view reloads from the database
            // instead of adding to old items.
            list_Cardview_Progreso = new ArrayList<>();
            circle.setVisibility(View.VISIBLE);

            // The adapter keeps this same list object, so the callback's additions reach it
            // without passing anything again.
            adapter = new RVAdapter(context, list_Cardview_Progreso);
            rv.setAdapter(adapter);

            // The node is read once and all children arrive in one snapshot, so later database
            // changes do not reach this list. timestamp is a string, and with the yyyyMMddHHmm
            // form its text order is also its time order, for example 202301150930 comes before
            // 202302010800.
            mDatabase.getReference().child("users").child(user.getUid()).child("simulacros").orderByChild("timestamp").addListenerForSingleValueEvent(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Each child's keys fill Resultado_Simulacro's public fields by name.
                            // An empty node skips the loop, leaving an empty list with the spinner
                            // hidden.
                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                Resultado_Simulacro post = child.getValue(Resultado_Simulacro.class);
                                list_Cardview_Progreso.add(post);
                                // The notify runs after every addition, so a snapshot of n results
                                // refreshes the whole list n times.
                                adapter.notifyDataSetChanged();
                            }
                            circle.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // On a failed or refused read the list stays empty; the spinner hides
                            // and a short toast reports that the data could not be loaded.
                            circle.setVisibility(View.INVISIBLE);
                            Toast.makeText(context, "No se han podido cargar los datos", Toast.LENGTH_SHORT).show();
                        }
                    });

        } else {
            circle.setVisibility(View.INVISIBLE);
        }

        return tabfragment1_v;
    }

    /**
     * Plain record that DataSnapshot.getValue fills by matching the stored keys to these public
     * field names.
     */
    private static class Resultado_Simulacro {
        public String timestamp;
        public int netas_200;
        public String string_asignatura;
        public int aciertos;
        public int fallos;
        public int porcentaje;
        public int numero_preguntas;

        /**
         * getValue creates the object through this no-argument constructor and then sets the
         * fields.
         */
        public Resultado_Simulacro()  {}

        public Resultado_Simulacro(String timestamp, int netas_200, String string_asignatura, int aciertos, int fallos, int porcentaje, int numero_preguntas) {
            this.timestamp = timestamp;
            this.netas_200 = netas_200;
            this.string_asignatura = string_asignatura;
            this.aciertos = aciertos;
            this.fallos = fallos;
            this.porcentaje = porcentaje;
            this.numero_preguntas = numero_preguntas;
        }
    }

    /**
     * Binds each Resultado_Simulacro to a progreso_simulacro card. As an inner class it reads the
     * fragment's asignaturas and getResources(), so it works only while attached to the fragment
     * that created it.
     */
    private class RVAdapter extends RecyclerView.Adapter<RVAdapter.PersonViewHolder>{

        /**
         * The same list object the fragment fills.
         */
        private List<Resultado_Simulacro> list_Cardview_Progreso;

        @Override
        public int getItemCount() {
            // A null list is reported as zero items rather than throwing.
            return list_Cardview_Progreso == null ? 0 : list_Cardview_Progreso.size();
        }

        /**
         * Shadows the fragment's context; the constructor stores the same activity here.
         */
        private Context context;

        RVAdapter(Context context, List<Resultado_Simulacro> list_Cardview_Progreso){
            this.list_Cardview_Progreso = list_Cardview_Progreso;
            this.context = context;
        }

        public class PersonViewHolder extends RecyclerView.ViewHolder{
            CardView cv;
            TextView asignatura;
            TextView fecha;
            TextView totalpreguntas;
            TextView aciertos;
            TextView fallos;
            TextView porcentaje;
            ImageView lens;

            /**
             * Each view is looked up once, so rebinding a recycled holder does not search the
             * layout again.
             */
            PersonViewHolder(View itemView) {
                super(itemView);
                cv = itemView.findViewById(R.id.cv);
                asignatura = itemView.findViewById(R.id.textview_asignatura);
                totalpreguntas = itemView.findViewById(R.id.textview_totalpreguntas);
                aciertos = itemView.findViewById(R.id.textview_aciertos);
                fallos = itemView.findViewById(R.id.textview_fallos);
                porcentaje = itemView.findViewById(R.id.label_porcentaje);
                fecha = itemView.findViewById(R.id.label_fecha);
                lens = itemView.findViewById(R.id.ic_lens_asignatura);
            }
        }

        @Override
        public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progreso_simulacro, parent, false);
            PersonViewHolder pvh = new PersonViewHolder(v);
            return pvh;
        }

        @Override
        public void onBindViewHolder(PersonViewHolder holder, int position) {

            try {
                // The stored timestamp is read as yyyyMMddHHmm and shown as dd/MM/yyyy, so hour
                // and minute are dropped. A null or unparseable value throws inside the try, and
                // the date is left blank.
                Date fechaStamp = new SimpleDateFormat("yyyyMMddHHmm").parse(list_Cardview_Progreso.get(position).timestamp);
                String fechaStringlarga = new SimpleDateFormat("dd/MM/yyyy").format(fechaStamp);
                holder.fecha.setText(fechaStringlarga);
            } catch (Exception e) {
                holder.fecha.setText("");
            }

            // A result with no subject is labelled as a custom simulacro, and further down it
            // keeps the default colour.
            if (list_Cardview_Progreso.get(position).string_asignatura != null) {
              holder.asignatura.setText(list_Cardview_Progreso.get(position).string_asignatura);
            } else {
              holder.asignatura.setText("Simulacro personalizado");
            }

            // Counts are shown as stored and porcentaje is not recomputed; for example 40
            // questions with 30 right, 10 wrong and 75 stored show "40 preguntas", "30 aciertos",
            // "10 fallos" and "75% de aciertos".
            holder.totalpreguntas.setText(list_Cardview_Progreso.get(position).numero_preguntas + " preguntas");
            holder.porcentaje.setText(list_Cardview_Progreso.get(position).porcentaje + "% de aciertos");
            holder.aciertos.setText(list_Cardview_Progreso.get(position).aciertos + " aciertos");
            holder.fallos.setText(list_Cardview_Progreso.get(position).fallos + " fallos");

            // Asignar el color a la asignatura
            int color = R.color.color_ano_a;
            // color_ano_a stays when the subject is null, empty, equal to entry 0 of asignaturas,
            // or equal to none of entries 1 to 27.
            String string_asignatura = list_Cardview_Progreso.get(position).string_asignatura;

            if (string_asignatura != null) {
                if (!string_asignatura.isEmpty()) {
                    // Entry n maps to color_n; for example a subject equal to asignaturas.get(3)
                    // gets color_3. The chain reads indexes up to 27, so a subject matching none
                    // of the earlier entries needs the array to hold at least 28 names to reach
                    // the end.
                    if (string_asignatura.equals(asignaturas.get(1)))
                        color = R.color.color_1;
                    else if (string_asignatura.equals(asignaturas.get(2)))
                        color = R.color.color_2;
                    else if (string_asignatura.equals(asignaturas.get(3)))
                        color = R.color.color_3;
                    else if (string_asignatura.equals(asignaturas.get(4)))
                        color = R.color.color_4;
                    else if (string_asignatura.equals(asignaturas.get(5)))
                        color = R.color.color_5;
                    else if (string_asignatura.equals(asignaturas.get(6)))
                        color = R.color.color_6;
                    else if (string_asignatura.equals(asignaturas.get(7)))
                        color = R.color.color_7;
                    else if (string_asignatura.equals(asignaturas.get(8)))
                        color = R.color.color_8;
                    else if (string_asignatura.equals(asignaturas.get(9)))
                        color = R.color.color_9;
                    else if (string_asignatura.equals(asignaturas.get(10)))
                        color = R.color.color_10;
                    else if (string_asignatura.equals(asignaturas.get(11)))
                        color = R.color.color_11;
                    else if (string_asignatura.equals(asignaturas.get(12)))
                        color = R.color.color_12;
                    else if (string_asignatura.equals(asignaturas.get(13)))
                        color = R.color.color_13;
                    else if (string_asignatura.equals(asignaturas.get(14)))
                        color = R.color.color_14;
                    else if (string_asignatura.equals(asignaturas.get(15)))
                        color = R.color.color_15;
                    else if (string_asignatura.equals(asignaturas.get(16)))
                        color = R.color.color_16;
                    else if (string_asignatura.equals(asignaturas.get(17)))
                        color = R.color.color_17;
                    else if (string_asignatura.equals(asignaturas.get(18)))
                        color = R.color.color_18;
                    else if (string_asignatura.equals(asignaturas.get(19)))
                        color = R.color.color_19;
                    else if (string_asignatura.equals(asignaturas.get(20)))
                        color = R.color.color_20;
                    else if (string_asignatura.equals(asignaturas.get(21)))
                        color = R.color.color_21;
                    else if (string_asignatura.equals(asignaturas.get(22)))
                        color = R.color.color_22;
                    else if (string_asignatura.equals(asignaturas.get(23)))
                        color = R.color.color_23;
                    else if (string_asignatura.equals(asignaturas.get(24)))
                        color = R.color.color_24;
                    else if (string_asignatura.equals(asignaturas.get(25)))
                        color = R.color.color_25;
                    else if (string_asignatura.equals(asignaturas.get(26)))
                        color = R.color.color_26;
                    else if (string_asignatura.equals(asignaturas.get(27)))
                        color = R.color.color_27;
                }
            }

            // One colour resource tints both the lens icon and the subject text, so a card's icon
            // and title always match.
            holder.lens.setColorFilter(ContextCompat.getColor(context, color));
            holder.asignatura.setTextColor(getResources().getColor(color));
        }
    }

}
