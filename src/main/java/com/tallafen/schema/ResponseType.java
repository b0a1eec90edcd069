/*
 * Converts the two response_code strings to constants and back through Jackson's @JsonCreator and
 * @JsonValue hooks. toString and value() both return the same string, which equals the constant
 * name.
 */
package com.tallafen.schema;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

/**
 * The response_code of a scorer response. Only these two are ever set; other replies leave it
 * null.
 */
public enum ResponseType {

    INITIALIZE_SUCCESS("INITIALIZE_SUCCESS"),
    UPDATE_SCORECARD_FAILURE("UPDATE_SCORECARD_FAILURE");
    private final String value;
    /**
     * Reverse lookup from string to constant, built once when the enum loads.
     */
    private final static Map<String, ResponseType> CONSTANTS = new HashMap<String, ResponseType>();

    static {
        for (ResponseType c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private ResponseType(String value) {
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
    public static ResponseType fromValue(String value) {
        // Only an exact spelling matches; for example "INITIALIZE_FAILURE" throws
        // IllegalArgumentException carrying that string.
        ResponseType constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
