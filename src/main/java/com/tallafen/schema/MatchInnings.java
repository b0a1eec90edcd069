package com.tallafen.schema;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum MatchInnings {

    FIRST_INNINGS("FIRST_INNINGS"),
    SECOND_INNINGS("SECOND_INNINGS"),
    MATCH_END("MATCH_END");
    private final String value;
    private final static Map<String, MatchInnings> CONSTANTS = new HashMap<String, MatchInnings>();

    static {
        // The map holds one entry per constant, keyed by its exact string.
        for (MatchInnings c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private MatchInnings(String value) {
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
    public static MatchInnings fromValue(String value) {
        MatchInnings constant = CONSTANTS.get(value);
        // An unknown string or null raises IllegalArgumentException, so a bad "innings" value in
        // JSON fails parsing.
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
