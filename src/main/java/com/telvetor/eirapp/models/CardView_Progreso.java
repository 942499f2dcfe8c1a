/*
 * Carries the values for one progress card: a subject text, a simulation count kept as text, an
 * int colour value, and chart data held as a list of MPAndroidChart Entry points plus a list of
 * strings named xVals. Values come in through the five-argument constructor or the setters and go
 * out unchanged through the getters; nothing is derived or checked.
 */
package com.telvetor.eirapp.models;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;

public class CardView_Progreso {

    private String asignatura;
    private String numero_simulacros;
    private int color_lens;
    /**
     * Both lists are stored by reference, so later changes a caller makes to them show up here,
     * and nothing checks that their sizes agree.
     */
    private ArrayList<Entry> entries;
    private ArrayList<String> xVals;

    public void setAsignatura(String asignatura) {
        this.asignatura = asignatura;
    }

    public String getNumero_simulacros() {
        return numero_simulacros;
    }

    public void setNumero_simulacros(String numero_simulacros) {
        this.numero_simulacros = numero_simulacros;
    }

    public ArrayList<Entry> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<Entry> entries) {
        this.entries = entries;
    }

    public ArrayList<String> getxVals() {
        return xVals;
    }

    public void setxVals(ArrayList<String> xVals) {
        this.xVals = xVals;
    }

    public int getColor_lens() {
        return color_lens;
    }

    public void setColor_lens(int color_lens) {
        this.color_lens = color_lens;
    }

    public CardView_Progreso(String asignatura, String numero_simulacros, int color_lens, ArrayList<Entry> entries, ArrayList<String> xVals) {
        this.asignatura = asignatura;
        this.numero_simulacros = numero_simulacros;
        this.color_lens = color_lens;
        this.entries = entries;
        this.xVals = xVals;
    }

    public String getAsignatura() {
        return asignatura;
    }
}
