/*
 * Serializable bowling record for one player in one match. Player uses balls and runs to work out
 * economy, and toString nests the extras object's own text.
 */
package com.tallafen.tallafen_v2.data_models;

import java.io.Serializable;

/**
 * A bowler's figures; balls counts legal deliveries. Every counter starts at zero.
 */
public class BowlingInning implements Serializable {

    private int balls;
    /**
     * Player.helperGetEconomy works out runs divided by balls times 6; for example, 18 runs off 12
     * balls gives 9 per over.
     */
    private int runs;
    private int maidens;
    private int wickets;
    private int fours;
    private int sixes;
    /**
     * Created with the record, so getExtras is non-null until setExtras replaces it.
     */
    private Extra extras = new Extra();


    public int getBalls() { return balls; }
    public void setBalls(int balls) { this.balls = balls; }

    public int getRuns() { return runs; }
    public void setRuns(int runs) { this.runs = runs; }

    public int getMaidens() { return maidens; }
    public void setMaidens(int maidens) { this.maidens = maidens; }

    public int getWickets() { return wickets; }
    public void setWickets(int wickets) { this.wickets = wickets; }

    public int getFours() { return fours; }
    public void setFours(int fours) { this.fours = fours; }

    public int getSixes() { return sixes; }
    public void setSixes(int sixes) { this.sixes = sixes; }

    public Extra getExtras() { return extras; }
    public void setExtras(Extra extras) { this.extras = extras; }

    @Override
    public String toString() {
        // The extras part comes from Extra's toString, so its form depends on that class.
        return "{" +
                "balls=" + balls +
                ", runs=" + runs +
                ", maidens=" + maidens +
                ", wickets=" + wickets +
                ", fours=" + fours +
                ", sixes=" + sixes +
                ", extras=" + extras +
                '}';
    }
}
