package com.tallafen.tallafen_v2.data_models.WebService;

import java.io.Serializable;

/**
 * One side's name and totals in an online search result.
 */
public class WebServiceOnlineSearchMatchTeam implements Serializable {

    private String teamName;
    private int totalRuns;
    private int totalWickets;
    /**
     * Counted deliveries. Overs are shown from this count through helperGetOversStringByBalls.
     */
    private int totalBalls;

    // Constructor
    public WebServiceOnlineSearchMatchTeam() {
    }

    // Getters and setters
    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getTotalRuns() {
        return totalRuns;
    }

    public void setTotalRuns(int totalRuns) {
        this.totalRuns = totalRuns;
    }

    public int getTotalWickets() {
        return totalWickets;
    }

    public void setTotalWickets(int totalWickets) {
        this.totalWickets = totalWickets;
    }

    public int getTotalBalls() {
        return totalBalls;
    }

    public void setTotalBalls(int totalBalls) {
        this.totalBalls = totalBalls;
    }

    /**
     * Renders a ball count as overs.balls, as Team does. For example, 14 balls gives "2.2".
     */
    public String helperGetOversStringByBalls(int t_balls) {
        // Works on its argument, not on totalBalls, so pass getTotalBalls() to show this side's
        // overs. Whole overs come from integer division and the balls of the unfinished over from
        // the remainder: 6 gives "1.0", never "0.6".
        return Integer.toString(t_balls / 6) + "." + Integer.toString(t_balls % 6);
    }
}
