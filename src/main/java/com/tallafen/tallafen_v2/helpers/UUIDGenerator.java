/*
 * Returns a new random UUID as its 36-character hyphenated string.
 */
package com.tallafen.tallafen_v2.helpers;

import java.util.UUID;

public class UUIDGenerator {

    public static String randomUUID(){
        return UUID.randomUUID().toString();
    }
}
