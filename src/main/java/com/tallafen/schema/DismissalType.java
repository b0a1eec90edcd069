/*
 * Dismissal kinds, each with a string form used in JSON. fromValue resolves incoming strings
 * through a map filled once at class load, and @JsonValue writes the string back.
 */
package com.tallafen.schema;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum DismissalType {

    BOWLED("BOWLED"),
    CAUGHT("CAUGHT"),
    LBW("LBW"),
    HIT_WICKET("HIT_WICKET"),
    RUN_OUT("RUN_OUT"),
    STUMPED("STUMPED"),
    RETIRED("RETIRED");
    private final String value;
    /**
     * Enum constants are created before this static initializer runs, so values() is fully
     * populated when the map is filled.
     */
    private final static Map<String, DismissalType> CONSTANTS = new HashMap<String, DismissalType>();

    static {
        for (DismissalType c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private DismissalType(String value) {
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
    public static DismissalType fromValue(String value) {
        DismissalType constant = CONSTANTS.get(value);
        // A null or unrecognised string raises IllegalArgumentException with that string as the
        // message, so a bad "dismissal_type" in JSON stops parsing.
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
