/*
 * Shows the signed-in user's progress as a list of cards, one per subject that has more than two
 * stored simulacros, each holding a line chart of the netas_200 score of every attempt. The
 * subject names come from a string array resource. One single-read Firebase query is started per
 * subject, filtered on string_asignatura. Each answer that qualifies builds a card and appends it
 * to a list shared with the adapter, then refreshes the list. A counter shared by all the
 * callbacks hides the loading spinner once every query has answered or failed.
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

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.models.CardView_Progreso;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Activity_Progreso_TabFragment2 extends Fragment {
    /**
     * Set in onCreateView and used later by the adapter for colours and by the error toast.
     */
    Context context;
    CircleProgressBar circle;

    ArrayList<String> asignaturas;
    String[] anosArray;

    FirebaseDatabase mDatabase;
    /**
     * Read once in onCreate; when it is null no query is made and the spinner is simply hidden.
     */
    FirebaseUser user;

    RecyclerView rv;
    LinearLayoutManager llm;
    RVAdapter adapter;
    List<CardView_Progreso> list_Cardview_Progreso;

    View fragment1;


    public Activity_Progreso_TabFragment2() {
    }

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mDatabase = FirebaseDatabase.getInstance();
        user = FirebaseAuth.getInstance().getCurrentUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment1 = inflater.inflate(R.layout.progreso_tab_fragment,container, false);
        circle = fragment1.findViewById(R.id.circle);
        circle.setColorSchemeColors(getResources().getColor(R.color.ColorPrimary));
        context = getContext();

        anosArray = getResources().getStringArray(R.array.anos);
        // Each entry of the anos array is used as a subject value to match against
        // string_asignatura, and its index identifies the card built for it.
        asignaturas = new ArrayList<>(Arrays.asList(anosArray));

        rv = fragment1.findViewById(R.id.rv);
        llm = new LinearLayoutManager(context);
        // With reverse layout and stack-from-end, item 0 sits at the bottom, so each card added
        // later appears above the earlier ones; cards are ordered by when their query answered,
        // not by array order.
        llm.setReverseLayout(true);
        llm.setStackFromEnd(true);
        rv.setLayoutManager(llm);

        if(user == null){
            circle.setVisibility(View.INVISIBLE);

        }else {
            circle.setVisibility(View.VISIBLE);
            list_Cardview_Progreso = new ArrayList<>();
            adapter = new RVAdapter(context, list_Cardview_Progreso);
            rv.setAdapter(adapter);
            // The spinner is hidden when the last query has answered.
            final int[] respuestas = {0};
            for(int i = 0; i < asignaturas.size(); i++){
                final int j = i;
                // Queries users/<uid>/simulacros for children whose string_asignatura equals this
                // subject; j keeps the loop index for use inside the callback.
                mDatabase.getReference().child("users").child(user.getUid()).child("simulacros").orderByChild("string_asignatura").equalTo(asignaturas.get(i)).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        final ArrayList<String> labels = new ArrayList<>();

                        final ArrayList<Entry> entries = new ArrayList<>();
                        // A card is only shown once there are more than two simulacros for the subject
                        if(dataSnapshot.getChildrenCount()>2){
                            int z = 0;
                            // Children come in query order, and z numbers them from 0, so each
                            // score becomes the y value at x index z and its label is that same
                            // index as text.
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                Resultado_Simulacro resultado_simulacro = snapshot.getValue(Resultado_Simulacro.class);
                                // Firebase maps the child's fields by name onto
                                // Resultado_Simulacro; only netas_200 is charted.
                                entries.add(new Entry(resultado_simulacro.netas_200, z));
                                labels.add(z+"");
                                z++;
                            }

                            // Every card gets the same colour resource, and its entries and labels
                            // lists have equal length because the same loop fills both.
                            list_Cardview_Progreso.add(new CardView_Progreso(asignaturas.get(j), "1",R.color.color_ano_a,entries,labels));
                            adapter.notifyDataSetChanged();
                        }
                        if (++respuestas[0] == asignaturas.size()) circle.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A failed query still counts as an answer, so the spinner is hidden even
                        // if some subjects never load.
                        if (++respuestas[0] == asignaturas.size()) circle.setVisibility(View.INVISIBLE);
                        Toast.makeText(context, "No se han podido cargar los datos", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            adapter.notifyDataSetChanged();
        }

        return fragment1;
    }

    /**
     * Target type for snapshot.getValue: Firebase needs the public no-argument constructor and
     * fills the public fields whose names match the stored child keys.
     */
    private static class Resultado_Simulacro{
        public String timestamp;
        public int netas_200;
        public int aciertos;
        public int fallos;
        public int porcentaje;
        public int numero_preguntas;
        public String string_asignatura;

        public Resultado_Simulacro(){}

        public Resultado_Simulacro(String timestamp,int netas_200, String string_asignatura, int aciertos,int fallos,int porcentaje, int numero_preguntas){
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
     * Renders the fragment's card list, which it holds by reference; the fragment appends to that
     * same list and calls notifyDataSetChanged, so the adapter never copies or changes it.
     */
    public class RVAdapter extends RecyclerView.Adapter<RVAdapter.PersonViewHolder>{

        private Context context;

        /**
         * Caches the card's views so binding does not repeat findViewById for each item.
         */
        public class PersonViewHolder extends RecyclerView.ViewHolder{

            CardView cv;
            TextView asignatura;
            TextView numerosimulacros;
            ImageView lens;
            LineChart lineChart;

            PersonViewHolder(View itemView) {
                super(itemView);
                cv = (CardView)itemView.findViewById(R.id.cv);
                asignatura = (TextView)itemView.findViewById(R.id.textview_asignatura);
                numerosimulacros = (TextView)itemView.findViewById(R.id.texview_numerosimulacros);
                lens = (ImageView)itemView.findViewById(R.id.ic_lens_asignatura);
                lineChart = itemView.findViewById(R.id.linechart_progreso);

            }
        }

        private List<CardView_Progreso> list_Cardview_Progreso;

        RVAdapter(Context context, List<CardView_Progreso> list_Cardview_Progreso){
            this.list_Cardview_Progreso = list_Cardview_Progreso;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // A null list is shown as an empty list rather than failing.
            return list_Cardview_Progreso == null ? 0 : list_Cardview_Progreso.size();
        }

        @Override
        public RVAdapter.PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progreso_cardview, viewGroup, false);
            Activity_Progreso_TabFragment2.RVAdapter.PersonViewHolder pvh = new Activity_Progreso_TabFragment2.RVAdapter.PersonViewHolder(v);
            return pvh;
        }

        @Override
        public void onBindViewHolder(RVAdapter.PersonViewHolder personViewHolder, int i) {
            personViewHolder.asignatura.setText(list_Cardview_Progreso.get(i).getAsignatura());
            // The labels are "0" to "n-1", so the last label plus one is the attempt count; for 5
            // simulacros the last label is "4", giving 5.
            int num_sim = Integer.parseInt(list_Cardview_Progreso.get(i).getxVals().get(list_Cardview_Progreso.get(i).getxVals().size()-1))+1;
            personViewHolder.numerosimulacros.setText(num_sim + " simulacros");
            // getColor_lens holds a colour resource id, resolved here through the adapter's
            // context.
            personViewHolder.asignatura.setTextColor(ContextCompat.getColor(context,list_Cardview_Progreso.get(i).getColor_lens()));
            personViewHolder.lens.setColorFilter(ContextCompat.getColor(context,list_Cardview_Progreso.get(i).getColor_lens()));


            // A new data set is built on every bind because a recycled holder may still show
            // another subject's chart.
            LineDataSet lineDataSet = new LineDataSet(list_Cardview_Progreso.get(i).getEntries(), "Progreso");

            lineDataSet.setDrawValues(false);
            lineDataSet.setColor(ContextCompat.getColor(context,list_Cardview_Progreso.get(i).getColor_lens()));
            lineDataSet.setDrawCubic(false);
            lineDataSet.setDrawCircleHole(false);
            lineDataSet.setDrawCircles(false);
            lineDataSet.setDrawValues(false);

            // Pairs the x labels with the data set, one label per entry by index.
            LineData lineData = new LineData(list_Cardview_Progreso.get(i).getxVals(),lineDataSet);
            personViewHolder.lineChart.setData(lineData);
            personViewHolder.lineChart.getLegend().setEnabled(false);

            YAxis leftAxis = personViewHolder.lineChart.getAxisLeft();
            YAxis rightAxis = personViewHolder.lineChart.getAxisRight();

            // Both Y axes are capped at 210 and auto-scaling is turned off further down, so every
            // card draws on the same scale and the charts can be compared.
            leftAxis.setAxisMaxValue(210f);
            leftAxis.setEnabled(true);
            rightAxis.setEnabled(true);
            rightAxis.setAxisMaxValue(210f);
            personViewHolder.lineChart.setDrawGridBackground(true);
            personViewHolder.lineChart.getAxisLeft().setDrawGridLines(true);
            personViewHolder.lineChart.getXAxis().setDrawGridLines(true);
            personViewHolder.lineChart.getXAxis().setEnabled(true);
            personViewHolder.lineChart.getAxisLeft().setDrawAxisLine(false);
            // The x labels are only attempt indices, so they are hidden and the grid alone marks
            // the attempts.
            personViewHolder.lineChart.getXAxis().setDrawLabels(false);
            personViewHolder.lineChart.setDescription(null);
            personViewHolder.lineChart.setAutoScaleMinMaxEnabled(false);
            personViewHolder.lineChart.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            personViewHolder.lineChart.setNoDataText(null);
            personViewHolder.lineChart.setDrawMarkerViews(false);
            // The charts are display-only: touch and highlighting are off, so scrolling the list
            // is not taken by the chart.
            personViewHolder.lineChart.setTouchEnabled(false);
            personViewHolder.lineChart.setHighlightPerDragEnabled(false);
            personViewHolder.lineChart.setHighlightPerTapEnabled(false);
            // Forces a redraw so the new data replaces whatever the recycled chart showed before.
            personViewHolder.lineChart.invalidate();

        }
    }

}
