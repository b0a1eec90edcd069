/*
 * A Jackson-mapped description of a wicket: the dismissed player, the DismissalType and the main
 * and assisting takers, all names held as plain strings. The setters store any combination without
 * checks, for example an assisting taker alongside BOWLED. DeliveryData embeds it under "wicket",
 * and its equals and hashCode feed into that class's own.
 */
package com.tallafen.schema;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * ALWAYS writes absent takers as JSON null. The annotation order, not the field order below, sets
 * the order of keys in the output.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
    "dismissed_player",
    "dismissal_type",
    "main_wicket_taker",
    "assisting_wicket_taker"
})
public class DeliveryWicket {

    // Null when the JSON omits the key; it is then written back as null.
    @JsonProperty("assisting_wicket_taker")
    private String assistingWicketTaker;
    @JsonProperty("dismissal_type")
    private DismissalType dismissalType;
    @JsonProperty("dismissed_player")
    private String dismissedPlayer;
    @JsonProperty("main_wicket_taker")
    private String mainWicketTaker;

    /**
     * 
     * @return
     *     The dismissedPlayer
     */
    @JsonProperty("dismissed_player")
    public String getDismissedPlayer() {
        return dismissedPlayer;
    }

    /**
     * 
     * @param dismissedPlayer
     *     The dismissed_player
     */
    @JsonProperty("dismissed_player")
    public void setDismissedPlayer(String dismissedPlayer) {
        this.dismissedPlayer = dismissedPlayer;
    }

    /**
     * 
     * @return
     *     The dismissalType
     */
    @JsonProperty("dismissal_type")
    public DismissalType getDismissalType() {
        return dismissalType;
    }

    /**
     * 
     * @param dismissalType
     *     The dismissal_type
     */
    @JsonProperty("dismissal_type")
    public void setDismissalType(DismissalType dismissalType) {
        this.dismissalType = dismissalType;
    }

    /**
     * 
     * @return
     *     The mainWicketTaker
     */
    @JsonProperty("main_wicket_taker")
    public String getMainWicketTaker() {
        return mainWicketTaker;
    }

    /**
     * 
     * @param mainWicketTaker
     *     The main_wicket_taker
     */
    @JsonProperty("main_wicket_taker")
    public void setMainWicketTaker(String mainWicketTaker) {
        this.mainWicketTaker = mainWicketTaker;
    }

    /**
     * 
     * @return
     *     The assistingWicketTaker
     */
    @JsonProperty("assisting_wicket_taker")
    public String getAssistingWicketTaker() {
        return assistingWicketTaker;
    }

    /**
     * 
     * @param assistingWicketTaker
     *     The assisting_wicket_taker
     */
    @JsonProperty("assisting_wicket_taker")
    public void setAssistingWicketTaker(String assistingWicketTaker) {
        this.assistingWicketTaker = assistingWicketTaker;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Built from the same four fields as equals, so equal wickets hash alike.
        return new HashCodeBuilder().append(dismissedPlayer).append(dismissalType).append(mainWicketTaker).append(assistingWicketTaker).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof DeliveryWicket) == false) {
            return false;
        }
        DeliveryWicket rhs = ((DeliveryWicket) other);
        // Enum constants are compared with equals, which for an enum amounts to identity, while
        // names are compared as exact, case-sensitive strings.
        return new EqualsBuilder().append(dismissedPlayer, rhs.dismissedPlayer).append(dismissalType, rhs.dismissalType).append(mainWicketTaker, rhs.mainWicketTaker).append(assistingWicketTaker, rhs.assistingWicketTaker).isEquals();
    }

}
