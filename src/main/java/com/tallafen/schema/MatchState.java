/*
 * A Jackson-mapped state of play holding the innings phase and the batting team, winning team,
 * striker, non-striker and bowler, all held as strings. No cross-field rule is enforced; for
 * example, striker and non_striker may hold the same name. MatchData embeds it under "state", and
 * its equals and hashCode take part in that class's comparison.
 */
package com.tallafen.schema;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * ALWAYS writes "winning_team": null while no winner is set, rather than omitting the key.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
    "innings",
    "batting_team",
    "winning_team",
    "striker",
    "non_striker",
    "bowler"
})
public class MatchState {

    @JsonProperty("batting_team")
    private String battingTeam;
    @JsonProperty("bowler")
    private String bowler;
    // Parsed through MatchInnings.fromValue, so an unknown phase string makes the enclosing parse
    // fail.
    @JsonProperty("innings")
    private MatchInnings innings;
    @JsonProperty("non_striker")
    private String nonStriker;
    @JsonProperty("striker")
    private String striker;
    @JsonProperty("winning_team")
    private String winningTeam;

    /**
     * 
     * @return
     *     The innings
     */
    @JsonProperty("innings")
    public MatchInnings getInnings() {
        return innings;
    }

    /**
     * 
     * @param innings
     *     The innings
     */
    @JsonProperty("innings")
    public void setInnings(MatchInnings innings) {
        this.innings = innings;
    }

    /**
     * 
     * @return
     *     The battingTeam
     */
    @JsonProperty("batting_team")
    public String getBattingTeam() {
        return battingTeam;
    }

    /**
     * 
     * @param battingTeam
     *     The batting_team
     */
    @JsonProperty("batting_team")
    public void setBattingTeam(String battingTeam) {
        this.battingTeam = battingTeam;
    }

    /**
     * 
     * @return
     *     The winningTeam
     */
    @JsonProperty("winning_team")
    public String getWinningTeam() {
        return winningTeam;
    }

    /**
     * 
     * @param winningTeam
     *     The winning_team
     */
    @JsonProperty("winning_team")
    public void setWinningTeam(String winningTeam) {
        this.winningTeam = winningTeam;
    }

    /**
     * 
     * @return
     *     The striker
     */
    @JsonProperty("striker")
    public String getStriker() {
        return striker;
    }

    /**
     * 
     * @param striker
     *     The striker
     */
    @JsonProperty("striker")
    public void setStriker(String striker) {
        this.striker = striker;
    }

    /**
     * 
     * @return
     *     The nonStriker
     */
    @JsonProperty("non_striker")
    public String getNonStriker() {
        return nonStriker;
    }

    /**
     * 
     * @param nonStriker
     *     The non_striker
     */
    @JsonProperty("non_striker")
    public void setNonStriker(String nonStriker) {
        this.nonStriker = nonStriker;
    }

    /**
     * 
     * @return
     *     The bowler
     */
    @JsonProperty("bowler")
    public String getBowler() {
        return bowler;
    }

    /**
     * 
     * @param bowler
     *     The bowler
     */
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
        // Hashes the same six fields that equals compares, so equal states hash alike.
        return new HashCodeBuilder().append(innings).append(battingTeam).append(winningTeam).append(striker).append(nonStriker).append(bowler).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof MatchState) == false) {
            return false;
        }
        MatchState rhs = ((MatchState) other);
        // Names are compared as exact, case-sensitive strings, and two fields that are both null
        // count as equal.
        return new EqualsBuilder().append(innings, rhs.innings).append(battingTeam, rhs.battingTeam).append(winningTeam, rhs.winningTeam).append(striker, rhs.striker).append(nonStriker, rhs.nonStriker).append(bowler, rhs.bowler).isEquals();
    }

}
