/*
 * Groups graph data for one match: a list of event summary strings, a run-type tally, a
 * wicket-type tally and the match id. WebServiceGraphEventStore maps String keys to these objects.
 */
package com.tallafen.tallafen_v2.data_models.WebService;

import com.tallafen.tallafen_v2.data_models.TypesOfRuns;
import com.tallafen.tallafen_v2.data_models.TypesOfWickets;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WebServiceGraphEvent implements Serializable {

    /**
     * The list and both tallies are built eagerly, so the getters return non-null objects unless a
     * setter stores null. The getters hand out the live objects, so callers edit them in place.
     */
    private List<String> eventSummaryList = new ArrayList<>();
    private TypesOfRuns typesOfRuns = new TypesOfRuns();
    private TypesOfWickets typesOfWickets = new TypesOfWickets();
    private String matchId;

    // Constructor
    public WebServiceGraphEvent() {
    }

    // Getters and Setters
    public List<String> getEventSummaryList() {
        return eventSummaryList;
    }

    public void setEventSummaryList(List<String> eventSummaryList) {
        this.eventSummaryList = eventSummaryList;
    }

    public TypesOfRuns getTypesOfRuns() {
        return typesOfRuns;
    }

    public void setTypesOfRuns(TypesOfRuns typesOfRuns) {
        this.typesOfRuns = typesOfRuns;
    }

    public TypesOfWickets getTypesOfWickets() {
        return typesOfWickets;
    }

    public void setTypesOfWickets(TypesOfWickets typesOfWickets) {
        this.typesOfWickets = typesOfWickets;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    @Override
    public String toString() {
        // Only the summary list is printed; matchId and both tallies are left out.
        return "{" +
                "eventSummaryList=" + eventSummaryList +
                '}';
    }
}
