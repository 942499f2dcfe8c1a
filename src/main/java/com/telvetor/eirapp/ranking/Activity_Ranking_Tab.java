/*
 * Shows one leaderboard period from the Firebase Realtime Database in a RecyclerView, with the
 * period key passed in through the fragment arguments. onCreate reads the key and the current
 * user, onCreateView inflates the list and spinner, and onViewCreated builds a query under
 * ranking/<period> (plus a date key for week, month and year) ordered by "aciertos", then binds a
 * FirebaseRecyclerAdapter to it. The adapter listens only between onStart and onStop and reads
 * entries back to front so the highest score comes first. The row whose uid matches the signed-in
 * user shows the "eres_tu" marker.
 */
package com.telvetor.eirapp.ranking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.models.Entrada_Ranking;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.Calendar;

public class Activity_Ranking_Tab extends Fragment {

    FirebaseDatabase mDatabase;
    FirebaseRecyclerAdapter  adapter;
    RecyclerView rv;
    CircleProgressBar circle;
    String tipo;
    LinearLayoutManager llm;
    View tabfragment;
    FirebaseUser user;

    /**
     * Stores the period key in the arguments Bundle, which the fragment manager restores when it
     * recreates the fragment, so tipo survives recreation.
     */
    public static Activity_Ranking_Tab newInstance(String tipo) {
       Bundle args = new Bundle();
       args.putString("tipo", tipo);
       Activity_Ranking_Tab fragment = new Activity_Ranking_Tab();
       fragment.setArguments(args);
       return fragment;
     }

    private void readBundle(Bundle bundle) {
        // With no arguments tipo stays null, so instances should come from newInstance.
        if (bundle != null) {
            tipo = bundle.getString("tipo");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readBundle(getArguments());
        mDatabase = FirebaseDatabase.getInstance();
        // May be null when nobody is signed in; onBindViewHolder checks for that before comparing
        // uids.
        user = FirebaseAuth.getInstance().getCurrentUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            tabfragment = inflater.inflate(R.layout.layout_main_ranking_tab, container, false);
            circle = (CircleProgressBar) tabfragment.findViewById(R.id.circle);
            circle.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
            rv = tabfragment.findViewById(R.id.rv);
            llm = new LinearLayoutManager(getContext());
            rv.setLayoutManager(llm);
        return tabfragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
            // The query and adapter are built here, once rv has been created in onCreateView.
            init();
    }


    private void init() {
        getData();
    }

    private void getData() {

        Query query = null;

        // Any key other than the four known ones falls back to the same global query.
        switch (tipo){
            case "semanal":
                // Weekly entries sit under a key built from year, month and week of month;
                // startAt(1) starts the range ordered by aciertos at the value 1, leaving out
                // entries that order before it.
                query = mDatabase.getReference().child("ranking").child("semanal").child(getStringSemanal()).orderByChild("aciertos").startAt(1);
                break;
            case "mensual":
                query = mDatabase.getReference().child("ranking").child("mensual").child(getStringMensual()).orderByChild("aciertos").startAt(1);
                break;
            case "anual":
                query = mDatabase.getReference().child("ranking").child("anual").child(getStringAno()).orderByChild("aciertos").startAt(1);
                break;
            case "global":
                // The global ranking has no date key, so it is never split by period.
                query = mDatabase.getReference().child("ranking").child("global").orderByChild("aciertos").startAt(1);
                break;
            default:
                query = mDatabase.getReference().child("ranking").child("global").orderByChild("aciertos").startAt(1);
        }

        FirebaseRecyclerOptions<Entrada_Ranking> options = new FirebaseRecyclerOptions.Builder<Entrada_Ranking>()
                .setQuery(query, Entrada_Ranking.class)
                .build();
        adapter = new FirebaseRecyclerAdapter<Entrada_Ranking, EntradaHolder>(options) {

            @Override
            public EntradaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_ranking_listview, parent, false);
                return new EntradaHolder(view);
            }

            // Queremos ver los datos al revés (Ordenados descendentemente)
            public Entrada_Ranking getItem(int position) {
                // Results arrive in ascending order of aciertos; mapping position p to count-1-p
                // reverses them, e.g. with 5 entries position 0 reads entry 4, the highest.
                return super.getItem(getItemCount() - 1 - position);
            }

            @Override
            protected void onBindViewHolder(EntradaHolder holder, int position, Entrada_Ranking model) {

                holder.setAciertos(model.getAciertos());
                holder.setSimulacros(model.getSimulacros());
                holder.setTimestamp(model.getTimestamp());
                // Display position, so ranks follow the reversed order and start at 1.
                holder.setPosition(position);
                holder.setNombre(model.getNick());

                // Marks the current user's own row; rows are recycled, so the marker is set
                // explicitly in both branches.
                if (user != null && user.getUid().equals(model.getUid())) {
                    holder.setEres_tu(true);
                } else {
                    holder.setEres_tu(false);
                }
            }

            @Override
            public void onDataChanged() {
                // Called after each batch of changes, including an empty result, so the spinner is
                // hidden either way; redrawing every row keeps the reversed indexing consistent
                // after inserts.
                circle.setVisibility(View.INVISIBLE);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onError(DatabaseError e) {
                // On a read error the spinner is hidden and the list stays as it was.
                circle.setVisibility(View.INVISIBLE);
            }
        };
        rv.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter already exists here because onViewCreated runs before onStart.
        adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the database listener while the fragment is not visible; onStart resumes it.
        adapter.stopListening();
    }

