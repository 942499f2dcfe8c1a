/*
 * Models one multiple-choice question with its options, answer index, image, tags and comment,
 * plus state for the chosen option and the outcome. barajar must run before esCorrecta: it turns
 * the 1-based respuesta into the answer's text and then shuffles the options unless no_barajar is
 * set, so correctness is checked by text rather than position. The class is Parcelable and writes
 * and reads a fixed sequence of fields, so a question can be passed between Android components.
 */
package com.telvetor.eirapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;

public class Pregunta implements Parcelable {
    private int code;
    private String enunciado;
    private String img;
    private String respuesta;
    private String comentario;
    private ArrayList<String> opciones;
    private ArrayList<String> etiquetas;

    /**
     * These fields are transient, so Java serialization skips them, yet seleccionada, respondida,
     * acertada, favorita and string_respuesta are still written to the Parcel.
     */
    private transient int seleccionada;
    private transient boolean respondida;
    /**
     * Starts at 1 and is not parcelled, so a copy rebuilt from a Parcel is back at 1.
     */
    private transient int numeroIntrinseco = 1;
    private transient String string_respuesta;
    private transient boolean acertada;
    private transient boolean favorita;
    private transient boolean mostrada_respuesta = false;

    private boolean oficial;
    /**
     * Not transient, and when set it makes barajar keep the options in their given order.
     */
    private boolean no_barajar;

    public Pregunta() {

    }

    /**
     * Does not call barajar, so string_respuesta stays null until barajar runs.
     */
    public Pregunta(int code, String enunciado, ArrayList opciones, String respuesta, String img, boolean no_barajar, boolean favorita, ArrayList etiquetas, boolean oficial, String comentario) {
        this.code = code;
        this.enunciado = enunciado;
        this.img = img;
        this.opciones = opciones;
        this.respuesta = respuesta;
        this.no_barajar = no_barajar;
        this.favorita = favorita;
        this.etiquetas = etiquetas;
        this.oficial = oficial;
        this.comentario = comentario;
    }

    public void setMostradaRespuesta(boolean tf) {
        mostrada_respuesta = tf;
    }

    public boolean isMostradaRespuesta() {
        return mostrada_respuesta;
    }

    /**
     * True for any non-null img, and the value itself is not checked.
     */
    public boolean tieneImagen() {
        return (img != null);
    }

    public String getImg() {
        return img;
    }

    public boolean isOficial() {
        return oficial;
    }

    public void setOficial(boolean oficial) {
        this.oficial = oficial;
    }

    public ArrayList<String> getEtiquetas() {
        return etiquetas;
    }

    public void setEtiquetas(ArrayList<String> etiquetas) {
        this.etiquetas = etiquetas;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEnunciado(String enunciado) {
        this.enunciado = enunciado;
    }

    public boolean isNo_barajar() {
        return no_barajar;
    }

    public void setNo_barajar(boolean no_barajar) {
        this.no_barajar = no_barajar;
    }

    public void setOpciones(ArrayList<String> opciones) {
        this.opciones = opciones;
    }

    public void setRespuesta(String respuesta) {
        this.respuesta = respuesta;
    }

    /**
     * Compares the option text with string_respuesta. Before barajar that value is null and every
     * index gives false; duplicated option texts all match, and an index outside opciones throws.
     */
    public boolean esCorrecta(int indice) {
        boolean correcta = opciones.get(indice).equals(string_respuesta);
        return correcta;
    }

    public void barajar() {
        // With respuesta "3" and options [A, B, C, D], this stores "C" before shuffling. A
        // non-numeric respuesta throws NumberFormatException, and a second call reads the index
        // against the already shuffled list, so call it once per question.
        string_respuesta = opciones.get(Integer.parseInt(respuesta) - 1);

        if (!no_barajar) {
            Collections.shuffle(opciones);
        }
    }

    public String getString_respuesta() {
        return string_respuesta;
    }

    public void setString_respuesta(String string_respuesta) {
        this.string_respuesta = string_respuesta;
    }

    public String getEnunciado() {
        return enunciado;
    }

    public ArrayList<String> getOpciones() {
        return opciones;
    }

    public String getRespuesta() {
        return respuesta;
    }

    public int getCode() {
        return code;
    }

    public boolean isFavorita() {
        return favorita;
    }

    public void setFavorita(boolean favorita) {
        this.favorita = favorita;
    }

    public void setRespondida(boolean respondida) {
        this.respondida = respondida;
    }

    public boolean isAcertada() {
        return acertada;
    }

    public boolean isRespondida() {
        return respondida;
    }

    public void setAcertada(boolean acertada) {
        this.acertada = acertada;
    }

    public void setSeleccionada(int seleccionada) {
        this.seleccionada = seleccionada;
    }

    public int getSeleccionada() {
        return seleccionada;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public int getNumeroIntrinseco() {
        return numeroIntrinseco;
    }

    public void setNumeroIntrinseco(int numeroIntrinseco) {
        this.numeroIntrinseco = numeroIntrinseco;
    }

    //PARCELABLE
    public static final Parcelable.Creator<Pregunta> CREATOR = new Parcelable.Creator<Pregunta>() {
        @Override
        public Pregunta createFromParcel(Parcel in) {
            // The Android runtime uses CREATOR to rebuild instances from a Parcel.
            return new Pregunta(in);
        }

        @Override
        public Pregunta[] newArray(int size) {
            return new Pregunta[size];
        }
    };

    /**
     * 0 means the contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match readFromParcel exactly; numeroIntrinseco, mostrada_respuesta
     * and no_barajar are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeInt(seleccionada);
        dest.writeString(enunciado);
        dest.writeString(img);
        dest.writeStringList(opciones);
        dest.writeString(respuesta);
        dest.writeString(string_respuesta);
        dest.writeByte((byte) (respondida ? 1 : 0));
        dest.writeByte((byte) (acertada ? 1 : 0));
        dest.writeByte((byte) (favorita ? 1 : 0));
        dest.writeByte((byte) (oficial ? 1 : 0));
        dest.writeString(comentario);
        dest.writeStringList(etiquetas);
    }

    private void readFromParcel(Parcel in) {
        code = in.readInt();
        seleccionada = in.readInt();
        enunciado = in.readString();
        img = in.readString();
        opciones = in.createStringArrayList();
        respuesta = in.readString();
        string_respuesta = in.readString();
        respondida = in.readByte() != 0;
        acertada = in.readByte() != 0;
        favorita = in.readByte() != 0;
        oficial = in.readByte() != 0;
        comentario = in.readString();
        etiquetas = in.createStringArrayList();
    }

    /**
     * Field initializers run first, so after reading, no_barajar is false, mostrada_respuesta is
     * false and numeroIntrinseco is 1.
     */
    public Pregunta(Parcel in) {
        readFromParcel(in);
    }
}
