/*
 * Holds one ranking row (a hit count, a simulation count, a compact timestamp string, a uid and a
 * nick) and turns it into display text in its getters. A missing nick or timestamp gets a fallback
 * string, and a timestamp that parses is shown as relative time by PrettyTime.
 */
package com.telvetor.eirapp.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.ocpsoft.prettytime.PrettyTime;

public class Entrada_Ranking {

    private int aciertos;
    private int simulacros;
    private String timestamp;
    private String uid;
    private String nick;

    public Entrada_Ranking(){

    }

    public Entrada_Ranking(int aciertos, int simulacros, String timestamp, String uid, String nick) {
        this.aciertos = aciertos;
        this.simulacros = simulacros;
        this.timestamp = timestamp;
        this.uid = uid;
        this.nick = nick;
    }

    /**
     * Returns text rather than the int, so 12 hits gives "12 aciertos.".
     */
    public String getAciertos() {
        return aciertos +" aciertos.";
    }


    public String getNick() {
        if (nick != null)
            return nick;
        else
            return "Anónimo";
    }

    public String getSimulacros() {
        return simulacros + " simulacros.";
    }

    public String getTimestamp() {

        if (timestamp != null) {
            PrettyTime t = new PrettyTime();
            SimpleDateFormat simpleDateFormat_hora = new SimpleDateFormat("yyyyMMddHH");
            SimpleDateFormat simpleDateFormat_minuto = new SimpleDateFormat("yyyyMMddHHmm");
            try {
                // A 12-character value is read as yyyyMMddHHmm and any other length is tried as
                // yyyyMMddHH; a value that fails to parse falls through to return null.
                if (timestamp.length() == 12)
                    return t.format(simpleDateFormat_minuto.parse(timestamp));
                else
                    return t.format(simpleDateFormat_hora.parse(timestamp));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return null;
        }

        // Reached only when timestamp is null.
        return "Nunca";
    }

    public String getUid() {
        return uid;
    }

}
