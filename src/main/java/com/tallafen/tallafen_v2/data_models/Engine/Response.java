/*
 * Carries one reply to an engine request: the request id, a response code, the resulting Match, an
 * error text, and optional batsman and bowler choices, both typed as BatsmanToSelect. It is a
 * plain serializable bean with no checks between its fields.
 */
package com.tallafen.tallafen_v2.data_models.Engine;

import com.tallafen.schema.BatsmanToSelect;
import com.tallafen.tallafen_v2.data_models.Match;

import java.io.Serializable;

public class Response implements Serializable {

    /**
     * Every field starts null. Callers must test match_data and error themselves, because nothing
     * here requires that only one of them is set.
     */
    private String request_id;
    private String response_code;
    private Match match_data;
    private String error;
    private BatsmanToSelect batsman_to_select;
    private BatsmanToSelect bowler_to_select;

    public Response() {
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getResponse_code() {
        return response_code;
    }

    public void setResponse_code(String response_code) {
        this.response_code = response_code;
    }

    public Match getMatch_data() {
        return match_data;
    }

    public void setMatch_data(Match match_data) {
        this.match_data = match_data;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public BatsmanToSelect getBatsman_to_select() {
        return batsman_to_select;
    }

    public void setBatsman_to_select(BatsmanToSelect batsman_to_select) {
        this.batsman_to_select = batsman_to_select;
    }

    public BatsmanToSelect getBowler_to_select() {
        return bowler_to_select;
    }

    public void setBowler_to_select(BatsmanToSelect bowler_to_select) {
        this.bowler_to_select = bowler_to_select;
    }

    @Override
    public String toString() {
        // String fields are quoted, so a missing error shows as error='null'. match_data and the
        // two selections print through their own toString, or as a bare null.
        return "{" +
                "request_id='" + request_id + '\'' +
                ", response_code='" + response_code + '\'' +
                ", match_data=" + match_data +
                ", error='" + error + '\'' +
                ", batsman_to_select=" + batsman_to_select +
                ", bowler_to_select=" + bowler_to_select +
                '}';
    }
}
