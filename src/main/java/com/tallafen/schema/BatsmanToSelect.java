/*
 * A Jackson-mapped pair of a selection size and a list of Player entries, read from and written to
 * the JSON keys "select_size" and "players" through the annotated accessors. equals and hashCode
 * both use these two fields, so two instances parsed from the same JSON compare equal. The list
 * starts empty, so a fresh object serializes "players" as [] rather than null.
 */
package com.tallafen.schema;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * ALWAYS makes a null field appear as JSON null instead of being dropped, and the property order
 * fixes the key order in the output.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
    "select_size",
    "players"
})
public class BatsmanToSelect {

    @JsonProperty("select_size")
    private Integer selectSize;
    @JsonProperty("players")
    private List<Player> players = new ArrayList<Player>();

    /**
     * 
     * @return
     *     The selectSize
     */
    @JsonProperty("select_size")
    public Integer getSelectSize() {
        return selectSize;
    }

    /**
     * 
     * @param selectSize
     *     The select_size
     */
    @JsonProperty("select_size")
    public void setSelectSize(Integer selectSize) {
        this.selectSize = selectSize;
    }

    /**
     * 
     * @return
     *     The players
     */
    @JsonProperty("players")
    public List<Player> getPlayers() {
        // Returns the stored list itself, so adding to the result changes this object and its
        // hashCode.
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

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, which keeps equal instances hashing alike; keep the two
        // in step when adding a field.
        return new HashCodeBuilder().append(selectSize).append(players).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof BatsmanToSelect) == false) {
            return false;
        }
        BatsmanToSelect rhs = ((BatsmanToSelect) other);
        return new EqualsBuilder().append(selectSize, rhs.selectSize).append(players, rhs.players).isEquals();
    }

}
