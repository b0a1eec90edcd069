/*
 * Counts of runs from each kind of extra for one team, created empty by the Team constructor and
 * printed as part of Team.toString.
 */
package com.tallafen.tallafen_v2.data_models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Extra implements Serializable {


    /**
     * Every count starts at 0, the int default.
     */
    private int WIDE;
    private int NO_BALL;
    private int LEG_BYES;
    private int BYES;
    private int PENALTY;

    /**
     * Pins the JSON name to the upper-case field name; Jackson's default naming would otherwise
     * lower-case the leading capitals of the getter name, which is why the same annotation sits on
     * each getter.
     */
    @JsonProperty("WIDE")
    public int getWIDE() { return WIDE; }
    public void setWIDE(int WIDE) { this.WIDE = WIDE; }

    @JsonProperty("NO_BALL")
    public int getNO_BALL() { return NO_BALL; }
    public void setNO_BALL(int NO_BALL) { this.NO_BALL = NO_BALL; }

    @JsonProperty("LEG_BYES")
    public int getLEG_BYES() { return LEG_BYES; }
    public void setLEG_BYES(int LEG_BYES) { this.LEG_BYES = LEG_BYES; }

    @JsonProperty("BYES")
    public int getBYES() { return BYES; }
    public void setBYES(int BYES) { this.BYES = BYES; }

    @JsonProperty("PENALTY")
    public int getPENALTY() { return PENALTY; }
    public void setPENALTY(int PENALTY) { this.PENALTY = PENALTY; }

    @Override
    public String toString() {
        return "{" +
                "WIDE=" + WIDE +
                ", NO_BALL=" + NO_BALL +
                ", LEG_BYES=" + LEG_BYES +
                ", BYES=" + BYES +
                ", PENALTY=" + PENALTY +
                '}';
    }
}
