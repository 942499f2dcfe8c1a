/*
 * Public int code and boolean f, set together by the second constructor.
 */
package com.telvetor.eirapp.models;

public class Fav {

    public int code;
    public boolean f;

    public Fav(){
    }

    public Fav(boolean f, int code){
        this.code = code;
        this.f = f;
    }

}
