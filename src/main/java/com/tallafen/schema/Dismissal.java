/*
 * A Jackson-mapped dismissal record holding a DismissalType, score and wicket_no integers, and the
 * main and assisting wicket takers. It shares the type and taker fields with DeliveryWicket but
 * has no dismissed-player field, and the two classes are never equal to each other because each
 * equals checks its own class. Jackson fills the fields through the annotated setters and writes
 * them in the listed key order.
 */
package com.tallafen.schema;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * ALWAYS keeps keys for unset values in the output as null.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
    "dismissal_type",
    "score",
    "wicket_no",
    "main_wicket_taker",
    "assisting_wicket_taker"
})
public class Dismissal {

    @JsonProperty("assisting_wicket_taker")
    private String assistingWicketTaker;
    @JsonProperty("dismissal_type")
    private DismissalType dismissalType;
    @JsonProperty("main_wicket_taker")
    private String mainWicketTaker;
    @JsonProperty("score")
    private Integer score;
    @JsonProperty("wicket_no")
    private Integer wicketNo;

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
     *     The score
     */
    @JsonProperty("score")
    public Integer getScore() {
        return score;
    }

    /**
     * 
     * @param score
     *     The score
     */
    @JsonProperty("score")
    public void setScore(Integer score) {
        this.score = score;
    }

    /**
     * 
     * @return
     *     The wicketNo
     */
    @JsonProperty("wicket_no")
    public Integer getWicketNo() {
        return wicketNo;
    }

    /**
     * 
     * @param wicketNo
     *     The wicket_no
     */
    @JsonProperty("wicket_no")
    public void setWicketNo(Integer wicketNo) {
        this.wicketNo = wicketNo;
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
        // Hashes the same five fields that equals compares, so two dismissals with matching values
        // hash alike.
        return new HashCodeBuilder().append(dismissalType).append(score).append(wicketNo).append(mainWicketTaker).append(assistingWicketTaker).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Dismissal) == false) {
            return false;
        }
        Dismissal rhs = ((Dismissal) other);
        // Integers are compared with equals, not ==, so two boxed values of 200 match even when
        // they are distinct Integer objects.
        return new EqualsBuilder().append(dismissalType, rhs.dismissalType).append(score, rhs.score).append(wicketNo, rhs.wicketNo).append(mainWicketTaker, rhs.mainWicketTaker).append(assistingWicketTaker, rhs.assistingWicketTaker).isEquals();
    }

}
