/*
 * Keeps WebServiceGraphEvent objects in a HashMap under String keys. Iteration order is therefore
 * unspecified, and putting a repeated key replaces the earlier event.
 */
package com.tallafen.tallafen_v2.data_models.WebService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WebServiceGraphEventStore implements Serializable {

    private Map<String, WebServiceGraphEvent> map = new HashMap<>();

    // Getter and setter
    public Map<String, WebServiceGraphEvent> getMap() {
        return map;
    }

    public void setMap(Map<String, WebServiceGraphEvent> map) {
        this.map = map;
    }
}
