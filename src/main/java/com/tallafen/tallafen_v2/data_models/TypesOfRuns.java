/*
 * Two tallies keyed by string, one per innings, each mapping a kind of run to a count; nothing in
 * this class fills them, so the keys and counts come from whoever calls the setters or changes the
 * returned maps.
 */
package com.tallafen.tallafen_v2.data_models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TypesOfRuns implements Serializable {

    private Map<String, Integer> typesOfRunsScoredFirstInnings;
    private Map<String, Integer> typesOfRunsScoredSecondInnings;


    public TypesOfRuns(){
        typesOfRunsScoredFirstInnings = new HashMap<>();
        typesOfRunsScoredSecondInnings = new HashMap<>();

    }
    /**
     * Keeps the given maps themselves rather than copies, so later changes made through either
     * reference are seen by both.
     */
    public TypesOfRuns(Map typesOfRunsScoredFirstInnings,Map typesOfRunsScoredSecondInnings){

        this.typesOfRunsScoredFirstInnings = typesOfRunsScoredFirstInnings;
        this.typesOfRunsScoredSecondInnings = typesOfRunsScoredSecondInnings;
    }

    public Map<String, Integer> getTypesOfRunsScoredFirstInnings() {
        return typesOfRunsScoredFirstInnings;
    }

    public void setTypesOfRunsScoredFirstInnings(Map<String, Integer> typesOfRunsScoredFirstInnings) {
        this.typesOfRunsScoredFirstInnings = typesOfRunsScoredFirstInnings;
    }

    public Map<String, Integer> getTypesOfRunsScoredSecondInnings() {
        return typesOfRunsScoredSecondInnings;
    }

    public void setTypesOfRunsScoredSecondInnings(Map<String, Integer> typesOfRunsScoredSecondInnings) {
        this.typesOfRunsScoredSecondInnings = typesOfRunsScoredSecondInnings;
    }
}
