/*
 * Shows one question passed in the launching intent: its statement and options, with the correct
 * options highlighted by the inner adapter. The options menu lets the user toggle it as favorite,
 * share it as plain text, report it to the realtime database, or add it to one of the user's
 * collections. Collections load asynchronously from onCreate into colecciones, which the
 * collection dialog reads later, so a dialog opened before the load finishes lists fewer or no
 * collections. Leaving through back or the toolbar's up button returns the question code and its
 * favorite flag with result code 1.
 */
package com.telvetor.eirapp.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.models.Coleccion;
import com.telvetor.eirapp.models.Pregunta;
import com.telvetor.eirapp.models.Reporte;
import com.telvetor.eirapp.utils.Pro;

import java.util.ArrayList;

public class Activity_VerPregunta extends AppCompatActivity {

    /**
     * The question on screen, read from the "pregunta" parcelable extra; the views, menu actions,
     * report and adapter all read from this one object.
     */
    private Pregunta pregunta;
    private Pro pro;
    /**
     * Report reason from 0 to 3, set by the radio group in the report dialog; it starts at 0 and
     * keeps its last value when the dialog is opened again.
     */
    private int opcion_reportar;

    /**
     * Filled by the listener in getColecciones; dialogColecciones relies on its order matching the
     * names it shows, so the tapped position picks the right key.
     */
    private ArrayList<Coleccion> colecciones = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pro = new Pro(getApplicationContext());
        // getExtras() must be non-null and must hold "pregunta", or this chain throws before the
        // layout is set.
        pregunta = getIntent().getExtras().getParcelable("pregunta");
        // Only starts the read; the results arrive later on the listener, after the layout and
        // menu may already be built.
        getColecciones();
        setContentView(R.layout.layout_verpregunta);
        init();
    }

    private void init() {
        setUI();
    }

    private void setUI() {
        setToolbar();
        setPregunta();
    }

    private void setPregunta() {
        // The flag is set before barajar() is called, so that call runs with it already set.
        pregunta.setNo_barajar(true);
        pregunta.barajar();
        TextView enunciado_text = findViewById(R.id.text_enunciado);
        enunciado_text.setText(pregunta.getEnunciado());
        final ListView opciones_respuesta = findViewById(R.id.opciones_respuesta);
        opciones_respuesta.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        opciones_respuesta.setAdapter(new Adapter_VerPregunta(getApplicationContext()));
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        i.putExtra("code", pregunta.getCode());
        i.putExtra("fav", pregunta.isFavorita());
        // The caller receives the code and current favorite flag with result code 1, not RESULT_OK
        // (-1), and must check for 1.
        setResult(1, i);
        finish();
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        // For code 42 the title is "Ver pregunta 42"; the subtitle uses the tag collection's own
        // toString, not getEtiquetastoString.
        toolbar.setTitle("Ver pregunta " + Integer.toString(pregunta.getCode()));
        toolbar.setSubtitle(pregunta.getEtiquetas().toString());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Appends ", " after every tag, the last included: tags "a" and "b" give "a, b, ", and no tags
     * give an empty string.
     */
    private String getEtiquetastoString() {
        StringBuilder text = new StringBuilder();

        for (String s : pregunta.getEtiquetas()) {
            text.append(s + ", ");
        }

        return text.toString();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_verpregunta, menu);

        MenuItem fav = menu.findItem(R.id.fav_pregunta);

        // Outside pro mode the icon is left as the menu resource defines it, whatever the favorite
        // flag.
        if (pro.isPro()) {
            if (pregunta.isFavorita())
                fav.setIcon(R.drawable.ic_star_white_48dp);
            else
                fav.setIcon(R.drawable.ic_star_border_white_48dp);
        }
        return true;
    }

    /**
     * Updates the in-memory flag and the stored one through pro together, so the value returned on
     * back matches storage, then swaps the icon to match.
     */
    private void favPregunta(MenuItem item) {
        if (pregunta.isFavorita()) {
            pregunta.setFavorita(false);
            pro.setPreguntaFavorita(pregunta.getCode(), false);
            Toast.makeText(getApplicationContext(), "Pregunta desmarcada como favorita", Toast.LENGTH_LONG).show();
            item.setIcon(R.drawable.ic_star_border_white_48dp);
        } else {
            pregunta.setFavorita(true);
            pro.setPreguntaFavorita(pregunta.getCode(), true);
            Toast.makeText(getApplicationContext(), "Pregunta marcada como favorita", Toast.LENGTH_LONG).show();
            item.setIcon(R.drawable.ic_star_white_48dp);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.fav_pregunta:
                favPregunta(item);
                break;
            case R.id.compartir_pregunta:
                compartirPregunta();
                break;
            case R.id.reportar_pregunta:
                dialogReportarPregunta();
                break;
            case R.id.add_coleccion:
                dialogColecciones(pregunta.getCode());
                break;

            default:
                break;
        }
        // Every case, handled or not, still goes to the superclass, and its return value is what
        // the menu receives.
        return super.onOptionsItemSelected(item);
    }

    private void compartirPregunta() {
        Intent compartirIntent = new Intent(Intent.ACTION_SEND);
        compartirIntent.setType("text/plain");

        // Code 7, statement "X" and options "A", "B" give "Pregunta 7.\n\nX \n\n– A\n– B\n", then
        // the correct answer after "Respuesta correcta:".
        String mensaje = "Pregunta " + pregunta.getCode() + ".\n\n" + pregunta.getEnunciado() + " \n\n";

        //opciones
        for (String s : pregunta.getOpciones()) {
            mensaje += "\u2013 " + s + "\n";
        }

        //respuesta correcta
        mensaje += "\n\nRespuesta correcta: \n\n" + pregunta.getString_respuesta();

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        compartirIntent.putExtra(Intent.EXTRA_SUBJECT, "Pregunta" + pregunta.getCode());
        compartirIntent.putExtra(Intent.EXTRA_TEXT, mensaje);

        // The chooser lets the user pick the receiving app each time.
        startActivity(Intent.createChooser(compartirIntent, "Compartir:"));
    }

    /**
     * Makes two separate writes under the "debug" branch: a transactional increment of the
     * question's report counter, then the report itself under a new push key. The snackbar is
     * shown at once, without waiting for either write.
     */
    private void reportarPregunta(Reporte reporte) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        //subir el conteo de reportes de la pregunta.
        DatabaseReference reportesPregunta = database.getReference().child("debug").child("preguntas").
                child(Integer.toString(reporte.getCode())).child("reportes");
        sumarDB(reportesPregunta);

        //añadir el reporte a la lista de reportes.
        DatabaseReference referenciaReportes = database.getReference().child("debug").child("reportes");
        referenciaReportes.push().setValue(reporte);

        Snackbar.make(findViewById(R.id.layout), "Pregunta reportada. ¡Gracias!", Snackbar.LENGTH_LONG).show();
    }

    /**
     * Needs a signed-in user, since getCurrentUser() is dereferenced directly. Each collection
     * child must have a "nombre" value, as a missing one makes getValue() null and toString()
     * throw.
     */
    private void getColecciones() {
        FirebaseDatabase.getInstance().getReference().
                child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).
                child("colecciones").
                addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Coleccion coleccion;
                        // Appends without clearing, which matches the single call from onCreate.
                        for (DataSnapshot sn : dataSnapshot.getChildren()) {
                            coleccion = new Coleccion();
                            coleccion.setNombre(sn.child("nombre").getValue().toString());
                            coleccion.setKey(sn.getKey());
                            colecciones.add(coleccion);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Firebase may run doTransaction more than once when the stored value changes concurrently, so
     * it derives the result only from mutableData: a missing value becomes 1, and 4 becomes 5. The
     * outcome in onComplete is ignored.
     */
    private void sumarDB(DatabaseReference ref) {
        ref.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Integer p = mutableData.getValue(Integer.class);
                if (p == null) {
                    // Sin valor previo, empieza en 1
                    mutableData.setValue(1);
                } else {
                    // Incrementar el contador
                    mutableData.setValue(p + 1);
                }
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b,
                                   DataSnapshot dataSnapshot) {
                // Transaction completed

            }
        });
    }

    private void dialogReportarPregunta() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Inflated with no parent, so the dialog supplies the layout's container.
        View convertView = getLayoutInflater().inflate(R.layout.alertdialog_reportar, null);
        builder.setView(convertView);

        Button b_reportar = convertView.findViewById(R.id.button_reportar);
        final TextInputEditText comentario_reportar = convertView.findViewById(R.id.edittext);
        RadioGroup radioGroup = convertView.findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radio_0:
                        opcion_reportar = 0;
                        break;
                    case R.id.radio_1:
                        opcion_reportar = 1;
                        break;
                    case R.id.radio_2:
                        opcion_reportar = 2;
                        break;
                    case R.id.radio_3:
                        opcion_reportar = 3;
                        break;

                }
            }
        });


        final AlertDialog dialog = builder.create();

        // The click listener is attached after show(); it still fires, because the button belongs
        // to the inflated view the dialog holds.
        dialog.show();
        b_reportar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the code, the last chosen reason (0 if none was picked) and the comment
                // text, which may be empty.
                Reporte r = new Reporte(pregunta.getCode(), opcion_reportar, comentario_reportar.getText().toString());
                reportarPregunta(r);
                dialog.dismiss();
            }
        });

    }

    /**
     * Names are built in the same order as colecciones, so which indexes both lists. With no
     * collections loaded, the dialog shows only its title.
     */
    private void dialogColecciones(final int code) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Añadir a colección");

        final ArrayList<String> nombres = new ArrayList<>();

        for (Coleccion coleccion : colecciones) {
            nombres.add(coleccion.getNombre());
        }


        builder.setItems(nombres.toArray(new String[0]), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Sets users/uid/colecciones/key/p/code to true; adding the same question twice
                // rewrites the same key, so it appears once in the collection.
                FirebaseDatabase.getInstance().getReference().
                        child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).
                        child("colecciones").child(colecciones.get(which).getKey())
                        .child("p").child(Integer.toString(code)).setValue(true);
                Snackbar.make(getWindow().getDecorView().getRootView(), "Pregunta añadida a la colección.",
                        Snackbar.LENGTH_LONG).show();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * One row per answer option; the position serves as both item and id.
     */
    private class Adapter_VerPregunta extends BaseAdapter {
        private LayoutInflater inflater;

        Adapter_VerPregunta(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return pregunta.getOpciones().size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convert, ViewGroup viewGroup) {
            // Inflates a new row on every call instead of reusing the convert view, so no state
            // from an earlier row carries over.
            View itemLayout = inflater.inflate(R.layout.list_item_pregunta, null);
            TextView simple_textview = itemLayout.findViewById(R.id.simple_list_item);
            simple_textview.setText(pregunta.getOpciones().get(i));
            simple_textview.setTextColor(getResources().getColor(R.color.my_accent));

            // Correct options get the answered border and dark text; the others keep the accent
            // colour set just above.
            if (pregunta.esCorrecta(i)) {
                simple_textview.setBackgroundResource(R.drawable.shape_border_respondida);
                simple_textview.setTextColor(Color.parseColor("#202020"));
            }

            return itemLayout;
        }
    }

}
