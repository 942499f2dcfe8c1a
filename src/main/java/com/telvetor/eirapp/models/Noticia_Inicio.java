/*
 * Data holder for one feed item: title, text, image and colour strings, time and id as longs, a
 * fav_count plus a favs map of flags, an int layout selector, a link with its label, a group of
 * tv_ strings and a set of place counts. Nothing is computed here; the getters return what the
 * setters or a mapper stored. Layout is the only field that a constructor can set, so an item can
 * be created knowing only which layout it uses and be filled in later.
 */
package com.telvetor.eirapp.models;

import java.util.HashMap;
import java.util.Map;

public class Noticia_Inicio {

    private String titulo;
    private String text;
    private String img;
    private String color;
    private long time;
    private long id;
    /**
     * Kept apart from favs, and the class never updates it when the map changes, so the caller
     * must keep the two in step.
     */
    private int fav_count;
    /**
     * Starts as an empty HashMap, so getFavs returns an empty map rather than null unless
     * setFavs(null) is called.
     */
    private Map<String, Boolean> favs = new HashMap<>();
    private int layout;
    private String link;
    private String textLink;
    private String tv_label;

    /**
     * There are eleven tv_ strings, each a plain text value with its own getter and setter;
     * nothing links them or checks their format.
     */
    private String tv_actosasignacionplazas;
    private String tv_exhibicionprovisionaldeadmitidos;
    private String tv_fechaexamen;
    private String tv_plantilladerespuestas;
    private String tv_plazoincorporacion;
    private String tv_plazopresentacioninstancias;
    private String tv_plazoreclamacionesplantilla;
    private String tv_relacionesdefinitivasadmitidos;
    private String tv_relacionesdefinitivasresultados;
    private String tv_relacionesprovisionalesresultados;
    private String tv_reunioncomisionescalificadoras;

    /**
     * Place counts are ints, so an unset count reads as 0 and cannot be told apart from a real
     * zero.
     */
    private int total_plazas;

    /**
     * The total is not computed from these six counts, so a caller that updates one of them must
     * update total_plazas as well.
     */
    private int plazas_gine;
    private int plazas_psiquiatria;
    private int plazas_trabajo;
    private int plazas_pediatria;
    private int plazas_familiar;
    private int plazas_geriatria;

    /**
     * The empty constructor leaves layout at 0 and every other field at its default, so a mapper
     * can fill the object afterwards.
     */
    public Noticia_Inicio(){

    }

    /**
     * Sets only layout; all other fields keep their defaults until they are set.
     */
    public Noticia_Inicio(int layout){
        this.layout = layout;
    }

    public int getTotal_plazas() {
        return total_plazas;
    }

    public void setTotal_plazas(int total_plazas) {
        this.total_plazas = total_plazas;
    }

    public int getPlazas_gine() {
        return plazas_gine;
    }

    public void setPlazas_gine(int plazas_gine) {
        this.plazas_gine = plazas_gine;
    }

    public int getPlazas_psiquiatria() {
        return plazas_psiquiatria;
    }

    public void setPlazas_psiquiatria(int plazas_psiquiatria) {
        this.plazas_psiquiatria = plazas_psiquiatria;
    }

    public int getPlazas_trabajo() {
        return plazas_trabajo;
    }

    public void setPlazas_trabajo(int plazas_trabajo) {
        this.plazas_trabajo = plazas_trabajo;
    }

    public int getPlazas_pediatria() {
        return plazas_pediatria;
    }

    public void setPlazas_pediatria(int plazas_pediatria) {
        this.plazas_pediatria = plazas_pediatria;
    }

    public int getPlazas_familiar() {
        return plazas_familiar;
    }

    public void setPlazas_familiar(int plazas_familiar) {
        this.plazas_familiar = plazas_familiar;
    }

    public int getPlazas_geriatria() {
        return plazas_geriatria;
    }

    public void setPlazas_geriatria(int plazas_geriatria) {
        this.plazas_geriatria = plazas_geriatria;
    }

    public String getTv_label() {
        return tv_label;
    }

    public void setTv_label(String tv_label) {
        this.tv_label = tv_label;
    }

    public String getTv_actosasignacionplazas() {
        return tv_actosasignacionplazas;
    }

    public void setTv_actosasignacionplazas(String tv_actosasignacionplazas) {
        this.tv_actosasignacionplazas = tv_actosasignacionplazas;
    }

    public String getTv_exhibicionprovisionaldeadmitidos() {
        return tv_exhibicionprovisionaldeadmitidos;
    }

