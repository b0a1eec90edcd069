/*
 * A Jackson-mapped match snapshot holding an id, name, timestamp, tag, over count, a MatchState
 * and two Scorecard entries. Most JSON keys are snake_case, but "timeStamp" is camelCase, and
 * renaming it changes the wire format. Setters store values without checks, and equals and
 * hashCode span all eight fields, including the nested state and both scorecards.
 */
package com.tallafen.schema;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * ALWAYS keeps every key in the output, writing null where a field is unset. The listed order sets
 * the key sequence.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
    "id",
    "name",
    "timeStamp",
    "tag",
    "number_of_overs",
    "state",
    "team1",
    "team2"
})
public class MatchData {

    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("number_of_overs")
    private Integer numberOfOvers;
    @JsonProperty("state")
    private MatchState state;
    @JsonProperty("tag")
    private String tag;
    @JsonProperty("team1")
    private Scorecard team1;
    @JsonProperty("team2")
    private Scorecard team2;
    @JsonProperty("timeStamp")
    private Long timeStamp;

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
        // Returns the boxed value, so unboxing it while it is null throws NullPointerException.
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
     *     The tag
     */
    @JsonProperty("tag")
    public String getTag() {
        return tag;
    }

    /**
     * 
     * @param tag
     *     The tag
     */
    @JsonProperty("tag")
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 
     * @return
     *     The numberOfOvers
     */
    @JsonProperty("number_of_overs")
    public Integer getNumberOfOvers() {
        return numberOfOvers;
    }

    /**
     * 
     * @param numberOfOvers
     *     The number_of_overs
     */
    @JsonProperty("number_of_overs")
    public void setNumberOfOvers(Integer numberOfOvers) {
        this.numberOfOvers = numberOfOvers;
    }

    /**
     * 
     * @return
     *     The state
     */
    @JsonProperty("state")
    public MatchState getState() {
        return state;
    }

    /**
     * 
     * @param state
     *     The state
     */
    @JsonProperty("state")
    public void setState(MatchState state) {
        this.state = state;
    }

    /**
     * 
     * @return
     *     The team1
     */
    @JsonProperty("team1")
    public Scorecard getTeam1() {
        // Returns the stored Scorecard itself, so changes made through it show up in this object's
        // equals and hashCode.
        return team1;
    }

    /**
     * 
     * @param team1
     *     The team1
     */
    @JsonProperty("team1")
    public void setTeam1(Scorecard team1) {
        this.team1 = team1;
    }

    /**
     * 
     * @return
     *     The team2
     */
    @JsonProperty("team2")
    public Scorecard getTeam2() {
        return team2;
    }

    /**
     * 
     * @param team2
     *     The team2
     */
    @JsonProperty("team2")
    public void setTeam2(Scorecard team2) {
        this.team2 = team2;
    }

    @Override
    public String toString() {
        // Reflection lists every field, and nested objects appear through their own toString, so
        // the output can be long.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Mutating a nested scorecard after placing this object in a hash-based collection changes
        // its hash, and lookups can then miss it.
        return new HashCodeBuilder().append(id).append(name).append(timeStamp).append(tag).append(numberOfOvers).append(state).append(team1).append(team2).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof MatchData) == false) {
            return false;
        }
        MatchData rhs = ((MatchData) other);
        // Fields are compared in hashCode order, and EqualsBuilder stops comparing once a mismatch
        // is found, so the cheap scalar fields are checked before the scorecards.
        return new EqualsBuilder().append(id, rhs.id).append(name, rhs.name).append(timeStamp, rhs.timeStamp).append(tag, rhs.tag).append(numberOfOvers, rhs.numberOfOvers).append(state, rhs.state).append(team1, rhs.team1).append(team2, rhs.team2).isEquals();
    }

}
