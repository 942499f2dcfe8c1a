/*
 * Shows the signed-in user's question collections as a list in a fragment, read from
 * users/<uid>/colecciones in the Firebase Realtime Database. onCreateView inflates the layout and
 * sets up the list, the progress circle and the add button. onViewCreated then checks the premium
 * flag and either loads the collections once or shows the premium prompt. Creating and deleting go
 * through confirmation dialogs that write to the database and also change the in-memory list the
 * adapter shows, so the screen updates without a reload. A tap opens a collection's questions and
 * a long press offers to delete it.
 */
package com.telvetor.eirapp.activities.colecciones;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.telvetor.eirapp.Activity_Premium;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.adapters.Adapter_TusColecciones;
import com.telvetor.eirapp.models.Coleccion;
import com.telvetor.eirapp.utils.ItemClickSupport;
import com.telvetor.eirapp.utils.Pro;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;

//Esta actividad representa el fragment de sus colecciones
public class Activity_Inicio_Colecciones extends Fragment {
    /**
     * Built over the colecciones list itself, so any change to that list shows once
     * notifyDataSetChanged is called.
     */
    private Adapter_TusColecciones adapter;
    private FloatingActionButton fab;
    private CircleProgressBar circle;
    /**
     * The one list shared by the adapter, the loader and both dialogs; it is only changed in
     * place, never replaced, so the adapter keeps pointing at it.
     */
    private ArrayList<Coleccion> colecciones = new ArrayList<>();
    /**
     * Root of the inflated layout; every findViewById in this class goes through it, so it must be
     * assigned before init runs.
     */
    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.layout_inicio_tuscolecciones, container, false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle("Tus colecciones");
        setHasOptionsMenu(true);
        // Runs inside onCreateView so that circle and fab exist before onViewCreated calls
        // checkPro, which uses circle.
        init();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkPro();
    }

    private void init(){
        startUI();
    }

    private void checkPro(){
            // Only premium users load their collections; others get the circle hidden, the notice
            // layout shown and the premium dialog opened at once, and a tap on the notice reopens
            // the dialog.
            boolean isPro = new Pro(getContext()).isPro();
            if (isPro) {
                getData();
                
            }else{
                circle.setVisibility(View.GONE);
                RelativeLayout r = (RelativeLayout) v.findViewById(R.id.layout_noerespro);
                r.setVisibility(View.VISIBLE);
                r.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogPro();
                    }
                });
                dialogPro();

            }

    }

    private void dialogPro(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.premium);
        builder.setMessage(R.string.mensaje_premium);
        builder.setPositiveButton(R.string.boton_premium, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(getActivity(), Activity_Premium.class);
                startActivity(intent);
            }
        });
        AlertDialog d = builder.create();
        // Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog undimmed; the only button is
        // the positive one, which opens Activity_Premium.
        d.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        d.show();
    }

    //Obtiene las colecciones de los usuarios.
    private void getData(){
        // Reads the collection nodes once instead of listening, so later server changes are not
        // picked up until the fragment builds its view again. A signed-in user is a precondition,
        // since getCurrentUser() is dereferenced directly.
        FirebaseDatabase.getInstance().getReference()
                .child("users")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child("colecciones").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Results replace the contents of the same list the adapter holds, so notifying the
                // adapter is enough to show them. Every child must have a "nombre" value, or
                // toString() is called on null.
                colecciones.clear();
                for (DataSnapshot snapshot: dataSnapshot.getChildren()) {
                    Coleccion coleccion = new Coleccion();
                    coleccion.setNombre(snapshot.child("nombre").getValue().toString());
                    // The node's push key becomes the collection's key, which is later used to
                    // delete the node and to open the collection.
                    coleccion.setKey(snapshot.getKey());
                    colecciones.add(coleccion);
                }

                adapter.notifyDataSetChanged();
                circle.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On failure the list keeps whatever it held and the user only sees a snackbar.
                circle.setVisibility(View.GONE);
                showSnackbar("No se han podido cargar las colecciones.");
            }
        });

    }

    private void startUI(){


        // The adapter is created here before any load starts, so getData's callback can always
        // notify it.
        setRecyclerView();

        circle = (CircleProgressBar) v.findViewById(R.id.circle);
        circle.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        circle.setVisibility(View.VISIBLE);
        setFab();

    }

    private void setFab(){
        fab =  (FloatingActionButton) v.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCrearColeccion();
            }
        });
    }

    //Muestra un dialog para crear una nueva colección de preguntas.
    private void dialogCrearColeccion(){
        Activity activity = getActivity();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final LayoutInflater inflater = getLayoutInflater();
        View vw = inflater.inflate(R.layout.alertdialog_edittext, null);
        builder.setView(vw);
        final EditText et = (EditText) vw.findViewById(R.id.edittext);
        builder.setMessage("Inserta el nombre de la colección de preguntas.");
        builder.setTitle("Crear colección.");
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.setPositiveButton("Crear", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // The name is taken exactly as typed, so an empty text still creates a collection.
                Coleccion coleccion = new Coleccion();
                coleccion.setNombre(et.getText().toString());

                DatabaseReference db = FirebaseDatabase.getInstance()
                        .getReference().child("users")
                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                        .child("colecciones");
                // push() only generates a new unique child key; the node itself is written by the
                // setValue call below.
                String key = db.push().getKey();
                dialog.cancel();

                db.child(key).setValue(coleccion);
                coleccion.setKey(key);
                // The new collection is appended locally instead of reloading, so it appears at
                // the end of the list right away.
                colecciones.add(coleccion);
                showSnackbar("Colección creada");
                adapter.notifyDataSetChanged();

            }
        });


        builder.show();
    }

    /**
     * position is the index from the long press and must still point at lista when the user
     * confirms, because the list entry is removed by index while the database node is removed by
     * lista's key.
     */
    private void dialogEliminarColeccion(final Coleccion lista, final int position){
        Activity activity = getActivity();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage("¿Quieres eliminar la colección de preguntas "+lista.getNombre()+"?");
        builder.setTitle("Eliminar colección.");
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.setPositiveButton("Eliminar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

                colecciones.remove(position);
                FirebaseDatabase.getInstance()
                        .getReference().child("users")
                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                        .child("colecciones")
                        .child(lista.getKey()).removeValue();

                showSnackbar("Colección eliminada.");
                adapter.notifyDataSetChanged();

            }
        });
        builder.show();

    }

    //Pone el recyclerview con las colecciones de cada usuario.
    private void setRecyclerView(){
        RecyclerView rv = (RecyclerView) v.findViewById(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new Adapter_TusColecciones(colecciones);
        rv.setAdapter(adapter);

        // A long press passes both the pressed collection and its index to the delete dialog.
        ItemClickSupport.addTo(rv).setOnItemLongClickListener((recyclerView, position, view) -> {
            dialogEliminarColeccion(colecciones.get(position), position);
            return true;
        });

        ItemClickSupport.addTo(rv).setOnItemClickListener((recyclerView, position, view) -> {
            Intent intent = new Intent(getActivity(), Activity_VerColeccion.class);
            // These extra names are the ones Activity_VerColeccion reads in onCreate.
            intent.putExtra("key", colecciones.get(position).getKey());
            intent.putExtra("nombre_coleccion", colecciones.get(position).getNombre());
            startActivity(intent);
        });
    }

    private void showSnackbar(String message){
        // The snackbar is anchored to the fab view, so setFab must have run before any message is
        // shown.
        Snackbar sb = Snackbar.make(fab, message, Snackbar.LENGTH_LONG);
        sb.show();
    }
}
