/*
 * Holds the reply returned for a scoring request, bound to JSON by Jackson through the annotated
 * getters and setters, which map snake_case keys to camelCase fields. Each field is a plain
 * mutable slot with no validation, so callers fill in whichever of match data, batsman selection,
 * bowler selection and error apply. equals and hashCode both cover all six fields, which keeps the
 * two consistent for use in sets and maps.
 */
package com.tallafen.schema;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * ALWAYS writes every property even when null, so a reply without an error still carries "error":
 * null, and keys appear in the listed order rather than in field order.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
        "request_id",
        "response_code",
        "match_data",
        "batsman_to_select",
        "bowler_to_select",
        "error"
})
public class ScorerResponse {

    @JsonProperty("request_id")
    private String requestId;
    @JsonProperty("response_code")
    private ResponseType responseCode;
    @JsonProperty("match_data")
    private MatchData matchData;
    @JsonProperty("batsman_to_select")
    private BatsmanToSelect batsmanToSelect;
    @JsonProperty("bowler_to_select")
    private BowlerToSelect bowlerToSelect;
    @JsonProperty("error")
    private String error;

    @JsonProperty("request_id")
    public String getRequestId() {
        return requestId;
    }

    @JsonProperty("request_id")
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @JsonProperty("response_code")
    public ResponseType getResponseCode() {
        return responseCode;
    }

    @JsonProperty("response_code")
    public void setResponseCode(ResponseType responseCode) {
        this.responseCode = responseCode;
    }

    @JsonProperty("match_data")
    public MatchData getMatchData() {
        return matchData;
    }

    @JsonProperty("match_data")
    public void setMatchData(MatchData matchData) {
        this.matchData = matchData;
    }

    @JsonProperty("batsman_to_select")
    public BatsmanToSelect getBatsmanToSelect() {
        return batsmanToSelect;
    }

    @JsonProperty("batsman_to_select")
    public void setBatsmanToSelect(BatsmanToSelect batsmanToSelect) {
        this.batsmanToSelect = batsmanToSelect;
    }

    @JsonProperty("bowler_to_select")
    public BowlerToSelect getBowlerToSelect() {
        return bowlerToSelect;
    }

    @JsonProperty("bowler_to_select")
    public void setBowlerToSelect(BowlerToSelect bowlerToSelect) {
        this.bowlerToSelect = bowlerToSelect;
    }

    @JsonProperty("error")
    public String getError() {
        return error;
    }

    @JsonProperty("error")
    public void setError(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        // Reflection picks up every field, and nested objects print through their own toString, so
        // the output follows field changes without edits here.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Appends the same six fields in the same sequence as equals; adding a field to one
        // without the other would let equal objects hash differently.
        return new HashCodeBuilder().append(requestId).append(responseCode).append(matchData).append(batsmanToSelect).append(bowlerToSelect).append(error).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        boolean result;
        if (other == this) {
            result = true;
        } else
            if (!(other instanceof ScorerResponse)) {
                result = false;
            } else {
                ScorerResponse rhs = ((ScorerResponse) other);
                result = new EqualsBuilder().append(requestId, rhs.requestId).append(responseCode, rhs.responseCode).append(matchData, rhs.matchData).append(batsmanToSelect, rhs.batsmanToSelect).append(bowlerToSelect, rhs.bowlerToSelect).append(error, rhs.error).isEquals();
            }
        return result;
    }


}
