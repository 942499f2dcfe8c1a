/*
 * Plain data holder for one set of call statistics: places overall and per field, application
 * counts, attendance figures and cut-off results. Every value is kept as a String, so nothing here
 * parses, validates or sums the numbers, and callers must convert them themselves. Instances start
 * empty and are filled through setters or, for the public fields, by direct assignment.
 */
package com.telvetor.eirapp.models;

public class Convocatoria {

    /**
     * Identifies which call the figures belong to; like every other field, it stays null until
     * set.
     */
    private String convocatoria;

    /**
     * Stored apart from the per-field places below, and the class never checks that their sum
     * matches this total.
     */
    private String total_plazas;

    /**
     * Places by field, one String each, and each is independent of the others.
     */
    private String plazas_gine;
    private String plazas_comunitaria;
    private String plazas_saludmental;
    private String plazas_pediatrica;
    private String plazas_geriatrica;
    private String plazas_trabajo;

    /**
     * Application figures: the _100 variants are separate strings and are not computed from the
     * raw counts, so updating one does not change the other.
     */
    private String solicitudes_presentadas;
    private String solicitudes_hombres;
    private String solicitudes_mujeres;
    private String solicitudes_hombres_100;
    private String solicitudes_mujeres_100;
    private String solicitudes_admitidas;

    /**
     * The first three attendance fields are private, while the ones that follow are public and
     * also have getters and setters, so direct writes and setter calls reach the same storage.
     */
    private String presentados;
    private String presentados_mujeres;
    private String presentados_hombres;
    public String presentados_hombres_100;
    public String presentados_mujeres_100;
    public String porcentaje_presentados;


    /**
     * Cut-off figures, public like the fields just above; any numeric or ratio value stays in
     * whatever text format the source supplied.
     */
    public String eliminados_tras_corte;
    public String eliminados_tras_corte_100;
    public String aspirantes_con_numero_orden;
    public String ratio_superan_corte_plaza;


    /**
     * A no-argument constructor lets reflection-based mappers build the object before filling its
     * properties; all fields start as null.
     */
    public Convocatoria(){}

    public String getConvocatoria() {
        return convocatoria;
    }

    public void setConvocatoria(String convocatoria) {
        this.convocatoria = convocatoria;
    }

    public String getTotal_plazas() {
        return total_plazas;
    }

    /**
     * Setters accept null or any text, so a blank or non-numeric value only surfaces when a caller
     * tries to parse it.
     */
    public void setTotal_plazas(String total_plazas) {
        this.total_plazas = total_plazas;
    }

    public String getPlazas_gine() {
        return plazas_gine;
    }

    public void setPlazas_gine(String plazas_gine) {
        this.plazas_gine = plazas_gine;
    }

    public String getPlazas_comunitaria() {
        return plazas_comunitaria;
    }

    public void setPlazas_comunitaria(String plazas_comunitaria) {
        this.plazas_comunitaria = plazas_comunitaria;
    }

    public String getPlazas_saludmental() {
        return plazas_saludmental;
    }

    public void setPlazas_saludmental(String plazas_saludmental) {
        this.plazas_saludmental = plazas_saludmental;
    }

    public String getPlazas_pediatrica() {
        return plazas_pediatrica;
    }

    public void setPlazas_pediatrica(String plazas_pediatrica) {
        this.plazas_pediatrica = plazas_pediatrica;
    }

    public String getPlazas_geriatrica() {
        return plazas_geriatrica;
    }

    public void setPlazas_geriatrica(String plazas_geriatrica) {
        this.plazas_geriatrica = plazas_geriatrica;
    }

    public String getPlazas_trabajo() {
        return plazas_trabajo;
    }

    public void setPlazas_trabajo(String plazas_trabajo) {
        this.plazas_trabajo = plazas_trabajo;
    }

    public String getSolicitudes_presentadas() {
        return solicitudes_presentadas;
    }

