/*
 * Batting states with a string form for JSON. @JsonValue writes that string, and fromValue turns
 * it back into a constant through a lookup map built once when the enum loads.
 */
package com.tallafen.schema;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum BattingState {

    BATTING("BATTING"),
    OUT("OUT"),
    RETIRED("RETIRED"),
    NOT_BATTED("NOT_BATTED");
    private final String value;
    private final static Map<String, BattingState> CONSTANTS = new HashMap<String, BattingState>();

    static {
        // Each constant's string is distinct, so every entry keeps its own key.
        for (BattingState c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private BattingState(String value) {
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
    public static BattingState fromValue(String value) {
        BattingState constant = CONSTANTS.get(value);
        // An unknown string or null misses the map and raises IllegalArgumentException carrying
        // the input. Matching is case-sensitive, so "out" fails where "OUT" succeeds.
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
