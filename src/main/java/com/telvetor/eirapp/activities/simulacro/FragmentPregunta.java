/*
 * Shows one question of a mock exam as a single page: its statement, an optional drawable image
 * and a list of answer options. The page number comes from the fragment arguments and selects a
 * Pregunta held by the parent Activity_Simulacro's simulacro, so answers recorded here
 * (respondida, seleccionada, acertada) change that shared object, and the parent's grid is
 * refreshed after each one. respuestas picks one of four adapters based on review mode, the
 * simulacro's show-answers setting and whether the answer was already revealed. On the last page a
 * button either returns home when reviewing or opens the results screen after a short delay. The
 * options menu shares the question as text, writes a report and a counter to Firebase, and, for
 * pro users only, toggles a favorite or adds the question to a collection.
 */
package com.telvetor.eirapp.activities.simulacro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.activities.inicio.Activity_Inicio;
import com.telvetor.eirapp.models.Coleccion;
import com.telvetor.eirapp.models.Pregunta;
import com.telvetor.eirapp.models.Reporte;
import com.telvetor.eirapp.utils.Pro;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;

/**
 * Each instance shows one page. The fields copied from pregunta in onCreate (img, enunciado, code,
 * opciones) are read later by setupUI and by the adapters, so onCreate must run before any view is
 * built.
 */
public class FragmentPregunta extends Fragment {

    /**
     * Checked for every premium-gated path: list padding, the alternate finish button, the extra
     * menu items, favorites, and recording results through setNumeroIntrinseco.
     */
    private Pro pro;
    private View view;
    private ListView listview;
    private FloatingActionButton actionButton;
    private AppCompatButton img_button;
    /**
     * Name of a drawable resource, set only when the question has an image.
     */
    private String img;
    private String enunciado;
    private ArrayList<String> opciones;
    /**
     * Question code, used as the child key when the question is added to a collection.
     */
    private int code;
    /**
     * Cast from getActivity in onCreate; every adapter and listener reaches the shared simulacro
     * through it.
     */
    private Activity_Simulacro parentActivity;
    /**
     * Snackbar anchor. It starts as the root view and is switched to the finish button on the last
     * page.
     */
    private View viewSnackbar;

    /**
     * 1-based page number. The question index is mPage - 1, so page 1 reads getPregunta(0).
     */
    private int mPage;
    private static final String ARG_PAGE = "ARG_PAGE";
    private Pregunta pregunta;
    private boolean tieneImagen;
    private CircleProgressBar progressBar;
    /**
     * Report reason picked in the dialog, from 0 to 3. It starts at 0 and is never reset, so a
     * later dialog sent without touching the radio group reuses the last choice.
     */
    private int opcion_reportar;

    //Fragment factory constructor, devuelve instancias de este Fragment
    public static FragmentPregunta newInstance(int page) {
        // Passing the page through the arguments bundle lets the system rebuild the fragment with
        // the same page, because arguments are restored on recreation.
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        FragmentPregunta fragment = new FragmentPregunta();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pro = new Pro(getContext());
        mPage = getArguments().getInt(ARG_PAGE);
        parentActivity = (Activity_Simulacro) getActivity();
        try {
            // Converts the page to an index. For example, page 3 reads the question at index 2.
            pregunta = ((Activity_Simulacro) getActivity()).getSimulacro().getPregunta(mPage - 1);
        } catch (Exception e) {
            //en caso de que falle la obtencion de la instancia de pregunta, lanzar a debug
            Reporte reporte = new Reporte(parentActivity.getSimulacro().getTamano(), mPage, parentActivity.getSimulacro().getStringAsignatura());
            // push() creates a new unique child key, so each failed lookup adds its own entry
            // under debug/reportes. Each entry is built from the simulacro size, the page and the
            // subject string.
            FirebaseDatabase.getInstance().getReference().child("debug").child("reportes").push().setValue(reporte);
        }
        // tieneImagen stays false for questions without an image, and prepararImagen skips all
        // image setup in that case.
        if (pregunta.tieneImagen()) {
            img = pregunta.getImg();
            tieneImagen = true;
        }
        enunciado = pregunta.getEnunciado();
        code = pregunta.getCode();
        opciones = pregunta.getOpciones();
        // Without this call the host would never call onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both fields point at the inflated root. setupUI looks up every child through view, so
        // view must be assigned first.
        viewSnackbar = view = inflater.inflate(R.layout.pregunta_layout, container, false);
        setupUI();
        //Retorno la vista!!
        return view;
    }

