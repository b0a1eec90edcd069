/*
 * Keeps each kind of app data as one JSON string in a single private shared preferences file, with
 * one key per kind. Writes go through two storeData overloads: the list one handles Player, Team
 * and Match, and the object one handles Undo, MatchStateId and WebServiceGraphEventStore. A class
 * the chosen overload does not handle is not stored and yields false. Reads go through
 * retrieveData overloads picked by the static type of an unused argument; each fetches its key and
 * decodes it with JsonConvertor into the matching type.
 */
package com.tallafen.tallafen_v2.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tallafen.tallafen_v2.activities.MainActivity;
import com.tallafen.tallafen_v2.data_models.Match;
import com.tallafen.tallafen_v2.data_models.MatchStateId;
import com.tallafen.tallafen_v2.data_models.Player;
import com.tallafen.tallafen_v2.data_models.Team;
import com.tallafen.tallafen_v2.data_models.Undo;
import com.tallafen.tallafen_v2.data_models.WebService.WebServiceGraphEventStore;
import com.tallafen.tallafen_v2.helpers.JsonConvertor;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class LocalDataStore {

    private static final String GRAPH_EVENT_STORE_SHARED_PREFERENCE_KEY = "graph_event_shared_preference";
    private static final String MY_MATCH_SHARED_PREFERENCE_KEY = "my_match_shared_preference";
    private static final String MATCH_SHARED_PREFERENCE_KEY = "match_shared_preference";
    private static final String STATEID_SHARED_PREFERENCE_KEY = "stateid_shared_preference";
    private static final String TEAM_SHARED_PREFERENCE_KEY = "team_shared_preference";
    private static final String PLAYER_SHARED_PREFERENCE_KEY = "player_shared_preference";
    private static final String UNDO_SHARED_PREFERENCE_KEY = "undo_shared_preference";

    private static final String SHARED_PREFERENCE_NAME = "shared_preference";
    private SharedPreferences sharedPreferences;
    private Context context;
    /**
     * Reassigned at the start of every storeData call and used only within that call.
     */
    private SharedPreferences.Editor editor;

    public LocalDataStore(Context mContext) {
        context = mContext;
        sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Serialises the whole list and writes it under the key chosen by classType, replacing any
     * previous value. classType is compared by identity, so only exactly Player, Team or Match are
     * accepted. The conversion runs outside the try, so an exception from JsonConvertor reaches
     * the caller instead of producing false. True means commit ran without throwing; commit's own
     * boolean result is not inspected.
     */
    public <T> boolean storeData(List<T> t, Class<?> classType) {
        //convert the given list object to a string
        String res = JsonConvertor.listToJson(t);
        boolean returnValue = false;

        //commit the changes to the shared preferences
        try {
            editor = sharedPreferences.edit();
            if (classType == Player.class) {
                //if this for store players
                editor.putString(PLAYER_SHARED_PREFERENCE_KEY, res);
            } else if (classType == Team.class) {
                //if this for store teams
                editor.putString(TEAM_SHARED_PREFERENCE_KEY, res);
            } else if (classType == Match.class) {
                //if this store matches
                editor.putString(MATCH_SHARED_PREFERENCE_KEY, res);
            } else {
                //unsupported type: nothing is stored
                editor.commit();
                return returnValue;
            }
            editor.commit();
            returnValue = true;
        } catch (Exception e) {
            //log the error
            if (MainActivity.LOGGING) {
                // Reached for a failure while writing any of the three list kinds, not only
                // players.
                Log.e(MainActivity.TAG, "Error saving player list " + e.getMessage());
            }
        }
        return returnValue;
    }


    /**
     * Counterpart for single objects (Undo, MatchStateId, WebServiceGraphEventStore). It keeps the
     * same identity check on classType, the same conversion outside the try and the same meaning
     * of true. A bare null argument resolves to the list overload instead, so callers cast null to
     * Object to reach this one.
     */
    public boolean storeData(Object object, Class<?> classType) {
        //convert object to string
        String res = JsonConvertor.objectToJson(object);
        boolean returnValue = false;

        try {
            editor = sharedPreferences.edit();

            if (classType == Undo.class) {
                //if this method for storing the undo
                editor.putString(UNDO_SHARED_PREFERENCE_KEY, res);
            } else if (classType == MatchStateId.class) {
                //if this method for storing the state ids of this player's matches
                editor.putString(STATEID_SHARED_PREFERENCE_KEY, res);
            } else if (classType == WebServiceGraphEventStore.class) {
                editor.putString(GRAPH_EVENT_STORE_SHARED_PREFERENCE_KEY, res);
            } else {
                //unsupported type: nothing is stored
                editor.commit();
                return returnValue;
            }


            editor.commit();
            returnValue = true;

        } catch (Exception e) {
            //log the error
            if (MainActivity.LOGGING) {
                Log.e(MainActivity.TAG, "Error saving undo object " + e.getMessage());
            }

        }
        return returnValue;


    }

    /**
     * The argument is never read; it only lets the compiler choose this overload, so callers pass
     * a typed null. A missing key hands a null string to JsonConvertor. A failure reading the
     * preference, such as the key holding a non-string value, returns null at once.
     */
    public List<Player> retrieveData(Player player) {

        List<Player> players = null;
        String result = null;

        try {

            //get the data from shared preferences
            result = sharedPreferences.getString(PLAYER_SHARED_PREFERENCE_KEY, null);
        } catch (Exception e) {
            return players;//returns null
        }
        //convert the json string to a list object
        players = JsonConvertor.jsonToList(new TypeReference<List<Player>>() {
        }, result);
        return players;
    }

    public List<Team> retrieveData(Team team) {


        List<Team> teams = null;
        String result = null;

        try {
            //get the data from shared preferences
            result = sharedPreferences.getString(TEAM_SHARED_PREFERENCE_KEY, null);

        } catch (Exception e) {
            return teams;
        }

        //convert the json string to a list object
        teams = JsonConvertor.jsonToList(new TypeReference<List<Team>>() {
        }, result);
        return teams;
    }

    public List<Match> retrieveData(Match match) {

        List<Match> matches = null;
        String result = null;

        try {
            //get the data from shared preference
            result = sharedPreferences.getString(MATCH_SHARED_PREFERENCE_KEY, null);

        } catch (Exception e) {
            return matches;
        }

        //convert json string to list object
        matches = JsonConvertor.jsonToList(new TypeReference<List<Match>>() {
        }, result);
        return matches;
    }


    /**
     * Same read pattern for the single Undo object. Decoding runs outside the try, so how a
     * malformed string is handled is up to JsonConvertor.
     */
    public Undo retrieveData(Undo undo) {

        Undo returnUndo = null;
        String result = null;

        try {
            result = sharedPreferences.getString(UNDO_SHARED_PREFERENCE_KEY, null);

        } catch (Exception e) {
            return returnUndo;
        }


        returnUndo = JsonConvertor.jsonToObject(new TypeReference<Undo>() {
        }, result);
        return returnUndo;

    }


    /**
     * Same read pattern, using the state-id key.
     */
    public MatchStateId retrieveData(MatchStateId matchStateId) {
        MatchStateId returnMatchStateId = null;
        String result = null;

        try {
            result = sharedPreferences.getString(STATEID_SHARED_PREFERENCE_KEY, null);

        } catch (Exception e) {
            return returnMatchStateId;
        }


        returnMatchStateId = JsonConvertor.jsonToObject(new TypeReference<MatchStateId>() {
        }, result);
        return returnMatchStateId;
    }

    /**
     * Same read pattern, using the graph event key.
     */
    public WebServiceGraphEventStore retrieveData(WebServiceGraphEventStore webServiceGraphEventStore) {
        WebServiceGraphEventStore returnWebServiceGraphEventStore = null;
        String result = null;

        try {
            result = sharedPreferences.getString(GRAPH_EVENT_STORE_SHARED_PREFERENCE_KEY, null);

        } catch (Exception e) {
            return returnWebServiceGraphEventStore;
        }


        returnWebServiceGraphEventStore = JsonConvertor.jsonToObject(new TypeReference<WebServiceGraphEventStore>() {
        }, result);
        return returnWebServiceGraphEventStore;
    }


}
