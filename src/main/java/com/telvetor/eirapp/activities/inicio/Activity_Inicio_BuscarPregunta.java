/*
 * Shows a searchable list of all questions to Pro users and lets them mark favourites and file
 * questions into their collections. onCreateView shows a spinner and loads the questions on a
 * background thread; when they arrive the list is bound on the UI thread. The options menu, built
 * afterwards, sends search text to the adapter's filter and then runs checkPro. For users without
 * Pro it covers the list with a Premium prompt and disables search; for Pro users it reads their
 * collections from Firebase. Tapping a question opens it in a viewer whose result updates the
 * favourite flags, and a long press offers the collections.
 */
package com.telvetor.eirapp.activities.inicio;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.telvetor.eirapp.Activity_Premium;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.activities.Activity_VerPregunta;
import com.telvetor.eirapp.adapters.Adapter_BuscarPregunta;
import com.telvetor.eirapp.models.Coleccion;
import com.telvetor.eirapp.models.Pregunta;
import com.telvetor.eirapp.models.Simulacro;
import com.telvetor.eirapp.utils.ItemClickSupport;
import com.telvetor.eirapp.utils.Pro;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.Objects;

public class Activity_Inicio_BuscarPregunta extends Fragment {

    private View v;

    private Adapter_BuscarPregunta adapter;

    /**
     * Replaced wholesale by the background load; the adapter, the click handlers and
     * onActivityResult all read this same list.
     */
    private ArrayList<Pregunta> list = new ArrayList<>();
    /**
     * The user's collections, filled by getColecciones only for Pro users and empty until that
     * read returns.
     */
    private final ArrayList<Coleccion> colecciones = new ArrayList<>();

    private CircleProgressBar circle;

    private Pro pro;

    private MenuItem searchItem;

    /**
     * Whether the favourites-only filter is on; toggled by the action_fav menu item.
     */
    private boolean FAVS = false;

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.layout_inicio_buscarpregunta, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("Buscar pregunta");

        // Without this the search and favourite items are never inflated, and checkPro, which runs
        // from onCreateOptionsMenu, never runs either.
        setHasOptionsMenu(true);

        pro = new Pro(getContext());

        init();

