/*
 * Builds a home feed screen from one read of a Firebase Realtime Database node. On view creation
 * it picks the node (a "debug" subtree or the regular one), sets up a loading spinner and a
 * vertical RecyclerView, then reads the node once. Each numbered child becomes a Noticia_Inicio in
 * a list that the adapter shares, and the spinner hides when the read finishes or is cancelled.
 * The adapter turns each item's layout number into one of seven card layouts, with matching
 * holders. Depending on the layout, a card gets text, an image loaded by Picasso, a button that
 * opens a link, a button that adds a calendar event, a block of dates, or a pie chart of places
 * per specialty. The database reference must be set before the read starts, so onCreateView calls
 * getFirebaseDatabase before setupView.
 */
package com.telvetor.eirapp.activities.inicio;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.models.Noticia_Inicio;
import com.telvetor.eirapp.utils.Debug;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that owns the inflated view, the database reference and the item list, and the adapter
 * that renders that list.
 */
public class Activity_Inicio_Inicio extends Fragment{

    /**
     * Spinner shown from setup until the single database read calls back.
     */
    private CircleProgressBar progressBar;
    /**
     * Inflated layout, kept so the setup methods can look up views after onCreateView has inflated
     * it.
     */
    private View rootView;

    //RecyclerView
    private CardViewAdapter adapter;
    /**
     * Kept across view recreations of the same fragment instance, so getFirebaseDatabase fetches
     * the instance only when this is still null.
     */
    private FirebaseDatabase mDatabase;
    /**
     * Points at either "debug/inicio" or "inicio", depending on the Debug flag read in
     * getFirebaseDatabase.
     */
    private DatabaseReference databaseReference;
    /**
     * Created again on each setupRecyclerView call and handed to the adapter by reference, so
     * items added in the read callback are the adapter's items.
     */
    private List<Noticia_Inicio> arrayNoticias;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; this one
     * does nothing.
     */
    public Activity_Inicio_Inicio(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_inicio, container, false);
        // This fragment adds no items to the options menu.
        setHasOptionsMenu(false);
        // Must run before setupView, because setupRecyclerView starts its read through
        // databaseReference.
        getFirebaseDatabase();
        setupView();
        return rootView;
    }

    /**
     * The spinner field is set before the read is started, so the read callback that hides it
     * always finds it set.
     */
    private void setupView(){
        setActionBar();
        setupCircleProgressbar();
        setupRecyclerView();
    }

    private void setActionBar() {

        // The action bar subtitle is set only when the host activity exists and has a support
        // action bar.
        if(getActivity() != null && ((AppCompatActivity)getActivity()).getSupportActionBar() != null){
            ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setSubtitle(R.string.lema);
            }
        }

    }

    private void setupCircleProgressbar(){
        progressBar = (CircleProgressBar) rootView.findViewById(R.id.circle);
        // Takes its colour from the ColorPrimary resource, and is made visible until the read
        // completes.
        progressBar.setColorSchemeColors(getResources().getColor(R.color.ColorPrimary));
        progressBar.setVisibility(View.VISIBLE);
    }

    private void setupRecyclerView(){
        // A new empty list on each view creation, so a recreated view starts empty and is filled
        // again by its own read.
        arrayNoticias = new ArrayList<>();

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_inicio);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CardViewAdapter(arrayNoticias);
        recyclerView.setAdapter(adapter);

        // keepSynced keeps this path's local cache up to date, and addListenerForSingleValueEvent
        // then delivers one snapshot and removes the listener, so later changes to the node do not
        // reach this list.
        databaseReference.keepSynced(true);
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Children are read by key "1" to "N", where N is the child count, rather than by
                // iterating the snapshot. With three children this reads keys "1", "2" and "3" in
                // that order. A child whose key is not in that range is not read.
                for(int i = 1; i < dataSnapshot.getChildrenCount() + 1; i++) { //Debe empezar en 1
                    // Firebase maps the child's fields onto a Noticia_Inicio through its class
                    // mapping.
                    Noticia_Inicio n = dataSnapshot.child(Integer.toString(i)).getValue(Noticia_Inicio.class);
                    arrayNoticias.add(n);
                }
                // The list is refreshed once, after every item has been added.
                adapter.notifyDataSetChanged();
                // INVISIBLE rather than GONE, so the spinner keeps its space in the layout.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a cancelled read the spinner is hidden and the list stays as it is, empty for
                // a fresh view.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void getFirebaseDatabase(){
        // On the first call the instance is fetched; later calls on the same fragment instance
        // take the else branch.
        if (mDatabase == null) {
            mDatabase = FirebaseDatabase.getInstance();
        } else {
            mDatabase.setPersistenceEnabled(true);
        }

        // The debug flag picks the subtree, so both builds read the same key structure under
        // different roots.
        if(new Debug().isDEBUG()){
            databaseReference = mDatabase.getReference().child("debug").child("inicio");
        }else{
            databaseReference = mDatabase.getReference().child("inicio");
        }

        databaseReference.keepSynced(true);
    }

    /**
     * Returns the signed-in user's uid, or null when no user is signed in.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser() == null ? null : FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Inner (non-static) class, so the click handlers can call the fragment's startActivity and
     * the chart colours can use the fragment's getResources.
     */
    public class CardViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The very list passed in, not a copy, so changes to arrayNoticias are visible here after
         * a notify call.
         */
        private List<Noticia_Inicio> items;

        private CardViewAdapter(List<Noticia_Inicio> items) {
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the item's layout number. Values 0 to 6 have their own layouts; any
            // other value gets layout 0 in onCreateViewHolder and is bound as layout 0.
            return items.get(position).getLayout();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Layout numbers map to cards: 0 is the image card with a link button, 1 is the image
            // card, 2 is the simple image card with a title, 3 is the date list, 4 is the reminder
            // card, 5 is the image-only card and 6 is the specialties chart.
            switch (viewType) {
                case 0:
                    View cardView0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_noticia_image_1, parent, false);
                    return new ViewHolder0(cardView0);
                case 1:
                    View cardView1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_noticia_image_2, parent, false);
                    return new ViewHolder1(cardView1);
                case 2:
                    View cardView2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_noticia_simple_image_1, parent, false);
                    return new ViewHolder2(cardView2);
                case 3:
                    View cardView3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_fechas, parent, false);
                    return new ViewHolder3(cardView3);
                case 4:
                    View cardView4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_noticia_recuerdo, parent, false);
                    return new ViewHolder4(cardView4);
                case 5:
                    View cardView5 = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_noticia_simple_image, parent, false);
                    return new ViewHolder5(cardView5);
                case 6:
                    View cardView6 = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_inicio_graficaespecialidades, parent, false);
                    return new ViewHolder6(cardView6);
                default:
                    View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_noticia_image_1, parent, false);
                    return new ViewHolder0(cardView);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The casts below depend on onCreateViewHolder having created the matching holder for
            // this type; any other type has a layout-0 holder.
            switch (holder.getItemViewType()) {
                // Putting default before case 0 makes an unknown type fall through into the
                // layout-0 binding code.
                default:
                case 0:
                    ViewHolder0 vh0 = (ViewHolder0) holder;
                    vh0.tv_text.setText(items.get(position).getText());
                    vh0.tv_titulo.setText(items.get(position).getTitulo());
                    // Holders are recycled, so the button is shown or hidden on every bind.
                    // Without the GONE branch, a reused holder would keep the previous item's
                    // button.
                    if(items.get(position).getTextLink() != null){
                        vh0.button_link.setVisibility(View.VISIBLE);
                        vh0.button_link.setText(items.get(position).getTextLink());
                        vh0.button_link.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The position used here is the one captured at bind time, and the
                                // link is read only when the button is clicked.
                                String uri = items.get(position).getLink();
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(uri));
                                startActivity(i);
                            }
                        });
                    } else vh0.button_link.setVisibility(View.GONE);
                    // Picasso loads the image in the background and sets it into the view when it
                    // is ready.
                    Picasso.get().load(items.get(position).getImg()).into(vh0.img);
                    break;
                case 1:
                    ViewHolder1 vh1 = (ViewHolder1) holder;
                    vh1.tv_text.setText(items.get(position).getText());
                    vh1.tv_titulo.setText(items.get(position).getTitulo());
                    Picasso.get().load(items.get(position).getImg()).into(vh1.img);
                    break;
                case 2:
                    ViewHolder2 vh2 = (ViewHolder2) holder;
                    vh2.tv_titulo.setText(items.get(position).getTitulo());
                    Picasso.get().load(items.get(position).getImg()).into(vh2.img);
                    break;
                case 3:
                    ViewHolder3 vh3 = (ViewHolder3) holder;
                    // The twelve text views of the date card are each set from the getter of the
                    // same name on the item.
                    vh3.tv_label.setText(items.get(position).getTv_label());
                    vh3.tv_exhibicionprovisionaldeadmitidos.setText(items.get(position).getTv_exhibicionprovisionaldeadmitidos());
                    vh3.tv_fechaexamen.setText(items.get(position).getTv_fechaexamen());
                    vh3.tv_plantilladerespuestas.setText(items.get(position).getTv_plantilladerespuestas());
                    vh3. tv_plazoincorporacion.setText(items.get(position).getTv_plazoincorporacion());
                    vh3.tv_plazopresentacioninstancias.setText(items.get(position).getTv_plazopresentacioninstancias());
                    vh3.tv_plazoreclamacionesplantilla.setText(items.get(position).getTv_plazoreclamacionesplantilla());
                    vh3.tv_relacionesdefinitivasadmitidos.setText(items.get(position).getTv_relacionesdefinitivasadmitidos());
                    vh3.tv_relacionesdefinitivasresultados.setText(items.get(position).getTv_relacionesdefinitivasresultados());
                    vh3.tv_relacionesprovisionalesresultados.setText(items.get(position).getTv_relacionesprovisionalesresultados());
                    vh3.tv_reunioncomisionescalificadoras.setText(items.get(position).getTv_reunioncomisionescalificadoras());
                    vh3.tv_actosasignacionplazas.setText(items.get(position).getTv_actosasignacionplazas());
                    break;
                case 4:
                    ViewHolder4 vh4 = (ViewHolder4) holder;
                    vh4.tv_text.setText(items.get(position).getText());
                    vh4.tv_titulo.setText(items.get(position).getTitulo());
                    // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
                    // IllegalArgumentException on anything it cannot parse.
                    vh4.cardView.setCardBackgroundColor(Color.parseColor(items.get(position).getColor()));
                    vh4.event_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent;
                            // An ACTION_EDIT intent with the calendar event item type opens an
                            // event editor, filled in from the "title", "allDay" and "beginTime"
                            // extras.
                            intent = new Intent(Intent.ACTION_EDIT);
                            intent.setType("vnd.android.cursor.item/event");
                            intent.putExtra("title",items.get(position).getTitulo());
                            intent.putExtra("allDay", true);

                            long startTime;

                            // The calendar reads beginTime as milliseconds since the epoch, so
                            // getTime must return that unit.
                            startTime = items.get(position).getTime();

                            intent.putExtra("beginTime",startTime);
                            startActivity(intent);
                        }
                    });
                    break;
                case 5:
                    ViewHolder5 vh5 = (ViewHolder5) holder;
                    Picasso.get().load(items.get(position).getImg()).into(vh5.img);
                    break;
                case 6:
                    ViewHolder6 vh6 = (ViewHolder6) holder;

                    vh6.tv_label.setText(items.get(position).getTv_label());
                    // Each count goes through Integer.toString because setText(int) would treat
                    // the number as a string resource id.
                    vh6.tv_totalplazas.setText(Integer.toString(items.get(position).getTotal_plazas()));
                    vh6.plazas_psiquiatria.setText(Integer.toString(items.get(position).getPlazas_psiquiatria()));
                    vh6.plazas_pediatria.setText(Integer.toString(items.get(position).getPlazas_pediatria()));
                    vh6.plazas_trabajo.setText(Integer.toString(items.get(position).getPlazas_trabajo()));
                    vh6.plazas_geriatria.setText(Integer.toString(items.get(position).getPlazas_geriatria()));
                    vh6.plazas_familiar.setText(Integer.toString(items.get(position).getPlazas_familiar()));
                    vh6.plazas_gine.setText(Integer.toString(items.get(position).getPlazas_gine()));

                    PieChart chart = vh6.chart;
                    // The legend, slice text, values and touch are all turned off, so the chart
                    // shows only coloured slices and the numbers come from the text views above.
                    chart.setNoDataText("");
                    Legend l = chart.getLegend();
                    l.setEnabled(false);
                    chart.setNoDataTextDescription("");
                    chart.setDescription(null);

                    chart.setTouchEnabled(false);
                    chart.setDrawSliceText(false);
                    chart.setDrawMarkerViews(false);
                    chart.setUsePercentValues(false);
                    // Both radii are percentages of the chart radius, so the inner hole covers 20%
                    // and the translucent ring reaches 25%.
                    chart.setHoleRadius(20);
                    chart.setTransparentCircleRadius(25);

                    // Each Entry is a value with an x index from 0 to 5, and that index picks the
                    // label and the colour at the same place in the lists below. For example, a
                    // familiar count of 10 at index 0 becomes the "Familiar y comunitaria" slice
                    // in color_26.
                    ArrayList<Entry> entries = new ArrayList<>();
                    entries.add(new Entry(items.get(position).getPlazas_familiar(), 0));
                    entries.add(new Entry(items.get(position).getPlazas_geriatria(), 1));
                    entries.add(new Entry(items.get(position).getPlazas_gine(), 2));
                    entries.add(new Entry(items.get(position).getPlazas_pediatria(), 3));
                    entries.add(new Entry(items.get(position).getPlazas_psiquiatria(), 4));
                    entries.add(new Entry(items.get(position).getPlazas_trabajo(), 5));

                    // The dataset label is never shown, because the legend is disabled.
                    PieDataSet pieDataSet = new PieDataSet(entries, "Number Of Employees");
                    pieDataSet.setDrawValues(false);

                    ArrayList<String> labels = new ArrayList<>();
                    labels.add("Familiar y comunitaria");
                    labels.add("Geriatría");
                    labels.add("Ginecológica");
                    labels.add("Pediátrica");
                    labels.add("Psiquiátrica");
                    labels.add("Trabajo");

                    // This chart API takes the x labels as a list of strings next to the dataset.
                    PieData data = new PieData(labels, pieDataSet);
                    chart.setData(data);

                    ArrayList<Integer> colors = new ArrayList<>();
                    colors.add(getResources().getColor(R.color.color_26));
                    colors.add(getResources().getColor(R.color.color_4));
                    colors.add(getResources().getColor(R.color.color_5));
                    colors.add(getResources().getColor(R.color.color_6));
                    colors.add(getResources().getColor(R.color.color_19));
                    colors.add(getResources().getColor(R.color.color_3));
                    // The colours are set after setData on the same dataset object, so the chart
                    // uses them when it draws.
                    pieDataSet.setColors(colors);

                    break;
            }
        }

        /**
         * Holder for layouts 0 and default: a title, text, an image and the optional link button.
         */
        class ViewHolder0 extends RecyclerView.ViewHolder {

            private TextView tv_titulo, tv_text;
            private ImageView img;
            private Button button_link;

            private ViewHolder0(View itemView) {
                super(itemView);
                tv_titulo = (TextView) itemView.findViewById(R.id.title);
                tv_text = (TextView) itemView.findViewById(R.id.texto);
                img = (ImageView) itemView.findViewById(R.id.img);
                button_link = (Button) itemView.findViewById(R.id.button_link);
            }
        }

        /**
         * Holder for layout 1. It looks up a star image next to the title, text and image.
         */
        class ViewHolder1 extends RecyclerView.ViewHolder {

            private TextView tv_titulo, tv_text;
            private ImageView star,img;

            private ViewHolder1(View itemView) {
                super(itemView);
                tv_titulo = (TextView) itemView.findViewById (R.id.title);
                tv_text = (TextView) itemView.findViewById(R.id.texto);
                img = (ImageView) itemView.findViewById(R.id.img);
                star = (ImageView) itemView.findViewById(R.id.star);
            }
        }

        class ViewHolder2 extends RecyclerView.ViewHolder {

            private TextView tv_titulo;
            private ImageView img;

            private ViewHolder2(View itemView) {
                super(itemView);
                tv_titulo = (TextView) itemView.findViewById(R.id.title);
                img = (ImageView) itemView.findViewById(R.id.img);
            }
        }

        /**
         * Holds the twelve text views of the date card. Each field is bound to the view id that
         * has its own name.
         */
        class ViewHolder3 extends RecyclerView.ViewHolder {

            private TextView tv_label,
                    tv_actosasignacionplazas,
                    tv_exhibicionprovisionaldeadmitidos,
                    tv_fechaexamen,
                    tv_plantilladerespuestas,
                    tv_plazoincorporacion,
                    tv_plazopresentacioninstancias,
                    tv_plazoreclamacionesplantilla,
                    tv_relacionesdefinitivasadmitidos,
                    tv_relacionesprovisionalesresultados,
                    tv_relacionesdefinitivasresultados,
                    tv_reunioncomisionescalificadoras;

            private ViewHolder3(View itemView) {
                super(itemView);

                tv_label = (TextView) itemView.findViewById(R.id.tv_label);
                tv_actosasignacionplazas= (TextView) itemView.findViewById(R.id.tv_actosasignacionplazas);
                tv_exhibicionprovisionaldeadmitidos= (TextView) itemView.findViewById(R.id.tv_exhibicionprovisionaldeadmitidos);
                tv_fechaexamen= (TextView) itemView.findViewById(R.id.tv_fechaexamen);
                tv_plantilladerespuestas= (TextView) itemView.findViewById(R.id.tv_plantilladerespuestas);
                tv_plazoincorporacion= (TextView) itemView.findViewById(R.id.tv_plazoincorporacion);
                tv_plazopresentacioninstancias= (TextView) itemView.findViewById(R.id.tv_plazopresentacioninstancias);
                tv_plazoreclamacionesplantilla= (TextView) itemView.findViewById(R.id.tv_plazoreclamacionesplantilla);
                tv_relacionesdefinitivasadmitidos= (TextView) itemView.findViewById(R.id.tv_relacionesdefinitivasadmitidos);
                tv_relacionesprovisionalesresultados= (TextView) itemView.findViewById(R.id.tv_relacionesprovisionalesresultados);
                tv_relacionesdefinitivasresultados= (TextView) itemView.findViewById(R.id.tv_relacionesdefinitivasresultados);
                tv_reunioncomisionescalificadoras= (TextView) itemView.findViewById(R.id.tv_reunioncomisionescalificadoras);

            }
        }

        /**
         * Holder for the reminder card. The CardView is kept so its background colour can be set
         * from each item.
         */
        class ViewHolder4 extends RecyclerView.ViewHolder {
            private TextView tv_titulo, tv_text;
            private ImageView event_button;
            private CardView cardView;

            private ViewHolder4(View itemView) {
                super(itemView);
                tv_titulo = (TextView) itemView.findViewById(R.id.title);
                tv_text = (TextView) itemView.findViewById(R.id.texto);
                cardView = (CardView) itemView.findViewById(R.id.card_recuerdo);
                event_button = (ImageView) itemView.findViewById(R.id.event_button);
            }
        }

        class ViewHolder5 extends RecyclerView.ViewHolder {

            private ImageView img;

            private ViewHolder5(View itemView) {
                super(itemView);
                img = (ImageView) itemView.findViewById(R.id.img);
            }
        }

        /**
         * In this holder two fields bind to ids with different names: plazas_geriatria to
         * plazas_geriatrica, and plazas_psiquiatria to plazas_saludmental. Renaming a field does
         * not change which view it finds.
         */
        class ViewHolder6 extends RecyclerView.ViewHolder {

            private TextView tv_label,tv_totalplazas,
                    plazas_familiar,
                    plazas_geriatria,
                    plazas_gine,
                    plazas_pediatria,
                    plazas_psiquiatria,
                    plazas_trabajo;

            private PieChart chart;

            private ViewHolder6(View itemView) {
                super(itemView);
                tv_label= (TextView) itemView.findViewById(R.id.tv_label);
                tv_totalplazas= (TextView) itemView.findViewById(R.id.tv_totalplazas);
                // The chart must be an MPAndroidChart PieChart in the layout, or this cast fails.
                chart = (PieChart) itemView.findViewById(R.id.chart);
                plazas_familiar = (TextView) itemView.findViewById(R.id.plazas_familiar);
                plazas_geriatria = (TextView) itemView.findViewById(R.id.plazas_geriatrica);
                plazas_gine = (TextView) itemView.findViewById(R.id.plazas_gine);
                plazas_trabajo = (TextView) itemView.findViewById(R.id.plazas_trabajo);
                plazas_pediatria = (TextView) itemView.findViewById(R.id.plazas_pediatrica);
                plazas_psiquiatria = (TextView) itemView.findViewById(R.id.plazas_saludmental);
            }
        }
    }
}
