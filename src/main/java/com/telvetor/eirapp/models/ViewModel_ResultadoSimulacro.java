/*
 * Holds one simulation result in seven public fields. They are set directly or through the full
 * constructor, which stores each argument unchanged and checks nothing, so porcentaje is never
 * derived from aciertos and fallos here.
 */
package com.telvetor.eirapp.models;

public class ViewModel_ResultadoSimulacro {
    public String timestamp;

    public int netas_200;

    public String string_asignatura;

    public int aciertos;

    public int fallos;

    public int porcentaje;

    public int numero_preguntas;

    public ViewModel_ResultadoSimulacro() {
    }

    public ViewModel_ResultadoSimulacro(String timestamp, int netas_200, String string_asignatura, int aciertos, int fallos, int porcentaje, int numero_preguntas) {
        this.timestamp = timestamp;
        this.netas_200 = netas_200;
        this.string_asignatura = string_asignatura;
        this.aciertos = aciertos;
        this.fallos = fallos;
        this.porcentaje = porcentaje;
        this.numero_preguntas = numero_preguntas;
    }
}
