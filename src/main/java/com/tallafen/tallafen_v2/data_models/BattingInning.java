/*
 * Serializable batting record for one player in one match. It keeps a state string, four int
 * counters and a dismissal, and prints them in a brace-wrapped form for logging.
 */
package com.tallafen.tallafen_v2.data_models;

import java.io.Serializable;

/**
 * A batter's innings. The state is one of Enums.BATTING_INNINGS_STATE and starts as NOT_BATTED.
 */
public class BattingInning implements Serializable {

    /**
     * Read from the map each time an inning is created, so every new instance starts in the same
     * state.
     */
    private String state = Enums.BATTING_INNINGS_STATE.get("NOT_BATTED");
    /**
     * Primitive counters start at 0, so code adding to a new inning needs no null check, unlike
     * the boxed schema counters.
     */
    private int runs;
    private int balls;
    private int fours;
    private int sixes;
    /**
     * Stays null until set, and toString then prints dismissal=null.
     */
    private Dismissal dismissal;


    public String getState() { return state; }
    public void setState(String state) { this.state = state; }

    public int getRuns() { return runs; }
    public void setRuns(int runs) { this.runs = runs; }

    public int getBalls() { return balls; }
    public void setBalls(int balls) { this.balls = balls; }

    public int getFours() { return fours; }
    public void setFours(int fours) { this.fours = fours; }

    public int getSixes() { return sixes; }
    public void setSixes(int sixes) { this.sixes = sixes; }

    public Dismissal getDismissal() { return dismissal; }
    public void setDismissal(Dismissal dismissal) { this.dismissal = dismissal; }

    @Override
    public String toString() {
        // A fresh inning prints runs=0, balls=0, fours=0 and sixes=0.
        return "{" +
                "state='" + state + '\'' +
                ", runs=" + runs +
                ", balls=" + balls +
                ", fours=" + fours +
                ", sixes=" + sixes +
                ", dismissal=" + dismissal +
                '}';
    }
}
