/*
 * Per-innings tallies that map a wicket description to a count, one map for each innings; the
 * no-argument constructor starts both maps empty rather than null, so callers can put into them
 * straight away.
 */
package com.tallafen.tallafen_v2.data_models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TypesOfWickets implements Serializable {

    private Map<String,Integer> typesOfWicketsFirstInnings;
    private Map<String,Integer> typesOfWicketsSecondInnings;

    public  TypesOfWickets(){
        typesOfWicketsFirstInnings = new HashMap<>();
        typesOfWicketsSecondInnings = new HashMap<>();

    }

    /**
     * Returns the live map, so changing a count through it changes this object.
     */
    public Map<String, Integer> getTypesOfWicketsFirstInnings() {
        return typesOfWicketsFirstInnings;
    }

    public void setTypesOfWicketsFirstInnings(Map<String, Integer> typesOfWicketsFirstInnings) {
        this.typesOfWicketsFirstInnings = typesOfWicketsFirstInnings;
    }

    public Map<String, Integer> getTypesOfWicketsSecondInnings() {
        return typesOfWicketsSecondInnings;
    }

    public void setTypesOfWicketsSecondInnings(Map<String, Integer> typesOfWicketsSecondInnings) {
        this.typesOfWicketsSecondInnings = typesOfWicketsSecondInnings;
    }

}
