/*
 * A Jackson-mapped request envelope holding a request id, a RequestType and a MatchData payload
 * under "data". Jackson reads the three keys through the annotated setters and writes them back in
 * the order id, type, data. equals and hashCode cover all three fields, so comparing two requests
 * also compares their full match payloads.
 */
package com.tallafen.schema;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * With ALWAYS, a request without a payload still serializes "data": null.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
    "request_id",
    "request_type",
    "data"
})
public class InitializeMatchRequest {

    @JsonProperty("data")
    private MatchData data;
    @JsonProperty("request_id")
    private String requestId;
    @JsonProperty("request_type")
    private RequestType requestType;

    /**
     * 
     * @return
     *     The requestId
     */
    @JsonProperty("request_id")
    public String getRequestId() {
        return requestId;
    }

    /**
     * 
     * @param requestId
     *     The request_id
     */
    @JsonProperty("request_id")
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * 
     * @return
     *     The requestType
     */
    @JsonProperty("request_type")
    public RequestType getRequestType() {
        return requestType;
    }

    /**
     * 
     * @param requestType
     *     The request_type
     */
    @JsonProperty("request_type")
    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    /**
     * 
     * @return
     *     The data
     */
    @JsonProperty("data")
    public MatchData getData() {
        return data;
    }

    /**
     * 
     * @param data
     *     The data
     */
    @JsonProperty("data")
    public void setData(MatchData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Includes the whole nested MatchData hash, so the cost grows with the size of the match
        // data.
        return new HashCodeBuilder().append(requestId).append(requestType).append(data).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof InitializeMatchRequest) == false) {
            return false;
        }
        InitializeMatchRequest rhs = ((InitializeMatchRequest) other);
        // Delegates to MatchData.equals for the payload, so requests match only if their ids,
        // their types and every nested match field agree.
        return new EqualsBuilder().append(requestId, rhs.requestId).append(requestType, rhs.requestType).append(data, rhs.data).isEquals();
    }

}
