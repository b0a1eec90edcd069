/*
 * Throwable that signals invalid match data; its reason starts as the given failure's text and can
 * be replaced through setReason.
 */
package com.tallafen.scorer.exception;

public class IllegalMatchDataException extends Throwable {

    String reason;

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return this.reason;
    }

    public IllegalMatchDataException(MatchDataFailure reason) {
        this.reason = reason.toString();
    }
}
