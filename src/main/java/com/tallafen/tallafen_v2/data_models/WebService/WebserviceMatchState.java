package com.tallafen.tallafen_v2.data_models.WebService;

import com.tallafen.tallafen_v2.data_models.Match;
import com.tallafen.tallafen_v2.helpers.UUIDGenerator;

import java.io.Serializable;

/**
 * One posted state of a match: a fresh id per state and the match as it stands after the event.
 */
public class WebserviceMatchState implements Serializable {

    private String id;
    private Match data;

    // Constructor
    public WebserviceMatchState() {
    }

    // Constructor
    public WebserviceMatchState(Match match) {
        // A new random id on every construction, so two states built from the same match still get
        // distinct ids.
        this.id = UUIDGenerator.randomUUID();
        // Keeps a reference to the match, so later changes to that match show here too.
        this.data = match;
    }

    // Getters and setters
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Match getData() {
        return data;
    }

    public void setData(Match data) {
        this.data = data;
    }
}
