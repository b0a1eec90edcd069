/*
 * Upper-cases the first character of a string. Null stays null and empty stays empty, so "over"
 * becomes "Over".
 */
package com.tallafen.tallafen_v2.helpers;

public class Format {
    public static String capitalizeFirstLetter(String string){
        if (string == null)
            return null;
        else if (string.length() == 1){
            return string.toUpperCase();
        } else if (string.length() > 1){
            return string.substring(0,1).toUpperCase() + string.substring(1);
        } else
            return "";
    }
}
