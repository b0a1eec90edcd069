package com.tallafen.schema;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A player's innings with the bat. Counters are boxed and start as null; the scorer adds to them
 * unchecked, so an inning it updates must carry every counter.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
    "state",
    "runs",
    "balls",
    "fours",
    "sixes",
    "dismissal"
})
public class BattingInning {

    // The counters are boxed, so a key missing from the JSON leaves null rather than 0. Because of
    // Include.ALWAYS, that null is written back out as an explicit null key.
    @JsonProperty("balls")
    private Integer balls;
    @JsonProperty("dismissal")
    private Dismissal dismissal;
    @JsonProperty("fours")
    private Integer fours;
    @JsonProperty("runs")
    private Integer runs;
    @JsonProperty("sixes")
    private Integer sixes;
    @JsonProperty("state")
    private BattingState state;

    /**
     * 
     * @return
     *     The state
     */
    @JsonProperty("state")
    public BattingState getState() {
        return state;
    }

    /**
     * 
     * @param state
     *     The state
     */
    @JsonProperty("state")
    public void setState(BattingState state) {
        this.state = state;
    }

    /**
     * 
     * @return
     *     The runs
     */
    @JsonProperty("runs")
    public Integer getRuns() {
        return runs;
    }

    /**
     * 
     * @param runs
     *     The runs
     */
    @JsonProperty("runs")
    public void setRuns(Integer runs) {
        this.runs = runs;
    }

    /**
     * 
     * @return
     *     The balls
     */
    @JsonProperty("balls")
    public Integer getBalls() {
        return balls;
    }

    /**
     * 
     * @param balls
     *     The balls
     */
    @JsonProperty("balls")
    public void setBalls(Integer balls) {
        this.balls = balls;
    }

    /**
     * 
     * @return
     *     The fours
     */
    @JsonProperty("fours")
    public Integer getFours() {
        return fours;
    }

    /**
     * 
     * @param fours
     *     The fours
     */
    @JsonProperty("fours")
    public void setFours(Integer fours) {
        this.fours = fours;
    }

    /**
     * 
     * @return
     *     The sixes
     */
    @JsonProperty("sixes")
    public Integer getSixes() {
        return sixes;
    }

    /**
     * 
     * @param sixes
     *     The sixes
     */
    @JsonProperty("sixes")
    public void setSixes(Integer sixes) {
        this.sixes = sixes;
    }

    /**
     * 
     * @return
     *     The dismissal
     */
    @JsonProperty("dismissal")
    public Dismissal getDismissal() {
        return dismissal;
    }

    /**
     * 
     * @param dismissal
     *     The dismissal
     */
    @JsonProperty("dismissal")
    public void setDismissal(Dismissal dismissal) {
        this.dismissal = dismissal;
    }

    @Override
    public String toString() {
        // Built by reflection over every field, so the nested dismissal is printed through its own
        // toString.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // This hashes the same six fields that equals compares. Add any new field to both, or
        // equal innings could hash differently.
        return new HashCodeBuilder().append(state).append(runs).append(balls).append(fours).append(sixes).append(dismissal).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // The instanceof test also rejects null, so equals(null) returns false instead of
        // throwing.
        if ((other instanceof BattingInning) == false) {
            return false;
        }
        BattingInning rhs = ((BattingInning) other);
        // EqualsBuilder counts two nulls as equal, so two innings with no counters set are equal.
        // Null and 0 are not equal.
        return new EqualsBuilder().append(state, rhs.state).append(runs, rhs.runs).append(balls, rhs.balls).append(fours, rhs.fours).append(sixes, rhs.sixes).append(dismissal, rhs.dismissal).isEquals();
    }

}