    public void setTv_exhibicionprovisionaldeadmitidos(String tv_exhibicionprovisionaldeadmitidos) {
        this.tv_exhibicionprovisionaldeadmitidos = tv_exhibicionprovisionaldeadmitidos;
    }

    public String getTv_fechaexamen() {
        return tv_fechaexamen;
    }

    public void setTv_fechaexamen(String tv_fechaexamen) {
        this.tv_fechaexamen = tv_fechaexamen;
    }

    public String getTv_plantilladerespuestas() {
        return tv_plantilladerespuestas;
    }

    public void setTv_plantilladerespuestas(String tv_plantilladerespuestas) {
        this.tv_plantilladerespuestas = tv_plantilladerespuestas;
    }

    public String getTv_plazoincorporacion() {
        return tv_plazoincorporacion;
    }

    public void setTv_plazoincorporacion(String tv_plazoincorporacion) {
        this.tv_plazoincorporacion = tv_plazoincorporacion;
    }

    public String getTv_plazopresentacioninstancias() {
        return tv_plazopresentacioninstancias;
    }

    public void setTv_plazopresentacioninstancias(String tv_plazopresentacioninstancias) {
        this.tv_plazopresentacioninstancias = tv_plazopresentacioninstancias;
    }

    public String getTv_plazoreclamacionesplantilla() {
        return tv_plazoreclamacionesplantilla;
    }

    public void setTv_plazoreclamacionesplantilla(String tv_plazoreclamacionesplantilla) {
        this.tv_plazoreclamacionesplantilla = tv_plazoreclamacionesplantilla;
    }

    public String getTv_relacionesdefinitivasadmitidos() {
        return tv_relacionesdefinitivasadmitidos;
    }

    public void setTv_relacionesdefinitivasadmitidos(String tv_relacionesdefinitivasadmitidos) {
        this.tv_relacionesdefinitivasadmitidos = tv_relacionesdefinitivasadmitidos;
    }

    public String getTv_relacionesdefinitivasresultados() {
        return tv_relacionesdefinitivasresultados;
    }

    public void setTv_relacionesdefinitivasresultados(String tv_relacionesdefinitivasresultados) {
        this.tv_relacionesdefinitivasresultados = tv_relacionesdefinitivasresultados;
    }

    public String getTv_relacionesprovisionalesresultados() {
        return tv_relacionesprovisionalesresultados;
    }

    public void setTv_relacionesprovisionalesresultados(String tv_relacionesprovisionalesresultados) {
        this.tv_relacionesprovisionalesresultados = tv_relacionesprovisionalesresultados;
    }

    public String getTv_reunioncomisionescalificadoras() {
        return tv_reunioncomisionescalificadoras;
    }

    public void setTv_reunioncomisionescalificadoras(String tv_reunioncomisionescalificadoras) {
        this.tv_reunioncomisionescalificadoras = tv_reunioncomisionescalificadoras;
    }

    public String getLink() {
        return link;
    }

    /**
     * Link and textLink are independent, so setting one does not clear or fill the other.
     */
    public void setLink(String link) {
        this.link = link;
    }

    public String getTextLink() {
        return textLink;
    }

    public void setTextLink(String textLink) {
        this.textLink = textLink;
    }

    /**
     * Returns 0 when neither the one-argument constructor nor setLayout supplied a value.
     */
    public int getLayout() {
        return layout;
    }
    public void setLayout(int layout) {
        this.layout = layout;
    }
    /**
     * Returns the live map, not a copy, so changes the caller makes alter this object's state
     * directly.
     */
    public Map<String, Boolean> getFavs() {
        return favs;
    }
    /**
     * Replaces the map reference, and passing null makes later getFavs calls return null.
     */
    public void setFavs(Map<String, Boolean> favs) {
        this.favs = favs;
    }
    public String getTitulo() {
        return titulo;
    }
    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }
    public String getImg() {
        return img;
    }
    public void setImg(String img) {
        this.img = img;
    }
    public String getColor() {
        return color;
    }
    public void setColor(String color) {
        this.color = color;
    }
    /**
     * Stored as a long with no unit conversion, so whatever scale the source used comes back
     * unchanged.
     */
    public long getTime() {
        return time;
    }
    public void setTime(long time) {
        this.time = time;
    }
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    /**
     * Returns the stored counter, which may differ from the number of true entries in favs.
     */
    public int getFav_count() {
        return fav_count;
    }
    /**
     * Any int is accepted, including negative values.
     */
    public void setFav_count(int fav_count) {
        this.fav_count = fav_count;
    }
}