    public class EntradaHolder extends RecyclerView.ViewHolder {

        TextView nombre, aciertos, simulacros, timestamp, position,eres_tu;


        public EntradaHolder(View itemView) {
            super(itemView);

            nombre      = itemView.findViewById(R.id.textview_nick);
            aciertos    = itemView.findViewById(R.id.textview_total_aciertos);
            simulacros  = itemView.findViewById(R.id.textview_total_simulacros);
            timestamp   = itemView.findViewById(R.id.textview_timestamp);
            position    = itemView.findViewById(R.id.textview_puesto);
            eres_tu     = itemView.findViewById(R.id.eres_tu);

            // Hidden by default until a bind marks the row as the user's.
            setEres_tu(false);

        }

        public void setEres_tu(Boolean flag){
            if (flag){
                eres_tu.setVisibility(View.VISIBLE);
            }else {
                // GONE rather than INVISIBLE, so the marker takes no space in other rows.
                eres_tu.setVisibility(View.GONE);
            }
        }

        public void setNombre(String texto) {
            nombre.setText(texto);
        }

        public void setAciertos(String texto) {
            aciertos.setText(texto);
        }

        public void setSimulacros(String texto) {
            simulacros.setText(texto);
        }

        public void setTimestamp(String texto) {
            timestamp.setText(texto);
        }

        public void setPosition(int tag) {
            // Converts the zero-based position into a rank label: position 0 shows "1.".
            position.setText(tag+1+".");
        }
    }

    private String getStringAno() {
        Calendar calendar = Calendar.getInstance();
        int ano = calendar.get(Calendar.YEAR);
        return Integer.toString(ano);
    }

    private String getStringMensual() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; the month is not zero-padded, so the key is
        // the year followed by one or two digits.
        int mes = calendar.get(Calendar.MONTH) + 1;
        return getStringAno() + mes;
    }

    private String getStringSemanal(){
        Calendar calendar = Calendar.getInstance();
        // With a minimum of one day, the week holding the 1st of the month counts as week 1; where
        // weeks start depends on the device locale.
        calendar.setMinimalDaysInFirstWeek(1);
        int semana = calendar.get(Calendar.WEEK_OF_MONTH);
        // The weekly key extends the monthly key with the week number.
        return getStringMensual() + semana;
    }
}