        return v;
    }

    private void init() {

        startUI();

        getData();
    }

    private void getData() {
        // Questions are loaded off the main thread with the context taken here; stopLoading moves
        // back to the UI thread before touching views.
        final Context context = requireContext();
        new Thread(() -> {
            list = new Simulacro().getAll(context);
            stopLoading();
        }).start();
    }

    private void getColecciones() {
        // Single read of users/<uid>/colecciones; requireNonNull throws if no user is signed in.
        // Each child becomes a Coleccion named by its nombre value and keyed by the child key,
        // appended in the order Firebase returns them.
        FirebaseDatabase.getInstance().getReference().child("users").child(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid()).child("colecciones").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    Coleccion coleccion = new Coleccion();
                    // Each collection needs a nombre value; when it is missing, getValue gives
                    // null and this call throws.
                    coleccion.setNombre(ds.child("nombre").getValue().toString());
                    coleccion.setKey(ds.getKey());
                    colecciones.add(coleccion);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Getting data cancelled
            }
        });
    }

    private void stopLoading() {
        // Nothing is shown once the fragment has left its activity before loading finished.
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            // Checked again on the UI thread, because the fragment may be detached between posting
            // and running.
            if (!isAdded()) return;
            circle.setVisibility(View.GONE);
            setRecyclerView();
        });
    }

    /**
     * For users without Pro it hides the spinner, shows the layout_noerespro overlay, disables
     * search and opens the Premium dialog, which the overlay reopens when tapped; Pro users get
     * search enabled and their collections loaded.
     */
    private void checkPro() {
        if (!pro.isPro()) {
            circle.setVisibility(View.GONE);
            RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.layout_noerespro);
            layout.setVisibility(View.VISIBLE);
            searchItem.setEnabled(false);
            dialogPro();
            layout.setOnClickListener(v -> dialogPro());
        } else {
            searchItem.setEnabled(true);
            getColecciones();
        }
    }

    private void startUI() {
        circle = v.findViewById(R.id.circle);
        circle.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark));
        circle.setVisibility(View.VISIBLE);
    }

    private void setRecyclerView() {
        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // A new adapter is built over the loaded list; the search and favourite handlers do
        // nothing until it exists.
        adapter = new Adapter_BuscarPregunta(list, getContext());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener((recyclerView1, position, v1) -> {
            // Opens the question in the viewer with request code 1; onActivityResult reads its
            // answer.
            Intent intent = new Intent(getActivity(), Activity_VerPregunta.class);
            intent.putExtra("pregunta", list.get(position));
            startActivityForResult(intent, 1);
        });

        ItemClickSupport.addTo(recyclerView).setOnItemLongClickListener((recyclerView12, position, v12) -> {
            // The question's code is what the collection write stores.
            dialogColecciones(list.get(position).getCode());
            return true;
        });
    }

    private void dialogPro() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.premium);
        builder.setMessage(R.string.mensaje_premium);
        builder.setPositiveButton(R.string.boton_premium, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), Activity_Premium.class);
                startActivity(intent);
            }
        });
        AlertDialog dialogo = builder.create();
        dialogo.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);    // remove dimming
        dialogo.show();
    }

    /**
     * Receives a question code. Picking a collection writes true at
     * colecciones/<key>/p/<code>, e.g. code 42 sets p/42 = true; adding the same question again
     * only rewrites true.
     */
    private void dialogColecciones(final int code) {
        // Items are the collection names in list order, so which indexes colecciones directly;
        // with no collections loaded the dialog shows only its title.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle("Añadir a colección");
        ArrayList<String> list = new ArrayList<>();
        for (Coleccion x : colecciones) {
            list.add(x.getNombre());
        }
        builder.setItems(list.toArray(new String[0]), (dialog, which) -> {
            FirebaseDatabase.getInstance().getReference().child("users").child(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid()).child("colecciones").child(colecciones.get(which).getKey()).child("p").child(Integer.toString(code)).setValue(true);
            // The confirmation shows right after setValue is issued, without waiting for the write
            // to finish.
            Snackbar.make(requireView().getRootView(), "Pregunta añadida a la colección.", Snackbar.LENGTH_LONG).show();
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only results whose code equals the request code, which for the viewer started
        // with request 1 means result code 1.
        if (requestCode == resultCode) {

            // Example: result 1 with code 42 and fav true marks every loaded question with code 42
            // as favourite, and fav false unmarks them; a missing code extra reads as 0.
            int code = data.getIntExtra("code", 0);
            boolean fav = data.getBooleanExtra("fav", false);

            if (fav) {
                for (Pregunta x : list) {
                    if (x.getCode() == code) {
                        x.setFavorita(true);
                    }
                }
            } else {
                for (Pregunta x : list) {
                    if (x.getCode() == code) {
                        x.setFavorita(false);
                    }
                }
            }

            // Redraws the list so the rows reflect the changed flags.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter listens to the favourites until the screen closes.
        if (adapter != null) adapter.release();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main_buscarpregunta, menu);

        searchItem = menu.findItem(R.id.action_search);
        // The search field lives in the menu item's action view.
        final SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only clears focus, since filtering already happens on every text
                // change.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter exists only once the questions have loaded.
                if (adapter != null) adapter.filter(newText);
                return false;
            }
        });

        // Runs here, after searchItem is set, because checkPro enables or disables that item.
        checkPro();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_fav && adapter != null) {
            // Each tap flips FAVS and the adapter's favourites-only view and swaps the filled and
            // outline star icons; taps before the list loads fall through to super.
            if (!FAVS) {
                adapter.onlyFavs(true);
                item.setIcon(R.drawable.ic_star_white_48dp);
                FAVS = true;
            } else {
                adapter.onlyFavs(false);
                item.setIcon(R.drawable.ic_star_border_white_48dp);
                FAVS = false;
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
