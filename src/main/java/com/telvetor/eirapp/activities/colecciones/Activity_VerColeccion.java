/*
 * Shows the questions of one collection, chosen by the key and name passed in the intent, and lets
 * the user open, remove or practise them. A background thread loads every question through
 * Simulacro. A one-time read of the collection's p node then picks the questions whose codes
 * appear there into preguntasColeccion, the list the adapter shows. Once loaded, that list becomes
 * the simulacro's question set and the fab is enabled to start it in Activity_Pre_simulacro.
 * Favourite changes made in Activity_VerPregunta come back through onActivityResult, and a
 * deletion removes both the database entry and the list item.
 */
package com.telvetor.eirapp.activities.colecciones;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.activities.Activity_VerPregunta;
import com.telvetor.eirapp.activities.simulacro.Activity_Pre_simulacro;
import com.telvetor.eirapp.adapters.Adapter_BuscarPregunta;
import com.telvetor.eirapp.models.Pregunta;
import com.telvetor.eirapp.models.Simulacro;
import com.telvetor.eirapp.utils.ItemClickSupport;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;

public class Activity_VerColeccion extends AppCompatActivity {
    /**
     * preguntas holds every question and is replaced by the loader thread; preguntasColeccion is
     * the adapter's list and is only changed in place.
     */
    private ArrayList<Pregunta> preguntas = new ArrayList<>(), preguntasColeccion = new ArrayList<>();
    private FloatingActionButton fab;
    private CircleProgressBar circle;
    private Adapter_BuscarPregunta adapter;
    private String key, nombre_coleccion;
    /**
     * Created on the loader thread, so it is null until getData's thread has run.
     */
    private Simulacro simulacro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are required; an intent without extras makes getExtras() return null and
        // this line throw.
        key = getIntent().getExtras().getString("key");
        nombre_coleccion = getIntent().getExtras().getString("nombre_coleccion");
        // setTheme comes before setContentView so the layout is inflated with AppTheme.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.layout_vercoleccion);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter listens to the favourites until the screen closes.
        adapter.release();
    }

    private void init(){
        // getData only starts its thread and returns, so setUI runs while loading goes on; the
        // Firebase callback in getColeccion then uses the adapter, circle and fab that setUI
        // creates.
        getData();
        setUI();
    }

    private void getData(){
        new Thread(() ->{
            simulacro = new Simulacro();
            // getAll runs off the main thread, and getColeccion is called only after it returns,
            // so preguntas is filled before any matching starts.
            preguntas = simulacro.getAll(getApplicationContext());
            simulacro.setEsColeccion(true,nombre_coleccion);
            getColeccion(key);
        }).start();

    }

    private void setUI(){

        setCircle();
        setToolbar();
        setRecyclerView();
        setFab();
    }

    private void setFab(){
        this.fab = (FloatingActionButton) findViewById(R.id.fab);
        // Enabled once getColeccion has given the simulacro the collection's questions.
        this.fab.setEnabled(false);
        this.fab.setOnClickListener(view -> {
            Intent i = new Intent(this, Activity_Pre_simulacro.class);
            simulacro.setEsColeccion(true,nombre_coleccion);
            i.putExtra("simulacro",simulacro );
            startActivity(i);
        });
    }

    private void setCircle(){
        this.circle = (CircleProgressBar) findViewById(R.id.circle);
        this.circle.setColorSchemeColors(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        // The circle stays on screen until getColeccion's callback hides it, on success or on
        // failure.
        this.circle.animate();
    }

    private void setRecyclerView(){
        RecyclerView rv = (RecyclerView) findViewById(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        this.adapter = new Adapter_BuscarPregunta(this.preguntasColeccion, getApplicationContext());
        rv.setAdapter(this.adapter);
        adapter.notifyDataSetChanged();

        ItemClickSupport.addTo(rv).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                //Abre la actividad para ver la pregunta esperando un resultado
                Intent intent = new Intent(getApplicationContext(), Activity_VerPregunta.class);

                intent.putExtra("pregunta", preguntasColeccion.get(position));
                // Request code 1 is the value onActivityResult compares the result code against.
                startActivityForResult(intent, 1);

            }
        });

        ItemClickSupport.addTo(rv).setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClicked(RecyclerView recyclerView, int position, View v) {
                dialogEliminarPregunta(position);
                return true;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result whose code equals the request code, 1 here, is handled, and data must then
        // be non-null. Every question with the returned code gets the returned favourite state,
        // and with no fav extra it is marked not favourite. For example, code 42 with fav true
        // marks question 42 as favourite.
        if (requestCode==resultCode){
            int code = data.getIntExtra("code",0);
            Boolean fav = data.getBooleanExtra("fav", false);
            if (fav){
                for (Pregunta p :preguntasColeccion) {
                    if (p.getCode()==code){
                        p.setFavorita(true);
                    }
                }
            }else{
                for (Pregunta p :preguntasColeccion) {
                    if (p.getCode()==code){
                        p.setFavorita(false);
                    }
                }
            }

            adapter.notifyDataSetChanged();

        }
    }

    private void dialogEliminarPregunta(final int position){
        String code = Integer.toString(preguntasColeccion.get(position).getCode());

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Eliminar pregunta");

        builder.setMessage("¿Eliminar pregunta de la colección?");
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.setPositiveButton("Eliminar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

                // The database node is removed before the list item because the path is built from
                // preguntasColeccion.get(position), which would name another question, or fail
                // past the end, once the item is gone.
                FirebaseDatabase.getInstance()
                        .getReference()
                        .child("users")
                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                        .child("colecciones")
                        .child(key)
                        .child("p")
                        .child(Integer.toString(preguntasColeccion.get(position).getCode()))
                        .removeValue();

                preguntasColeccion.remove(position);
                showSnackbar("Pregunta eliminada.");
                adapter.notifyDataSetChanged();
            }
        });



        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void getColeccion(String key){
        FirebaseDatabase.getInstance().getReference()
                .child("users")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child("colecciones")
                .child(key)
                .child("p")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot){

                        // Each child key of p is a question code as text. For every child the
                        // whole preguntas list is scanned, so a child with key 42 adds each loaded
                        // question whose code is 42, and a key with no matching question is
                        // ignored. Matches are added in the order of the snapshot's children.
                        for (DataSnapshot snap : dataSnapshot.getChildren()) {

                            for (Pregunta p: preguntas){
                                if(Integer.toString(p.getCode()).equals(snap.getKey())){
                                    p.setNo_barajar(true);
                                    p.barajar();
                                    preguntasColeccion.add(p);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        circle.setVisibility(View.GONE);
                        // The simulacro gets the same list the adapter shows, and only after that
                        // is the fab enabled, so it cannot start before this assignment.
                        simulacro.setSimulacro(preguntasColeccion);
                        fab.setEnabled(true);

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        circle.setVisibility(View.GONE);
                        // On failure the fab stays disabled, so no simulacro can be started.
                        showSnackbar("No se ha podido cargar la colección.");
                    }
                });
    }

    private void setToolbar(){
        Toolbar toolbar =  (Toolbar) findViewById(R.id.toolbar_main);
        toolbar.setTitle("Colección");
        toolbar.setSubtitle(nombre_coleccion);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        return super.onOptionsItemSelected(item);
    }

    private void showSnackbar(String message){
        // Anchored to the fab view, so setFab must have run before any message.
        Snackbar sb = Snackbar.make(fab, message, Snackbar.LENGTH_LONG);
        sb.show();
    }
}
