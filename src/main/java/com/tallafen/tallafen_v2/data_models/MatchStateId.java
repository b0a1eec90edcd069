package com.tallafen.tallafen_v2.data_models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Latest posted state id per match id. A match stored with a null state id is still one of this
 * user's own matches.
 */
public class MatchStateId implements Serializable {

    private Map<String, String> map;

    public MatchStateId() {
        map = new HashMap<>();
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public void addMatchStateId(String matchId, String stateId) {
        // Replaces any earlier state id for the same match.
        map.put(matchId, stateId);
    }

    public String getMatchStateId(String matchId) {
        // Returns null both for an unknown match and for one stored with a null id. Use
        // getMap().containsKey to tell them apart.
        return map.get(matchId);
    }

    public void deleteMatchStateId(String matchId) {
        map.remove(matchId);
    }
}
