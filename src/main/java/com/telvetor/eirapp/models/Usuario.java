/*
 * Public-field holder for a user's email, nick and photo URL, with a no-argument constructor for
 * reflective mapping.
 */
package com.telvetor.eirapp.models;

public class Usuario {

    public String email, nick, photoUrl;

    public Usuario(String email, String nick, String photoUrl) {
        this.email = email;
        this.nick = nick;
        this.photoUrl = photoUrl;
    }

    public Usuario() {
    }
}
