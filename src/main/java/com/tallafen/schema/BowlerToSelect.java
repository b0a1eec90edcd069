/*
 * Jackson-mapped holder for the bowler choices in the scorer schema. The class annotations write
 * the players key even when the list is empty or null. equals and hashCode look only at that list,
 * so two holders with equal players in the same order are equal.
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
 * Bowlers offered for the next over. Unlike BatsmanToSelect it has no select_size: one bowler is
 * always picked.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
    "players"
})
public class BowlerToSelect {

    // Starts as an empty list, so a fresh holder serialises as an empty array rather than null.
    @JsonProperty("players")
    private List<Player> players = new ArrayList<Player>();

    /**
     * 
     * @return
     *     The players
     */
    @JsonProperty("players")
    public List<Player> getPlayers() {
        // Returns the live list, so a caller that edits it changes this holder.
        return players;
    }

    /**
     * 
     * @param players
     *     The players
     */
    @JsonProperty("players")
    public void setPlayers(List<Player> players) {
        // Keeps the given reference, including null, without copying.
        this.players = players;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(players).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof BowlerToSelect) == false) {
            return false;
        }
        BowlerToSelect rhs = ((BowlerToSelect) other);
        // List equality compares element by element with Player.equals, so order matters.
        return new EqualsBuilder().append(players, rhs.players).isEquals();
    }

}
