/*
 * Declares an empty class with no fields or methods.
 */
package com.telvetor.eirapp.activities.inicio;

public class Activity_Politica_Privacidad {
}
