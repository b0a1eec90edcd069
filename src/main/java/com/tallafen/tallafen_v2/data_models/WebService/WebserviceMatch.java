/*
 * Flattens an app Match into the four fields the score centre keeps for a match: id, name, number
 * of overs, and a status taken from the innings of the match's current state. The no-argument
 * constructor and the setters let a deserializer fill an instance. The Match constructor reads
 * getState().getInnings(), so it needs a match whose state is set.
 */
package com.tallafen.tallafen_v2.data_models.WebService;

import com.tallafen.tallafen_v2.data_models.Match;

import java.io.Serializable;

/**
 * The match record the score centre keeps: id, name, innings status and overs.
 */
public class WebserviceMatch implements Serializable {

    private String id;
    private String name;
    private String matchStatus;
    private int number_of_overs;

    // Constructor
    public WebserviceMatch() {
    }

    // Constructor
    public WebserviceMatch(Match match) {
        this.id = match.getId();
        this.name = match.getName();
        // matchStatus holds the innings value itself, such as FIRST_INNINGS or MATCH_END, rather
        // than a separate status.
        this.matchStatus = match.getState().getInnings();
        this.number_of_overs = match.getNumber_of_overs();
    }

    // Getters and setters
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMatchStatus() {
        return matchStatus;
    }

    public void setMatchStatus(String matchStatus) {
        this.matchStatus = matchStatus;
    }

    public int getNumber_of_overs() {
        return number_of_overs;
    }

    public void setNumber_of_overs(int number_of_overs) {
        this.number_of_overs = number_of_overs;
    }
}
