/*
 * Turns epoch-millisecond timestamps into short month, day and year text through one shared
 * formatter built from the pattern.
 */
package com.tallafen.tallafen_v2.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormat {
    static String pattern = "MMM d, yyyy";
    static SimpleDateFormat format = new SimpleDateFormat(pattern);

    public static String format(long utc){
        return format.format(new Date(utc));
    }
}
