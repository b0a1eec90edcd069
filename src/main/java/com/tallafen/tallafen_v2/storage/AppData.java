/*
 * Persists players, teams, matches, per-match undo stacks, per-match state ids and per-match graph
 * event summaries through one LocalDataStore, which keeps each kind as a single JSON entry in
 * shared preferences. The instance comes from getInstance, and that call is also what creates the
 * store, so it must run before anything else. Every read loads and decodes the whole entry for its
 * kind, so lookups by id scan the full list. Every change to a list or map writes that whole entry
 * back. Deleting a match also removes its state id and undo stack.
 */
package com.tallafen.tallafen_v2.storage;

import android.content.Context;
import android.util.Log;

import com.tallafen.tallafen_v2.activities.MainActivity;
import com.tallafen.tallafen_v2.data_models.Match;
import com.tallafen.tallafen_v2.data_models.MatchStateId;
import com.tallafen.tallafen_v2.data_models.Player;
import com.tallafen.tallafen_v2.data_models.Team;
import com.tallafen.tallafen_v2.data_models.Undo;
import com.tallafen.tallafen_v2.data_models.WebService.WebServiceGraphEvent;
import com.tallafen.tallafen_v2.data_models.WebService.WebServiceGraphEventStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class AppData {
    /**
     * Both statics are set together on the first getInstance call and are then shared by every
     * caller in the process.
     */
    private static AppData ourInstance = null;
    private static LocalDataStore localDataStore = null;

    private String TAG = "Shared access";

    private AppData() {
    }

    /**
     * Builds the instance and its store only on the first call. The context passed on later calls
     * is ignored, so the store keeps the shared preferences it opened with the first caller's
     * context.
     */
    public static AppData getInstance(Context mContext) {
        if (ourInstance == null) {
            ourInstance = new AppData();
            localDataStore = new LocalDataStore(mContext);
        }
        return ourInstance;
    }


    public List<Player> getAllPlayers() {
        if (MainActivity.LOGGING) {
            Log.d(TAG, "Shared preference accessed getAllPlayers");
        }

        // The typed null only selects the Player overload of retrieveData; its value is never
        // read. A missing or unreadable entry becomes an empty list, so callers can iterate
        // without a null check.
        List<Player> playerList = localDataStore.retrieveData((Player) null);
        if (playerList == null) {
            playerList = new ArrayList<Player>();
        }
        return playerList;
    }

    public boolean saveAllPlayers(List<Player> playerList) {
        if (MainActivity.LOGGING) {
            Log.d(TAG, "Shared preference accessed saveAllPlayers");
        }
        return localDataStore.storeData(playerList, Player.class);
    }

    public List<Team> getAllTeams() {
        if (MainActivity.LOGGING) {
            Log.d(TAG, "Shared preference accessed getALlTeams");
        }
        List<Team> teamList = localDataStore.retrieveData((Team) null);
        if (teamList == null) {
            teamList = new ArrayList<Team>();
        }
        return teamList;
    }

    /**
     * Decodes the whole team list again on each call and returns the first team whose id equals
     * teamId. Returns null when no team matches, which includes a null teamId.
     */
    public Team getTeamById(String teamId) {
        if (MainActivity.LOGGING) {
            Log.d(TAG, "Shared preference accessed getTeamByID");
        }
        List<Team> teamList = getAllTeams();
        for (Team team : teamList) {
            if (team.getId().equals(teamId)) {
                return team;
            }
        }
        return null;
    }

    public boolean saveAllTeams(List<Team> teamList) {
        if (MainActivity.LOGGING) {
            Log.d(TAG, "Shared preference accessed saveAllTeams");
        }
        return localDataStore.storeData(teamList, Team.class);
    }

    public List<Match> getAllMatches() {
        if (MainActivity.LOGGING) {
            Log.d(TAG, "Shared preference accessed getAllMatches");
        }

        List<Match> matchList = localDataStore.retrieveData((Match) null);
        if (matchList == null) {
            matchList = new ArrayList<Match>();
        }
        return matchList;
    }

    /**
     * Same linear scan as getTeamById, done over the freshly loaded match list.
     */
    public Match getMatchById(String matchId) {
        if (MainActivity.LOGGING) {
            Log.d(TAG, "Shared preference accessed getMatchById");
        }
        List<Match> matchList = getAllMatches();
        for (Match match : matchList) {
            if (match.getId().equals(matchId)) {
                return match;
            }
        }
        return null;
    }

    public boolean saveAllMatches(List<Match> matchList) {
        if (MainActivity.LOGGING) {
            Log.d(TAG, "Shared preference accessed saveAllMatches");
        }
        return localDataStore.storeData(matchList, Match.class);
    }

    /**
     * Returns the undo stack stored under this match's id. A read can write storage: an empty
     * stack is registered and saved for a match seen for the first time. Changes to the returned
     * stack reach storage only through saveUndoStack. A null match gets a detached empty stack,
     * and nothing is stored.
     */
    public Stack<Match> getUndoStack(Match match) {
        if (MainActivity.LOGGING) {
            Log.d(TAG, "Shared preference accessed getUndoStack");
        }

        Stack<Match> matchStack;
        if (match != null) {

            Undo undos = localDataStore.retrieveData((Undo) null);
            if (undos == null) {
                undos = new Undo();
                localDataStore.storeData(undos, Undo.class);
            }

            if (undos.getMap().containsKey(match.getId())) {
                matchStack = undos.getMap().get(match.getId());
            } else {
                matchStack = new Stack<Match>();
                undos.getMap().put(match.getId(), matchStack);
                localDataStore.storeData(undos, Undo.class);
            }


        } else {
            matchStack = new Stack<Match>();
        }


        return matchStack;
    }

    /**
     * Loads the whole undo map and replaces only this match's stack with matchStack, leaving other
     * matches' stacks as loaded. It then writes the map back. Returns false for a null match or
     * when the store reports failure.
     */
    public boolean saveUndoStack(Match match, Stack<Match> matchStack) {
        if (MainActivity.LOGGING) {
            Log.d(TAG, "Shared preference accessed saveUndoStack");
        }
        boolean result = false;
        if (match != null) {

            Undo undos = localDataStore.retrieveData((Undo) null);
            if (undos == null) {
                undos = new Undo();
            }


            undos.getMap().put(match.getId(), matchStack);

            if (MainActivity.LOGGING) {
                Log.d(MainActivity.TAG, "Saved undo in sharedpref. Number of states = " + Integer.toString(undos.getMap().get(match.getId()).size()));
            }

            result = localDataStore.storeData(undos, Undo.class);

        }

        return result;
    }

    /**
     * Answers from the state-id map, not from the match list. It is true only when that map has a
     * key for this match's id, as added by saveMatchStateId, and false for a null match or when no
     * map is stored.
     */
    public boolean containsInMyMatch(Match match) {
        if (MainActivity.LOGGING) {
            Log.d(TAG, "Shared preference accessed containsMyMatch");
        }
        boolean result = false;
        if (match != null) {
            MatchStateId matchStateIds = localDataStore.retrieveData((MatchStateId) null);
            if (matchStateIds == null) {
                result = false;
            } else {
                result = matchStateIds.getMap().containsKey(match.getId());
            }
        }
        return result;
    }

    public void deleteUndoDataMatch(Match match) {
        if (MainActivity.LOGGING) {
            Log.d(TAG, "Shared preference accessed deleteUndoDataMatch");
        }
        if (match != null) {
            Undo undos = localDataStore.retrieveData((Undo) null);
            // With no stored undo map there is nothing to remove, so nothing is written. Otherwise
            // the map is written back even when the id was absent.
            if (undos != null) {
                //delete the undo stack of this match
                if (undos.getMap().containsKey(match.getId())) {
                    undos.getMap().remove(match.getId());
                }
                localDataStore.storeData(undos, Undo.class);
            }
        }
    }

    public void deleteAllUndoData() {
        if (MainActivity.LOGGING) {
            Log.d(TAG, "Shared preference accessed deleteAllUndoData");
        }
        // The (Object) cast selects the storeData overload that handles Undo.class; the list
        // overload would store nothing for that class. The undo entry is overwritten with whatever
        // JsonConvertor produces for null.
        localDataStore.storeData((Object) null, Undo.class);

    }

    /**
     * Records stateId under matchId in the shared state-id map, creating the map on first use. A
     * null matchId stores nothing and returns false. A null stateId is handed to MatchStateId
     * unchecked.
     */
    public boolean saveMatchStateId(String matchId, String stateId) {
        if (MainActivity.LOGGING) {
            Log.d(TAG, "Shared preference accessed saveMatchStateId");
        }
        boolean result;
        if (matchId != null) {
            MatchStateId matchStateIds = localDataStore.retrieveData((MatchStateId) null);
            if (matchStateIds == null) {
                matchStateIds = new MatchStateId();
            }
            matchStateIds.addMatchStateId(matchId, stateId);
            result = localDataStore.storeData(matchStateIds, MatchStateId.class);


        } else {
            result = false;
        }
        return result;

    }


    /**
     * Returns null when matchId is null or no map is stored. Otherwise it returns whatever
     * MatchStateId.getMatchStateId gives for that id.
     */
    public String getMatchStateId(String matchId) {
        if (MainActivity.LOGGING) {
            Log.d(TAG, "Shared preference accessed getMatchStateId");
        }

        String result = null;
        if (matchId != null) {
            MatchStateId matchStateIds = localDataStore.retrieveData((MatchStateId) null);
            if (matchStateIds != null) {
                result = matchStateIds.getMatchStateId(matchId);
            }
        }
        return result;
    }

    public void deleteMatchStateId(Match match) {
        if (MainActivity.LOGGING) {
            Log.d(TAG, "Shared preference accessed deleteMatchStateId");
        }
        if (match != null) {
            MatchStateId matchStateIds = localDataStore.retrieveData((MatchStateId) null);
            // With no stored map nothing is written; otherwise the map is saved after the entry is
            // removed.
            if (matchStateIds != null) {
                matchStateIds.deleteMatchStateId(match.getId());
                localDataStore.storeData(matchStateIds, MatchStateId.class);
            }
        }
    }

    /**
     * Saves the shortened match list first, then removes this match's state id and undo stack. If
     * no stored match has the same id, nothing is changed, including any state id or undo data
     * kept for that id.
     */
    public void deleteMatch(Match match) {
        if (MainActivity.LOGGING) {
            Log.d(TAG, "Shared preference accessed deletMatch");
        }

        if (match != null) {
            List<Match> matchList = getAllMatches();
            Match deleteMatch = null;
            for (Match iteratedMatch : matchList) {
                if (match.getId().equals(iteratedMatch.getId())) {
                    deleteMatch = iteratedMatch;
                    break;
                }
            }
            // Removal uses the element found in the list itself, so remove hits it however Match
            // defines equality.
            if (deleteMatch != null) {
                matchList.remove(deleteMatch);
                saveAllMatches(matchList);

                //delete the state id of this match
                deleteMatchStateId(match);

                //remove match from undo
                deleteUndoDataMatch(match);

                // TODO: do something when save is unsuccessful

            }
        }
    }


    /**
     * Stores the summary under this match's id, replacing any earlier one; a null summary is
     * stored as given. Returns false for a null match or when the store reports failure.
     */
    public boolean saveGraphEventSummary(Match match, WebServiceGraphEvent webServiceGraphEvent) {
        if (MainActivity.LOGGING) {
            Log.d(TAG, "Shared preference accessed saveGraphEventSummary");
        }
        boolean result = false;
        if (match != null) {

            WebServiceGraphEventStore webServiceGraphEventStore = localDataStore.retrieveData((WebServiceGraphEventStore) null);
            if (webServiceGraphEventStore == null) {
                webServiceGraphEventStore = new WebServiceGraphEventStore();
            }

            webServiceGraphEventStore.getMap().put(match.getId(), webServiceGraphEvent);

            if (MainActivity.LOGGING) {
                Log.d(MainActivity.TAG, "Saved match graph event summary");
            }

            result = localDataStore.storeData(webServiceGraphEventStore, WebServiceGraphEventStore.class);

        }

        return result;
    }

    /**
     * Returns null when match is null, no store is saved yet, or the store has no entry for this
     * match's id.
     */
    public WebServiceGraphEvent getGraphEventSummary(Match match) {
        if (MainActivity.LOGGING) {
            Log.d(TAG, "Shared preference accessed getGraphEventSummary");
        }

        WebServiceGraphEvent webServiceGraphEvent = null;
        if (match != null) {
            WebServiceGraphEventStore webServiceGraphEventStore = localDataStore.retrieveData((WebServiceGraphEventStore) null);
            if (webServiceGraphEventStore != null) {
                if (webServiceGraphEventStore.getMap().containsKey(match.getId())) {
                    webServiceGraphEvent = webServiceGraphEventStore.getMap().get(match.getId());
                }
            }
        }
        return webServiceGraphEvent;
    }

    /**
     * Clears matches, players, teams and undo stacks in that order. The state-id map and the graph
     * event summaries are left as they are.
     */
    public void deleteAllData() {
        if (MainActivity.LOGGING) {
            Log.d(TAG, "Shared preference accessed");
        }
        deleteAllMatches();
        deleteAllPlayers();
        deleteAllTeams();
        deleteAllUndoData();
    }


    public void deleteAllMatches() {
        if (MainActivity.LOGGING) {
            Log.d(TAG, "Shared preference accessed deleteAllatches");
        }
        // The bare null resolves to the List overload of storeData, the more specific of the two,
        // which is the one that handles Match.class. The same applies to teams and players below.
        localDataStore.storeData(null, Match.class);
    }

    public void deleteAllTeams() {
        if (MainActivity.LOGGING) {
            Log.d(TAG, "Shared preference accessed deleteAllTeams");
        }
        localDataStore.storeData(null, Team.class);
    }

    public void deleteAllPlayers() {
        if (MainActivity.LOGGING) {
            Log.d(TAG, "Shared preference accessed deleteAllPlayers");
        }
        localDataStore.storeData(null, Player.class);
    }


}
