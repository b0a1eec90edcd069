/*
 * Formats doubles with at most two decimals and no trailing zeros: 3.456 gives "3.46" and 2.0
 * gives "2".
 */
package com.tallafen.tallafen_v2.helpers;

import java.text.DecimalFormat;

public class NumberDecimalFormat {
    private static DecimalFormat decimalFormat = new DecimalFormat("#.##");

    public static String doubleToString(double f) {
        return decimalFormat.format(f);
    }
}
