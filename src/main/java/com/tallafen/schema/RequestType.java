/*
 * Converts each request_type string to a constant and back. Jackson reads through fromValue,
 * marked @JsonCreator, and writes through value(), marked @JsonValue. Each constant's string
 * equals its name.
 */
package com.tallafen.schema;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

/**
 * The request_type of a scorer request. An unknown or missing value throws, so the scorer never
 * reaches its own "not supported" branch.
 */
public enum RequestType {

    INITIALIZE("INITIALIZE"),
    UPDATE_SCORECARD("UPDATE_SCORECARD"),
    UPDATE_PLAYER("UPDATE_PLAYER"),
    TOGGLE_STRIKE("TOGGLE_STRIKE"),
    INNINGS_END("INNINGS_END");
    private final String value;
    /**
     * Filled once in the static block when the enum loads, before fromValue can run.
     */
    private final static Map<String, RequestType> CONSTANTS = new HashMap<String, RequestType>();

    static {
        for (RequestType c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private RequestType(String value) {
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
    public static RequestType fromValue(String value) {
        // The match is exact and case-sensitive, so "initialize" finds no entry and throws; a null
        // value does the same.
        RequestType constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
