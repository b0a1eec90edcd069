/*
 * Logs text of any length by writing it in 4000-character pieces, so 9500 characters become pieces
 * of 4000, 4000 and 1500.
 */
package com.tallafen.tallafen_v2.helpers;

import android.util.Log;

import com.tallafen.tallafen_v2.activities.MainActivity;

public class LongString {

    public static void log(String longString){
        if (longString.length() > 4000) {
            if (MainActivity.LOGGING) {
                Log.d(MainActivity.TAG, longString.substring(0, 4000));
                log(longString.substring(4000));
            }
        } else {
            if (MainActivity.LOGGING) Log.d(MainActivity.TAG, longString);
        }
    }
}
