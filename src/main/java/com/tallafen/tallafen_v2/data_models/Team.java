/*
 * One side's score and squad: running totals of runs, balls and wickets, its extras, players and
 * commentary lines, plus helpers that format overs and run rates and look up or add players by id.
 * The overs formatters turn a ball count into over.ball text, and the rate helpers scale runs per
 * ball to runs per six balls before formatting through NumberDecimalFormat. Match reads total_runs
 * and total_balls from here for its ticker.
 */
package com.tallafen.tallafen_v2.data_models;

import com.tallafen.tallafen_v2.helpers.NumberDecimalFormat;
import com.tallafen.tallafen_v2.helpers.UUIDGenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Team implements Serializable {

    private String id;
    private String name;
    private long timeStamp;
    private int total_runs;
    /**
     * Ball count used for the overs and rate arithmetic; Match subtracts it from the overs times
     * six to get the balls left.
     */
    private int total_balls;
    private int total_wickets;
    private Extra extras;
    private String status;
    private List<Player> players;
    private List<String> commentary;


    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public long getTimeStamp() { return timeStamp; }
    public void setTimeStamp(long timeStamp) { this.timeStamp = timeStamp; }

    public int getTotal_runs() { return total_runs; }
    public void setTotal_runs(int total_runs) { this.total_runs = total_runs; }

    public int getTotal_balls() { return total_balls; }
    public void setTotal_balls(int total_balls) { this.total_balls = total_balls; }

    public int getTotal_wickets() { return total_wickets; }
    public void setTotal_wickets(int total_wickets) { this.total_wickets = total_wickets; }

    public Extra getExtras() { return extras; }
    public void setExtras(Extra extras) { this.extras = extras; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public List<Player> getPlayers() { return players; }
    public void setPlayers(List<Player> players) { this.players = players; }

    public List<String> getCommentary() { return commentary; }
    public void setCommentary(List<String> commentary) { this.commentary = commentary; }

    @Override
    public String toString() {
        return "{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", timeStamp=" + timeStamp +
                ", total_runs=" + total_runs +
                ", total_balls=" + total_balls +
                ", total_wickets=" + total_wickets +
                ", extras=" + extras +
                ", status='" + status + '\'' +
                ", commentary=" + commentary +
                ", players=" + players +
                '}';
    }

    /**
     * Each new team gets its own id from UUIDGenerator and empty extras, player and commentary
     * lists, so the helpers can iterate without null checks; status starts as an empty string.
     */
    public Team() {
        super();
        this.id = UUIDGenerator.randomUUID();
        this.timeStamp = new Date().getTime();
        this.extras = new Extra();
        this.players = new ArrayList<>();
        this.commentary = new ArrayList<>();
        this.status = "";
    }

    /**
     * Shows completed overs, then balls into the current one; for example, 14 balls gives "2.2"
     * and 5 gives "0.5", and below 6 balls t_balls is already the remainder.
     */
    public String helperGetOversStringByBalls(int t_balls) {
        StringBuilder stringBuilder = new StringBuilder();
        int curr_over = t_balls / 6;
        stringBuilder.append(Integer.toString(curr_over));
        if (curr_over == 0) {
            stringBuilder.append("." + Integer.toString(t_balls));
            return stringBuilder.toString();
        } else {
            int balls = t_balls % 6;
            stringBuilder.append("." + Integer.toString(balls));
            return stringBuilder.toString();
        }
    }

    /**
     * Labels the ball just bowled, so an over's sixth ball reads as .6 of the over in progress
     * rather than .0 of the next: 12 balls gives "1.6", 14 gives "2.2", and 0 gives "0.0".
     */
    public String helperGetOversStringByBallsForCommentary(int t_balls) {
        if  (t_balls == 0) {
            return "0.0";
        }
        StringBuilder stringBuilder = new StringBuilder();
        int curr_over = t_balls / 6;
        int balls = t_balls % 6;
        if (balls == 0) {
            stringBuilder.append(Integer.toString(curr_over - 1));
            stringBuilder.append(".6");
            return stringBuilder.toString();
        }
        stringBuilder.append(Integer.toString(curr_over));
        stringBuilder.append(".");
        stringBuilder.append(Integer.toString(balls));
        return stringBuilder.toString();
    }


    public String helperGetRunRateString() {
        if (this.total_balls == 0) {
            return "-";
        }
        // Runs per ball times 6; for example, 45 runs from 30 balls is 9.0 an over, and with no
        // balls the method returns "-" instead of dividing by zero.
        double runRate = ((this.total_runs * 1.0) / (this.total_balls)) * 6;
        return NumberDecimalFormat.doubleToString(runRate);
    }


    /**
     * The same scaling for a chase: 21 runs from 20 balls is 6.3 an over, and zero balls left
     * gives "-".
     */
    public String helperGetRequiredRunRateString(int balls, int runs) {
        if (balls == 0) {
            return "-";
        }
        double runRate = ((runs * 1.0) / (balls)) * 6;
        return NumberDecimalFormat.doubleToString(runRate);
    }

    /**
     * Scans every player and keeps the last one whose id equals playerId, so with duplicate ids
     * the later entry wins; a null id or no match returns null.
     */
    public Player helperGetPlayerObjectById(String playerId) {
        Player playerObj = null;
        if (playerId == null) {
            return playerObj;
        }
        for (Player p : players) {
            if (playerId.equals(p.getId())) {
                playerObj = p;
            }
        }
        return playerObj;
    }

    // Adds a player to the team if not present
    // Returns true if it added false if the player was already present
    public boolean helperAddPlayerIfNotPresent(Player player) {
        if (player != null) {
            for(Player p : players) {
                if (p.getId().equals(player.getId())) {
                    return false;
                }
            }
            players.add(player);
            return true;
        } else {
            return false;
        }
    }




}
