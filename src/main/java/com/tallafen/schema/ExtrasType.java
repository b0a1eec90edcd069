/*
 * Extra-run categories, each with a string form for JSON, resolved through a map filled at class
 * load. DeliveryData uses these constants as the keys of its extras map.
 */
package com.tallafen.schema;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum ExtrasType {

    WIDE("WIDE"),
    NO_BALL("NO_BALL"),
    LEG_BYES("LEG_BYES"),
    BYES("BYES"),
    PENALTY("PENALTY");
    private final String value;
    private final static Map<String, ExtrasType> CONSTANTS = new HashMap<String, ExtrasType>();

    static {
        // Each constant is stored under its own exact string, so any lookup is case-sensitive.
        for (ExtrasType c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private ExtrasType(String value) {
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
    public static ExtrasType fromValue(String value) {
        ExtrasType constant = CONSTANTS.get(value);
        // Anything outside the five strings, including null, raises IllegalArgumentException
        // naming the bad input.
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
