/*
 * Wraps a player update in a request envelope made of an id, a request type and an
 * UpdatePlayerData payload, bound to JSON under request_id, request_type and data. The nested data
 * is serialized and parsed through its own annotations. Equality and hashing delegate to it, so
 * two requests match only when their payloads match field by field.
 */
package com.tallafen.schema;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Every property is written even if null, in the listed key order.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
        "request_id",
        "request_type",
        "data"
})
public class UpdatePlayerRequest {

    @JsonProperty("request_id")
    private String requestId;
    @JsonProperty("request_type")
    private RequestType requestType;
    @JsonProperty("data")
    private UpdatePlayerData data;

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

    @JsonProperty("data")
    public UpdatePlayerData getData() {
        return data;
    }

    @JsonProperty("data")
    public void setData(UpdatePlayerData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The nested data prints through its own reflective toString.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // The hash includes the payload's hashCode, so changing the data after placing the request
        // in a hash set changes its bucket.
        return new HashCodeBuilder().append(requestId).append(requestType).append(data).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        boolean result;
        if (other == this) {
            result = true;
        } else
            if (!(other instanceof UpdatePlayerRequest)) {
                result = false;
            } else {
                UpdatePlayerRequest rhs = ((UpdatePlayerRequest) other);
                result = new EqualsBuilder().append(requestId, rhs.requestId).append(requestType, rhs.requestType).append(data, rhs.data).isEquals();
            }
        return result;
    }

}
