package com.telvetor.eirapp.models;

import com.google.firebase.database.Exclude;

/**
 * A user's collection of questions, stored under users/<uid>/colecciones/<key>. Only the name is
 * written; the questions live in the "p" child, outside this class.
 */
public class Coleccion {

    private String nombre;
    private String key;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    @Exclude
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
