/*
 * Lookup tables of the fixed string values that the model stores and compares, keyed by short
 * names, so callers write INNINGS_TYPES.get("FIRST") and get "FIRST_INNINGS".
 */
package com.tallafen.tallafen_v2.data_models;

import java.util.HashMap;

public class Enums {

    public static HashMap<String, String> INNINGS_TYPES = new HashMap<String, String>();
    public static HashMap<String, String> BATTING_INNINGS_STATE = new HashMap<String, String>();
    public static HashMap<String, String> ENGINE_EVENT_REQUEST_TYPE = new HashMap<String, String>();
    public static HashMap<String, String> BATTING_WICKET_TYPE = new HashMap<String, String>();

    static {
        INNINGS_TYPES.put("FIRST", "FIRST_INNINGS");
        INNINGS_TYPES.put("SECOND", "SECOND_INNINGS");
        INNINGS_TYPES.put("MATCH_END", "MATCH_END");

        BATTING_INNINGS_STATE.put("OUT", "OUT");
        BATTING_INNINGS_STATE.put("BATTING", "BATTING");
        BATTING_INNINGS_STATE.put("RETIRED", "RETIRED");
        BATTING_INNINGS_STATE.put("NOT_BATTED", "NOT_BATTED");

        ENGINE_EVENT_REQUEST_TYPE.put("SCORECARD", "UPDATE_SCORECARD");
        ENGINE_EVENT_REQUEST_TYPE.put("END", "INNINGS_END");

        BATTING_WICKET_TYPE.put("BOWLED", "BOWLED");
        BATTING_WICKET_TYPE.put("CAUGHT", "CAUGHT");
        BATTING_WICKET_TYPE.put("LBW", "LBW");
        BATTING_WICKET_TYPE.put("HIT_WICKET", "HIT_WICKET");
        BATTING_WICKET_TYPE.put("RUN_OUT", "RUN_OUT");
        BATTING_WICKET_TYPE.put("STUMPED", "STUMPED");
        BATTING_WICKET_TYPE.put("RETIRED", "RETIRED");


    }

}
