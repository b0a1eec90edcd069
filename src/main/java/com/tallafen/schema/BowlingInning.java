package com.tallafen.schema;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A player's bowling figures. Counters are boxed and start as null, and the extras map starts
 * empty; the scorer adds to them unchecked, so a bowler it updates must carry every counter and a
 * WIDE and NO_BALL entry in extras.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
    "balls",
    "runs",
    "maidens",
    "wickets",
    "fours",
    "sixes",
    "extras"
})
public class BowlingInning {

    // Boxed like every counter here: absent means null, not 0, and null is serialised as an
    // explicit null.
    @JsonProperty("balls")
    private Integer balls;
    // Only wides and no-balls are added here; byes, leg byes and penalties stay on the team.
    @JsonProperty("extras")
    private Map<ExtrasType, Integer> extras = new HashMap<ExtrasType, Integer>();
    @JsonProperty("fours")
    private Integer fours;
    @JsonProperty("maidens")
    private Integer maidens;
    @JsonProperty("runs")
    private Integer runs;
    @JsonProperty("sixes")
    private Integer sixes;
    @JsonProperty("wickets")
    private Integer wickets;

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
     *     The maidens
     */
    @JsonProperty("maidens")
    public Integer getMaidens() {
        return maidens;
    }

    /**
     * 
     * @param maidens
     *     The maidens
     */
    @JsonProperty("maidens")
    public void setMaidens(Integer maidens) {
        this.maidens = maidens;
    }

    /**
     * 
     * @return
     *     The wickets
     */
    @JsonProperty("wickets")
    public Integer getWickets() {
        return wickets;
    }

    /**
     * 
     * @param wickets
     *     The wickets
     */
    @JsonProperty("wickets")
    public void setWickets(Integer wickets) {
        this.wickets = wickets;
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
        // Replaces the whole map. Passing null leaves extras null, which is then written out as
        // null rather than {}.
        this.extras = extras;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Map hashing depends only on the entries, not on insertion order. An empty map and one
        // holding a zero entry hash differently.
        return new HashCodeBuilder().append(balls).append(runs).append(maidens).append(wickets).append(fours).append(sixes).append(extras).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof BowlingInning) == false) {
            return false;
        }
        BowlingInning rhs = ((BowlingInning) other);
        // Maps are compared entry by entry. An extras map with WIDE=0 is not equal to an empty
        // one, though both mean no wides.
        return new EqualsBuilder().append(balls, rhs.balls).append(runs, rhs.runs).append(maidens, rhs.maidens).append(wickets, rhs.wickets).append(fours, rhs.fours).append(sixes, rhs.sixes).append(extras, rhs.extras).isEquals();
    }

}
