package com.tallafen.tallafen_v2.data_models.WebService;

import java.io.Serializable;

/**
 * Reply of the latest-state call; the state is null while the match has none.
 */
public class WebServiceLatestMatchStateResponse implements Serializable {

    /**
     * Stays null until set, so callers must check it before reading a match out of it.
     */
    private WebserviceMatchState currentMatchState;

    // Constructor
    public WebServiceLatestMatchStateResponse() {
    }

    // Getter and setter
    public WebserviceMatchState getCurrentMatchState() {
        return currentMatchState;
    }

    public void setCurrentMatchState(WebserviceMatchState currentMatchState) {
        this.currentMatchState = currentMatchState;
    }
}
