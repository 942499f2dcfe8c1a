/*
 * Holds one selectable subject row: a display name, a tag, a colour string, a checked flag and an
 * icon resource id. Only the checked state and the icon can change after construction.
 */
package com.telvetor.eirapp.models;

import com.telvetor.eirapp.R;

public class ViewModel_Asignatura {

        private String nombre, etiqueta, color;
        /**
         * Starts false, and setChecked is its only writer.
         */
        private boolean checked;
        private int srcIcon;

        public ViewModel_Asignatura(String nombre, String etiqueta, String color) {
            // Every row starts with the same drawable until setSrcIcon replaces it.
            srcIcon = R.drawable.ic_lens_black_48dp;
            this.nombre = nombre;
            this.etiqueta = etiqueta;
            this.color = color;
        }

        public int getSrcIcon() {
            return srcIcon;
        }

        public void setSrcIcon(int srcIcon) {
            this.srcIcon = srcIcon;
        }

        public String getNombre() {
            return nombre;
        }

        public String getEtiqueta() {
            return etiqueta;
        }

        public String getColor() {
            return color;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean check) {
            this.checked = check;
        }
    }
