/*
 * Holds one question session: its questions, the tags that select them, its header and colours,
 * mode flags and answer counts, and carries all of it between screens as a Parcelable. Setup fills
 * the tag list through setAsignatura, setAno or setEtiquetas. generar or generarPlus then read the
 * bundled JSON question bank with Gson and keep only the questions carrying a selected tag.
 * ajustarTamano, or ajustarTamanoPlus to spread the picks across tags, then reduces an incomplete
 * session to tamano questions. A Context must reach the object through generar, generarPlus,
 * getAll or repetir before parsing or favourites can run, because it is held in a field and never
 * parcelled. getFavoritos marks favourite questions from the signed-in user's Firebase record,
 * repetir resets the questions for another attempt, and the counting methods score the current
 * list.
 */
package com.telvetor.eirapp.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvetor.eirapp.R;
import com.telvetor.eirapp.utils.Pro;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Simulacro implements Parcelable {
    /**
     * size is the count cached by setSimulacro or the parcel, and it is not updated when the list
     * changes. tamano is the requested count that the trimming methods cut to. The header and
     * colour defaults equal what setAno and setAleatorio assign. raw_asignatura names the bank
     * parsearJSON reads, and only the parcel reassigns it.
     */
    private int size, color_a = R.color.color_ano_a, color_b = R.color.color_ano_b, img_asignatura = R.drawable.por_ano, int_asignatura, int_ano, tamano, raw_asignatura = R.raw.all;
    private String string_asignatura, tiempoChrono;
    /**
     * revisar and estaGenerado start false and the other flags take Java defaults. estaGenerado
     * limits generar to a single run until setEstaGenerado(false) resets it.
     */
    private boolean conTiempo, revisar = false, mostrarRespuestas, esPorAno = false, estaGenerado = false, esCompleto, esColeccion = false;
    /**
     * Held so that parsing and favourites can reach resources. It is not written to the parcel, so
     * an unparcelled instance has no Context until a method taking one is called.
     */
    private Context context;
    private List<Pregunta> preguntas = new ArrayList<>();
    /**
     * Selected tags. parsearJSON keeps questions carrying any of them, and ajustarTamanoPlus
     * spreads the requested size over them in this order. setAno and setAsignatura append to this
     * list, while setEtiquetas replaces its contents.
     */
    private ArrayList<String> etiquetas = new ArrayList<>();

    public static final Creator<Simulacro> CREATOR = new Creator<Simulacro>() {
        @Override
        public Simulacro createFromParcel(Parcel in) {
            return new Simulacro(in);
        }

        @Override
        public Simulacro[] newArray(int size) {
            return new Simulacro[size];
        }
    };

    public Simulacro() {
    }

    public String getTiempoChrono() {
        return tiempoChrono;
    }

    public void setTiempoChrono(String tiempoChrono) {
        this.tiempoChrono = tiempoChrono;
    }

    /**
     * Runs only while estaGenerado is false, so repeated calls keep the first pool. To rebuild,
     * use generarPlus or call setEstaGenerado(false) first.
     */
    public void generar(Context context) {
        if (!estaGenerado) {
            this.context = context;
            // Leaves preguntas empty when parsing throws.
            preguntas = nuevoSimulacroJSON();
            estaGenerado = true;
        }
    }

    /**
     * Precondition: tamano must not exceed the pool size, or subList throws
     * IndexOutOfBoundsException. The result is a view over the shuffled list, so later setPregunta
     * calls write into that backing list. A complete session skips the shuffle and keeps the whole
     * pool in parsed order.
     */
    public void ajustarTamano() {
        if (!esCompleto) {
            Collections.shuffle(preguntas);
            preguntas = preguntas.subList(0, tamano);
        }
    }

    public void setString_asignatura(String string_asignatura) {
        this.string_asignatura = string_asignatura;
    }

    /**
     * Calls generar with the context stored by an earlier call. If the pool already exists, the
     * new string only changes the name returned by getStringAsignatura. With no stored context and
     * no pool, the pool becomes empty and is still flagged as generated.
     */
    public void setEsColeccion(Boolean esColeccion, String string_asignatura) {
        this.esColeccion = esColeccion;
        this.string_asignatura = string_asignatura;
        generar(context);
    }

    public boolean esColeccion() {
        return esColeccion;
    }

    /**
     * Unlike generar, ignores estaGenerado and always reparses with the current tags, replacing
     * any earlier pool and any answers in it.
     */
    public void generarPlus(Context context) {
        this.context = context;
        preguntas = nuevoSimulacroJSON();
        estaGenerado = true;
    }

    /**
     * Precondition: etiquetas must be non-empty, because the per-tag share divides by its size and
     * dividing by zero throws ArithmeticException.
     */
    public void ajustarTamanoPlus() {
        int size = etiquetas.size();
        // reparte el tamaño pedido entre las etiquetas seleccionadas
        int minimo = tamano / size;
        // Worked example: tamano 10 over 3 tags gives a share of 3, so at most 9 questions are
        // picked by tag and the top-up adds 1. tamano 2 over 3 tags gives 0, raised to 1, so up to
        // 3 are picked and the final subList keeps the first 2, dropping the last tag's pick.
        if (minimo < 1) minimo = 1;
        int i, a = 0;
        ArrayList<Pregunta> preguntasNuevas = new ArrayList<>();
        Collections.shuffle(preguntas);
        // For each tag in order, the scan of the shuffled pool takes at most minimo questions that
        // carry the tag and are not already picked. The body's own i++ and the break end that
        // count. If the tag has fewer unpicked questions, further passes of the for add nothing
        // and only run i up to minimo.
        while (a < size) {
            for (i = 0; i < minimo; i++) {
                for (Pregunta p :
                        preguntas) {
                    if (!preguntasNuevas.contains(p) && p.getEtiquetas().contains(etiquetas.get(a))) {
                        preguntasNuevas.add(p);
                        i++;
                        if (i >= minimo) break;
                    }
                }
            }
            a++;
        }
        // The top-up adds generated questions not picked yet until tamano are held.
        if (preguntasNuevas.size() < tamano) {
            for (i = 0; i < preguntas.size() && preguntasNuevas.size() < tamano; i++)
                if (!preguntasNuevas.contains(preguntas.get(i))) preguntasNuevas.add(preguntas.get(i));
        }
        // If the pool holds fewer than tamano questions in total, preguntasNuevas stays short and,
        // for an incomplete session, the subList below throws IndexOutOfBoundsException.
        preguntas = preguntasNuevas;
        // For a complete session, every picked question is kept.
        if (!esCompleto) preguntas = preguntasNuevas.subList(0, tamano);
    }

    /**
     * Only Pro users trigger the read, and it needs a signed-in user. The result arrives
     * asynchronously after this method returns. It marks questions in whatever list the field
     * holds at that moment, so a later reassignment of preguntas leaves the new objects unmarked.
     * Read errors are ignored.
     */
    private void getFavoritos() {
        Pro pro = new Pro(context);
        if (pro.isPro()) {
            // A single read: the exam screen keeps its own favourites listener while it is open.
            FirebaseDatabase.getInstance().getReference()
                    .child("users")
                    .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .child("favs")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Each child is one favourite entry: its key is parsed as an int
                            // question code and its value is cast to boolean. Only true entries
                            // mark questions, and every question with that code is marked.
                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                if ((boolean) child.getValue()) {
                                    for (Pregunta p :
                                            preguntas) {
                                        if (p.getCode() == Integer.parseInt(child.getKey())) p.setFavorita(true);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
        }

    }

    public List<Pregunta> getPreguntas() {
        return preguntas;
    }

    /**
     * Assigns the field as a side effect and returns the same list. An exception (no context)
     * gives an empty list.
     */
    private List<Pregunta> nuevoSimulacroJSON() {
        try {
            preguntas = parsearJSON(raw_asignatura);
        } catch (Exception e) {
            return new ArrayList<>();
        }
        return preguntas;
    }

    /**
     * Restores the year-mode header and colours, which are also the initial field values. Tags and
     * mode flags are left unchanged.
     */
    public void setAleatorio() {
        img_asignatura = R.drawable.por_ano;
        color_a = R.color.color_ano_a;
        color_b = R.color.color_ano_b;
    }

    public void setEstaGenerado(boolean estaGenerado) {
        this.estaGenerado = estaGenerado;
    }

    /**
     * Loads the whole bank from R.raw.all with no tag filter and no per-question shuffle, and
     * replaces the field with it. It returns a separate ArrayList of the same question objects, so
     * favourite marks set later by getFavoritos show on the returned elements while the field
     * still holds them. Any failure in reading or parsing returns null.
     */
    public ArrayList<Pregunta> getAll(Context context) {
        this.context = context;
        InputStream inputStream = context.getResources().openRawResource(R.raw.all);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            inputStream.close();
            String jsonString = writer.toString();
            preguntas = new Gson().fromJson(jsonString, new TypeToken<List<Pregunta>>() {
            }.getType());
            ArrayList<Pregunta> ps = new ArrayList<>(preguntas);
            getFavoritos();
            return ps;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the raw resource in 1024-char chunks into one string, then parses it with Gson into
     * Pregunta objects. A reading error is only logged, and the text read so far is still parsed.
     * A parsing error is logged and returns the questions kept before it. The local list shadows
     * the field, so the field changes only through the caller.
     */
    private List<Pregunta> parsearJSON(int recurso) {
        List<Pregunta> preguntas = new ArrayList<>();
        PreferenceManager.getDefaultSharedPreferences(context);
        InputStream inputStream = context.getResources().openRawResource(recurso);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String jsonString = writer.toString();
        try {
            ArrayList<Pregunta> temp = new Gson().fromJson(jsonString, new TypeToken<List<Pregunta>>() {
            }.getType());
            for (int i = 0; i < temp.size(); i++) {
                for (String etiqueta :
                        temp.get(i).getEtiquetas()) {
                    // With no selected tags, nothing matches and the result is empty. A question
                    // carrying several selected tags is added, and shuffled, once.
                    if (etiquetas.contains(etiqueta)) {
                        temp.get(i).barajar();
                        preguntas.add(temp.get(i));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return preguntas;
    }

    /**
     * Maps the index of the current mode to its tag: int_asignatura 1 to 27 in subject mode,
     * int_ano 1 to 27 in year mode, where a higher int_ano gives an earlier exam tag. Any other
     * value, including the default 0, gives null, and setAno and setAsignatura then add that null
     * to etiquetas as it is.
     */
    public String getEtiqueta() {
        String etiqueta;
        if (!esPorAno) {
            switch (int_asignatura) {
                case 1:
                    etiqueta = "anatomia";
                    break;
                case 2:
                    etiqueta = "bioetica";
                    break;
                case 3:
                    etiqueta = "trabajo";
                    break;
                case 4:
                    etiqueta = "geriatrica";
                    break;
                case 5:
                    etiqueta = "maternal";
                    break;
                case 6:
                    etiqueta = "pediatrica";
                    break;
                case 7:
                    etiqueta = "administracion";
                    break;
                case 8:
                    etiqueta = "nutricion";
                    break;
                case 9:
                    etiqueta = "respiratorio";
                    break;
                case 10:
                    etiqueta = "hidroelectrolitico";
                    break;
                case 11:
                    etiqueta = "endocrinologia";
                    break;
                case 12:
                    etiqueta = "nefrologia";
                    break;
                case 13:
                    etiqueta = "digestivo";
                    break;
                case 14:
                    etiqueta = "musculoesqueletico";
                    break;
                case 15:
                    etiqueta = "neurosensorial";
                    break;
                case 16:
                    etiqueta = "oncohematologia";
                    break;
                case 17:
                    etiqueta = "piel";
                    break;
                case 18:
                    etiqueta = "cardiovascular";
                    break;
                case 19:
                    etiqueta = "psiquiatrica";
                    break;
                case 20:
                    etiqueta = "psicosocial";
                    break;
                case 21:
                    etiqueta = "farmacologia";
                    break;
                case 22:
                    etiqueta = "historia";
                    break;
                case 23:
                    etiqueta = "fundamentos";
                    break;
                case 24:
                    etiqueta = "pae";
                    break;
                case 25:
                    etiqueta = "tecnicas";
                    break;
                case 26:
                    etiqueta = "saludpublica";
                    break;
                case 27:
                    etiqueta = "microbiologia";
                    break;
                default:
                    etiqueta = null;
                    break;
            }
        } else {
            switch (int_ano) {
                case 1:
                    etiqueta = "eir_2020";
                    break;
                case 2:
                    etiqueta = "eir_2019";
                    break;
                case 3:
                    etiqueta = "eir_2018";
                    break;
                case 4:
                    etiqueta = "eir_2017";
                    break;
                case 5:
                    etiqueta = "eir_2016";
                    break;
                case 6:
                    etiqueta = "eir_2015";
                    break;
                case 7:
                    etiqueta = "eir_2014";
                    break;
                case 8:
                    etiqueta = "eir_2013";
                    break;
                case 9:
                    etiqueta = "eir_2012";
                    break;
                case 10:
                    etiqueta = "eir_2011";
                    break;
                case 11:
                    etiqueta = "eir_2010";
                    break;
                case 12:
                    etiqueta = "eir_2009";
                    break;
                case 13:
                    etiqueta = "eir_2008";
                    break;
                case 14:
                    etiqueta = "eir_2007";
                    break;
                case 15:
                    etiqueta = "eir_2006";
                    break;
                case 16:
                    etiqueta = "eir_2005";
                    break;
                case 17:
                    etiqueta = "eir_2004";
                    break;
                case 18:
                    etiqueta = "eir_2003";
                    break;
                case 19:
                    etiqueta = "eir_2002";
                    break;
                case 20:
                    etiqueta = "eir_2001";
                    break;
                case 21:
                    etiqueta = "eir_2000";
                    break;
                case 22:
                    etiqueta = "eir_1999";
                    break;
                case 23:
                    etiqueta = "eir_1998";
                    break;
                case 24:
                    etiqueta = "eir_1997";
                    break;
                case 25:
                    etiqueta = "eir_1996";
                    break;
                case 26:
                    etiqueta = "eir_1995";
                    break;
                case 27:
                    etiqueta = "eir_1994";
                    break;
                default:
                    etiqueta = null;
                    break;
            }
        }
        return etiqueta;
    }

    /**
     * Replaces the tag list: the random setup screen calls this on every start press.
     */
    public void setEtiquetas(ArrayList<String> etiquetas) {
        // The field keeps the same list object. Passing this instance's own tag list leaves it
        // empty, because it is cleared before the copy.
        this.etiquetas.clear();
        this.etiquetas.addAll(etiquetas);
    }

    public void setTamano(int tamano) {
        this.tamano = tamano;
    }

    public void setEsCompleto(boolean esCompleto) {
        this.esCompleto = esCompleto;
    }

    public boolean isMostrarRespuestas() {
        return mostrarRespuestas;
    }

    public void setMostrarRespuestas(boolean mostrarRespuestas) {
        this.mostrarRespuestas = mostrarRespuestas;
    }

    public boolean esPorAno() {
        return esPorAno;
    }

    public void esPorAno(boolean esPorAno) {
        this.esPorAno = esPorAno;
    }

    public void setRevisar(boolean revisar) {
        this.revisar = revisar;
    }

    /**
     * Builds a fresh Pregunta for each question carrying only the code, statement, options,
     * answer, no_barajar and answer string. Anything else the old objects held, such as favourite
     * marks, is not copied, and getFavoritos reapplies favourites for Pro users. Order and count
     * are kept, and nothing is reshuffled here.
     */
    public void repetir(Context context) {
        revisar = false;
        this.context = context;
        List<Pregunta> preguntaslimpiaQueTeVoy = new ArrayList<>();
        for (int i = 0; i < preguntas.size(); i++) {
            Pregunta p = preguntas.get(i);
            Pregunta pTemp = new Pregunta();
            pTemp.setCode(p.getCode());
            pTemp.setEnunciado(p.getEnunciado());
            pTemp.setOpciones(p.getOpciones());
            pTemp.setRespuesta(p.getRespuesta());
            pTemp.setNo_barajar(p.isNo_barajar());
            pTemp.setString_respuesta(p.getString_respuesta());
            preguntaslimpiaQueTeVoy.add(pTemp);
        }
        preguntas = preguntaslimpiaQueTeVoy;
        getFavoritos();
    }

    public boolean isRevisar() {
        return revisar;
    }

    public void setConTiempo(Boolean aBoolean) {
        conTiempo = aBoolean;
    }

    public boolean conTiempo() {
        return conTiempo;
    }

    public boolean esCompleto() {
        return esCompleto;
    }

    /**
     * Switches to year mode and appends that year's tag. Calling it again appends another tag
     * instead of replacing the first, so the pool grows to cover both years.
     */
    public void setAno(int ano) {
        int_ano = ano;
        esPorAno(true);
        img_asignatura = R.drawable.por_ano;
        color_a = R.color.color_ano_a;
        color_b = R.color.color_ano_b;
        etiquetas.add(getEtiqueta());
    }

    /**
     * Appends the tag for this index and sets the matching header and colours. getEtiqueta reads
     * esPorAno, so if year mode is already on, the appended tag comes from int_ano instead. An
     * index outside 1 to 27 appends null and leaves the header and colours unchanged.
     */
    public void setAsignatura(int asignatura) {
        int_asignatura = asignatura;
        etiquetas.add(getEtiqueta());
        switch (asignatura) {
            case 1:
                img_asignatura = R.drawable.header1;
                color_a = R.color.color_1;
                color_b = R.color.color_1b;
                break;
            case 2:
                img_asignatura = R.drawable.header2;
                color_a = R.color.color_2;
                color_b = R.color.color_2b;
                break;
            case 3:
                img_asignatura = R.drawable.header3;
                color_a = R.color.color_3;
                color_b = R.color.color_3b;
                break;
            case 4:
                img_asignatura = R.drawable.header4;
                color_a = R.color.color_4;
                color_b = R.color.color_4b;
                break;
            case 5:
                img_asignatura = R.drawable.header5;
                color_a = R.color.color_5;
                color_b = R.color.color_5b;
                break;
            case 6:
                img_asignatura = R.drawable.header6;
                color_a = R.color.color_6;
                color_b = R.color.color_6b;
                break;
            case 7:
                img_asignatura = R.drawable.header7;
                color_a = R.color.color_7;
                color_b = R.color.color_7b;
                break;
            case 8:
                img_asignatura = R.drawable.header8;
                color_a = R.color.color_8;
                color_b = R.color.color_8b;
                break;
            case 9:
                img_asignatura = R.drawable.header9;
                color_a = R.color.color_9;
                color_b = R.color.color_9b;
                break;
            case 10:
                img_asignatura = R.drawable.img21;
                color_a = R.color.color_10;
                color_b = R.color.color_10b;
                break;
            case 11:
                img_asignatura = R.drawable.header11;
                color_a = R.color.color_11;
                color_b = R.color.color_11b;
                break;
            case 12:
                img_asignatura = R.drawable.header12;
                color_a = R.color.color_12;
                color_b = R.color.color_12b;
                break;
            case 13:
                img_asignatura = R.drawable.header13;
                color_a = R.color.color_13;
                color_b = R.color.color_13b;
                break;
            case 14:
                img_asignatura = R.drawable.header14;
                color_a = R.color.color_14;
                color_b = R.color.color_14b;
                break;
            case 15:
                img_asignatura = R.drawable.header15;
                color_a = R.color.color_15;
                color_b = R.color.color_15b;
                break;
            case 16:
                img_asignatura = R.drawable.header16;
                color_a = R.color.color_16;
                color_b = R.color.color_16b;
                break;
            case 17:
                img_asignatura = R.drawable.header17;
                color_a = R.color.color_17;
                color_b = R.color.color_17b;
                break;
            case 18:
                img_asignatura = R.drawable.header18;
                color_a = R.color.color_18;
                color_b = R.color.color_18b;
                break;
            case 19:
                img_asignatura = R.drawable.header19;
                color_a = R.color.color_19;
                color_b = R.color.color_19b;
                break;
            case 20:
                img_asignatura = R.drawable.header20;
                color_a = R.color.color_20;
                color_b = R.color.color_20b;
                break;
            case 21:
                img_asignatura = R.drawable.header21;
                color_a = R.color.color_21;
                color_b = R.color.color_21b;
                break;
            case 22:
                img_asignatura = R.drawable.header22;
                color_a = R.color.color_22;
                color_b = R.color.color_22b;
                break;
            case 23:
                img_asignatura = R.drawable.header23;
                color_a = R.color.color_23;
                color_b = R.color.color_23b;
                break;
            case 24:
                img_asignatura = R.drawable.header24;
                color_a = R.color.color_24;
                color_b = R.color.color_24b;
                break;
            case 25:
                img_asignatura = R.drawable.header25;
                color_a = R.color.color_25;
                color_b = R.color.color_25b;
                break;
            case 26:
                img_asignatura = R.drawable.header26;
                color_a = R.color.color_26;
                color_b = R.color.color_26b;
                break;
            case 27:
                img_asignatura = R.drawable.header27;
                color_a = R.color.color_27;
                color_b = R.color.color_27b;
                break;
            default:
                break;

        }
    }

    public boolean estaGenerado() {
        return estaGenerado;
    }

    /**
     * A non-null string_asignatura, set by setString_asignatura or setEsColeccion, overrides the
     * lookup. Otherwise the name follows the same indices as getEtiqueta. An unknown subject index
     * gives null, while an unknown year index gives the random-session label: esPorAno true with
     * int_ano 0 returns "Simulacro aleatorio.".
     */
    public String getStringAsignatura() {
        String string;
        if (string_asignatura != null) return string_asignatura;
        if (!esPorAno) {
            switch (int_asignatura) {
                case 1:
                    string = "Anatomofisiología";
                    break;
                case 2:
                    string = "Bioética y legislación";
                    break;
                case 3:
                    string = "Enfermería del trabajo";
                    break;
                case 4:
                    string = "Geriatría";
                    break;
                case 5:
                    string = "Enfermería maternal";
                    break;
                case 6:
                    string = "Enfermería pediátrica";
                    break;
                case 7:
                    string = "Administración";
                    break;
                case 8:
                    string = "Nutrición y dietética";
                    break;
                case 9:
                    string = "Aparato respiratorio";
                    break;
                case 10:
                    string = "Equilibrio hidroelectrolítico";
                    break;
                case 11:
                    string = "Endocrinología y metabolismo";
                    break;
                case 12:
                    string = "Nefrología y urología";
                    break;
                case 13:
                    string = "Sistema digestivo";
                    break;
                case 14:
                    string = "Sistema musculoesquelético";
                    break;
                case 15:
                    string = "Sistema neurosensorial";
                    break;
                case 16:
                    string = "Oncohematología";
                    break;
                case 17:
                    string = "Dermatología";
                    break;
                case 18:
                    string = "Sistema cardiovascular";
                    break;
                case 19:
                    string = "Enfermería psiquiátrica";
                    break;
                case 20:
                    string = "Enfermería psicosocial";
                    break;
                case 21:
                    string = "Farmacología";
                    break;
                case 22:
                    string = "Historia de la enfermería";
                    break;
                case 23:
                    string = "Fundamentos de enfermería";
                    break;
                case 24:
                    string = "Proceso asistencial de enfermería";
                    break;
                case 25:
                    string = "Procedimientos y técnicas";
                    break;
                case 26:
                    string = "Salud pública y comunitaria";
                    break;
                case 27:
                    string = "Microbiología";
                    break;
                default:
                    string = null;
                    break;
            }
        } else {
            switch (int_ano) {
                case 1:
                    string = "Examen EIR 2020/2021";
                    break;
                case 2:
                    string = "Examen EIR 2019/2020";
                    break;
                case 3:
                    string = "Examen EIR 2018/2019";
                    break;
                case 4:
                    string = "Examen EIR 2017/2018";
                    break;
                case 5:
                    string = "Examen EIR 2016/2017";
                    break;
                case 6:
                    string = "Examen EIR 2015/2016";
                    break;
                case 7:
                    string = "Examen EIR 2014/2015";
                    break;
                case 8:
                    string = "Examen EIR 2013/2014";
                    break;
                case 9:
                    string = "Examen EIR 2012/2013";
                    break;
                case 10:
                    string = "Examen EIR 2011/2012";
                    break;
                case 11:
                    string = "Examen EIR 2010/2011";
                    break;
                case 12:
                    string = "Examen EIR 2009/2010";
                    break;
                case 13:
                    string = "Examen EIR 2008/2009";
                    break;
                case 14:
                    string = "Examen EIR 2007/2008";
                    break;
                case 15:
                    string = "Examen EIR 2006/2007";
                    break;
                case 16:
                    string = "Examen EIR 2005/2006";
                    break;
                case 17:
                    string = "Examen EIR 2004/2005";
                    break;
                case 18:
                    string = "Examen EIR 2003/2004";
                    break;
                case 19:
                    string = "Examen EIR 2002/2003";
                    break;
                case 20:
                    string = "Examen EIR 2001/2002";
                    break;
                case 21:
                    string = "Examen EIR 2000/2001";
                    break;
                case 22:
                    string = "Examen EIR 1999/2000";
                    break;
                case 23:
                    string = "Examen EIR 1998/1999";
                    break;
                case 24:
                    string = "Examen EIR 1997/1998";
                    break;
                case 25:
                    string = "Examen EIR 1996/1997";
                    break;
                case 26:
                    string = "Examen EIR 1995/1996";
                    break;
                case 27:
                    string = "Examen EIR 1994/1995";
                    break;
                default:
                    string = "Simulacro aleatorio.";
                    break;
            }

        }
        return string;
    }

    public int getColorA() {
        return color_a;
    }

    public int getColorB() {
        return color_b;
    }

    public int getImg() {
        return img_asignatura;
    }

    public int getTamanoQuerido() {
        return tamano;
    }

    /**
     * Live size of the current list. It differs from getTamanoQuerido before trimming runs, and
     * from getSize once the list is regenerated after setSimulacro.
     */
    public int getTamano() {
        return preguntas.size();
    }

    /**
     * Stores the caller's list itself rather than a copy and caches its size. Later generation or
     * trimming does not update that size.
     */
    public void setSimulacro(List<Pregunta> preguntas) {
        this.preguntas = preguntas;
        size = preguntas.size();
    }

    public List<Pregunta> getSimulacro() {
        return preguntas;
    }

    public int getSize() {
        return size;
    }

    /**
     * Field initialisers run before this body, so readFromParcel fills question and tag lists that
     * already exist and are empty.
     */
    public Simulacro(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size);
        dest.writeInt(color_a);
        dest.writeInt(color_b);
        dest.writeInt(raw_asignatura);
        dest.writeString(string_asignatura);
        dest.writeInt(img_asignatura);
        dest.writeInt(int_asignatura);
        dest.writeInt(int_ano);
        dest.writeInt(tamano);
        // Each boolean takes one byte, 1 for true, and is read back as true for any non-zero byte.
        dest.writeByte((byte) (revisar ? 1 : 0));
        dest.writeByte((byte) (esCompleto ? 1 : 0));
        dest.writeByte((byte) (mostrarRespuestas ? 1 : 0));
        dest.writeByte((byte) (conTiempo ? 1 : 0));
        dest.writeByte((byte) (estaGenerado ? 1 : 0));
        dest.writeByte((byte) (esPorAno ? 1 : 0));
        dest.writeByte((byte) (esColeccion ? 1 : 0));
        dest.writeTypedList(preguntas);
        dest.writeStringList(etiquetas);
        dest.writeString(tiempoChrono);
    }

    private void readFromParcel(Parcel in) {
        size = in.readInt();
        color_a = in.readInt();
        color_b = in.readInt();
        raw_asignatura = in.readInt();
        string_asignatura = in.readString();
        img_asignatura = in.readInt();
        int_asignatura = in.readInt();
        int_ano = in.readInt();
        tamano = in.readInt();
        revisar = in.readByte() != 0;
        esCompleto = in.readByte() != 0;
        mostrarRespuestas = in.readByte() != 0;
        conTiempo = in.readByte() != 0;
        estaGenerado = in.readByte() != 0;
        esPorAno = in.readByte() != 0;
        esColeccion = in.readByte() != 0;
        in.readTypedList(preguntas, Pregunta.CREATOR);
        in.readStringList(etiquetas);
        tiempoChrono = in.readString();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    public Pregunta getPregunta(int position) {
        return preguntas.get(position);
    }

    /**
     * When the list is a subList view left by trimming, the write also lands in the backing list.
     */
    public void setPregunta(int position, Pregunta pregunta) {
        preguntas.set(position, pregunta);
    }

    /**
     * Counts questions marked correct, whatever isRespondida reports for them.
     */
    public int getAciertos() {
        int aciertos = 0;
        for (int i = 0; i < preguntas.size(); i++) {
            if (getPregunta(i).isAcertada()) {
                aciertos++;
            }
        }
        return aciertos;
    }

    /**
     * Counts only answered questions that are not correct, so an unanswered question counts toward
     * getNoRespondidas instead.
     */
    public int getErrores() {
        int errores = 0;
        for (int i = 0; i < preguntas.size(); i++) {
            if (getPregunta(i).isRespondida()) {
                if (!getPregunta(i).isAcertada()) {
                    errores++;
                }
            }
        }
        return errores;
    }

    public int getNoRespondidas() {
        int noRespondidas = 0;
        for (int i = 0; i < preguntas.size(); i++) {
            if (!getPregunta(i).isRespondida()) {
                noRespondidas++;
            }
        }
        return noRespondidas;
    }
}
