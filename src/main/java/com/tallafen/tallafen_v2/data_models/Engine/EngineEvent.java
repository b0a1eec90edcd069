/*
 * Holds one scoring request as a mutable bean: a request type, the ids of the state before and
 * after it, and an EventData payload with the delivery details. It can be serialized, and clone
 * gives a shallow copy.
 */
package com.tallafen.tallafen_v2.data_models.Engine;

import com.tallafen.tallafen_v2.data_models.Enums;

import java.io.Serializable;

public class EngineEvent implements Serializable, Cloneable {

    /**
     * Defaults to whatever the ENGINE_EVENT_REQUEST_TYPE lookup returns for the "SCORECARD" key,
     * read once for each new instance.
     */
    private String request_type = Enums.ENGINE_EVENT_REQUEST_TYPE.get("SCORECARD");
    private String previous_state_id;
    private String updated_state_id;
    private EventData data = new EventData();

    public EngineEvent() {
    }

    public String getRequest_type() {
        return request_type;
    }

    public void setRequest_type(String request_type) {
        this.request_type = request_type;
    }

    public String getPrevious_state_id() {
        return previous_state_id;
    }

    public void setPrevious_state_id(String previous_state_id) {
        this.previous_state_id = previous_state_id;
    }

    public String getUpdated_state_id() {
        return updated_state_id;
    }

    public void setUpdated_state_id(String updated_state_id) {
        this.updated_state_id = updated_state_id;
    }

    public EventData getData() {
        return data;
    }

    public void setData(EventData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "{" +
                "request_type='" + request_type + '\'' +
                ", previous_state_id='" + previous_state_id + '\'' +
                ", updated_state_id='" + updated_state_id + '\'' +
                ", data=" + data +
                '}';
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies only the fields, so the copy shares its EventData with the original.
        // Changing runs on one shows on the other unless setData is given a new object.
        return super.clone();
    }
}
