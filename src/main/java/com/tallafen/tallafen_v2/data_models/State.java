/*
 * Live position of a match: which innings it is in, which team id is batting, the winner, and the
 * current striker, non-striker and bowler, all held as strings.
 */
package com.tallafen.tallafen_v2.data_models;

import java.io.Serializable;

public class State implements Serializable {


    private String innings;
    /**
     * Match compares this with Team ids to tell the batting side from the bowling side; null or
     * blank means no team has been chosen yet.
     */
    private String batting_team;
    private String winning_team;
    private String striker;
    private String non_striker;
    private String bowler;

    /**
     * Starts in the first innings ("FIRST_INNINGS" via Enums); every other field begins null,
     * which Match treats as no batting team, so its helpers return null.
     */
    public State() {
        super();
        this.innings = Enums.INNINGS_TYPES.get("FIRST");
    }

    public String getInnings() { return innings; }
    public void setInnings(String innings) { this.innings = innings; }

    public String getBatting_team() { return batting_team; }
    public void setBatting_team(String batting_team) { this.batting_team = batting_team; }

    public String getWinning_team() { return winning_team; }
    public void setWinning_team(String winning_team) { this.winning_team = winning_team; }

    public String getStriker() { return striker; }
    public void setStriker(String striker) { this.striker = striker; }

    public String getNon_striker() { return non_striker; }
    public void setNon_striker(String non_striker) { this.non_striker = non_striker; }

    public String getBowler() { return bowler; }
    public void setBowler(String bowler) { this.bowler = bowler; }

    @Override
    public String toString() {
        return "{" +
                "innings='" + innings + '\'' +
                ", batting_team='" + batting_team + '\'' +
                ", winning_team='" + winning_team + '\'' +
                ", striker='" + striker + '\'' +
                ", non_striker='" + non_striker + '\'' +
                ", bowler='" + bowler + '\'' +
                '}';
    }
}
