package com.tallafen.schema;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A squad member. batting and bowling stay null until the player is first put in; name, tag and
 * timeStamp are carried through unchanged by the scorer.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
    "id",
    "name",
    "timeStamp",
    "tag",
    "batting",
    "bowling"
})
public class Player {

    // Null here is still written as "batting": null because of Include.ALWAYS. Readers of this
    // JSON must expect the key with a null value.
    @JsonProperty("batting")
    private BattingInning batting;
    @JsonProperty("bowling")
    private BowlingInning bowling;
    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("tag")
    private String tag;
    // Boxed, so a missing timeStamp is null here, unlike the primitive long in the app's own
    // Player.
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
     *     The batting
     */
    @JsonProperty("batting")
    public BattingInning getBatting() {
        return batting;
    }

    /**
     * 
     * @param batting
     *     The batting
     */
    @JsonProperty("batting")
    public void setBatting(BattingInning batting) {
        this.batting = batting;
    }

    /**
     * 
     * @return
     *     The bowling
     */
    @JsonProperty("bowling")
    public BowlingInning getBowling() {
        return bowling;
    }

    /**
     * 
     * @param bowling
     *     The bowling
     */
    @JsonProperty("bowling")
    public void setBowling(BowlingInning bowling) {
        this.bowling = bowling;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // The hash covers both innings. A player whose figures change gets a new hash, so do not
        // mutate one while it is a HashSet element or HashMap key.
        return new HashCodeBuilder().append(id).append(name).append(timeStamp).append(tag).append(batting).append(bowling).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Player) == false) {
            return false;
        }
        Player rhs = ((Player) other);
        // Equality includes batting and bowling figures. To find the same player after an update,
        // compare getId(), not equals or indexOf.
        return new EqualsBuilder().append(id, rhs.id).append(name, rhs.name).append(timeStamp, rhs.timeStamp).append(tag, rhs.tag).append(batting, rhs.batting).append(bowling, rhs.bowling).isEquals();
    }

}
