/*
 * Builds one progress-chart card per subject for the signed-in user. onCreateView loads the
 * subject names from R.array.asignaturas and sends one single read per subject for the simulacros
 * whose string_asignatura equals that name. Each answer with at least three results turns their
 * netas_200 values into chart points and adds a CardView_Progreso to the list the RVAdapter holds.
 * A shared counter hides the spinner once every query has answered. The adapter draws each card's
 * subject, a count taken from the last x label, and a line chart whose y axes are capped at 210.
 */
package com.telvetor.eirapp.activities.progreso;

import android.content.Context;
import android.graphics.Color;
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

public class Activity_Progreso_TabFragment1 extends Fragment {

    /**
     * Set from getContext() in onCreateView and used by the layout manager, the adapter's colour
     * lookups and the error toast.
     */
    Context context;

    FirebaseDatabase mDatabase;
    FirebaseUser user;

    /**
     * Subject names in resource order; a name's index also picks its colour in the query callback.
     */
    ArrayList<String> asignaturas;
    String[] asignaturasArray;

    //arrayList de objetos Simulacro
    List<CardView_Progreso> list_Cardview_Progreso;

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
        mDatabase = FirebaseDatabase.getInstance();
        // Read once in onCreate, before onCreateView builds the queries; a null user means nothing
        // is queried.
        user = FirebaseAuth.getInstance().getCurrentUser();
    }

    /**
     * Runs after onCreate, so mDatabase and user are set; it returns the view at once while the
     * per-subject answers arrive later.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        tabfragment1_v = inflater.inflate(R.layout.progreso_tab_fragment, container, false);

        circle = tabfragment1_v.findViewById(R.id.circle);
        circle.setColorSchemeColors(getResources().getColor(R.color.ColorPrimary));
        context = getContext();

        asignaturasArray = getResources().getStringArray(R.array.asignaturas);
        asignaturas = new ArrayList<String>(Arrays.asList(asignaturasArray));

        rv = (RecyclerView) tabfragment1_v.findViewById(R.id.rv);
        llm = new LinearLayoutManager(context);
        llm.setReverseLayout(true);
        llm.setStackFromEnd(true);
        rv.setLayoutManager(llm);

        // With no signed-in user no query is sent and no adapter is attached; only the spinner is
        // hidden.
        if (user != null) {
            // A fresh list per view creation, so a recreated view reloads its cards from the
            // database instead of adding to old ones.
            list_Cardview_Progreso = new ArrayList<>();
            circle.setVisibility(View.VISIBLE);

            adapter = new RVAdapter(context, list_Cardview_Progreso);
            rv.setAdapter(adapter);

            // One query is issued per subject in R.array.asignaturas, index 0 included. Each
            // callback that finds enough results appends one card, so card order follows the order
            // the callbacks run in, not the array order. The spinner is hidden when the last of them
            // has answered.
            final int[] respuestas = {0};
            for (int i = 0; i < asignaturas.size(); i++) {

                // Copy of i that the anonymous listener can capture; when the answer arrives it
                // indexes both the subject name and the colour.
                final int finalI = i;

                // equalTo keeps only this subject's results; a stored result with a null subject
                // matches no name and so never reaches a card.
                mDatabase.getReference().child("users")
                        .child(user.getUid())
                        .child("simulacros").orderByChild("string_asignatura").equalTo(asignaturas.get(i)).addListenerForSingleValueEvent(
                        new ValueEventListener() {

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                // xVals holds the string labels "0", "1", ... and yVals pairs each
                                // result's netas_200 with the same index.
                                ArrayList<String> xVals = new ArrayList();
                                ArrayList<Entry> yVals = new ArrayList();
                                // Indexes 0 and 1 both keep this default, and so does any index
                                // above 27, because the switch has no default branch.
                                int asignatura_color = R.color.color_1;

                                switch (finalI){
                                    case 2:
                                        asignatura_color = R.color.color_2;
                                        break;
                                    case 3:
                                        asignatura_color = R.color.color_3;
                                        break;
                                    case 4:
                                        asignatura_color = R.color.color_4;
                                        break;
                                    case 5:
                                        asignatura_color = R.color.color_5;
                                        break;
                                    case 6:
                                        asignatura_color = R.color.color_6;
                                        break;
                                    case 7:
                                        asignatura_color = R.color.color_7;
                                        break;
                                    case 8:
                                        asignatura_color = R.color.color_8;
                                        break;
                                    case 9:
                                        asignatura_color = R.color.color_9;
                                        break;
                                    case 10:
                                        asignatura_color = R.color.color_10;
                                        break;
                                    case 11:
                                        asignatura_color = R.color.color_11;
                                        break;
                                    case 12:
                                        asignatura_color = R.color.color_12;
                                        break;
                                    case 13:
                                        asignatura_color = R.color.color_13;
                                        break;
                                    case 14:
                                        asignatura_color = R.color.color_14;
                                        break;
                                    case 15:
                                        asignatura_color = R.color.color_15;
                                        break;
                                    case 16:
                                        asignatura_color = R.color.color_16;
                                        break;
                                    case 17:
                                        asignatura_color = R.color.color_17;
                                        break;
                                    case 18:
                                        asignatura_color = R.color.color_18;
                                        break;
                                    case 19:
                                        asignatura_color = R.color.color_19;
                                        break;
                                    case 20:
                                        asignatura_color = R.color.color_20;
                                        break;
                                    case 21:
                                        asignatura_color = R.color.color_21;
                                        break;
                                    case 22:
                                        asignatura_color = R.color.color_22;
                                        break;
                                    case 23:
                                        asignatura_color = R.color.color_23;
                                        break;
                                    case 24:
                                        asignatura_color = R.color.color_24;
                                        break;
                                    case 25:
                                        asignatura_color = R.color.color_25;
                                        break;
                                    case 26:
                                        asignatura_color = R.color.color_26;
                                        break;
                                    case 27:
                                        asignatura_color = R.color.color_27;
                                        break;
                                }

                                int p = 0;
                                // Three or more results are needed; with one or two no card is
                                // added, but the answer still counts toward hiding the spinner.
                                if (dataSnapshot.getChildrenCount() > 2) { // si hay mas de dos simulacros crear el progreso
                                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                                        // Fills the nested Resultado_Simulacro from the child's
                                        // keys; only netas_200 is read in this loop.
                                        Resultado_Simulacro post = child.getValue(Resultado_Simulacro.class);
                                        // For results in the order the snapshot gives them with
                                        // netas_200 of 120, 135 and 150, the points are (0,120),
                                        // (1,135) and (2,150), with labels "0", "1" and "2".
                                        yVals.add(new Entry(post.netas_200, p));
                                        xVals.add("" + p);
                                        p++;
                                    }
                                    list_Cardview_Progreso.add(new CardView_Progreso(asignaturas.get(finalI), "1", asignatura_color, yVals, xVals));
                                    adapter.notifyDataSetChanged();
                                }
                                // The counter sits in a one-element array because the listener can
                                // only capture final locals; Firebase delivers these callbacks on
                                // the main thread, so the increment needs no lock. If the array
                                // were empty, no callback would run and the spinner would stay
                                // visible.
                                if (++respuestas[0] == asignaturas.size()) circle.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // A failed query still counts as an answer so the spinner can
                                // hide; each failed subject shows its own toast, so several
                                // failures show several toasts.
                                if (++respuestas[0] == asignaturas.size()) circle.setVisibility(View.INVISIBLE);
                                Toast.makeText(context, "No se han podido cargar los datos", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
            // Runs right after the queries are sent, before any asynchronous answer has arrived;
            // each answer that adds a card notifies again itself.
            adapter.notifyDataSetChanged();

        } else {
            circle.setVisibility(View.INVISIBLE);
        }

        return tabfragment1_v;
    }

    /**
     * Binds each CardView_Progreso to a progreso_cardview card with a colour-tinted title, a
     * simulacro count and a line chart.
     */
    public class RVAdapter extends RecyclerView.Adapter<RVAdapter.PersonViewHolder>{

        private List<CardView_Progreso> list_Cardview_Progreso;
        private Context context;

        /**
         * Keeps the same list object the fragment fills, so cards added by the query callbacks
         * show after a notify.
         */
        RVAdapter(Context context, List<CardView_Progreso> list_Cardview_Progreso){
            this.list_Cardview_Progreso = list_Cardview_Progreso;
            this.context = context;
        }


        @Override
        public int getItemCount() {
            // A null list is reported as zero items rather than throwing.
            return list_Cardview_Progreso == null ? 0 : list_Cardview_Progreso.size();
        }

        public class PersonViewHolder extends RecyclerView.ViewHolder{
            CardView cv;
            TextView asignatura;
            TextView numerosimulacros;
            ImageView lens;
            LineChart lineChart;

            /**
             * Views are looked up once per holder, so rebinding a recycled card does not search
             * the layout again.
             */
            PersonViewHolder(View itemView) {
                super(itemView);
                cv = (CardView) itemView.findViewById(R.id.cv);
                asignatura = (TextView) itemView.findViewById(R.id.textview_asignatura);
                numerosimulacros = (TextView) itemView.findViewById(R.id.texview_numerosimulacros);
                lens = (ImageView) itemView.findViewById(R.id.ic_lens_asignatura);
                lineChart = (LineChart) itemView.findViewById(R.id.linechart_progreso);
            }
        }

        @Override
        public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progreso_cardview, parent, false);
            PersonViewHolder pvh = new PersonViewHolder(v);
            return pvh;
        }

        @Override
        public void onBindViewHolder(PersonViewHolder holder, int position) {
            holder.asignatura.setText(list_Cardview_Progreso.get(position).getAsignatura());
            // The count comes from the last x label rather than the number of entries: labels run
            // from 0 to n-1, so a last label of "4" parses to 4 and shows 5 simulacros. Cards are
            // only created with three or more results, so the label list is never empty here.
            int size = Integer.parseInt(list_Cardview_Progreso.get(position).getxVals().get(list_Cardview_Progreso.get(position).getxVals().size()-1));
            size++;
            holder.numerosimulacros.setText(size + " simulacros");
            // getColor_lens() holds a colour resource id, which ContextCompat.getColor resolves
            // for the title, the lens icon and the line.
            holder.asignatura.setTextColor(ContextCompat.getColor(context,list_Cardview_Progreso.get(position).getColor_lens()));
            holder.lens.setColorFilter(ContextCompat.getColor(context, list_Cardview_Progreso.get(position).getColor_lens()));

            //Grafico
            LineDataSet dataSet = new LineDataSet(list_Cardview_Progreso.get(position).getEntries(), "Progreso");
            // Values, cubic smoothing and circles are all off, so only a plain line in the
            // subject's colour is drawn.
            dataSet.setDrawValues(false);
            dataSet.setColor(ContextCompat.getColor(context,list_Cardview_Progreso.get(position).getColor_lens()));
            dataSet.setDrawCubic(false);
            dataSet.setDrawCircleHole(false);
            dataSet.setDrawCircles(false);
            dataSet.setDrawValues(false);

            // LineData pairs the string labels with the dataset; each Entry's index selects its
            // label, and the labels are hidden below.
            LineData lineData = new LineData(list_Cardview_Progreso.get(position).getxVals(), dataSet);
            holder.lineChart.setData(lineData);
            holder.lineChart.getLegend().setEnabled(false);
            YAxis leftAxis = holder.lineChart.getAxisLeft();
            YAxis rightAxis = holder.lineChart.getAxisRight();
            // Both y axes have a fixed maximum of 210 and auto-scaling is off below, so every card
            // uses the same upper bound whatever its data.
            leftAxis.setAxisMaxValue(210f);
            leftAxis.setEnabled(true);
            rightAxis.setEnabled(true);
            rightAxis.setAxisMaxValue(210f);
            holder.lineChart.setDrawGridBackground(true);
            holder.lineChart.getAxisLeft().setDrawGridLines(true);
            holder.lineChart.getXAxis().setDrawGridLines(true);
            holder.lineChart.getXAxis().setEnabled(true);
            holder.lineChart.getAxisLeft().setDrawAxisLine(false);
            holder.lineChart.getXAxis().setDrawLabels(false);
            holder.lineChart.setDescription(null);
            holder.lineChart.setAutoScaleMinMaxEnabled(false);
            holder.lineChart.setBackgroundColor(Color.TRANSPARENT);
            holder.lineChart.setNoDataText(null);
            holder.lineChart.setDrawMarkerViews(false);
            // With touch and both highlight modes off, the chart stays a static picture and
            // gestures reach the scrolling list.
            holder.lineChart.setTouchEnabled(false);

            holder.lineChart.setHighlightPerDragEnabled(false);
            holder.lineChart.setHighlightPerTapEnabled(false);

            // invalidate forces a redraw, so a recycled chart shows this card's data.
            holder.lineChart.invalidate();


        }
    }

    /**
     * Plain record that DataSnapshot.getValue fills by matching stored keys to these public field
     * names.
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
         * getValue creates the object through this no-argument constructor before setting the
         * fields.
         */
        public Resultado_Simulacro() {
        }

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
}
