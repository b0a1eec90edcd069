/*
 * Describes a scorecard update request: an id, a type, a timestamp, the previous and updated state
 * ids, and the delivery data, all mapped by Jackson to snake_case keys. The timestamp is stored as
 * raw text, so no date format is checked or converted here. Like the other request types, it is a
 * mutable holder without validation, and equality and hashing use all six fields.
 */
package com.tallafen.schema;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * ALWAYS keeps nulls in the output, so a request missing previous_state_id still sends that key
 * with null.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
        "request_id",
        "request_type",
        "request_timestamp",
        "previous_state_id",
        "updated_state_id",
        "data"
})
public class UpdateScorecardRequest {

    @JsonProperty("request_id")
    private String requestId;
    @JsonProperty("request_type")
    private RequestType requestType;
    // Kept as a String, so Jackson accepts any JSON string here, and two timestamps for the same
    // instant written differently compare unequal.
    @JsonProperty("request_timestamp")
    private String requestTimestamp;
    @JsonProperty("previous_state_id")
    private String previousStateId;
    // Independent of previousStateId; nothing in this class relates the two ids or requires them
    // to differ.
    @JsonProperty("updated_state_id")
    private String updatedStateId;
    @JsonProperty("data")
    private DeliveryData data;

    @JsonProperty("request_id")
    public String getRequestId() {
        return requestId;
    }

    @JsonProperty("request_id")
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @JsonProperty("request_type")
    public RequestType getRequestType() {
        return requestType;
    }

    @JsonProperty("request_type")
    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    @JsonProperty("request_timestamp")
    public String getRequestTimestamp() {
        return requestTimestamp;
    }

    @JsonProperty("request_timestamp")
    public void setRequestTimestamp(String requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }

    @JsonProperty("previous_state_id")
    public String getPreviousStateId() {
        return previousStateId;
    }

    @JsonProperty("previous_state_id")
    public void setPreviousStateId(String previousStateId) {
        this.previousStateId = previousStateId;
    }

    @JsonProperty("updated_state_id")
    public String getUpdatedStateId() {
        return updatedStateId;
    }

    @JsonProperty("updated_state_id")
    public void setUpdatedStateId(String updatedStateId) {
        this.updatedStateId = updatedStateId;
    }

    @JsonProperty("data")
    public DeliveryData getData() {
        return data;
    }

    @JsonProperty("data")
    public void setData(DeliveryData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields as equals in the same order; the nested DeliveryData
        // contributes through its own hashCode, so changing it after use as a map key moves the
        // entry.
        return new HashCodeBuilder().append(requestId).append(requestType).append(requestTimestamp).append(previousStateId).append(updatedStateId).append(data).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        boolean result;
        if (other == this) {
            // Identity short-circuits before any field comparison; instanceof rejects null and
            // other request types such as UpdatePlayerRequest even when their ids match.
            result = true;
        } else
            if (!(other instanceof UpdateScorecardRequest)) {
                result = false;
            } else {
                UpdateScorecardRequest rhs = ((UpdateScorecardRequest) other);
                result = new EqualsBuilder().append(requestId, rhs.requestId).append(requestType, rhs.requestType).append(requestTimestamp, rhs.requestTimestamp).append(previousStateId, rhs.previousStateId).append(updatedStateId, rhs.updatedStateId).append(data, rhs.data).isEquals();
            }
        return result;
    }

}
