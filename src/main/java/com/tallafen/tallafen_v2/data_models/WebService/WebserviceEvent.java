/*
 * Copies the request type, both state ids and the event data out of an EngineEvent into the shape
 * posted to the score centre, with a match id carried beside them. The constructor never sets
 * matchId, so it stays null until setMatchId is called; callers must set it before the event is
 * serialized if the receiver has to tell which match the event belongs to.
 */
package com.tallafen.tallafen_v2.data_models.WebService;

import com.tallafen.tallafen_v2.data_models.Engine.EngineEvent;
import com.tallafen.tallafen_v2.data_models.Engine.EventData;

import java.io.Serializable;

/**
 * An engine event as posted to the score centre, tagged with its match id.
 */
public class WebserviceEvent implements Serializable {

    private String matchId;
    private String request_type;
    private String previous_state_id;
    private String updated_state_id;
    private EventData data;

    // Constructor
    public WebserviceEvent(EngineEvent engineEvent) {
        this.request_type = engineEvent.getRequest_type();
        this.previous_state_id = engineEvent.getPrevious_state_id();
        this.updated_state_id = engineEvent.getUpdated_state_id();
        this.data = engineEvent.getData();
    }

    // Getters and setter
    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getRequest_type() {
        return request_type;
    }

    public String getPrevious_state_id() {
        return previous_state_id;
    }

    public String getUpdated_state_id() {
        return updated_state_id;
    }

    public EventData getData() {
        return data;
    }
}
