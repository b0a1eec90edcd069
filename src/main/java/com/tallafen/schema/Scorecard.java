package com.tallafen.schema;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * One team's side of the match. Every key is written even when null; name, timeStamp and
 * commentary are carried through unchanged by the scorer.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
    "id",
    "name",
    "timeStamp",
    "total_runs",
    "total_balls",
    "total_wickets",
    "extras",
    "status",
    "players",
    "commentary"
})
public class Scorecard {

    // Starts empty, so a payload without "commentary" still gives a usable list. An explicit null
    // goes through the setter and stays null.
    @JsonProperty("commentary")
    private List<String> commentary = new ArrayList<String>();
    // Extras are added to the existing count of each type, so every type being added must already
    // have an entry.
    @JsonProperty("extras")
    private Map<ExtrasType, Integer> extras = new HashMap<ExtrasType, Integer>();
    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;
    // Starts empty when the key is absent. An explicit null from the JSON is stored as null, and
    // iterating it throws.
    @JsonProperty("players")
    private List<Player> players = new ArrayList<Player>();
    // Plain String, not an enum, so any value is accepted when parsing and nothing here checks it.
    @JsonProperty("status")
    private String status;
    @JsonProperty("timeStamp")
    private Long timeStamp;
    // The totals are boxed. A payload without them leaves null, and adding to a null Integer
    // throws on unboxing.
    @JsonProperty("total_balls")
    private Integer totalBalls;
    @JsonProperty("total_runs")
    private Integer totalRuns;
    @JsonProperty("total_wickets")
    private Integer totalWickets;

    /**
     * 
     * @return
     *     The id
     */
    @JsonProperty("id")
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The name
     */
    @JsonProperty("name")
    public String getName() {
        return name;
    }

    /**
     * 
     * @param name
     *     The name
     */
    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @return
     *     The timeStamp
     */
    @JsonProperty("timeStamp")
    public Long getTimeStamp() {
        return timeStamp;
    }

    /**
     * 
     * @param timeStamp
     *     The timeStamp
     */
    @JsonProperty("timeStamp")
    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * 
     * @return
     *     The totalRuns
     */
    @JsonProperty("total_runs")
    public Integer getTotalRuns() {
        return totalRuns;
    }

    /**
     * 
     * @param totalRuns
     *     The total_runs
     */
    @JsonProperty("total_runs")
    public void setTotalRuns(Integer totalRuns) {
        this.totalRuns = totalRuns;
    }

    /**
     * 
     * @return
     *     The totalBalls
     */
    @JsonProperty("total_balls")
    public Integer getTotalBalls() {
        return totalBalls;
    }

    /**
     * 
     * @param totalBalls
     *     The total_balls
     */
    @JsonProperty("total_balls")
    public void setTotalBalls(Integer totalBalls) {
        this.totalBalls = totalBalls;
    }

    /**
     * 
     * @return
     *     The totalWickets
     */
    @JsonProperty("total_wickets")
    public Integer getTotalWickets() {
        return totalWickets;
    }

    /**
     * 
     * @param totalWickets
     *     The total_wickets
     */
    @JsonProperty("total_wickets")
    public void setTotalWickets(Integer totalWickets) {
        this.totalWickets = totalWickets;
    }

    /**
     * 
     * @return
     *     The extras
     */
    @JsonProperty("extras")
    public Map<ExtrasType, Integer> getExtras() {
        return extras;
    }

    /**
     * 
     * @param extras
     *     The extras
     */
    @JsonProperty("extras")
    public void setExtras(Map<ExtrasType, Integer> extras) {
        // Replaces the map wholesale. A null or partial map drops the entries that the existing
        // extras comment requires.
        this.extras = extras;
    }

    /**
     * 
     * @return
     *     The status
     */
    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The status
     */
    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 
     * @return
     *     The players
     */
    @JsonProperty("players")
    public List<Player> getPlayers() {
        return players;
    }

    /**
     * 
     * @param players
     *     The players
     */
    @JsonProperty("players")
    public void setPlayers(List<Player> players) {
        this.players = players;
    }

    /**
     * 
     * @return
     *     The commentary
     */
    @JsonProperty("commentary")
    public List<String> getCommentary() {
        return commentary;
    }

    /**
     * 
     * @param commentary
     *     The commentary
     */
    @JsonProperty("commentary")
    public void setCommentary(List<String> commentary) {
        this.commentary = commentary;
    }

    @Override
    public String toString() {
        // Prints nested players and commentary through their own toString, so output grows with
        // squad and commentary size.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // The hash covers every player and commentary line. It costs in proportion to both and
        // changes whenever any player's figures change.
        return new HashCodeBuilder().append(id).append(name).append(timeStamp).append(totalRuns).append(totalBalls).append(totalWickets).append(extras).append(status).append(players).append(commentary).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Scorecard) == false) {
            return false;
        }
        Scorecard rhs = ((Scorecard) other);
        // Full deep comparison: two cards that differ only in one commentary line or one player's
        // figures are unequal.
        return new EqualsBuilder().append(id, rhs.id).append(name, rhs.name).append(timeStamp, rhs.timeStamp).append(totalRuns, rhs.totalRuns).append(totalBalls, rhs.totalBalls).append(totalWickets, rhs.totalWickets).append(extras, rhs.extras).append(status, rhs.status).append(players, rhs.players).append(commentary, rhs.commentary).isEquals();
    }

}
