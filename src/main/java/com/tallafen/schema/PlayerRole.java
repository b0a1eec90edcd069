/*
 * Maps each player role constant to the exact text used for it in JSON and back, so Jackson writes
 * and reads roles as strings such as "ALL-ROUNDER" rather than as the constant names.
 */
package com.tallafen.schema;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum PlayerRole {
    BATSMAN("BATSMAN"),
    BOWLER("BOWLER"),
    ALL_ROUNDER("ALL-ROUNDER"),
    WICKET_KEEPER("WICKET-KEEPER");
    private final String value;
    private final static Map<String, PlayerRole> CONSTANTS = new HashMap<String, PlayerRole>();

    static {
        for (PlayerRole c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private PlayerRole(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    @JsonValue
    public String value() {
        return this.value;
    }

    @JsonCreator
    public static PlayerRole fromValue(String value) {
        // Lookup is exact and case-sensitive: "WICKET-KEEPER" gives WICKET_KEEPER, while
        // "WICKET_KEEPER", "batsman" or null find no entry and raise IllegalArgumentException
        // carrying the input as its message.
        PlayerRole constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
