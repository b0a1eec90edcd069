/*
 * A Jackson-mapped record of one delivery: runs, an extras map keyed by ExtrasType, a
 * delivery_counted string and an optional DeliveryWicket. Jackson fills the fields through the
 * annotated setters and writes them back in the declared key order. equals and hashCode compare
 * all four fields and reach into the map and the wicket, so two deliveries match only if their
 * nested wicket data matches too.
 */
package com.tallafen.schema;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * With ALWAYS, a delivery without a wicket still writes "wicket": null and a missing extras map
 * writes "extras": null.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
    "runs",
    "extras",
    "delivery_counted",
    "wicket"
})
public class DeliveryData {

    // Kept as a String, so whatever text the JSON carries is stored unchanged and nothing here
    // checks it.
    @JsonProperty("delivery_counted")
    private String deliveryCounted;
    @JsonProperty("extras")
    private Map<ExtrasType, Integer> extras;
    @JsonProperty("runs")
    private Integer runs;
    @JsonProperty("wicket")
    private DeliveryWicket wicket;

    /**
     * 
     * @return
     *     The runs
     */
    @JsonProperty("runs")
    public Integer getRuns() {
        return runs;
    }

    /**
     * 
     * @param runs
     *     The runs
     */
    @JsonProperty("runs")
    public void setRuns(Integer runs) {
        this.runs = runs;
    }

    /**
     * 
     * @return
     *     The extras
     */
    @JsonProperty("extras")
    public Map<ExtrasType, Integer> getExtras() {
        // Returns the map itself, so changes made through the result alter this delivery's
        // equality and hash.
        return extras;
    }

    /**
     * 
     * @param extras
     *     The extras
     */
    @JsonProperty("extras")
    public void setExtras(Map<ExtrasType, Integer> extras) {
        this.extras = extras;
    }

    /**
     * 
     * @return
     *     The deliveryCounted
     */
    @JsonProperty("delivery_counted")
    public String getDeliveryCounted() {
        return deliveryCounted;
    }

    /**
     * 
     * @param deliveryCounted
     *     The delivery_counted
     */
    @JsonProperty("delivery_counted")
    public void setDeliveryCounted(String deliveryCounted) {
        this.deliveryCounted = deliveryCounted;
    }

    /**
     * 
     * @return
     *     The wicket
     */
    @JsonProperty("wicket")
    public DeliveryWicket getWicket() {
        return wicket;
    }

    /**
     * 
     * @param wicket
     *     The wicket
     */
    @JsonProperty("wicket")
    public void setWicket(DeliveryWicket wicket) {
        this.wicket = wicket;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, with the nested map and wicket
        // contributing their own hash codes.
        return new HashCodeBuilder().append(runs).append(extras).append(deliveryCounted).append(wicket).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof DeliveryData) == false) {
            return false;
        }
        DeliveryData rhs = ((DeliveryData) other);
        // The extras maps are compared with Map.equals and the wickets with DeliveryWicket.equals.
        // A field that is null on both sides counts as equal.
        return new EqualsBuilder().append(runs, rhs.runs).append(extras, rhs.extras).append(deliveryCounted, rhs.deliveryCounted).append(wicket, rhs.wicket).isEquals();
    }

}
