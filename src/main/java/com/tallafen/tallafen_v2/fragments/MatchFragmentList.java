/*
 * Shows one of two disjoint views of the locally stored matches, chosen by a boolean fragment
 * argument: the matches AppData counts as the user's own, or every other stored match. On each
 * build, onCreateView loads the stored list and createListAdapter filters it into
 * displayMatchList, puts it in a fresh adapter and toggles the empty message. The floating button
 * either starts match creation or an online search, and onActivityResult then saves the result,
 * rebuilds the list and, for a new match, also posts it to the web service and opens it. A
 * one-shot timer started in onStart reloads the stored list five seconds later unless onPause
 * cancels it first.
 */
package com.tallafen.tallafen_v2.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.activities.AddMatchActivity;
import com.tallafen.tallafen_v2.activities.MainActivity;
import com.tallafen.tallafen_v2.activities.MatchControllerActivity;
import com.tallafen.tallafen_v2.activities.SearchOnlineMatchActivity;
import com.tallafen.tallafen_v2.adapters.MatchRecyclerViewAdapter;
import com.tallafen.tallafen_v2.data_models.Match;
import com.tallafen.tallafen_v2.data_models.WebService.WebServiceLatestMatchStateResponse;
import com.tallafen.tallafen_v2.data_models.WebService.WebServiceOnlineSearchMatch;
import com.tallafen.tallafen_v2.data_models.WebService.WebserviceMatch;
import com.tallafen.tallafen_v2.helpers.ASYNCHTTP;
import com.tallafen.tallafen_v2.helpers.JsonConvertor;
import com.tallafen.tallafen_v2.helpers.LongString;
import com.tallafen.tallafen_v2.interfaces.FragmentCommunicationMatchAdapter;
import com.tallafen.tallafen_v2.storage.AppData;
import com.fasterxml.jackson.core.type.TypeReference;
import com.github.clans.fab.FloatingActionButton;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchFragmentList extends Fragment {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * which child activity returned.
     */
    public static final int ACTIVITY_RESULT_CODE_ADD_MATCH = 1;
    public static final int ACTIVITY_RESULT_CODE_SEARCH_MATCH = 2;

    /**
     * Store shared with the rest of the app; both list builds and every save after a result go
     * through it.
     */
    private AppData appData;
    /**
     * Taken from the inflated view in onCreateView and used only to build the layout manager.
     */
    private Context context;
    /**
     * Chooses own matches (true) or all other stored matches (false), and with it the button icon,
     * the button action and the empty text.
     */
    private boolean myMatches;
    private View fragmentView;

    private RecyclerView recyclerView;
    private TextView emptyMessage;
    private FloatingActionButton floatingActionButton;

    private LinearLayoutManager linearLayoutManager;
    private MatchRecyclerViewAdapter matchRecyclerViewAdapter;

    /**
     * Filtered subset of matchList that the adapter actually shows; replaced with a new list on
     * every rebuild.
     */
    private List<Match> displayMatchList;
    /**
     * Unfiltered snapshot of all stored matches, the list that is mutated and saved back after a
     * result.
     */
    private List<Match> matchList;

    /**
     * Created in onStart on the main thread, so the runnable it posts runs there too and may touch
     * views.
     */
    Handler timerHandler;
    Runnable timerRunnable;

    /**
     * Adapter callback for a tapped row; the row index is ignored and the match object itself is
     * opened.
     */
    FragmentCommunicationMatchAdapter fragmentCommunication = new FragmentCommunicationMatchAdapter() {
        @Override
        public void matchDetail(int index, Match match) {
            openMatch(match);
        }
    };

    public MatchFragmentList() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " MatchFragment() constructor");
        }
    }

    /**
     * Puts the flag into the argument Bundle rather than a field, so the framework hands it back
     * when it recreates the fragment.
     */
    public static MatchFragmentList newInstance(boolean myMatches) {

        MatchFragmentList fragment = new MatchFragmentList();

        Bundle args = new Bundle();
        args.putBoolean("myMatches", myMatches);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onCreate()");
        }

        super.onCreate(savedInstanceState);

        // Without arguments myMatches keeps its default false, so the fragment shows the other
        // matches.
        if (getArguments() != null) {
            myMatches = getArguments().getBoolean("myMatches");
        }
    }

    @Override
    public void onStart() {

        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onStart()");
        }

        // The runnable does not repost itself, so it reloads and rebuilds the list only once, 5000
        // ms (5 s) after each start.
        timerHandler = new Handler();
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                // Reload the matches and refresh the list
                matchList = appData.getAllMatches();
                createListAdapter();
            }
        };
        timerHandler.postDelayed(timerRunnable, 5000);

        super.onStart();
    }

    @Override
    public void onResume() {

        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onResume()");
        }

        super.onResume();
    }

    @Override
    public void onPause() {

        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onPause()");
        }

        // Drops a reload that has not run yet; it is scheduled again only by the next onStart, not
        // by onResume.
        timerHandler.removeCallbacks(timerRunnable);

        super.onPause();
    }

    @Override
    public void onStop() {

        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onStop()");
        }

        super.onStop();
    }

    @Override
    public void onDestroyView() {

        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onDestroyView()");
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onDestroy()");
        }

        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onActivityCreated()");
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onCreateView()");
        }

        fragmentView = inflater.inflate(R.layout.fragment_match_list, container, false);

        // These loads must come before createListAdapter below, which reads appData, matchList and
        // context.
        appData = AppData.getInstance(getContext());
        matchList = appData.getAllMatches();
        displayMatchList = new ArrayList<>();
        context = fragmentView.getContext();

        emptyMessage = fragmentView.findViewById(R.id.fragment_match_list_empty_view);
        recyclerView = fragmentView.findViewById(R.id.fragment_match_list_recycler_view);
        floatingActionButton = fragmentView.findViewById(R.id.fragment_match_list_fab);

        if (myMatches) {
            // add match
            floatingActionButton.setImageDrawable(getResources().getDrawable(R.drawable.fab_add));

        } else {
            floatingActionButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_white_24dp));

        }

        // The flag is read on each click rather than once, though it is only set in onCreate.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myMatches) {
                    addMatch();
                } else {
                    searchOnlineMatch();
                }
            }
        });

        createListAdapter();

        return fragmentView;
    }

    /**
     * Rebuilds the whole list from matchList: filters it, makes a new layout manager and adapter,
     * and shows or hides the empty message. For stored matches A, B and C where only A and C are
     * own matches, the own list shows A and C and the other list shows only B.
     */
    private void createListAdapter(){
        displayMatchList = new ArrayList<>();

        // A null matchList gives an empty display list, which checkEmpty then reports.
        if (matchList != null) {
            for (Match match : matchList) {

                // Each match lands in exactly one of the two fragments, since one side keeps it
                // when this is true and the other when it is false.
                boolean isMyMatch = appData.containsInMyMatch(match);

                if (myMatches) {
                    if (isMyMatch) {
                        displayMatchList.add(match);
                    }
                } else {
                    if (!isMyMatch) {
                        displayMatchList.add(match);
                    }
                }
            }
        }

        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        matchRecyclerViewAdapter = new MatchRecyclerViewAdapter(displayMatchList, fragmentCommunication);
        recyclerView.setAdapter(matchRecyclerViewAdapter);

        checkEmpty();

        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
        // Added on the first build only, as the list keeps its decorations across rebuilds.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(dividerItemDecoration);
        }
    }

    /**
     * Shows the empty text chosen by the flag when nothing is displayed, and hides it otherwise;
     * called from createListAdapter after displayMatchList is set.
     */
    public void checkEmpty() {
        if (displayMatchList == null || displayMatchList.size() == 0) {
            emptyMessage.setVisibility(View.VISIBLE);
            if (myMatches) {
                emptyMessage.setText(getResources().getString(R.string.fragment_match_list_no_my_matches));
            } else {
                emptyMessage.setText(getResources().getString(R.string.fragment_match_list_no_other_matches));
            }
        } else {
            emptyMessage.setVisibility(View.GONE);
        }
    }

    public void addMatch() {
        Intent intent = new Intent(getContext(), AddMatchActivity.class);
        startActivityForResult(intent, ACTIVITY_RESULT_CODE_ADD_MATCH);
    }

    public void searchOnlineMatch() {
        Intent intent = new Intent(getContext(), SearchOnlineMatchActivity.class);
        startActivityForResult(intent, ACTIVITY_RESULT_CODE_SEARCH_MATCH);
    }

    /**
     * Starts the match controller with only the match id in the extras; a null match does nothing.
     */
    private void openMatch(Match match) {

        if (match != null) {

            Intent intent = new Intent(getContext(), MatchControllerActivity.class);
            Bundle bundle = new Bundle();

            if (MainActivity.LOGGING) {
                Log.d(MainActivity.TAG, "Editing match " + match.getId());
            }

            bundle.putString("matchId", match.getId());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {

        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, getClass().getSimpleName() + " onActivityResult()");
        }

        // The other tab may have saved matches since this list was loaded; saving a stale list
        // below would drop them.
        matchList = appData.getAllMatches();

        if (requestCode == ACTIVITY_RESULT_CODE_ADD_MATCH) {

            if (resultCode == Activity.RESULT_OK) {

                // With RESULT_OK the result Intent must carry extras holding the new match under
                // "match".
                Match match = (Match) data.getExtras().getSerializable("match");

                if (match != null) {

                    try {

                        // Converts the match to its web-service form, then to JSON text wrapped in
                        // a JSON-typed body for the POST.
                        WebserviceMatch webserviceMatch = new WebserviceMatch(match);
                        JSONObject jsondata = new JSONObject(JsonConvertor.objectToJson(webserviceMatch));
                        StringEntity stringEntityMatchState = new StringEntity(jsondata.toString());
                        stringEntityMatchState.setContentType(new BasicHeader("Content-Type", "application/json"));

                        // StringEntity is repeatable, so reading it here for the log leaves it
                        // intact for the request.
                        LongString.log("Match create call: " + EntityUtils.toString(stringEntityMatchState));

                        // The call is asynchronous and its handlers only log; the local save below
                        // runs straight away and does not depend on the server's answer.
                        ASYNCHTTP.post("/match", stringEntityMatchState, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                if (MainActivity.LOGGING) {
                                    Log.d(MainActivity.TAG, "JSONObject response: Success. Created a new match");
                                }
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                                if (MainActivity.LOGGING) {
                                    Log.d(MainActivity.TAG, "JSONArray response: Success. Created a new match");
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);

                                if (MainActivity.LOGGING) {
                                    Log.d(MainActivity.TAG, "Failed to create a new match");
                                }

                                if (errorResponse != null) {
                                    Log.d(MainActivity.TAG, errorResponse.toString());
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                // The handler routes a response here when its body is not parsed
                                // as JSON, so a 201 Created with a plain body is still logged as a
                                // created match, and any other status as a failure.
                                if (responseString != null) {
                                    try {
                                        if (MainActivity.LOGGING && statusCode == HttpURLConnection.HTTP_CREATED) {
                                            Log.d(MainActivity.TAG, "Success. Created a new match " + responseString + " code " + Integer.toString(statusCode));
                                        } else if (MainActivity.LOGGING) {
                                            Log.d(MainActivity.TAG, "Failed to create a new match " + responseString + " code " + Integer.toString(statusCode));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                super.onFailure(statusCode, headers, responseString, throwable);
                            }
                        });

                    } catch (JSONException e) {
                        Log.e(MainActivity.TAG, "Match create call not sent", e);
                    } catch (Exception e) {
                        Log.e(MainActivity.TAG, "Match create call not sent", e);
                    }

                    // Appends to the freshly reloaded list, so the new match goes last and matches
                    // saved meanwhile are kept.
                    matchList.add(match);

                    appData.saveAllMatches(matchList);
                    // Stores a null match-state id under the new match's id.
                    appData.saveMatchStateId(match.getId(), null);

                    // Rebuilding puts the new match on screen before openMatch leaves for the
                    // controller.
                    createListAdapter();

                    checkEmpty();

                    openMatch(match);
                }
            }

        } else if (requestCode == ACTIVITY_RESULT_CODE_SEARCH_MATCH) {
            if (resultCode == Activity.RESULT_OK) {
                // The search activity returns its pick under "result"; a null pick falls through
                // to the not-added Snackbar.
                WebServiceOnlineSearchMatch webServiceOnlineSearchMatch = (WebServiceOnlineSearchMatch) data.getExtras().getSerializable("result");

                if (webServiceOnlineSearchMatch != null) {

                    // Rejects a pick whose id matches any stored match, own or not. With stored
                    // [A, B], picking B shows the duplicate Snackbar and returns; picking D goes
                    // on to the request.
                    for (Match m: matchList) {
                        if (m.getId().equals(webServiceOnlineSearchMatch.getId())) {
                            // Snackbar.make only needs some view in the layout, so the empty
                            // message view serves as the anchor even while hidden.
                            Snackbar.make(emptyMessage, getResources().getString(R.string.activity_search_online_match_search_duplicate), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                            return;
                        }
                    }

                    // Fetches the latest state of the picked match by id; the stored list is
                    // changed only if this succeeds.
                    ASYNCHTTP.get("/match/" + webServiceOnlineSearchMatch.getId() + "/latestMatchState", null, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                            try {
                                LongString.log(response.toString());
                                if (MainActivity.LOGGING) {
                                    // With logging on, a response without "currentMatchState"
                                    // throws JSONException here and leaves the handler before
                                    // anything is added.
                                    Log.d(MainActivity.TAG, "JSONObject response: Success." + response.getJSONObject("currentMatchState").toString());
                                }

                                // Parses the whole response into the typed model, whose current
                                // state holds the match to store.
                                WebServiceLatestMatchStateResponse webServiceLatestMatchStateResponse = JsonConvertor.jsonToObject(new TypeReference<WebServiceLatestMatchStateResponse>() {
                                }, response.toString());

                                if (webServiceLatestMatchStateResponse.getCurrentMatchState() != null) {
                                    // Inserts at index 0 of the field as it is when the response
                                    // arrives, so with stored [A, B] and pick D the saved list
                                    // becomes [D, A, B].
                                    matchList.add(0, webServiceLatestMatchStateResponse.getCurrentMatchState().getData());
                                    appData.saveAllMatches(matchList);
                                    createListAdapter();
                                    checkEmpty();
                                }

                            } catch (JSONException e) {

                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                            if (MainActivity.LOGGING) {
                                Log.d(MainActivity.TAG, "JSONArray response: Success." + timeline.toString());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);

                            if (MainActivity.LOGGING) {
                                Log.d(MainActivity.TAG, "Failed response " + Integer.toString(statusCode));
                            }

                            if (errorResponse != null) {
                                Log.d(MainActivity.TAG, errorResponse.toString());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            try {
                                if (responseString != null && MainActivity.LOGGING) {
                                    Log.d(MainActivity.TAG, "Failure response:  " + responseString + " code " + Integer.toString(statusCode));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            super.onFailure(statusCode, headers, responseString, throwable);
                        }
                    });

                } else {
                    // Shown when the search returned OK but without a picked match.
                    Snackbar.make(emptyMessage, getResources().getString(R.string.fragment_match_list_online_match_not_added), Snackbar.LENGTH_SHORT).setAction("Action", null).show();

                }

            }


        }
        // The search branch returns early on a duplicate and so skips this call.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