    public void setSolicitudes_presentadas(String solicitudes_presentadas) {
        this.solicitudes_presentadas = solicitudes_presentadas;
    }

    public String getSolicitudes_hombres() {
        return solicitudes_hombres;
    }

    public void setSolicitudes_hombres(String solicitudes_hombres) {
        this.solicitudes_hombres = solicitudes_hombres;
    }

    public String getSolicitudes_mujeres() {
        return solicitudes_mujeres;
    }

    public void setSolicitudes_mujeres(String solicitudes_mujeres) {
        this.solicitudes_mujeres = solicitudes_mujeres;
    }

    public String getSolicitudes_admitidas() {
        return solicitudes_admitidas;
    }

    public void setSolicitudes_admitidas(String solicitudes_admitidas) {
        this.solicitudes_admitidas = solicitudes_admitidas;
    }

    /**
     * The getters and setters for the _100 fields pass the text through as it is, with no
     * formatting applied.
     */
    public String getSolicitudes_hombres_100() {
        return solicitudes_hombres_100;
    }

    public void setSolicitudes_hombres_100(String solicitudes_hombres_100) {
        this.solicitudes_hombres_100 = solicitudes_hombres_100;
    }

    public String getSolicitudes_mujeres_100() {
        return solicitudes_mujeres_100;
    }

    public void setSolicitudes_mujeres_100(String solicitudes_mujeres_100) {
        this.solicitudes_mujeres_100 = solicitudes_mujeres_100;
    }

    public String getPresentados() {
        return presentados;
    }

    public void setPresentados(String presentados) {
        this.presentados = presentados;
    }

    public String getPresentados_mujeres() {
        return presentados_mujeres;
    }

    public void setPresentados_mujeres(String presentados_mujeres) {
        this.presentados_mujeres = presentados_mujeres;
    }

    public String getPresentados_hombres() {
        return presentados_hombres;
    }

    public void setPresentados_hombres(String presentados_hombres) {
        this.presentados_hombres = presentados_hombres;
    }

    public String getPresentados_mujeres_100() {
        return presentados_mujeres_100;
    }

    public void setPresentados_mujeres_100(String presentados_mujeres_100) {
        this.presentados_mujeres_100 = presentados_mujeres_100;
    }

    public String getPresentados_hombres_100() {
        return presentados_hombres_100;
    }

    public void setPresentados_hombres_100(String presentados_hombres_100) {
        this.presentados_hombres_100 = presentados_hombres_100;
    }

    /**
     * Returned exactly as stored; this class does not derive it from presentados or
     * solicitudes_admitidas.
     */
    public String getPorcentaje_presentados() {
        return porcentaje_presentados;
    }

    public void setPorcentaje_presentados(String porcentaje_presentados) {
        this.porcentaje_presentados = porcentaje_presentados;
    }

    public String getEliminados_tras_corte() {
        return eliminados_tras_corte;
    }

    public void setEliminados_tras_corte(String eliminados_tras_corte) {
        this.eliminados_tras_corte = eliminados_tras_corte;
    }

    public String getEliminados_tras_corte_100() {
        return eliminados_tras_corte_100;
    }

    public void setEliminados_tras_corte_100(String eliminados_tras_corte_100) {
        this.eliminados_tras_corte_100 = eliminados_tras_corte_100;
    }

    public String getAspirantes_con_numero_orden() {
        return aspirantes_con_numero_orden;
    }

    public void setAspirantes_con_numero_orden(String aspirantes_con_numero_orden) {
        this.aspirantes_con_numero_orden = aspirantes_con_numero_orden;
    }

    /**
     * Returns the stored text unchanged, and it is not recomputed from the place or cut-off
     * counts.
     */
    public String getRatio_superan_corte_plaza() {
        return ratio_superan_corte_plaza;
    }

    public void setRatio_superan_corte_plaza(String ratio_superan_corte_plaza) {
        this.ratio_superan_corte_plaza = ratio_superan_corte_plaza;
    }
}
