/*
 * Reports a fixed debug flag: isDEBUG always returns false.
 */
package com.telvetor.eirapp.utils;

public class Debug {

    public boolean isDEBUG() {
        return false;
    }


}
