package com.telvetor.eirapp.models;

/**
 * A report on a question, pushed to debug/reportes: the question code, the reason chosen (0 to 3)
 * and the user's comment.
 */
public class Reporte {

    private int code;
    private int opcion;
    private String comentario;

    public Reporte(int code, int opcion, String comentario) {
        this.code = code;
        this.opcion = opcion;
        this.comentario = comentario;
    }

    public int getCode() {
        return code;
    }

    public int getOpcion() {
        return opcion;
    }

    public String getComentario() {
        return comentario;
    }
}
