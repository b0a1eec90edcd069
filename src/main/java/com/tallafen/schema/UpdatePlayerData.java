/*
 * Carries the payload of a player update: an updated state id plus the striker, non-striker and
 * bowler, each a string that Jackson reads and writes under snake_case keys. The class is a plain
 * mutable holder with no checks, so any field may be null or empty. Equality and hashing treat all
 * four fields together.
 */
package com.tallafen.schema;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Null fields are still serialized, so an object with only striker set still sends non_striker and
 * bowler as null.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
        "updated_state_id",
        "striker",
        "non_striker",
        "bowler"
})
public class UpdatePlayerData {

    @JsonProperty("updated_state_id")
    private String updatedStateId;
    @JsonProperty("striker")
    private String striker;
    @JsonProperty("non_striker")
    private String nonStriker;
    @JsonProperty("bowler")
    private String bowler;

    @JsonProperty("updated_state_id")
    public String getUpdatedStateId() {
        return updatedStateId;
    }

    @JsonProperty("updated_state_id")
    public void setUpdatedStateId(String updatedStateId) {
        this.updatedStateId = updatedStateId;
    }

    @JsonProperty("striker")
    public String getStriker() {
        return striker;
    }

    @JsonProperty("striker")
    public void setStriker(String striker) {
        this.striker = striker;
    }

    @JsonProperty("non_striker")
    public String getNonStriker() {
        return nonStriker;
    }

    @JsonProperty("non_striker")
    public void setNonStriker(String nonStriker) {
        this.nonStriker = nonStriker;
    }

    @JsonProperty("bowler")
    public String getBowler() {
        return bowler;
    }

    @JsonProperty("bowler")
    public void setBowler(String bowler) {
        this.bowler = bowler;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields in the same order as equals, so two objects that compare equal
        // always hash equally.
        return new HashCodeBuilder().append(updatedStateId).append(striker).append(nonStriker).append(bowler).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        boolean result;
        if (other == this) {
            result = true;
        } else
            if (!(other instanceof UpdatePlayerData)) {
                result = false;
            } else {
                UpdatePlayerData rhs = ((UpdatePlayerData) other);
                // EqualsBuilder treats two nulls as equal and compares strings by content, so
                // swapping striker and non-striker yields an unequal object.
                result = new EqualsBuilder().append(updatedStateId, rhs.updatedStateId).append(striker, rhs.striker).append(nonStriker, rhs.nonStriker).append(bowler, rhs.bowler).isEquals();
            }
        return result;
    }

}
