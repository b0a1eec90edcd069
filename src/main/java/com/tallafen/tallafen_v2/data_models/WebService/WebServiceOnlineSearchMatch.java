/*
 * Describes one match found by an online search: name, innings, over count, id, tag, the batting
 * and winning team names, and two WebServiceOnlineSearchMatchTeam objects. It is a serializable
 * bean with a default constructor and no validation, and its toString nests both teams.
 */
package com.tallafen.tallafen_v2.data_models.WebService;

import java.io.Serializable;

public class WebServiceOnlineSearchMatch implements Serializable {

    private String name;
    private String innings;
    /**
     * Defaults to 0 until set, and no range is enforced here.
     */
    private int numberOfOvers;
    private String id;
    private String tag;
    private String batting_team;
    /**
     * Explicitly null, so a match with no result reports winning_team='null' in toString.
     */
    private String winning_team = null;
    /**
     * Both teams are created along with the object, so getTeam1 and getTeam2 are non-null unless a
     * setter stores null. The getters return the live team objects.
     */
    private WebServiceOnlineSearchMatchTeam team1 = new WebServiceOnlineSearchMatchTeam();
    private WebServiceOnlineSearchMatchTeam team2 = new WebServiceOnlineSearchMatchTeam();


    // Getters and setters
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInnings() {
        return innings;
    }

    public void setInnings(String innings) {
        this.innings = innings;
    }

    public int getNumberOfOvers() {
        return numberOfOvers;
    }

    public void setNumberOfOvers(int numberOfOvers) {
        this.numberOfOvers = numberOfOvers;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getBatting_team() {
        return batting_team;
    }

    public void setBatting_team(String batting_team) {
        this.batting_team = batting_team;
    }

    public String getWinning_team() {
        return winning_team;
    }

    public void setWinning_team(String winning_team) {
        this.winning_team = winning_team;
    }

    public WebServiceOnlineSearchMatchTeam getTeam1() {
        return team1;
    }

    public void setTeam1(WebServiceOnlineSearchMatchTeam team1) {
        this.team1 = team1;
    }

    public WebServiceOnlineSearchMatchTeam getTeam2() {
        return team2;
    }

    public void setTeam2(WebServiceOnlineSearchMatchTeam team2) {
        this.team2 = team2;
    }

    @Override
    public String toString() {
        // Strings appear in single quotes, numberOfOvers as a bare number, and each team through
        // its own toString, as in numberOfOvers=20, team1={...}.
        return "{" +
                "name='" + name + '\'' +
                ", innings='" + innings + '\'' +
                ", numberOfOvers=" + numberOfOvers +
                ", id='" + id + '\'' +
                ", tag='" + tag + '\'' +
                ", batting_team='" + batting_team + '\'' +
                ", winning_team='" + winning_team + '\'' +
                ", team1=" + team1 +
                ", team2=" + team2 +
                '}';
    }
}
