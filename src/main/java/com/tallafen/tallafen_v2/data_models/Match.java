/*
 * A cricket match between two teams with its live State, plus helpers that work out which Team is
 * batting or bowling and build rotating one-line ticker messages. The batting side is found by
 * comparing state.batting_team against the ids of team1 and team2, and the bowling side is
 * whichever team did not match. helperGetNextTickerString keeps its position in nextStringIdx, so
 * each call moves the ticker on and the message shown depends on how many calls came before. clone
 * gives a shallow copy that shares the state and both teams with the original.
 */
package com.tallafen.tallafen_v2.data_models;

import com.tallafen.tallafen_v2.helpers.UUIDGenerator;

import java.io.Serializable;
import java.util.Date;

public class Match implements Serializable, Cloneable {

    private String id;
    private String name;
    private long timeStamp;
    private String tag;
    private int number_of_overs;
    private State state;
    private Team team1;
    private Team team2;
    /**
     * Ticker position: 0 is the partnership, 1 the last wicket, 2 the projection or chase; it is
     * instance state, so a copy starts from wherever the original was.
     */
    private int nextStringIdx = 0;




    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public long getTimeStamp() { return timeStamp; }
    public void setTimeStamp(long timeStamp) { this.timeStamp = timeStamp; }

    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }

    public int getNumber_of_overs() { return number_of_overs; }
    public void setNumber_of_overs(int number_of_overs) { this.number_of_overs = number_of_overs; }

    public State getState() { return state; }
    public void setState(State state) { this.state = state; }

    public Team getTeam1() { return team1; }
    public void setTeam1(Team team1) { this.team1 = team1; }

    public Team getTeam2() { return team2; }
    public void setTeam2(Team team2) { this.team2 = team2; }


    @Override
    public String toString() {
        return "{" +
                "id:'" + id + '\'' +
                ", name:'" + name + '\'' +
                ", timeStamp:" + timeStamp +
                ", tag:'" + tag + '\'' +
                ", number_of_overs:" + number_of_overs +
                ", state:" + state +
                ", team1:" + team1 +
                ", team2:" + team2 +
                '}';
    }

    /**
     * A new match gets an id from UUIDGenerator, the creation time in epoch milliseconds and a
     * State already set to the first innings; both teams stay null until set.
     */
    public Match() {
        super();
        this.id = UUIDGenerator.randomUUID();
        this.timeStamp = new Date().getTime();
        this.state = new State();
    }

    /**
     * Object.clone copies fields one by one, so the copy refers to the same State and Team objects
     * as this match.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns null for a null or blank id, or when neither team matches; team1 is checked first,
     * and both teams must be set because getId is called on them.
     */
    public Team helperGetTeamObjectByTeamId(String teamId) {
        Team tObj = null;
        if (teamId == null || teamId.trim().equals("")) {
            return tObj;
        }
        if (team1.getId().equals(teamId)) {
            tObj = team1;
        } else if (team2.getId().equals(teamId)) {
            tObj = team2;
        }
        return tObj;
    }

    /**
     * Resolves the side that is not batting; returns null if no batting team is recorded or the id
     * matches neither team.
     */
    public Team helperGetBowlingTeamObject() {

        Team team = null;
        String currentBattingTeamId = this.state.getBatting_team();
        if (currentBattingTeamId == null || currentBattingTeamId.trim().equals("")) {
            return team;
        }

        if (this.team1.getId().equals(currentBattingTeamId)) {
            team = this.team2;
        } else if (this.team2.getId().equals(currentBattingTeamId)) {
            team = this.team1;
        }
        return team;
    }

    public Team helperGetBattingTeamObject() {

        Team team = null;
        String currentBattingTeamId = this.state.getBatting_team();
        if (currentBattingTeamId == null || currentBattingTeamId.trim().equals("")) {
            return team;
        }

        if (this.team1.getId().equals(currentBattingTeamId)) {
            team = this.team1;
        } else if (this.team2.getId().equals(currentBattingTeamId)) {
            team = this.team2;
        }
        return team;
    }

    /**
     * Returns null when no batting team is set; otherwise returns one message chosen by
     * nextStringIdx and advances it from 0 to 1 to 2 and back to 0.
     */
    public String helperGetNextTickerString() {

        StringBuilder stringBuilder = new StringBuilder();
        String currentBattingTeamId = this.state.getBatting_team();

        if (currentBattingTeamId == null || currentBattingTeamId.trim().equals("")) {
            return null;
        }

        Team currentBattingTeam = helperGetTeamObjectByTeamId(currentBattingTeamId);
        Player lastWicket = helperGetLastWicket();

        switch (this.nextStringIdx) {
            case 0:
                // Runs scored since the last wicket fell
                stringBuilder.append("Current partnership: ");
                if (lastWicket == null) {
                    stringBuilder.append(Integer.toString(currentBattingTeam.getTotal_runs()) + " run(s)");
                } else {
                    // Subtracts the team total at the last dismissal; for example, 95 now minus 71
                    // when the wicket fell shows 24 run(s).
                    stringBuilder.append(Integer.toString(currentBattingTeam.getTotal_runs() -
                            lastWicket.getBatting().getDismissal().getScore()) + " run(s)");
                }
                this.nextStringIdx = 1;
                break;
            case 1:
                if (lastWicket != null) {
                    stringBuilder.append("Last wicket: ");
                    stringBuilder.append(lastWicket.getName() + " - " + lastWicket.getBatting().getRuns()
                            + " (" + lastWicket.getBatting().getBalls() + ")");
                    this.nextStringIdx = 2;
                    break;
                }
                // No wicket yet: fall through to the next ticker item

            case 2:
                // Any innings value other than FIRST_INNINGS, including MATCH_END, takes the chase
                // branch.
                if (this.state.getInnings().equals(Enums.INNINGS_TYPES.get("FIRST"))) {
                    // Get projected score of first innings
                    stringBuilder.append("Projected score: ");
                    // Scales the current scoring rate to the full quota. For example, 50 runs from
                    // 30 balls in a 20-over game gives 50*120/30 = 200. With no legal ball bowled
                    // there is no rate to scale, so the runs so far are shown.
                    double projectedScore = currentBattingTeam.getTotal_balls() == 0 ? currentBattingTeam.getTotal_runs()
                            : currentBattingTeam.getTotal_runs() * this.number_of_overs * 6.0 / currentBattingTeam.getTotal_balls();
                    stringBuilder.append(Integer.toString((int) projectedScore));
                } else {
                    // Required run rate in second innings
                    Team currentBowlingTeam = helperGetBowlingTeamObject();
                    // Balls remaining; for example, 20 overs is 120 balls, and with 100 bowled
                    // that leaves 20.
                    int balls_left = (this.number_of_overs * 6) - currentBattingTeam.getTotal_balls();
                    // The target is one more than the bowling side's total, so 150 against 130 so
                    // far needs 21; at zero or below, the chase is over.
                    int runs_left = (currentBowlingTeam.getTotal_runs() - currentBattingTeam.getTotal_runs()) + 1;
                    if (runs_left > 0) {
                        stringBuilder.append(Integer.toString(runs_left) + " run(s) required of " + Integer.toString(balls_left) +
                                " ball(s) at " + currentBattingTeam.helperGetRequiredRunRateString(balls_left, runs_left) + "/over");
                    } else {
                        stringBuilder.append("Match ended");
                    }
                }
                this.nextStringIdx = 0;
                break;
        }

        return stringBuilder.toString();

    }

    /**
     * Finds the batter whose OUT dismissal has the highest wicket_no; players without a dismissal
     * are skipped, and null means no wicket has been recorded yet.
     */
    private Player helperGetLastWicket() {

        Player lastWicket = null;
        // Starts below any possible wicket number, so the first dismissal found always wins the
        // comparison.
        int max_wicket_no = Integer.MIN_VALUE;
        String currentBattingTeamId = this.state.getBatting_team();
        if (currentBattingTeamId == null || currentBattingTeamId.trim().equals("")) {
            return null;
        }
        Team currentBattingTeam = helperGetTeamObjectByTeamId(currentBattingTeamId);
        for (Player player : currentBattingTeam.getPlayers()) {
            if (player.getBatting().getState().equals(Enums.BATTING_INNINGS_STATE.get("OUT")) &&
                    player.getBatting().getDismissal() != null) {
                if (player.getBatting().getDismissal().getWicket_no() > max_wicket_no) {
                    max_wicket_no = player.getBatting().getDismissal().getWicket_no();
                    lastWicket = player;
                }
            }
        }
        return lastWicket;
    }








}