    /**
     * Binds the views and colors them with the simulacro's two color resources: colorA for the
     * progress bar and finish button, colorB for the backgrounds. It then builds the option list,
     * pro padding and image. respuestas needs listview to be bound first.
     */
    private void setupUI() {
        listview = view.findViewById(R.id.opciones_respuesta);
        TextView show_enunciado = view.findViewById(R.id.show_enunciado);
        ScrollView scroller = view.findViewById(R.id.textAreaScroller);
        LinearLayout lin_layout = view.findViewById(R.id.pregunta_layout_linearlayout);
        actionButton = view.findViewById(R.id.end_simulacro_action_button);
        img_button = view.findViewById(R.id.image_button);
        FloatingActionButton imgfab = view.findViewById(R.id.fab_mini);
        progressBar = view.findViewById(R.id.circle);
        // getColorA returns a resource id, which is resolved to a color value here.
        progressBar.setColorSchemeColors(getResources().getColor(parentActivity.getSimulacro().getColorA()));
        // Hidden until the finish button is tapped on the last page.
        progressBar.setVisibility(View.INVISIBLE);
        scroller.setBackgroundColor(getResources().getColor(parentActivity.getSimulacro().getColorB()));
        scroller.setBackgroundColor(getResources().getColor(parentActivity.getSimulacro().getColorB()));
        lin_layout.setBackgroundColor(getResources().getColor(parentActivity.getSimulacro().getColorB()));

        show_enunciado.setText(enunciado);

        respuestas();
        setPro();
        prepararImagen();

        // True only on the last page. For example, with a simulacro of size 25 only page 25 shows
        // the finish button.
        if (mPage == parentActivity.getSimulacro().getTamano()) {
            //si estoy en la última pregunta, mostar boton de ratificar respuestas
            actionButton.show();

            // For pro users the standard button is hidden and the field is repointed to a second
            // button. All later setup (snackbar anchor, tint, listener) then applies to the pro
            // button.
            if (pro.isPro()) {
                actionButton.setVisibility(View.GONE);
                actionButton = view.findViewById(R.id.end_simulacro_action_button_pro);
                actionButton.setVisibility(View.VISIBLE);
            }

            viewSnackbar = actionButton;
            actionButton.setBackgroundTintList(getResources().getColorStateList(parentActivity.getSimulacro().getColorA()));
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the listener on the first tap stops a second tap from starting the
                    // results screen, or the home screen, twice.
                    actionButton.setOnClickListener(null);
                    // In review mode the finish button goes back to the home activity and closes
                    // the exam without showing results.
                    if (parentActivity.estamosRevisando()) {
                        Context ctx = getActivity();
                        Intent intencion = new Intent(ctx, Activity_Inicio.class);
                        startActivity(intencion);
                        parentActivity.finish();
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        final Handler handler = new Handler();
                        // Runs on the parent right away on tap, before the 1.5 s wait below.
                        parentActivity.addNoRespondidas();

                        // After 1500 ms this stores the parent's chronometer time in the simulacro
                        // and passes the whole simulacro as the extra "simulacro" to
                        // Activity_Resultado. putExtra therefore needs its type to be Parcelable
                        // or Serializable. The exam activity then finishes.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(view.getContext(),
                                        Activity_Resultado.class);
                                parentActivity.getSimulacro().setTiempoChrono(parentActivity.tiempoChrono());
                                intent.putExtra("simulacro", parentActivity.getSimulacro());
                                startActivityForResult(intent, 0);
                                parentActivity.finish();
                            }
                        }, 1500L);
                    }
                }
            });
        }

        //muestra la respuesta correcta
        imgfab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is kept on the shared question, so respuestas picks
                // ListViewAdapterMostrar again whenever this page's view is rebuilt.
                pregunta.setMostradaRespuesta(true);
                ListViewAdapterMostrar adapterMostrar = new ListViewAdapterMostrar(getContext());
                listview.setAdapter(adapterMostrar);
            }
        });
    }

    /**
     * Builds the report dialog from alertdialog_reportar. The radio group writes opcion_reportar,
     * and the button builds a Reporte from the question code, that reason and the typed text,
     * sends it and closes the dialog.
     */
    private void dialogReportarPregunta() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View layoutdialogo = getLayoutInflater().inflate((R.layout.alertdialog_reportar), null);
        builder.setView(layoutdialogo);
        Button reportarbutton = layoutdialogo.findViewById(R.id.button_reportar);
        final TextInputEditText inputEditText = layoutdialogo.findViewById(R.id.edittext);
        RadioGroup radioGroup = layoutdialogo.findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps radio_0 to radio_3 onto reasons 0 to 3. Any other id leaves the previous
                // value in place.
                switch (checkedId) {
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
                    default:
                        break;
                }
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();

        // The listener is set after show(), which works because the button belongs to the already
        // inflated dialog layout.
        reportarbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty text field produces an empty string, and the report is still sent.
                Reporte reporte = new Reporte(pregunta.getCode(), opcion_reportar, inputEditText.getText().toString());
                reportarPregunta(reporte);
                dialog.dismiss();
            }
        });
    }

    /**
     * setPadding takes raw pixels, so pro users get 8 px of horizontal padding on the option list,
     * not 8 dp.
     */
    private void setPro() {
        if(pro.isPro()){
            ListView listView = view.findViewById(R.id.opciones_respuesta);
            listView.setPadding(8,0,8,0);
        }
    }

    /**
     * Resolves the image by name at run time in the app package and shows it in an overlay.
     * img_button opens the overlay and cerrar hides it. If no drawable has that name,
     * getIdentifier returns 0 and getDrawable then throws, so every img value must match a
     * drawable resource.
     */
    private void prepararImagen() {
        if (tieneImagen) {
            img_button.setVisibility(View.VISIBLE);
            ImageView imageView = view.findViewById(R.id.imageview);
            final RelativeLayout image_layout = view.findViewById(R.id.image_layout);

            Log.i("imagen", img);

            int id = getResources().getIdentifier(img, "drawable", "com.telvetor.eirapp");

            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), id));

            AppCompatButton cerrar = view.findViewById(R.id.button_image_cerrar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    image_layout.setVisibility(View.GONE);
                }
            });

            img_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    image_layout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Picks how options behave. Review mode uses a read-only adapter. With show-answers on, the
     * first tap is final and the feedback is colored at once. With it off, the choice can be
     * changed and only the chosen row is marked. A revealed answer overrides both cases.
     */
    private void respuestas() {
        //este metodo es de donde podemos cambiar las respuestas habilitadas
        if (!parentActivity.estamosRevisando()) {

            if (parentActivity.getSimulacro().isMostrarRespuestas()) {

                // A revealed answer shows only the correct option, with no click handling attached
                // here.
                if (pregunta.isMostradaRespuesta()) {
                    ListViewAdapterMostrar adapterMostrar = new ListViewAdapterMostrar(getContext());
                    listview.setAdapter(adapterMostrar);
                } else {
                    final ListViewAdapter adapter = new ListViewAdapter(getContext());
                    listview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                    listview.setAdapter(adapter);

                    //Si esta contestada, deshabilitar clicks
                    if (pregunta.isRespondida()) {
                        listview.setEnabled(false);
                    } else {
                        listview.setEnabled(true);
                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                // Records the choice and whether it is correct. Pro users also
                                // send the result to the parent by code. notifyDataSetChanged
                                // repaints the rows with feedback colors, the list is locked, and
                                // the parent grid is refreshed.
                                pregunta.setRespondida(true);
                                pregunta.setSeleccionada(position);
                                if (pregunta.esCorrecta(position)) {
                                    pregunta.setAcertada(true);
                                    if (pro.isPro()) {
                                        parentActivity.setNumeroIntrinseco(pregunta.getCode(), true);
                                    }
                                } else {
                                    pregunta.setAcertada(false);
                                    if (pro.isPro()) {
                                        parentActivity.setNumeroIntrinseco(pregunta.getCode(), false);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                listview.setEnabled(false);
                                parentActivity.updateGridView();
                            }
                        });
                    }
                }
            } else {
                if (pregunta.isMostradaRespuesta() == true) {
                    ListViewAdapterMostrar adapterMostrar = new ListViewAdapterMostrar(getContext());
                    listview.setAdapter(adapterMostrar);
                } else {
                    //aqui el adapter que coloree a la respondida
                    final ListViewAdapterSeleccionar adapterSeleccionar = new ListViewAdapterSeleccionar(getContext());
                    listview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                    listview.setAdapter(adapterSeleccionar);
                    // The list stays enabled, so every later tap overwrites seleccionada and
                    // acertada. Picking option 1 and then option 3 leaves seleccionada at 3, with
                    // acertada taken from esCorrecta(3). Pro users get a setNumeroIntrinseco call
                    // on each tap.
                    listview.setEnabled(true);
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            pregunta.setRespondida(true);
                            pregunta.setSeleccionada(position);
                            if (pregunta.esCorrecta(position)) {
                                pregunta.setAcertada(true);
                                if (pro.isPro()) {
                                    parentActivity.setNumeroIntrinseco(pregunta.getCode(), true);
                                }
                            } else {
                                pregunta.setAcertada(false);
                                if (pro.isPro()) {
                                    parentActivity.setNumeroIntrinseco(pregunta.getCode(), false);
                                }
                            }
                            adapterSeleccionar.notifyDataSetChanged();
                            // Scrolls the list so the tapped row stays in view.
                            listview.setSelection(position);
                            parentActivity.updateGridView();
                        }

                    });
                }
            }

        } else {
            // Review mode attaches no click listener. Rows are colored only by the answer stored
            // during the exam.
            ListViewAdapterRevisar adapterRevisar = new ListViewAdapterRevisar(getContext());

            listview.setAdapter(adapterRevisar);
        }
    }

    /**
     * Adapter for the immediate-feedback mode, with one row per option.
     */
    private class ListViewAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private ListViewAdapter(Context context) {
            inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            // One row per option.
            return opciones.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position boxed as an Integer, not the option text.
            return i;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a fresh row on every call and ignores the recycled view, so no coloring
            // from an earlier row can carry over.
            View view1 = inflater.inflate(R.layout.list_item_pregunta, null);
            //Aqui setear text, color, background, etc
            //Cambiar el estilo visual si está respondida
            TextView opcion = view1.findViewById(R.id.simple_list_item);
            opcion.setText(opciones.get(i));

            // Once the question is answered, the selected row turns green or red and the other
            // rows use the accent color. Any correct row is then forced to green. For example,
            // with correct option 2 and selection 0: row 0 is red, row 2 is green, and rows 1 and
            // 3 keep accent text.
            if (pregunta.isRespondida()) {
                if (pregunta.getSeleccionada() == i) {
                    if (pregunta.isAcertada()) {
                        opcion.setBackgroundResource(R.drawable.shape_border_correcta);
                        opcion.setTextColor(Color.parseColor("#202020"));
                    } else {
                        opcion.setBackgroundResource(R.drawable.shape_border_incorrecta);
                        opcion.setTextColor(Color.parseColor("#202020"));
                    }
                } else {
                    opcion.setTextColor(getResources().getColor(R.color.my_accent));
                }

                // Runs after the selection branch, so a correct row ends up green even when it was
                // not the one chosen.
                if (pregunta.esCorrecta(i)) {
                    opcion.setBackgroundResource(R.drawable.shape_border_correcta);
                    opcion.setTextColor(Color.parseColor("#202020"));
                }
            }

            return view1;
        }
    }

    /**
     * Read-only adapter for reviewing a finished exam.
     */
    private class ListViewAdapterRevisar extends BaseAdapter {

        private LayoutInflater inflater;

        ListViewAdapterRevisar(Context context) {
            inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return opciones.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View view1 = inflater.inflate(R.layout.list_item_pregunta, null);
            //Cambiar el estilo visual si está respondida
            TextView opcion = view1.findViewById(R.id.simple_list_item);
            opcion.setText(opciones.get(i));
            opcion.setTextColor(getResources().getColor(R.color.my_accent));

            // Reads the question again from the simulacro, which hides the field of the same name
            // inside this method.
            Pregunta pregunta = parentActivity.getSimulacro().getPregunta(mPage - 1);
            // Correct and answered gives the correct border. Correct but unanswered gives the
            // respondida border. A wrong option gets the incorrect border only when it was the
            // chosen one. For example, with correct option 1 and chosen option 3: row 1 is
            // correct-bordered, row 3 is red, and the others are unmarked.
            if (pregunta.esCorrecta(i)) {
                if (pregunta.isRespondida()) {
                    opcion.setBackgroundResource(R.drawable.shape_border_correcta);
                    opcion.setTextColor(Color.parseColor("#202020"));
                } else {
                    opcion.setBackgroundResource(R.drawable.shape_border_respondida);
                    opcion.setTextColor(Color.parseColor("#202020"));
                }
            } else {
                if (pregunta.isRespondida()) {
                    if (pregunta.getSeleccionada() == i) {
                        opcion.setBackgroundResource(R.drawable.shape_border_incorrecta);
                        opcion.setTextColor(Color.parseColor("#202020"));
                    }
                }
            }
            // Both views are set not clickable so review rows take no input.
            opcion.setClickable(false);
            view1.setClickable(false);
            return view1;
        }
    }

    /**
     * Adapter for a revealed answer. It marks every option for which esCorrecta is true with the
     * respondida border and shows no selection.
     */
    private class ListViewAdapterMostrar extends BaseAdapter {

        private LayoutInflater inflater;

        ListViewAdapterMostrar(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return opciones.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(final int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View view1 = inflater.inflate(R.layout.list_item_pregunta, null);
            //Cambiar el estilo visual si está respondida
            TextView opcion = view1.findViewById(R.id.simple_list_item);
            opcion.setText(opciones.get(i));
            opcion.setTextColor(getResources().getColor(R.color.my_accent));

            Pregunta pregunta = parentActivity.getSimulacro().getPregunta(mPage - 1);

            if (pregunta.esCorrecta(i)) {
                opcion.setBackgroundResource(R.drawable.shape_border_respondida);
                opcion.setTextColor(Color.parseColor("#202020"));
            }
            opcion.setClickable(false);
            view1.setClickable(false);
            return view1;
        }
    }

    /**
     * Adapter for the mode without instant feedback. It marks only the chosen row, with the
     * respondida border, and never shows correctness.
     */
    private class ListViewAdapterSeleccionar extends BaseAdapter {

        private LayoutInflater inflater;

        ListViewAdapterSeleccionar(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return opciones.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(final int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View view1 = inflater.inflate(R.layout.list_item_pregunta, null);

            //Cambiar el estilo visual si está respondida
            TextView opcion = view1.findViewById(R.id.simple_list_item);
            opcion.setText(opciones.get(i));

            // Unanswered questions, and rows other than the chosen one, keep the default row
            // style.
            if (pregunta.isRespondida()) {
                if (pregunta.getSeleccionada() == i) {
                    // Uses a color resource from the Google Play services library for the chosen
                    // row's text.
                    opcion.setTextColor(getResources().getColor(R.color.common_google_signin_btn_text_light_default));
                    opcion.setBackgroundResource(R.drawable.shape_border_respondida);
                }
            }

            return view1;
        }
    }

    /**
     * Builds plain text as "[subject]", a blank line, "Pregunta <code>.", the statement, then one
     * line per option starting with an en dash. The correct answer is not included. The text is
     * sent through the system chooser titled "Compartir:".
     */
    private void compartirPregunta() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        final String tag = "[" + parentActivity.getSimulacro().getStringAsignatura() + "]";
        String texto_compartir = tag + " \n \n";
        texto_compartir += "Pregunta " + pregunta.getCode() + ".\n\n";
        texto_compartir += pregunta.getEnunciado() + " \n\n";

        for (String opcion : pregunta.getOpciones()
        ) {
            texto_compartir += "\u2013 " + opcion + "\n";
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, "Pregunta de " + parentActivity.getSimulacro().getStringAsignatura());
        intent.putExtra(Intent.EXTRA_TEXT, texto_compartir);

        startActivity(Intent.createChooser(intent, "Compartir:"));
    }

    /**
     * Makes two independent writes. The first increments a counter at
     * debug/preguntas/<code>/reportes, and the second pushes the full report under debug/reportes.
     * The snackbar appears right away and does not wait for either write.
     */
    private void reportarPregunta(final Reporte reporte) {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference sumar_count_ref = firebaseDatabase.getReference().child("debug");
        sumar_count_ref = sumar_count_ref.child("preguntas");
        sumar_count_ref = sumar_count_ref.child(Integer.toString(reporte.getCode()));
        sumar_count_ref = sumar_count_ref.child("reportes");

        DatabaseReference reportar_ref = firebaseDatabase.getReference();
        reportar_ref = reportar_ref.child("debug");
        reportar_ref = reportar_ref.child("reportes");

        sumarDB(sumar_count_ref);
        reportar_ref.push().setValue(reporte);

        Snackbar.make(viewSnackbar, "Pregunta reportada. ¡Gracias!", Snackbar.LENGTH_LONG).show();

    }

    /**
     * Increments an integer node inside a Realtime Database transaction. Firebase re-runs
     * doTransaction when the stored value changes during the write, so reports from several
     * devices at the same time are each counted.
     */
    private void sumarDB(DatabaseReference databaseReference) {
        databaseReference.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Integer m = mutableData.getValue(Integer.class);
                // A null value means the node does not exist yet, so the count starts at 1.
                // Otherwise 3 becomes 4.
                if (m == null) {
                    // Nodo no existe, aun puede no haber sido creado
                    mutableData.setValue(1);
                } else {
                    mutableData.setValue(m + 1);
                }
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops menu_simulacro items from stacking when the menu already holds
        // items from an earlier inflation.
        menu.clear();
        inflater.inflate(R.menu.menu_simulacro, menu);
        MenuItem item = menu.findItem(R.id.fav_pregunta);


        // For pro users the star icon reflects the current favorite state and the collection item
        // is enabled and shown. Other users keep whatever state the menu resource defines.
        if (pro.isPro()) {
            if (pregunta.isFavorita()) {
                item.setIcon(R.drawable.ic_star_white_48dp);
            } else {
                item.setIcon(R.drawable.ic_star_border_white_48dp);
            }

            menu.findItem(R.id.add_coleccion).setEnabled(true);
            menu.findItem(R.id.add_coleccion).setVisible(true);
        }
    }

    /**
     * Lists the parent's collection names in the same order as getColecciones, so the tapped index
     * i selects the matching collection key. Saving writes true at
     * users/<uid>/colecciones/<key>/p/<code>. Adding the same question twice leaves a single
     * entry, and a signed-in user is required for getUid.
     */
    private void addColeccion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Añadir a colección");
        ArrayList<String> nombre = new ArrayList<>();

        for (Coleccion coleccion : parentActivity.getColecciones()
        ) {
            nombre.add(coleccion.getNombre());
        }

        // With no collections the dialog shows only its title.
        builder.setItems(nombre.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

                databaseReference.child("users").child(firebaseUser.getUid()).child("colecciones").child(parentActivity.getColecciones().get(i).getKey()).child("p").child(Integer.toString(code)).setValue(true);
                Snackbar.make(getView().getRootView(), "Pregunta añadida a la colección.", Snackbar.LENGTH_LONG).show();
            }
        });

        builder.create().show();

    }

    /**
     * Toggles the favorite flag on the shared question, saves it through pro under the question
     * code, and swaps the star icon. Non-pro users only get a snackbar.
     */
    private void favPregunta(MenuItem item) {
        if (pro.isPro()) {
            if (pregunta.isFavorita()) {
                pregunta.setFavorita(false);
                pro.setPreguntaFavorita(pregunta.getCode(), false);
                item.setIcon(R.drawable.ic_star_border_white_48dp);
            } else {
                pregunta.setFavorita(true);
                pro.setPreguntaFavorita(pregunta.getCode(), true);
                item.setIcon(R.drawable.ic_star_white_48dp);
            }
        } else {
            Snackbar.make(view, "Función Premium.", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Dispatches by menu item id. Unknown ids are ignored, and false is returned for every
        // item.
        switch (item.getItemId()) {
            case R.id.compartir_pregunta: {
                compartirPregunta();
                break;
            }

            case R.id.reportar_pregunta: {
                dialogReportarPregunta();
                break;
            }

            case R.id.fav_pregunta: {
                favPregunta(item);
                break;
            }

            case R.id.add_coleccion: {
                addColeccion();
                break;
            }

            default:
                break;
        }
        return false;
    }
}
