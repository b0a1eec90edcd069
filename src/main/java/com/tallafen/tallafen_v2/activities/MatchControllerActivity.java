/*
 * Scores and displays one cricket match, loaded from local storage by the id in the launch intent.
 * When the match is one of the user's own matches (admin mode), scoring buttons and picker results
 * become EngineEvent objects. toEngine passes each one to EngineInteraction, and the returned
 * match replaces the current one; commentary, the undo stack, the web service, the screen and the
 * graph summary are then updated in that order. Otherwise a handler polls the server every 7
 * seconds and redraws from the latest state. onStop saves the match, undo stack and graph summary
 * in the background.
 */
package com.tallafen.tallafen_v2.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.adapters.MatchControllerViewCommentaryRecyclerViewAdapter;
import com.tallafen.tallafen_v2.data_models.Engine.EngineEvent;
import com.tallafen.tallafen_v2.data_models.Engine.EventWicket;
import com.tallafen.tallafen_v2.data_models.Engine.Response;
import com.tallafen.tallafen_v2.data_models.Enums;
import com.tallafen.tallafen_v2.data_models.Extra;
import com.tallafen.tallafen_v2.data_models.Match;
import com.tallafen.tallafen_v2.data_models.Player;
import com.tallafen.tallafen_v2.data_models.Team;
import com.tallafen.tallafen_v2.data_models.TypesOfRuns;
import com.tallafen.tallafen_v2.data_models.TypesOfWickets;
import com.tallafen.tallafen_v2.data_models.WebService.WebServiceGraphEvent;
import com.tallafen.tallafen_v2.data_models.WebService.WebServiceLatestMatchStateResponse;
import com.tallafen.tallafen_v2.data_models.WebService.WebserviceEvent;
import com.tallafen.tallafen_v2.data_models.WebService.WebserviceMatchState;
import com.tallafen.tallafen_v2.helpers.ASYNCHTTP;
import com.tallafen.tallafen_v2.helpers.EngineInteraction;
import com.tallafen.tallafen_v2.helpers.JsonConvertor;
import com.tallafen.tallafen_v2.helpers.LongString;
import com.tallafen.tallafen_v2.helpers.WebServiceHTTP;
import com.tallafen.tallafen_v2.storage.AppData;
import com.fasterxml.jackson.core.type.TypeReference;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single-screen controller whose scoring table, player picker chain and two timers all read and
 * replace the shared match field. Any assignment to match must be followed by
 * reassignBattingBowlingTeams and then refreshScreen, or the cached teams and the display still
 * describe the old state.
 */
public class MatchControllerActivity extends AppCompatActivity {

    private Button buttonSelectScorecard;
    private Button buttonSelectOne;
    private Button buttonSelectTwo;
    private Button buttonSelectZero;
    private Button buttonSelectFour;
    private Button buttonSelectThree;
    private Button buttonSelectFive;
    private Button buttonSelectSix;

    private Button buttonSelectPlayer;
    private Button buttonSelectSettings;
    private Button buttonSelectUndo;
    private Button buttonSelectShare;
    private Button buttonSelectEnd;
    private Button buttonSelectSquadTeam1;
    private Button buttonSelectSquadTeam2;
    private Button buttonSelectWicket;
    private Button buttonSelectExtra;
    private LinearLayout linearLayoutViewLowerHalf;
    private LinearLayout linearLayoutAdminLowerHalf;
    private LinearLayout linearLayoutParent;

    private TextView textViewMatchStatusInnings;
    private TextView textViewMatchStatusTeamBatting;

    private TextView textViewMatchSummaryScoreTeam1Name;
    private TextView textViewMatchSummaryScoreTeam1Runs;
    private TextView textViewMatchSummaryScoreTeam1Wickets;
    private TextView textViewMatchSummaryScoreTeam1OversCurrent;
    private TextView textViewMatchSummaryScoreTeam1OversTotal;
    private TextView textViewMatchSummaryScoreTeam1RunRate;

    private LinearLayout linearLayoutMatchSummaryTeam2FirstInningsLayout;
    private TextView textViewMatchSummaryScoreTeam2NameFirstInnings;

    private TextView textViewMatchSummaryScoreTeam2Name;
    private TextView textViewMatchSummaryScoreTeam2Runs;
    private TextView textViewMatchSummaryScoreTeam2Wickets;
    private TextView textViewMatchSummaryScoreTeam2OversCurrent;
    private TextView textViewMatchSummaryScoreTeam2OversTotal;
    private TextView textViewMatchSummaryScoreTeam2RunRate;

    private TextView textViewMatchTicker;

    private TextView textViewMatchScorecardSnapshotStrikerName;
    private TextView textViewMatchScorecardSnapshotStrikerRuns;
    private TextView textViewMatchScorecardSnapshotStrikerBalls;
    private TextView textViewMatchScorecardSnapshotStrikerFours;
    private TextView textViewMatchScorecardSnapshotStrikerSix;
    private TextView textViewMatchScorecardSnapshotStrikerStrikeRate;

    private TextView textViewMatchScorecardSnapshotNonStrikerName;
    private TextView textViewMatchScorecardSnapshotNonStrikerRuns;
    private TextView textViewMatchScorecardSnapshotNonStrikerBalls;
    private TextView textViewMatchScorecardSnapshotNonStrikerFours;
    private TextView textViewMatchScorecardSnapshotNonStrikerSix;
    private TextView textViewMatchScorecardSnapshotNonStrikerStrikeRate;

    private TextView textViewMatchScorecardSnapshotBowlerName;
    private TextView textViewMatchScorecardSnapshotBowlerOvers;
    private TextView textViewMatchScorecardSnapshotBowlerMaidens;
    private TextView textViewMatchScorecardSnapshotBowlerRuns;
    private TextView textViewMatchScorecardSnapshotBowlerWicket;
    private TextView textViewMatchScorecardSnapshotBowlerEconomy;

    private TextView textViewMatchStatusString;
    private HorizontalScrollView horizontalScrollViewStatusString;

    private TableLayout tableLayoutMatchControllerParentLayout;

    /**
     * A copy of both teams' commentary lines, batting team first, built by
     * initializeCommentaryAdaptor. Lines added to the teams' own lists later do not appear here
     * until the list is rebuilt.
     */
    private List<String> listCommentary;
    private RecyclerView recyclerViewCommentary;
    private MatchControllerViewCommentaryRecyclerViewAdapter matchControllerViewCommentaryRecyclerViewAdapter;

    /**
     * Current match state. Engine responses, undo and view-mode polling replace it as a whole;
     * onActivityResult edits the striker, bowler, teams and overs directly on it.
     */
    private Match match;
    /**
     * The last event built by a button or picker; each handler overwrites it with a new
     * EngineEvent before calling toEngine.
     */
    private EngineEvent engineEvent;
    private AppData appData;
    /**
     * Set by refreshScreen in admin mode when the striker, non-striker or bowler id does not
     * resolve to a player, and cleared once one is chosen. Together they drive the picker chain.
     */
    private boolean selectStriker;
    private boolean selectNonStriker;
    private boolean selectBowler;
    /**
     * Set from the wicket picker for a caught dismissal. toEngine reads it once after the engine
     * responds, swaps the batsmen, then resets it.
     */
    private boolean toggleStrikeOnCaught;
    /**
     * True while the stored innings is neither first nor second; refreshScreen recomputes it on
     * each call.
     */
    private boolean matchEnded;
    /**
     * Fixed in onCreate from whether the match is among the user's own matches. It gates engine
     * calls, undo pushes and uploads, and decides which lower half and which timers are active.
     */
    private boolean adminMode;
    /**
     * Lets refreshScreen launch at most one picker activity per call; it is reset at the start of
     * each refresh.
     */
    private boolean selectPlayerActivityCalled;
    /**
     * Id of the last bowler whose figures were shown. It keeps those figures on screen after the
     * bowler is cleared and stops the same player being picked again straight away.
     */
    private String previousBowlerId;
    /**
     * Set to this activity at the end of onCreate; the dialogs in toEngine and in the undo and end
     * listeners are built with it.
     */
    private Context context;

    /**
     * Match snapshots pushed after each applied event, oldest at the bottom. onCreate ensures
     * there is at least one base entry, and undo pops the top to return to the entry below it.
     */
    private Stack<Match> undoStack;
    /**
     * Graph data kept beside the match: one comma-separated row per applied delivery, plus
     * per-innings tallies of run types and dismissal types. It is restored in onCreate, extended
     * by updateEventSummaryList, rolled back by undoGraphEventSummary and uploaded three seconds
     * after each event.
     */
    private WebServiceGraphEvent webServiceGraphEvent;

    /**
     * Cached team objects for the current match state, set only by reassignBattingBowlingTeams.
     * Either may be null when the state's batting team id is not found.
     */
    private Team battingTeam;
    private Team bowlingTeam;

    /**
     * Request codes for startActivityForResult. onActivityResult dispatches on them, and the three
     * selection codes also choose the title in selectPlayer.
     */
    public static final int ACTIVITY_RESULT_CODE_SELECT_STRIKER = 1;
    public static final int ACTIVITY_RESULT_CODE_SELECT_NON_STRIKER = 2;
    public static final int ACTIVITY_RESULT_CODE_SELECT_BOWLER = 3;
    public static final int ACTIVITY_RESULT_CODE_TEAM1_DETAIL = 4;
    public static final int ACTIVITY_RESULT_CODE_TEAM2_DETAIL = 5;
    public static final int ACTIVITY_RESULT_CODE_WICKET = 6;
    public static final int ACTIVITY_RESULT_CODE_EXTRA = 7;
    public static final int ACTIVITY_RESULT_CODE_SETTINGS = 8;


    @Override
    protected void onStart() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onStart()");
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onStop()");
        }

        // Saving runs on a background thread so the stop callback is not held up by storage. The
        // task reads the fields when it runs, so it saves whatever the activity holds at that
        // moment.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                appData.saveUndoStack(match, undoStack);
                appData.saveGraphEventSummary(match, webServiceGraphEvent);
                saveMatchInLocalStorage();
            }
        });
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onDestroy()");
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onPause()");
        }

        // Both repeating runnables re-post themselves, so they must be removed here or they keep
        // firing while the screen is hidden. The refresh poller is posted only in view mode, so it
        // is removed only then.
        timerHandler.removeCallbacks(timerRunnable);
        if (!adminMode) {
            timerHandlerRefreshScreen.removeCallbacks(timerRunnableRefreshScreen);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onResume()");
        }

        // A zero delay makes the first ticker change and the first poll happen at once; each
        // runnable then posts itself again at its own interval.
        timerHandler.postDelayed(timerRunnable, 0);
        if (!adminMode) {
            timerHandlerRefreshScreen.postDelayed(timerRunnableRefreshScreen, 0);
        }

        super.onResume();
    }

    @Override
    protected void onRestart() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onRestart()");
        }

        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onCreate()");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_controller);

        // The content stays hidden until the background task below has restored the undo stack and
        // graph summary; that task then shows it and dismisses the loading dialog.
        linearLayoutParent = findViewById(R.id.linear_layout_content_parent);
        linearLayoutParent.setVisibility(View.GONE);

        appData = AppData.getInstance(this);

        Bundle bundle = getIntent().getExtras();

        // A missing bundle, a missing id, or an id with no stored match all end in
        // errorGettingMatchParameter, which opens MainActivity and finishes this activity.
        if (bundle == null || bundle.getString("matchId") == null) {
            errorGettingMatchParameter();
        } else if (bundle.getString("matchId") != null) {
            match = appData.getMatchById(bundle.getString("matchId"));
            if (match == null) {
                errorGettingMatchParameter();
            } else {
                //Match was found.
                adminMode = appData.containsInMyMatch(match);

                // The tag is fetched asynchronously, and only when it is absent. Until it arrives,
                // sharing builds its link from the match id instead.
                if(match.getTag() == null) {
                    getMatchTag();
                }

                setTitle(match.getTeam1().getName() + " vs " + match.getTeam2().getName());

                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage("Loading. Please wait...");
                dialog.setIndeterminate(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                // The undo stack and graph summary are loaded off the UI thread. A missing or
                // empty stack is seeded with the current match so undo always has a bottom entry;
                // adminMode is already set at this point, which saveMatchInUndo needs in order to
                // push.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Returns the stack saved by onStop for this match, if there is one.
                        undoStack = appData.getUndoStack(match);
                        if(undoStack == null || undoStack.size() ==0) {
                            undoStack = new Stack<>();
                            saveMatchInUndo();
                        }
                        webServiceGraphEvent = appData.getGraphEventSummary(match);
                        if(webServiceGraphEvent == null) {
                            webServiceGraphEvent = new WebServiceGraphEvent();
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                linearLayoutParent.setVisibility(View.VISIBLE);
                                dialog.dismiss();
                            }
                        });
                    }
                });

                // Must run before initializeCommentaryAdaptor and refreshScreen, because both read
                // battingTeam and bowlingTeam.
                reassignBattingBowlingTeams();

                textViewMatchStatusInnings = findViewById(R.id.activity_match_controller_match_status_innings);
                textViewMatchStatusTeamBatting = findViewById(R.id.activity_match_controller_match_status_team_batting);

                textViewMatchSummaryScoreTeam1Name = findViewById(R.id.activity_match_controller_match_summary_score_team1_name);
                textViewMatchSummaryScoreTeam1Runs = findViewById(R.id.activity_match_controller_match_summary_score_team1_score_runs);
                textViewMatchSummaryScoreTeam1Wickets = findViewById(R.id.activity_match_controller_match_summary_score_team1_score_wickets);
                textViewMatchSummaryScoreTeam1OversCurrent = findViewById(R.id.activity_match_controller_match_summary_score_team1_overs_current);
                textViewMatchSummaryScoreTeam1OversTotal = findViewById(R.id.activity_match_controller_match_summary_score_team1_overs_total);
                textViewMatchSummaryScoreTeam1RunRate = findViewById(R.id.activity_match_controller_match_summary_score_team1_run_rate);

                linearLayoutMatchSummaryTeam2FirstInningsLayout = findViewById(R.id.activity_match_controller_match_summary_score_team2_first_innings_layout);
                textViewMatchSummaryScoreTeam2NameFirstInnings = findViewById(R.id.activity_match_controller_match_summary_score_team2_name_first_innings);

                textViewMatchSummaryScoreTeam2Name = findViewById(R.id.activity_match_controller_match_summary_score_team2_name);
                textViewMatchSummaryScoreTeam2Runs = findViewById(R.id.activity_match_controller_match_summary_score_team2_score_runs);
                textViewMatchSummaryScoreTeam2Wickets = findViewById(R.id.activity_match_controller_match_summary_score_team2_score_wickets);
                textViewMatchSummaryScoreTeam2OversCurrent = findViewById(R.id.activity_match_controller_match_summary_score_team2_overs_current);
                textViewMatchSummaryScoreTeam2OversTotal = findViewById(R.id.activity_match_controller_match_summary_score_team2_overs_total);
                textViewMatchSummaryScoreTeam2RunRate = findViewById(R.id.activity_match_controller_match_summary_score_team2_run_rate);

                textViewMatchTicker = findViewById(R.id.activity_match_controller_match_ticker_text);

                textViewMatchScorecardSnapshotStrikerName = findViewById(R.id.activity_match_controller_scorecard_snapshot_striker_name);
                textViewMatchScorecardSnapshotStrikerRuns = findViewById(R.id.activity_match_controller_scorecard_snapshot_striker_runs);
                textViewMatchScorecardSnapshotStrikerBalls = findViewById(R.id.activity_match_controller_scorecard_snapshot_striker_balls);
                textViewMatchScorecardSnapshotStrikerFours = findViewById(R.id.activity_match_controller_scorecard_snapshot_striker_fours);
                textViewMatchScorecardSnapshotStrikerSix = findViewById(R.id.activity_match_controller_scorecard_snapshot_striker_six);
                textViewMatchScorecardSnapshotStrikerStrikeRate = findViewById(R.id.activity_match_controller_scorecard_snapshot_striker_strikerrate);

                textViewMatchScorecardSnapshotNonStrikerName = findViewById(R.id.activity_match_controller_scorecard_snapshot_nonstriker_name);
                textViewMatchScorecardSnapshotNonStrikerRuns = findViewById(R.id.activity_match_controller_scorecard_snapshot_nonstriker_runs);
                textViewMatchScorecardSnapshotNonStrikerBalls = findViewById(R.id.activity_match_controller_scorecard_snapshot_nonstriker_balls);
                textViewMatchScorecardSnapshotNonStrikerFours = findViewById(R.id.activity_match_controller_scorecard_snapshot_nonstriker_fours);
                textViewMatchScorecardSnapshotNonStrikerSix = findViewById(R.id.activity_match_controller_scorecard_snapshot_nonstriker_six);
                textViewMatchScorecardSnapshotNonStrikerStrikeRate = findViewById(R.id.activity_match_controller_scorecard_snapshot_nonstriker_strikerrate);

                textViewMatchScorecardSnapshotBowlerName = findViewById(R.id.activity_match_controller_scorecard_snapshot_bowler_name);
                textViewMatchScorecardSnapshotBowlerOvers = findViewById(R.id.activity_match_controller_scorecard_snapshot_bowler_overs);
                textViewMatchScorecardSnapshotBowlerMaidens = findViewById(R.id.activity_match_controller_scorecard_snapshot_bowler_maidens);
                textViewMatchScorecardSnapshotBowlerRuns = findViewById(R.id.activity_match_controller_scorecard_snapshot_bowler_runs);
                textViewMatchScorecardSnapshotBowlerWicket = findViewById(R.id.activity_match_controller_scorecard_snapshot_bowler_wicket);
                textViewMatchScorecardSnapshotBowlerEconomy = findViewById(R.id.activity_match_controller_scorecard_snapshot_bowler_economy);

                textViewMatchStatusString = findViewById(R.id.activity_match_controller_match_status_string_text);
                horizontalScrollViewStatusString = findViewById(R.id.activity_match_controller_match_recent_horizontal_scroll);

                tableLayoutMatchControllerParentLayout = findViewById(R.id.activity_match_controller_parent_layout);
                linearLayoutAdminLowerHalf = findViewById(R.id.activity_match_controller_admin_lower_half);
                linearLayoutViewLowerHalf = findViewById(R.id.activity_match_controller_view_lower_half);

                recyclerViewCommentary = findViewById(R.id.activity_match_controller_view_commentary_recycler_view);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                recyclerViewCommentary.setLayoutManager(linearLayoutManager);
                initializeCommentaryAdaptor();
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerViewCommentary.getContext(), linearLayoutManager.getOrientation());
                recyclerViewCommentary.addItemDecoration(dividerItemDecoration);

                // Only one lower half is shown: the scoring controls in admin mode, the view
                // layout otherwise.
                if (adminMode) {
                    linearLayoutAdminLowerHalf.setVisibility(View.VISIBLE);
                    linearLayoutViewLowerHalf.setVisibility(View.GONE);
                } else {
                    linearLayoutAdminLowerHalf.setVisibility(View.GONE);
                    linearLayoutViewLowerHalf.setVisibility(View.VISIBLE);
                }


                // Admin mode initialize
                buttonSelectPlayer = findViewById(R.id.activity_match_controller_select_player);
                buttonSelectOne = findViewById(R.id.activity_match_controller_one);
                buttonSelectTwo = findViewById(R.id.activity_match_controller_two);
                buttonSelectZero = findViewById(R.id.activity_match_controller_zero);
                buttonSelectFour = findViewById(R.id.activity_match_controller_four);
                buttonSelectThree = findViewById(R.id.activity_match_controller_three);
                buttonSelectFive = findViewById(R.id.activity_match_controller_five);
                buttonSelectSix = findViewById(R.id.activity_match_controller_six);
                buttonSelectWicket = findViewById(R.id.activity_match_controller_wicket);
                buttonSelectUndo = findViewById(R.id.activity_match_controller_undo);
                buttonSelectExtra = findViewById(R.id.activity_match_controller_extra);
                buttonSelectSettings = findViewById(R.id.activity_match_controller_settings);
                buttonSelectSquadTeam1 = findViewById(R.id.activity_match_controller_squad_team1);
                buttonSelectSquadTeam2 = findViewById(R.id.activity_match_controller_squad_team2);
                buttonSelectEnd = findViewById(R.id.activity_match_controller_end);
                buttonSelectScorecard = findViewById(R.id.activity_match_controller_scorecard);
                buttonSelectShare = findViewById(R.id.activity_match_controller_share);

                // Pressing the select-player button reruns refreshScreen, which relaunches
                // whichever picker is still needed.
                buttonSelectPlayer.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        refreshScreen();
                    }
                });
                setButtonClickListeners();

                // Draws the loaded state. In admin mode it also starts the picker chain if a
                // striker, non-striker or bowler is missing.
                refreshScreen();

                context = this;
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_match_controller, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onOptionsItemSelected() Item - " + item.getTitle());
        }
        // Only the delete item has an action; every item, handled or not, returns true.
        switch (item.getItemId()) {
            case R.id.menu_match_controller_delete:
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(getResources().getString(R.string.activity_match_controller_delete_match_title));
                alert.setMessage(getResources().getString(R.string.activity_match_controller_delete_match_message));

                alert.setPositiveButton(getResources().getString(R.string.app_label_delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        final ProgressDialog deleteDialog = new ProgressDialog(MatchControllerActivity.this);
                        deleteDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        deleteDialog.setMessage("Deleting match. Please wait...");
                        deleteDialog.setIndeterminate(true);
                        deleteDialog.setCanceledOnTouchOutside(false);
                        deleteDialog.show();

                        // The match is deleted off the UI thread. The activity finishes on the UI
                        // thread only after deleteMatch has returned.
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                appData.deleteMatch(match);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        linearLayoutParent.setVisibility(View.VISIBLE);
                                        deleteDialog.dismiss();
                                        finish();
                                    }
                                });
                            }
                        });
                    }
                });
                alert.setNegativeButton(getResources().getString(R.string.app_label_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                alert.show();

                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Re-derives the cached teams from match: the batting side from the state's batting team id,
     * the bowling side from the match helper. A failed lookup is only logged and leaves the field
     * null, so callers must check for null.
     */
    private void reassignBattingBowlingTeams() {
        battingTeam = match.helperGetTeamObjectByTeamId(match.getState().getBatting_team());
        if (battingTeam == null) {
            if (MainActivity.LOGGING) {
                Log.e(MainActivity.TAG, this.getClass().getSimpleName() + " batting team id not found in match object");
            }
        }
        bowlingTeam = match.helperGetBowlingTeamObject();
        if (bowlingTeam == null) {
            if (MainActivity.LOGGING) {
                Log.e(MainActivity.TAG, this.getClass().getSimpleName() + " batting team id not found in match object. Therefore, unable to get bowling team object");
            }
        }
    }

    /**
     * Applies one event in admin mode and does nothing in view mode. EngineInteraction.event
     * computes the next match from the current one; a null response is only logged and the match
     * is left as it was.
     */
    private void toEngine(final EngineEvent engineEvent) {
        if (adminMode) {
            final Response response = EngineInteraction.event(match, engineEvent);

            if (response == null) {
                if (MainActivity.LOGGING) {
                    Log.e(MainActivity.TAG, "Engine returned null");
                }
            } else {
                // When the response ends the match, nothing is applied until the user confirms.
                // Cancelling discards the response and keeps the current match.
                if (response.getMatch_data().getState().getInnings().equals(Enums.INNINGS_TYPES.get("MATCH_END"))) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setTitle(getResources().getString(R.string.activity_match_controller_end_match_confirm_title));

                    StringBuilder matchEndText = new StringBuilder();
                    // The message names the winner only when there is a winning team and it is not
                    // a tie; a tie or a missing winner leaves the message empty.
                    if (response.getMatch_data().getState().getWinning_team() != null && !response.getMatch_data().getState().getWinning_team().equals("MATCH_TIED")) {
                        matchEndText.append(match.helperGetTeamObjectByTeamId(response.getMatch_data().getState().getWinning_team()).getName());
                        matchEndText.append(" won. Do you want to end the match?");
                    }
                    alert.setMessage(matchEndText.toString());

                    alert.setPositiveButton(getResources().getString(R.string.activity_match_controller_end_dialog_match), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Commentary is built from the match before it is replaced, because it
                            // describes the ball just bowled by the previous bowler to the
                            // previous striker.
                            final String commentaryString = addCommentary(match, engineEvent);
                            match = response.getMatch_data();

                            reassignBattingBowlingTeams();

                            if (commentaryString != null) {
                                // Inserting at index 0 keeps each team's commentary newest first.
                                battingTeam.getCommentary().add(0, commentaryString);
                            }

                            // Order matters here. The new state is pushed for undo, then uploaded
                            // and drawn, and only then added to the graph summary, which reads
                            // ball counts from the new match.
                            saveMatchInUndo();
                            sendToWebService(engineEvent);
                            refreshScreen();
                            updateEventSummaryList(match, engineEvent);
                            dialog.dismiss();
                        }
                    });
                    alert.setNegativeButton(getResources().getString(R.string.activity_match_controller_end_match_confirm_negative), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    alert.show();
                } else {
                    final String commentaryString = addCommentary(match, engineEvent);
                    match = response.getMatch_data();
                    // Re-read before the strike toggle, so its line goes into the new match.
                    reassignBattingBowlingTeams();

                    // A caught dismissal may switch ends, so the swap is applied to the engine's
                    // new state. Its commentary line goes in before the delivery's own line, so
                    // the delivery line ends up on top.
                    if (toggleStrikeOnCaught) {
                        String temp = match.getState().getNon_striker();

                        match.getState().setNon_striker(match.getState().getStriker());
                        match.getState().setStriker(temp);

                        // The striker can be null after the swap; in that case no strike
                        // commentary is added.
                        if (match.getState().getStriker() != null) {
                            String commentary = "Strike toggled. " + battingTeam.helperGetPlayerObjectById(match.getState().getStriker()).getName() + " on strike.";
                            addCommentary(commentary);
                        }

                        toggleStrikeOnCaught = false;
                    }

                    if (commentaryString != null) {
                        battingTeam.getCommentary().add(0, commentaryString);
                    }

                    saveMatchInUndo();
                    sendToWebService(engineEvent);
                    refreshScreen();
                    updateEventSummaryList(match, engineEvent);
                }

                // The graph upload is scheduled on a Handler 3000 ms after every non-null engine
                // response, including one whose match-end dialog is later cancelled. The nested
                // Runnable is called directly with run(), so the upload happens inside the delayed
                // callback and reads match and webServiceGraphEvent as they are at that time.
                Handler timerHandlerGraphEventDelay = new Handler();
                Runnable timerRunnableGraphEventDelay = new Runnable() {
                    @Override
                    public void run() {
                        //Sends the graph event summary to the web service after a delay of 3 sec.
                        new Runnable() {
                            @Override
                            public void run() {
                                webServiceGraphEvent.setMatchId(match.getId());
                                WebServiceHTTP.sendGraphEventSummary(webServiceGraphEvent);
                            }
                        }.run();

                    }
                };
                timerHandlerGraphEventDelay.postDelayed(timerRunnableGraphEventDelay, 3000);
            }
        }

    }

    /**
     * Appends one row per applied event to the graph summary and updates the tallies. A row has
     * six comma-separated fields: innings, ball count after the event, runs, dismissal type or
     * null, then the extra type and extra runs from getExtrasInfo. The parameters shadow the
     * fields, so the teams come from the match passed in, which is the post-event match.
     */
    private void updateEventSummaryList(Match match, EngineEvent engineEvent) {

        Team battingTeam = match.helperGetBattingTeamObject();
        Team bowlingTeam = match.helperGetBowlingTeamObject();

        if (webServiceGraphEvent == null) {
            webServiceGraphEvent = new WebServiceGraphEvent();
        }

        List<String> currentEventSummaryList = webServiceGraphEvent.getEventSummaryList();


        /* Add event summary to match.
         *  WILL HELP TO CREATE GRAPH.
         *  "INNINGS", "BALL NUMBER", "RUNS", "WICKET", "EXTRA TYPE", "EXTRA RUNS"
         * */

        String extrasInfo = getExtrasInfo(engineEvent);
        if (MainActivity.LOGGING)
            Log.d(MainActivity.TAG, "Extras Info : " + extrasInfo);

        /* add the new event to the current list of events. */
        String innings;
        // The very first row stores only the runs off the bat, while later rows store
        // getRunsInDelivery, the runs plus all extras. undoGraphEventSummary depends on that
        // difference.
        if (currentEventSummaryList.size() == 0) {
            //First ball event for the first innings
            if (MainActivity.LOGGING)
                Log.d(MainActivity.TAG, "Number of balls = " + battingTeam.getTotal_balls());
            innings = match.getState().getInnings();
            // The two branches write the same row, except that a wicket puts its dismissal type in
            // the fourth field instead of null.
            if (engineEvent.getData().getWicket() == null) {
                // No wicket
                String currentEventSummary = match.getState().getInnings() + "," + battingTeam.getTotal_balls() + "," + engineEvent.getData().getRuns() + "," + "null," + extrasInfo;
                currentEventSummaryList.add(currentEventSummary);
            } else {
                // wicket
                String currentEventSummary = match.getState().getInnings() + "," + battingTeam.getTotal_balls() + "," + engineEvent.getData().getRuns() + "," + engineEvent.getData().getWicket().getDismissal_type() + "," + extrasInfo;
                currentEventSummaryList.add(currentEventSummary);
            }

        } else {
            innings = match.getState().getInnings();
            // The event that ends the match is filed under the second innings.
            if (innings.equals("MATCH_END"))
                innings = "SECOND_INNINGS"; //Match end ; append match end summary to second innings.

            // A second innings with no balls and no runs means this event is the one that closed
            // the first innings. The row is therefore labelled FIRST_INNINGS and takes its ball
            // count from bowlingTeam, the side that has just batted. For example, ending the first
            // innings after 120 balls writes a row starting FIRST_INNINGS,120 and, with no wicket
            // or extras, ending null,null,null.
            if (innings.equals("SECOND_INNINGS") && (battingTeam.getTotal_balls() == 0) && (battingTeam.getTotal_runs() == 0)) {
                //Still in first innings
                innings = "FIRST_INNINGS"; //Reset the innings to first innings
                if (engineEvent.getData().getWicket() == null) {
                    // No wicket
                    String currentEventSummary = innings + "," + bowlingTeam.getTotal_balls() + "," + getRunsInDelivery(engineEvent.getData().getRuns(), engineEvent.getData().getExtras()) + "," + "null," + extrasInfo;
                    currentEventSummaryList.add(currentEventSummary);
                    if (MainActivity.LOGGING)
                        Log.d(MainActivity.TAG, "Number of balls = " + bowlingTeam.getTotal_balls());
                } else {
                    // wicket
                    String currentEventSummary = innings + "," + bowlingTeam.getTotal_balls() + "," + getRunsInDelivery(engineEvent.getData().getRuns(), engineEvent.getData().getExtras()) + "," + engineEvent.getData().getWicket().getDismissal_type() + "," + extrasInfo;
                    currentEventSummaryList.add(currentEventSummary);
                    if (MainActivity.LOGGING)
                        Log.d(MainActivity.TAG, "Number of balls = " + bowlingTeam.getTotal_balls());
                }

            } else {
                // Ordinary case: the row uses the current innings and the batting team's ball
                // count. For example, a 4 with no extras that leaves the batting total at 37 balls
                // in the second innings gives SECOND_INNINGS,37,4,null,null,null.
                if (engineEvent.getData().getWicket() == null) {
                    // No wicket
                    String currentEventSummary = innings + "," + battingTeam.getTotal_balls() + "," + getRunsInDelivery(engineEvent.getData().getRuns(), engineEvent.getData().getExtras()) + "," + "null," + extrasInfo;
                    currentEventSummaryList.add(currentEventSummary);
                    if (MainActivity.LOGGING)
                        Log.d(MainActivity.TAG, "Number of balls = " + battingTeam.getTotal_balls());
                } else {
                    // wicket
                    String currentEventSummary = innings + "," + battingTeam.getTotal_balls() + "," + getRunsInDelivery(engineEvent.getData().getRuns(), engineEvent.getData().getExtras()) + "," + engineEvent.getData().getWicket().getDismissal_type() + "," + extrasInfo;
                    currentEventSummaryList.add(currentEventSummary);
                    if (MainActivity.LOGGING)
                        Log.d(MainActivity.TAG, "Number of balls = " + battingTeam.getTotal_balls());
                }
            }
        }


        // set types_of_runs_scored
        if (innings.equals("FIRST_INNINGS")) {
            webServiceGraphEvent.getTypesOfRuns().setTypesOfRunsScoredFirstInnings(getTypesOfRunsScored(webServiceGraphEvent.getTypesOfRuns().getTypesOfRunsScoredFirstInnings(), engineEvent));
            webServiceGraphEvent.getTypesOfWickets().setTypesOfWicketsFirstInnings(getTypesOfWickets(webServiceGraphEvent.getTypesOfWickets().getTypesOfWicketsFirstInnings(), engineEvent.getData().getWicket()));
        } else {
            webServiceGraphEvent.getTypesOfRuns().setTypesOfRunsScoredSecondInnings(getTypesOfRunsScored(webServiceGraphEvent.getTypesOfRuns().getTypesOfRunsScoredSecondInnings(), engineEvent));
            webServiceGraphEvent.getTypesOfWickets().setTypesOfWicketsSecondInnings(getTypesOfWickets(webServiceGraphEvent.getTypesOfWickets().getTypesOfWicketsSecondInnings(), engineEvent.getData().getWicket()));
        }

        if (MainActivity.LOGGING)
            Log.d(MainActivity.TAG, "Graph Event List - " + webServiceGraphEvent.toString());
    }

    /**
     * Returns the extra type and runs as two fields. A later nonzero type overwrites an earlier
     * one, so when several are set the last in the order BYES, LEG_BYES, NO_BALL, WIDE, PENALTY
     * wins: a no ball of 1 with 2 byes gives NO_BALL,1. No extras, or all zero, gives null,null,
     * so every row still has six fields.
     */
    private String getExtrasInfo(EngineEvent engineEvent) {
        String extrasInfo = "";
        if (engineEvent.getData().getExtras() == null) {
            extrasInfo = "null,null"; //No extras
        } else {
            extrasInfo = "";
            Extra extras = engineEvent.getData().getExtras();
            if (extras.getBYES() > 0)
                extrasInfo = "BYES," + extras.getBYES();
            if (extras.getLEG_BYES() > 0)
                extrasInfo = "LEG_BYES," + extras.getLEG_BYES();
            if (extras.getNO_BALL() > 0)
                extrasInfo = "NO_BALL," + extras.getNO_BALL();
            if (extras.getWIDE() > 0)
                extrasInfo = "WIDE," + extras.getWIDE();
            if (extras.getPENALTY() > 0)
                extrasInfo = "PENALTY," + extras.getPENALTY();
            if (extrasInfo.equals("")) { //Extras object present but all values are zero
                extrasInfo = "null,null";
            }
        }
        return extrasInfo;
    }

    /**
     * Total runs for the delivery: runs off the bat plus every extra type. For example, 2 runs
     * with a no ball of 1 gives 3; with no extras object it is just the runs.
     */
    private int getRunsInDelivery(int runs, Extra extras) {
        return extras != null ? runs + extras.getBYES() + extras.getLEG_BYES() + extras.getNO_BALL() + extras.getWIDE() + extras.getPENALTY() : runs;
    }

    /**
     * Adds one event to a run-type tally and returns the map for the caller to store back. A null
     * map is created first, and a null event returns null, which the caller then stores. Each
     * nonzero extra is added under its own name. With extras present, runs are added only when
     * nonzero; without extras they are always added, so a dot ball creates a 0 key.
     */
    private Map<String, Integer> getTypesOfRunsScored(Map<String, Integer> typesOfRunsScored, EngineEvent currentEvent) {
        Map<String, Integer> result = null;
        if (currentEvent == null) {
            result = null;
        } else {
            if (typesOfRunsScored == null) {
                typesOfRunsScored = new HashMap<>();
            }

            int currentRun = currentEvent.getData().getRuns();

            Extra extras = currentEvent.getData().getExtras();
            if (extras != null) {

                int byes = extras.getBYES();
                if (byes > 0) {
                    addToExtras(typesOfRunsScored, "BYES", byes);
                }
                int leg_byes = extras.getLEG_BYES();
                if (leg_byes > 0) {
                    addToExtras(typesOfRunsScored, "LEG_BYES", leg_byes);
                }
                int no_ball = extras.getNO_BALL();
                if (no_ball > 0) {
                    addToExtras(typesOfRunsScored, "NO_BALL", no_ball);
                }
                int wide = extras.getWIDE();
                if (wide > 0) {
                    addToExtras(typesOfRunsScored, "WIDE", wide);
                }
                int penalty = extras.getPENALTY();
                if (penalty > 0) {
                    addToExtras(typesOfRunsScored, "PENALTY", penalty);
                }
                if (currentRun != 0) {
                    addRun(typesOfRunsScored, currentRun);
                }
                if (MainActivity.LOGGING)
                    Log.d(MainActivity.TAG, "Extras not empty");
            } else {
                addRun(typesOfRunsScored, currentRun);
            }

            result = typesOfRunsScored;
        }

        return result;
    }

    /**
     * Keeps a running total of extra runs per type, counting a missing key from 0. Two wides of 1
     * leave WIDE at 2.
     */
    private void addToExtras(Map<String, Integer> typesOfRunsScored, String typeOfExtra, int extraRuns) {
        Integer count = typesOfRunsScored.get(typeOfExtra);
        if (count == null)
            count = new Integer(0);
        count = count + extraRuns;
        typesOfRunsScored.put(typeOfExtra, count);
    }

    /**
     * Keys the tally by the run value as a string and adds the run value itself, so each key holds
     * the total runs scored that way. Two fours leave key 4 at 8, and dot balls leave key 0 at 0.
     */
    private void addRun(Map<String, Integer> typesOfRunsScored, int currentRun) {
        Integer count = typesOfRunsScored.get(Integer.toString(currentRun));
        if (count == null)
            count = new Integer(0);
        count = count + currentRun;
        typesOfRunsScored.put(Integer.toString(currentRun), count);
    }

    /**
     * Counts dismissals by type, creating the map when needed. A null wicket returns the map
     * unchanged, which may be null.
     */
    private Map<String, Integer> getTypesOfWickets(Map<String, Integer> typesOfWickets, EventWicket wicket) {
        if (wicket != null) {
            if (typesOfWickets == null)
                typesOfWickets = new HashMap<>();

            Integer count = typesOfWickets.get(wicket.getDismissal_type());
            if (count == null)
                count = 0;
            count += 1;
            typesOfWickets.put(wicket.getDismissal_type(), count);
        }
        return typesOfWickets;
    }

    /**
     * Pushes a reference to the current match object; undo history is kept only in admin mode.
     */
    private void saveMatchInUndo() {
        if (adminMode) {
            undoStack.push(match);
        }
    }

    /**
     * Links match states for the server. The event records the previously stored state id and the
     * id of the new state, and the new id is saved to be the previous id for the next event. For
     * example, after states A then B, the next event goes from B to its new state C.
     */
    private void sendToWebService(EngineEvent engineEvent) {
        if (adminMode) {
            final WebserviceMatchState webserviceMatchState = new WebserviceMatchState(match);
            engineEvent.setPrevious_state_id(appData.getMatchStateId(match.getId()));
            engineEvent.setUpdated_state_id(webserviceMatchState.getId());
            appData.saveMatchStateId(match.getId(), webserviceMatchState.getId());

            final WebserviceEvent webserviceEvent = new WebserviceEvent(engineEvent);
            webserviceEvent.setMatchId(match.getId());

            // The Runnable is invoked directly, so the upload call runs on the calling thread.
            new Runnable() {
                @Override
                public void run() {
                    WebServiceHTTP.addEventMatchState(webserviceMatchState, webserviceEvent);

                }
            }.run();
        }
    }

    private void setButtonClickListeners() {

        // Each run button builds a fresh event that carries only its runs, stores it in the
        // engineEvent field and applies it through toEngine. The buttons for 0 to 6 differ only in
        // that value.
        buttonSelectOne.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.LOGGING) {
                    Log.e(MainActivity.TAG, this.getClass().getSimpleName() + " 1 clicked");
                }
                engineEvent = new EngineEvent();
                engineEvent.getData().setRuns(1);
                toEngine(engineEvent);
            }
        });

        buttonSelectZero.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.LOGGING) {
                    Log.e(MainActivity.TAG, this.getClass().getSimpleName() + " 0 clicked");
                }
                engineEvent = new EngineEvent();
                engineEvent.getData().setRuns(0);
                toEngine(engineEvent);
            }
        });

        buttonSelectTwo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.LOGGING) {
                    Log.e(MainActivity.TAG, this.getClass().getSimpleName() + " 2 clicked");
                }
                engineEvent = new EngineEvent();
                engineEvent.getData().setRuns(2);
                toEngine(engineEvent);
            }
        });

        buttonSelectThree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.LOGGING) {
                    Log.e(MainActivity.TAG, this.getClass().getSimpleName() + " 3 clicked");
                }
                engineEvent = new EngineEvent();
                engineEvent.getData().setRuns(3);
                toEngine(engineEvent);
            }
        });

        buttonSelectFour.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.LOGGING) {
                    Log.e(MainActivity.TAG, this.getClass().getSimpleName() + " 4 clicked");
                }
                engineEvent = new EngineEvent();
                engineEvent.getData().setRuns(4);
                toEngine(engineEvent);
            }
        });

        buttonSelectFive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.LOGGING) {
                    Log.e(MainActivity.TAG, this.getClass().getSimpleName() + " 5 clicked");
                }
                engineEvent = new EngineEvent();
                engineEvent.getData().setRuns(5);
                toEngine(engineEvent);
            }
        });

        buttonSelectSix.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.LOGGING) {
                    Log.e(MainActivity.TAG, this.getClass().getSimpleName() + " 6 clicked");
                }
                engineEvent = new EngineEvent();
                engineEvent.getData().setRuns(6);
                toEngine(engineEvent);
            }
        });

        buttonSelectScorecard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.LOGGING) {
                    Log.e(MainActivity.TAG, this.getClass().getSimpleName() + " scorecard clicked");
                }
                Intent intent = new Intent(getApplicationContext(), ScorecardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("matchId", match.getId());
                intent.putExtras(bundle);

                // ScorecardActivity reads the match from storage by id, and onStop saves only
                // after it has started, so the latest state is stored first.
                saveMatchInLocalStorage();
                startActivity(intent);
            }
        });

        // Opens team 1 in AddEditTeamActivity; onActivityResult puts the returned team into team1.
        // The team 2 button below works the same way.
        buttonSelectSquadTeam1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.LOGGING) {
                    Log.e(MainActivity.TAG, this.getClass().getSimpleName() + " change squad 1 clicked");
                }
                Intent intent = new Intent(getApplicationContext(), AddEditTeamActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("team", match.getTeam1());

                intent.putExtras(bundle);
                startActivityForResult(intent, ACTIVITY_RESULT_CODE_TEAM1_DETAIL);
            }
        });

        buttonSelectSquadTeam2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.LOGGING) {
                    Log.e(MainActivity.TAG, this.getClass().getSimpleName() + " change squad 2 clicked");
                }
                Intent intent = new Intent(getApplicationContext(), AddEditTeamActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("team", match.getTeam2());

                intent.putExtras(bundle);
                startActivityForResult(intent, ACTIVITY_RESULT_CODE_TEAM2_DETAIL);
            }
        });

        // The wicket picker receives the whole match. It returns the wicket, an optional extra,
        // extra run-out runs and the caught strike choice, which onActivityResult turns into one
        // event.
        buttonSelectWicket.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.LOGGING) {
                    Log.e(MainActivity.TAG, this.getClass().getSimpleName() + " wicket clicked");
                }
                Intent intent = new Intent(getApplicationContext(), MatchControllerWicketActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("match", match);
                intent.putExtras(bundle);

                startActivityForResult(intent, ACTIVITY_RESULT_CODE_WICKET);
            }
        });

        // The extra picker is given no match data; it returns a complete EngineEvent that is
        // applied as it is.
        buttonSelectExtra.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.LOGGING) {
                    Log.e(MainActivity.TAG, this.getClass().getSimpleName() + " extra clicked");
                }
                Intent intent = new Intent(getApplicationContext(), MatchControllerExtraActivity.class);

                startActivityForResult(intent, ACTIVITY_RESULT_CODE_EXTRA);
            }
        });

        // Settings receives the match and returns one action code, which onActivityResult applies.
        buttonSelectSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.LOGGING) {
                    Log.e(MainActivity.TAG, this.getClass().getSimpleName() + " settings clicked");
                }
                Intent intent = new Intent(getApplicationContext(), MatchControllerSettingsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("match", match);
                intent.putExtras(bundle);

                startActivityForResult(intent, ACTIVITY_RESULT_CODE_SETTINGS);
            }
        });

        buttonSelectShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.LOGGING) {
                    Log.e(MainActivity.TAG, this.getClass().getSimpleName() + " share clicked");
                }

                sharingToSocialMedia();
            }
        });

        buttonSelectUndo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.LOGGING) {
                    Log.e(MainActivity.TAG, this.getClass().getSimpleName() + " undo clicked");
                }

                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle(getResources().getString(R.string.activity_match_controller_undo_dialog_title));
                alert.setMessage(getResources().getString(R.string.activity_match_controller_undo_dialog_text));

                alert.setPositiveButton(getResources().getString(R.string.app_label_undo), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Match undoMatch = null;
                        // With only the base entry left there is nothing to undo: match is set to
                        // that entry, but undoMatch stays null, so the screen is not redrawn and a
                        // message is shown. Otherwise the top entry, the current state, is popped
                        // and the one beneath becomes the match. For example, [S0, S1, S2] becomes
                        // [S0, S1] and S1 is shown.
                        if (undoStack.size() == 1) {
                            match = undoStack.peek();
                        } else {
                            undoStack.pop();
                            undoMatch = undoStack.peek();
                        }

                        // Undo changes only local state and the graph summary; nothing is sent to
                        // the web service here.
                        if (undoMatch != null) {
                            match = undoMatch;
                            reassignBattingBowlingTeams();
                            refreshScreen();
                            // The graph summary is rolled back by one row with the match.
                            undoGraphEventSummary();
                        }else
                            Snackbar.make(linearLayoutMatchSummaryTeam2FirstInningsLayout, "Cannot undo match", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        dialog.dismiss();

                    }
                });
                alert.setNegativeButton(getResources().getString(R.string.app_label_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });

        buttonSelectEnd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.LOGGING) {
                    Log.e(MainActivity.TAG, this.getClass().getSimpleName() + " end innings clicked");
                }
                AlertDialog.Builder alert = new AlertDialog.Builder(context);

                // The dialog wording depends on whether the first innings is running. Either way,
                // confirming sends the same END request.
                if (match.getState().getInnings().equals(Enums.INNINGS_TYPES.get("FIRST"))) {
                    alert.setTitle(getResources().getString(R.string.activity_match_controller_end_dialog_innings));
                    alert.setMessage(getResources().getString(R.string.activity_match_controller_end_dialog_innings_text));
                } else {
                    alert.setTitle(getResources().getString(R.string.activity_match_controller_end_dialog_match));
                    alert.setMessage(getResources().getString(R.string.activity_match_controller_end_dialog_match_text));
                }

                alert.setPositiveButton(getResources().getString(R.string.activity_match_controller_end_dialog_positive), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // An END request carries no runs. toEngine's match-end check on the
                        // response decides whether a confirmation dialog appears.
                        engineEvent = new EngineEvent();
                        engineEvent.setRequest_type(Enums.ENGINE_EVENT_REQUEST_TYPE.get("END"));
                        toEngine(engineEvent);
                        dialog.dismiss();
                    }
                });
                alert.setNegativeButton(getResources().getString(R.string.app_label_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });

    }

    /**
     * Reverses updateEventSummaryList for the most recent row. It removes the row, splits it into
     * its six fields, and subtracts its runs, extra and dismissal from the tallies of the innings
     * named in the row. It returns false on every path.
     */
    public boolean undoGraphEventSummary() {
        if(webServiceGraphEvent != null) {
            if(webServiceGraphEvent.getEventSummaryList()!=null && !webServiceGraphEvent.getEventSummaryList().isEmpty()) {
                String lastEventSummary = webServiceGraphEvent.getEventSummaryList().remove(webServiceGraphEvent.getEventSummaryList().size()-1);

                TypesOfRuns typesOfRuns = webServiceGraphEvent.getTypesOfRuns();
                TypesOfWickets typesOfWickets = webServiceGraphEvent.getTypesOfWickets();
                String[] eventSummaryElements = lastEventSummary.split(",");
                // Rows after the first hold the runs of the whole delivery (getRunsInDelivery), so
                // the runs off the bat, which addRun counted, are those less the extra runs.
                if(!webServiceGraphEvent.getEventSummaryList().isEmpty() && !eventSummaryElements[4].equalsIgnoreCase("null"))
                    eventSummaryElements[2] = Integer.toString(Integer.parseInt(eventSummaryElements[2]) - Integer.parseInt(eventSummaryElements[5]));
                // Example: removing SECOND_INNINGS,30,3,null,NO_BALL,1 while earlier rows remain
                // turns the runs into 3 - 1 = 2. It then takes 2 off the second-innings key 2 and
                // 1 off NO_BALL, and skips the wicket because that field is null.
                if(eventSummaryElements[0].equals("FIRST_INNINGS")) {
                    typesOfRuns.setTypesOfRunsScoredFirstInnings(removeRun(typesOfRuns.getTypesOfRunsScoredFirstInnings(), eventSummaryElements[2]));
                    typesOfRuns.setTypesOfRunsScoredFirstInnings(removeExtras(typesOfRuns.getTypesOfRunsScoredFirstInnings(), eventSummaryElements[4], eventSummaryElements[5]));
                    typesOfWickets.setTypesOfWicketsFirstInnings(removeTypesOfWickets(typesOfWickets.getTypesOfWicketsFirstInnings(), eventSummaryElements[3]));
                } else {
                    typesOfRuns.setTypesOfRunsScoredSecondInnings(removeRun(typesOfRuns.getTypesOfRunsScoredSecondInnings(), eventSummaryElements[2]));
                    typesOfRuns.setTypesOfRunsScoredSecondInnings(removeExtras(typesOfRuns.getTypesOfRunsScoredSecondInnings(), eventSummaryElements[4], eventSummaryElements[5]));
                    typesOfWickets.setTypesOfWicketsSecondInnings(removeTypesOfWickets(typesOfWickets.getTypesOfWicketsSecondInnings(), eventSummaryElements[3]));
                }

            }

            if (MainActivity.LOGGING)
                Log.d(MainActivity.TAG, "Undo done for match graph Event summary " + webServiceGraphEvent.getEventSummaryList() + "\n" + webServiceGraphEvent.getTypesOfRuns().getTypesOfRunsScoredFirstInnings().values()
                        + "\n" + webServiceGraphEvent.getTypesOfRuns().getTypesOfRunsScoredSecondInnings().values() + "\n" + webServiceGraphEvent.getTypesOfWickets().getTypesOfWicketsFirstInnings().values() + "\n" +
                        webServiceGraphEvent.getTypesOfWickets().getTypesOfWicketsSecondInnings().values());
        }
        return false;
    }

    /**
     * Mirror of addToExtras; the literal null type written by getExtrasInfo means no extra and is
     * skipped.
     */
    private Map<String, Integer> removeExtras(Map<String, Integer> typesOfRunsScored, String typeOfExtra, String extraRuns) {
        if(!typeOfExtra.equalsIgnoreCase("null")) {
            Integer count = typesOfRunsScored.get(typeOfExtra);
            if (count == null)
                count = new Integer(0);
            count = count - Integer.parseInt(extraRuns);
            typesOfRunsScored.put(typeOfExtra, count);
        }
        return typesOfRunsScored;
    }

    /**
     * Mirror of addRun: subtracts the run value from its own key. Undoing a four takes 4 off key
     * 4, and undoing a dot ball changes nothing.
     */
    private Map<String, Integer> removeRun(Map<String, Integer> typesOfRunsScored, String currentRun) {
        Integer count = typesOfRunsScored.get(currentRun);
        if (count == null)
            count = new Integer(0);
        count = count - Integer.parseInt(currentRun);
        typesOfRunsScored.put(currentRun, count);

        return typesOfRunsScored;
    }

    /**
     * Mirror of getTypesOfWickets. A null, empty or literal null dismissal is skipped, and a type
     * with no count is left absent rather than going below zero.
     */
    private Map<String, Integer> removeTypesOfWickets(Map<String, Integer> typesOfWickets, String wicket) {
        if(wicket !=null && !wicket.isEmpty() && !wicket.equalsIgnoreCase("null")) {
            if (typesOfWickets == null)
                typesOfWickets = new HashMap<>();

            Integer count = typesOfWickets.get(wicket);
            if (count == null)
                count = 0;
            else {
                count -= 1;
                typesOfWickets.put(wicket, count);

            }
        }
        return typesOfWickets;
    }

    /**
     * Fetches this match from the server and stores its tag on match. A JSON error is swallowed
     * and leaves the tag null; request failures are only logged.
     */
    public void getMatchTag() {

        ASYNCHTTP.get("/match/" + match.getId(), null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    LongString.log(response.toString());
                    if (MainActivity.LOGGING) {
                        Log.d(MainActivity.TAG, "JSONObject response: Success.");
                    }

                    //update match tag information;
                    match.setTag((String)response.getJSONObject("match").get("tag"));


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
            public void onFailure(int statusCode, Header[] headers, Throwable e, final JSONObject errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
                if (MainActivity.LOGGING) {
                    Log.d(MainActivity.TAG, "Failed response " + Integer.toString(statusCode));
                }
                if (errorResponse != null)
                    Log.d(MainActivity.TAG, errorResponse.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                try {
                    if (res != null && MainActivity.LOGGING) {
                        Log.d(MainActivity.TAG, "Failure response:  " + res + " code " + Integer.toString(statusCode));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onFailure(statusCode, headers, res, t);
            }
        });
    }

    /**
     * Builds a plain-text share message and opens the system chooser. When a tag is known the link
     * uses the tag; otherwise it uses the match id.
     */
    public void sharingToSocialMedia() {

        Intent shareIntent = new Intent();

        shareIntent.setAction(Intent.ACTION_SEND);

        shareIntent.setType("text/plain");

        String shareString;

        if(match.getTag() != null){
            Log.d(MainActivity.TAG, "Match tag is null");
            shareString = "Check out live cricket match  \n\n" + match.getTeam1().getName() + " vs " + match.getTeam2().getName() + "\n " + "http://www.scorecenter.example/#/matchCenter/tag/" + match.getTag() + "  \n"+  " #cricbooklive" + " \n " + "Score.Share.Shine";

        } else {
            shareString = "TallaFen Scorecord" + " \n " +  match.getTeam1().getName() + " vs " + match.getTeam2().getName() + "\n " + "http://www.scorecenter.example/#/matchCenter/matchId/" + match.getId() + "  \n"+  " #cricbooklive" + " \n " + "Score.Share.Shine";
        }

        shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);

        startActivity(Intent.createChooser(shareIntent, "Share"));

    }

    /**
     * Builds a new list from the batting team's commentary followed by the bowling team's, plus a
     * new adapter over it. Both lists are kept newest first, so the batting side's latest lines
     * lead.
     */
    private void  initializeCommentaryAdaptor() {
        listCommentary = new ArrayList<>();
        listCommentary.addAll(battingTeam.getCommentary());
        listCommentary.addAll(bowlingTeam.getCommentary());
        if(MainActivity.LOGGING)
            LongString.log(Integer.toString(listCommentary.size()));
        matchControllerViewCommentaryRecyclerViewAdapter = new MatchControllerViewCommentaryRecyclerViewAdapter(listCommentary);
        recyclerViewCommentary.setAdapter(matchControllerViewCommentaryRecyclerViewAdapter);
    }

    /**
     * Builds the line for the delivery about to be applied, using the match before the event. It
     * returns null unless both teams and the bowler and striker ids are set.
     */
    private String addCommentary(Match previousMatchState, EngineEvent engineEvent) {
        Team battingTeam = previousMatchState.helperGetBattingTeamObject();
        Team bowlingTeam = previousMatchState.helperGetBowlingTeamObject();

        if (battingTeam != null && bowlingTeam != null && previousMatchState.getState().getBowler()!=null && previousMatchState.getState().getStriker() !=null ) {
            StringBuilder commentary = new StringBuilder();
            // The over label is for total balls plus one, the ball now being bowled.
            commentary.append(battingTeam.helperGetOversStringByBallsForCommentary(battingTeam.getTotal_balls()+1));
            commentary.append(" - ");
            commentary.append(bowlingTeam.helperGetPlayerObjectById(previousMatchState.getState().getBowler()).getName() + " to " + battingTeam.helperGetPlayerObjectById(previousMatchState.getState().getStriker()).getName());

            // Only more than one run is plural, so 0 and 1 both read run.
            if (engineEvent.getData().getRuns() > 1) {
                commentary.append(", " + Integer.toString(engineEvent.getData().getRuns()) + " runs");
            } else {
                commentary.append(", " + Integer.toString(engineEvent.getData().getRuns()) + " run");
            }

            // Wides, no balls, byes and leg byes are listed when nonzero; penalty runs are not
            // mentioned.
            Extra extra = engineEvent.getData().getExtras();
            if (extra != null) {
                commentary.append(", ");
                if (extra.getWIDE() != 0) {
                    commentary.append(extra.getWIDE() + " wide ");
                }
                if (extra.getNO_BALL() != 0) {
                    commentary.append(extra.getNO_BALL() + " no ball ");
                }
                if (extra.getBYES() != 0) {
                    commentary.append(extra.getBYES() + " byes ");
                }
                if (extra.getLEG_BYES() != 0) {
                    commentary.append(extra.getLEG_BYES() + " leg byes ");
                }
            }

            EventWicket wicket = engineEvent.getData().getWicket();
            // The dismissed player's name is looked up in the batting team and left out if not
            // found; the dismissal type is appended either way.
            if (wicket != null) {
                commentary.append(", out ");

                Player dismissedPlayer = battingTeam.helperGetPlayerObjectById(wicket.getDismissed_player());
                if (dismissedPlayer != null) {
                    commentary.append(dismissedPlayer.getName());
                }

                commentary.append(" " + wicket.getDismissal_type() + " ");
            }

            if (MainActivity.LOGGING)
                Log.d(MainActivity.TAG, "Commentary: " + commentary.toString());

            return commentary.toString();
        } else {
            return null;
        }
    }

    /**
     * Puts a free-form line, such as a strike change or a new bowler, at the top of the current
     * batting team's commentary.
     */
    private void addCommentary(String commentary) {
        battingTeam.getCommentary().add(0, commentary);
    }

    /**
     * Opens MainActivity and finishes this activity when the launch did not identify a stored
     * match.
     */
    public void errorGettingMatchParameter() {
        if (MainActivity.LOGGING) {
            Log.e(MainActivity.TAG, this.getClass().getSimpleName() + " opened with incorrect parameters (no match found)");
        }
        startActivity(new Intent(this, MainActivity.class));
        this.finish();
    }

    /* Rotates the ticker text. The interval is 'TICKER_TIMER_INTERVAL'.
   * It is counter in MilliSeconds.
   * */
    Handler timerHandler = new Handler();
    final int TICKER_TIMER_INTERVAL = 5000; // 5 seconds.

    /**
     * Rotates the ticker every 5 seconds by re-posting itself. onResume starts it and onPause
     * removes it.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            changeTicker();
            timerHandler.postDelayed(this, TICKER_TIMER_INTERVAL);
        }
    };

    /* Continuous refresh of matches in View Mode. The Refresh interval is 'TICKER_TIMER_REFRESH_INTERVAL'.
    * It is counter in MilliSeconds.
    * */
    Handler timerHandlerRefreshScreen = new Handler();
    final int TICKER_TIMER_REFRESH_INTERVAL = 7000; // 7 seconds.

    /**
     * View-mode poller that fetches the latest state every 7 seconds by re-posting itself. It is
     * posted and removed only when adminMode is false.
     */
    Runnable timerRunnableRefreshScreen = new Runnable() {
        @Override
        public void run() {
            viewModeRefresh();
            timerHandlerRefreshScreen.postDelayed(this, TICKER_TIMER_REFRESH_INTERVAL);
        }
    };

    /**
     * Fetches the server's latest state for this match. On success the response is converted into
     * WebServiceLatestMatchStateResponse. When that holds a current state, its data replaces
     * match, and the teams, screen and commentary list are rebuilt.
     */
    public void viewModeRefresh() {

        ASYNCHTTP.get("/match/" + match.getId() + "/latestMatchState", null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    LongString.log(response.toString());
                    if (MainActivity.LOGGING) {
                        // With logging on, a response without currentMatchState throws here, and
                        // the catch below skips the update.
                        Log.d(MainActivity.TAG, "JSONObject response: Success." + response.getJSONObject("currentMatchState").toString());
                    }

                    WebServiceLatestMatchStateResponse webServiceLatestMatchStateResponse = JsonConvertor.jsonToObject(new TypeReference<WebServiceLatestMatchStateResponse>() {
                    }, response.toString());

                    if (webServiceLatestMatchStateResponse.getCurrentMatchState() != null) {
                        match = webServiceLatestMatchStateResponse.getCurrentMatchState().getData();
                        reassignBattingBowlingTeams();
                        refreshScreen();
                        initializeCommentaryAdaptor();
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
            public void onFailure(int statusCode, Header[] headers, Throwable e, final JSONObject errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
                if (MainActivity.LOGGING) {
                    Log.d(MainActivity.TAG, "Failed response " + Integer.toString(statusCode));
                }
                if (errorResponse != null)
                    Log.d(MainActivity.TAG, errorResponse.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                try {
                    if (res != null && MainActivity.LOGGING) {
                        Log.d(MainActivity.TAG, "Failure response:  " + res + " code " + Integer.toString(statusCode));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onFailure(statusCode, headers, res, t);
            }
        });
    }

    /**
     * Redraws everything from match and the cached teams. In admin mode it also decides whether
     * scoring can continue or whether a striker, non-striker or bowler must be picked first,
     * launching at most one picker per call.
     */
    private void refreshScreen() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " refreshScreen()");
        }

        if (match.getState() != null) {
            if (match.getState().getInnings() != null) {
                // Any innings value other than first or second counts as the match end. In admin
                // mode that also deletes the stored undo data through releaseResources, on every
                // refresh while the match is over.
                if (match.getState().getInnings().equals(Enums.INNINGS_TYPES.get("FIRST"))) {
                    textViewMatchStatusInnings.setText(getResources().getString(R.string.activity_match_controller_match_status_innings_first));
                    matchEnded = false;
                } else if (match.getState().getInnings().equals(Enums.INNINGS_TYPES.get("SECOND"))) {
                    textViewMatchStatusInnings.setText(getResources().getString(R.string.activity_match_controller_match_status_innings_second));
                    matchEnded = false;
                } else {
                    textViewMatchStatusInnings.setText(getResources().getString(R.string.activity_match_controller_match_status_match_end));
                    matchEnded = true;
                    if(adminMode)
                        releaseResources();

                }
            } else {
                if (MainActivity.LOGGING) {
                    Log.e(MainActivity.TAG, this.getClass().getSimpleName() + " innings string not found in match object");
                }
            }

            selectPlayerActivityCalled = false;

            if (battingTeam != null) {
                if (matchEnded) {
                    // After the end this line shows the result; with no winning team set, it keeps
                    // its previous text.
                    if (match.getState().getWinning_team() != null) {
                        if (match.getState().getWinning_team().equals("MATCH_TIED")) {
                            textViewMatchStatusTeamBatting.setText(" - Match tied");
                        } else {
                            textViewMatchStatusTeamBatting.setText(" - " + match.helperGetTeamObjectByTeamId(match.getState().getWinning_team()).getName() + " won!");
                        }
                    }
                } else {
                    textViewMatchStatusTeamBatting.setText(" - " + battingTeam.getName() + " batting");
                }
                // The top score panel always shows the side now batting. The overs total is the
                // match limit converted to balls, so 20 overs are passed as 120.
                textViewMatchSummaryScoreTeam1Name.setText(battingTeam.getName());
                textViewMatchSummaryScoreTeam1Runs.setText(Integer.toString(battingTeam.getTotal_runs()));
                textViewMatchSummaryScoreTeam1Wickets.setText(Integer.toString(battingTeam.getTotal_wickets()));
                textViewMatchSummaryScoreTeam1OversCurrent.setText(battingTeam.helperGetOversStringByBalls(battingTeam.getTotal_balls()));
                textViewMatchSummaryScoreTeam1OversTotal.setText(battingTeam.helperGetOversStringByBalls(match.getNumber_of_overs() * 6));
                textViewMatchSummaryScoreTeam1RunRate.setText(battingTeam.helperGetRunRateString());

                // A striker id that is null or not in the batting team flags a striker pick in
                // admin mode. In view mode the flag is left as it was and the old figures stay on
                // screen.
                if (battingTeam.helperGetPlayerObjectById(match.getState().getStriker()) != null) {
                    Player player = battingTeam.helperGetPlayerObjectById(match.getState().getStriker());

                    textViewMatchScorecardSnapshotStrikerName.setText(player.getName());
                    textViewMatchScorecardSnapshotStrikerRuns.setText(Integer.toString(player.getBatting().getRuns()));
                    textViewMatchScorecardSnapshotStrikerBalls.setText(Integer.toString(player.getBatting().getBalls()));
                    textViewMatchScorecardSnapshotStrikerFours.setText(Integer.toString(player.getBatting().getFours()));
                    textViewMatchScorecardSnapshotStrikerSix.setText(Integer.toString(player.getBatting().getSixes()));
                    textViewMatchScorecardSnapshotStrikerStrikeRate.setText(player.helperGetStrikeRate());
                    selectStriker = false;

                } else {
                    if(adminMode)
                        selectStriker = true;
                }


                if (battingTeam.helperGetPlayerObjectById(match.getState().getNon_striker()) != null) {
                    Player player = battingTeam.helperGetPlayerObjectById(match.getState().getNon_striker());

                    textViewMatchScorecardSnapshotNonStrikerName.setText(player.getName());
                    textViewMatchScorecardSnapshotNonStrikerRuns.setText(Integer.toString(player.getBatting().getRuns()));
                    textViewMatchScorecardSnapshotNonStrikerBalls.setText(Integer.toString(player.getBatting().getBalls()));
                    textViewMatchScorecardSnapshotNonStrikerFours.setText(Integer.toString(player.getBatting().getFours()));
                    textViewMatchScorecardSnapshotNonStrikerSix.setText(Integer.toString(player.getBatting().getSixes()));
                    textViewMatchScorecardSnapshotNonStrikerStrikeRate.setText(player.helperGetStrikeRate());
                    selectNonStriker = false;

                } else {
                    if(adminMode)
                        selectNonStriker = true;
                }
            } else {
                if (MainActivity.LOGGING) {
                    Log.e(MainActivity.TAG, this.getClass().getSimpleName() + " batting team id not found in match object");
                }
            }

            if (bowlingTeam != null) {
                // In the first innings the second panel shows only the bowling side's name. From
                // the second innings on it shows that side's full figures, since it batted first.
                if (match.getState().getInnings().equals(Enums.INNINGS_TYPES.get("FIRST"))) {
                    linearLayoutMatchSummaryTeam2FirstInningsLayout.setVisibility(View.VISIBLE);
                    textViewMatchSummaryScoreTeam2NameFirstInnings.setText(bowlingTeam.getName());
                } else {
                    linearLayoutMatchSummaryTeam2FirstInningsLayout.setVisibility(View.GONE);

                    textViewMatchSummaryScoreTeam2Name.setText(bowlingTeam.getName());
                    textViewMatchSummaryScoreTeam2Runs.setText(Integer.toString(bowlingTeam.getTotal_runs()));
                    textViewMatchSummaryScoreTeam2Wickets.setText(Integer.toString(bowlingTeam.getTotal_wickets()));
                    textViewMatchSummaryScoreTeam2OversCurrent.setText(bowlingTeam.helperGetOversStringByBalls(bowlingTeam.getTotal_balls()));
                    textViewMatchSummaryScoreTeam2OversTotal.setText(bowlingTeam.helperGetOversStringByBalls(match.getNumber_of_overs() * 6));
                    textViewMatchSummaryScoreTeam2RunRate.setText(bowlingTeam.helperGetRunRateString());

                }

                // The current bowler's figures are shown and the bowler's id is kept in
                // previousBowlerId. When the bowler is cleared, that bowler's figures stay on
                // screen and admin mode flags a bowler pick.
                if (bowlingTeam.helperGetPlayerObjectById(match.getState().getBowler()) != null) {

                    Player player = bowlingTeam.helperGetPlayerObjectById(match.getState().getBowler());

                    textViewMatchScorecardSnapshotBowlerName.setText(player.getName());
                    textViewMatchScorecardSnapshotBowlerRuns.setText(Integer.toString(player.getBowling().getRuns()));
                    textViewMatchScorecardSnapshotBowlerMaidens.setText(Integer.toString(player.getBowling().getMaidens()));
                    textViewMatchScorecardSnapshotBowlerOvers.setText(bowlingTeam.helperGetOversStringByBalls(player.getBowling().getBalls()));
                    textViewMatchScorecardSnapshotBowlerWicket.setText(Integer.toString(player.getBowling().getWickets()));
                    textViewMatchScorecardSnapshotBowlerEconomy.setText(player.helperGetEconomy());
                    selectBowler = false;
                    previousBowlerId = player.getId();

                } else {
                    if (previousBowlerId!=null) {
                        Player player = bowlingTeam.helperGetPlayerObjectById(previousBowlerId);

                        if (player != null) {
                            textViewMatchScorecardSnapshotBowlerName.setText(player.getName());
                            textViewMatchScorecardSnapshotBowlerRuns.setText(Integer.toString(player.getBowling().getRuns()));
                            textViewMatchScorecardSnapshotBowlerMaidens.setText(Integer.toString(player.getBowling().getMaidens()));
                            textViewMatchScorecardSnapshotBowlerOvers.setText(bowlingTeam.helperGetOversStringByBalls(player.getBowling().getBalls()));
                            textViewMatchScorecardSnapshotBowlerWicket.setText(Integer.toString(player.getBowling().getWickets()));
                            textViewMatchScorecardSnapshotBowlerEconomy.setText(player.helperGetEconomy());
                        }
                        if(adminMode)
                            selectBowler = true;
                    } else {
                        if(adminMode)
                            selectBowler = true;
                    }

                }

            } else {
                if (MainActivity.LOGGING) {
                    Log.e(MainActivity.TAG, this.getClass().getSimpleName() + " batting team id not found in match object. Therefore, unable to get bowling team object");
                }
            }

            if (battingTeam.getStatus() != null) {
                textViewMatchStatusString.setText(battingTeam.getStatus());
            } else {
                textViewMatchStatusString.setText("Status string not available");
            }
            // Posted so the scroll happens after the new text has been laid out, which keeps the
            // end of the status string in view.
            horizontalScrollViewStatusString.post(new Runnable() {
                @Override
                public void run() {
                    horizontalScrollViewStatusString.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            });

            if(adminMode) {

                // Scoring is hidden while a player is missing or the match is over. Pickers are
                // tried in the order striker, non-striker, bowler; selectPlayerActivityCalled lets
                // only the first needed one launch, and onActivityResult chains to the next. For
                // example, with no striker and no bowler, the striker picker opens and the button
                // reads Select Players.
                if (selectStriker || selectNonStriker || selectBowler || matchEnded) {
                    buttonSelectPlayer.setVisibility(View.VISIBLE);
                    tableLayoutMatchControllerParentLayout.setVisibility(View.GONE);
                    if (matchEnded) {
                        buttonSelectPlayer.setText("Match ended");
                        buttonSelectPlayer.setEnabled(false);
                    } else {
                        if (selectStriker) {
                            selectPlayerActivityCalled = true;
                            if(adminMode)
                                selectPlayer(ACTIVITY_RESULT_CODE_SELECT_STRIKER, getDnbPlayers());
                        }
                        if (selectNonStriker && !selectPlayerActivityCalled) {
                            selectPlayerActivityCalled = true;
                            if(adminMode)
                                selectPlayer(ACTIVITY_RESULT_CODE_SELECT_NON_STRIKER, getDnbPlayers());
                        }
                        if (selectBowler && !selectPlayerActivityCalled) {
                            selectPlayerActivityCalled = true;
                            if(adminMode)
                                selectPlayer(ACTIVITY_RESULT_CODE_SELECT_BOWLER, bowlingTeam.getPlayers());
                        }
                        if ((selectStriker || selectNonStriker) && selectBowler) {
                            buttonSelectPlayer.setText("Select Players");
                        } else if (selectBowler) {
                            buttonSelectPlayer.setText("Select Bowler");
                        } else {
                            buttonSelectPlayer.setText("Select Batsman");
                        }
                    }
                } else {
                    buttonSelectPlayer.setVisibility(View.GONE);
                    tableLayoutMatchControllerParentLayout.setVisibility(View.VISIBLE);
                }

            }


        } else {
            if (MainActivity.LOGGING) {
                Log.e(MainActivity.TAG, this.getClass().getSimpleName() + " match state not found");
            }
        }
    }

    /**
     * Writes match into the stored match list at the position of the entry with the same id, then
     * saves the whole list. It returns false when storage has no list, match is null, or no stored
     * match has that id, so an existing entry can be replaced but a new one is never added.
     */
    private boolean saveMatchInLocalStorage() {
        List<Match> matchList = appData.getAllMatches();

        if (matchList != null && match != null) {
            Match storedMatch = null;
            for (Match m : matchList) {
                if (match.getId().equals(m.getId())) {
                    storedMatch = m;
                    break;
                }
            }
            if (storedMatch == null)
                return false;
            else {
                // The index is read before removal so the replacement goes back into the same
                // slot.
                int idx = matchList.indexOf(storedMatch);
                matchList.remove(storedMatch);
                matchList.add(idx, match);

                appData.saveAllMatches(matchList);
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Drops the stored undo data for this match once it has ended.
     */
    private void releaseResources() {
        appData.deleteUndoDataMatch(match);
    }

    /**
     * Batting-team players whose batting state is not batted, the candidates for a new striker or
     * non-striker.
     */
    private List<Player> getDnbPlayers() {
        List<Player> result = new ArrayList<>();

        if (MainActivity.LOGGING)
            LongString.log(battingTeam.getPlayers().toString());
        if (battingTeam != null) {

            for (Player player : battingTeam.getPlayers()) {
                if (player.getBatting().getState().equals(Enums.BATTING_INNINGS_STATE.get("NOT_BATTED"))) {
                    result.add(player);
                }
            }

        }
        return result;
    }

    /**
     * Shows the next ticker string from the match; nothing happens when no match is loaded.
     */
    private void changeTicker() {
        if (match != null) {
            textViewMatchTicker.setText(match.helperGetNextTickerString());
        }
    }

    /**
     * Opens AddPlayersToTeamActivity as a single-choice picker for the given role, with a title
     * naming the team. When a batsman is needed but nobody is left to bat, the user is first
     * offered to end the innings or match with an END event. Declining still opens the picker with
     * the empty list.
     */
    private void selectPlayer(int activity_result_code, List<Player> playerList) {
        Intent intent = new Intent(this, AddPlayersToTeamActivity.class);
        Bundle bundle = new Bundle();

        if (activity_result_code == ACTIVITY_RESULT_CODE_SELECT_STRIKER) {
            bundle.putString("title", battingTeam.getName() + " - Select Striker");
        } else if (activity_result_code == ACTIVITY_RESULT_CODE_SELECT_NON_STRIKER) {
            bundle.putString("title", battingTeam.getName() + " - Select Non Striker");
        } else {
            bundle.putString("title", bowlingTeam.getName() + " - Select Bowler");
        }

        if ((activity_result_code == ACTIVITY_RESULT_CODE_SELECT_STRIKER || activity_result_code == ACTIVITY_RESULT_CODE_SELECT_NON_STRIKER) && (playerList == null || playerList.size() == 0)) {
            //error: no DNB available
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            if (match.getState().getInnings().equals(Enums.INNINGS_TYPES.get("FIRST"))) {
                alert.setTitle(getResources().getString(R.string.activity_match_controller_end_dialog_innings));
                alert.setMessage(getResources().getString(R.string.activity_match_controller_end_innings_dialog_message));
            } else {
                alert.setTitle(getResources().getString(R.string.activity_match_controller_end_dialog_match));
                alert.setMessage(getResources().getString(R.string.activity_match_controller_end_match_dialog_message));
            }

            alert.setPositiveButton(getResources().getString(R.string.activity_match_controller_end_innings_dialog_positive), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    engineEvent = new EngineEvent();
                    engineEvent.setRequest_type(Enums.ENGINE_EVENT_REQUEST_TYPE.get("END"));
                    toEngine(engineEvent);
                    dialog.dismiss();
                }
            });
            alert.setNegativeButton(getResources().getString(R.string.activity_match_controller_end_innings_dialog_negative), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    // Reuses the bundle and intent built above, so the picker gets the same title
                    // it would otherwise have had.
                    bundle.putSerializable("list", (Serializable) playerList);
                    bundle.putBoolean("singleSelection", true);

                    intent.putExtras(bundle);
                    startActivityForResult(intent, activity_result_code);
                }
            });
            alert.show();
        } else {
            bundle.putSerializable("list", (Serializable) playerList);
            bundle.putBoolean("singleSelection", true);

            intent.putExtras(bundle);
            startActivityForResult(intent, activity_result_code);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Striker and non-striker results. Players created in the picker are added to the batting
        // team and, in the background, to the stored player list before the chosen player is
        // applied.
        if (requestCode == ACTIVITY_RESULT_CODE_SELECT_STRIKER || requestCode == ACTIVITY_RESULT_CODE_SELECT_NON_STRIKER) {
            if (resultCode == RESULT_OK) {

                Bundle bundle = data.getExtras();

                if (bundle.getSerializable("result") != null) {
                    final List<Player> selectedPlayers = (List<Player>) bundle.getSerializable("result");
                    final List<Player> addedPlayers = (List<Player>) bundle.getSerializable("resultNewPlayers");
                    if (addedPlayers != null) {
                        battingTeam.getPlayers().addAll(addedPlayers);


                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                List<Player> allPlayers = appData.getAllPlayers();
                                if (allPlayers != null && addedPlayers != null) {
                                    allPlayers.addAll(addedPlayers);
                                    appData.saveAllPlayers(allPlayers);
                                }
                            }
                        });
                    }

                    if (selectedPlayers != null) {
                        // Only the first selected player is used, since the picker was opened with
                        // singleSelection.
                        Player player = selectedPlayers.get(0);

                        if (requestCode == ACTIVITY_RESULT_CODE_SELECT_STRIKER) {
                            // The same player cannot take both ends. The choice is rejected with a
                            // message on the select button, the flag stays set and the screen is
                            // not refreshed, so pressing the button relaunches the picker.
                            if (match.getState().getNon_striker() != null && match.getState().getNon_striker().equals(player.getId())) {
                                buttonSelectPlayer.setText("Striker and non striker cannot be same. Select batsman again.");
                                return;
                            } else {
                                match.getState().setStriker(player.getId());
                                selectStriker = false;
                            }
                        } else {
                            if (match.getState().getStriker() != null && match.getState().getStriker().equals(player.getId())) {
                                buttonSelectPlayer.setText("Striker and non striker cannot be same. Select batsman again.");
                                return;
                            } else {
                                match.getState().setNon_striker(player.getId());
                                selectNonStriker = false;
                            }
                        }

                        // A player not yet in the batting team is added to it and to the matching
                        // team objects returned by appData.getAllTeams().
                        if (battingTeam.helperAddPlayerIfNotPresent(player)) {
                            for (Team team : appData.getAllTeams()) {
                                if (team.getId().equals(battingTeam.getId())) {
                                    team.getPlayers().add(player);
                                }
                            }
                        }

                        // The chosen player is marked as batting, so getDnbPlayers no longer
                        // offers them for the other end.
                        if (battingTeam.getPlayers() != null) {
                            for (Player teamPlayer : battingTeam.getPlayers()) {
                                if (teamPlayer.getId().equals(player.getId())) {
                                    teamPlayer.getBatting().setState(Enums.BATTING_INNINGS_STATE.get("BATTING"));
                                    break;
                                }
                            }
                        }


                        // Continues the chain: after a striker, ask for the non-striker if still
                        // needed, then the bowler. refreshScreen runs only when nothing else is
                        // pending.
                        if (requestCode == ACTIVITY_RESULT_CODE_SELECT_STRIKER) {
                            if (selectNonStriker) {
                                selectPlayer(ACTIVITY_RESULT_CODE_SELECT_NON_STRIKER, getDnbPlayers());
                            } else if (selectBowler) {
                                selectPlayer(ACTIVITY_RESULT_CODE_SELECT_BOWLER, bowlingTeam.getPlayers());
                            } else {
                                refreshScreen();
                            }
                        } else {
                            if (selectBowler) {
                                selectPlayer(ACTIVITY_RESULT_CODE_SELECT_BOWLER, bowlingTeam.getPlayers());
                            } else {
                                refreshScreen();
                            }
                        }
                    }
                }
            }
        } else if (requestCode == ACTIVITY_RESULT_CODE_SELECT_BOWLER) {
            // Bowler result: new players are added to the bowling team and to the stored player
            // list, as for batsmen above.
            if (resultCode == RESULT_OK) {

                Bundle bundle = data.getExtras();

                if (bundle.getSerializable("result") != null) {
                    final List<Player> selectedPlayers = (List<Player>) bundle.getSerializable("result");
                    final List<Player> addedPlayers = (List<Player>) bundle.getSerializable("resultNewPlayers");
                    if (addedPlayers != null) {
                        bowlingTeam.getPlayers().addAll(addedPlayers);

                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                List<Player> allPlayers = appData.getAllPlayers();
                                allPlayers.addAll(addedPlayers);
                                appData.saveAllPlayers(allPlayers);
                            }
                        });
                    }

                    if (selectedPlayers != null) {
                        Player player = selectedPlayers.get(0);

                        // The last bowler shown cannot be picked again straight away; the choice
                        // is dropped with a message and the bowler stays unset.
                        if(previousBowlerId !=null && previousBowlerId.equals(player.getId())) {
                            Snackbar.make(linearLayoutViewLowerHalf, getResources().getString(R.string.activity_match_controller_same_bowler_selected_error), Snackbar.LENGTH_SHORT)
                                    .setAction("Action", null).show();
                            return;
                        }


                        // The bowler is set directly on the current state, then a commentary line
                        // is added and the screen redrawn with the new bowler.
                        match.getState().setBowler(player.getId());
                        selectBowler = false;

                        if (bowlingTeam.helperAddPlayerIfNotPresent(player)) {
                        }

                        String commentary = "New bowler. " + player.getName() + " bowling.";
                        addCommentary(commentary);
                        refreshScreen();
                    }
                }
            }
        } else if (requestCode == ACTIVITY_RESULT_CODE_TEAM1_DETAIL) {
            // The edited team replaces team1, and the cached teams are re-derived because either
            // cache may still point at the old object.
            if (resultCode == RESULT_OK) {

                Team team = (Team) data.getSerializableExtra("team");

                if (team != null) {

                    Log.d(MainActivity.TAG, team.toString());
                    match.setTeam1(team);
                    reassignBattingBowlingTeams();
                    refreshScreen();
                }
            }
        } else if (requestCode == ACTIVITY_RESULT_CODE_TEAM2_DETAIL) {
            if (resultCode == RESULT_OK) {

                Team team = (Team) data.getSerializableExtra("team");

                if (team != null) {

                    Log.d(MainActivity.TAG, team.toString());
                    match.setTeam2(team);
                    reassignBattingBowlingTeams();
                    refreshScreen();
                }
            }
        } else if (requestCode == ACTIVITY_RESULT_CODE_WICKET) {
            // Turns the wicket picker's answer into one event: the extra run-out runs as its runs,
            // the wicket, and any extra. A missing wicket cancels the event.
            if (resultCode == RESULT_OK) {

                Bundle bundle = data.getExtras();

                EventWicket eventWicket = (EventWicket) bundle.getSerializable("resultWicket");
                Extra extra = (Extra) bundle.getSerializable("resultWicketExtra");
                // Bundle.getInt returns 0 when the picker sent no additional runs.
                int additionalRuns = bundle.getInt("resultWicketRunoutAdditionalRuns");

                if (eventWicket == null) {
                    return;
                } else {
                    engineEvent = new EngineEvent();
                    engineEvent.getData().setRuns(additionalRuns);
                    engineEvent.getData().setWicket(eventWicket);
                    if (extra != null) {
                        engineEvent.getData().setExtras(extra);
                    }
                    // The strike flag is reset first so a value from an earlier wicket cannot
                    // carry over; only a caught dismissal sets it, from the picker's choice. A
                    // retirement is marked as a delivery that is not counted.
                    toggleStrikeOnCaught = false;
                    if (eventWicket.getDismissal_type().equals(Enums.BATTING_WICKET_TYPE.get("RETIRED"))) {
                        engineEvent.getData().setDelivery_counted(false);
                    } else if (eventWicket.getDismissal_type().equals(Enums.BATTING_WICKET_TYPE.get("CAUGHT"))) {
                        toggleStrikeOnCaught = bundle.getBoolean("resultWicketCaughtToggleStrike");
                    }
                    toEngine(engineEvent);
                }
            }
        } else if (requestCode == ACTIVITY_RESULT_CODE_EXTRA) {
            if (resultCode == RESULT_OK) {

                Bundle bundle = data.getExtras();

                // The local variable shadows the engineEvent field, so the field keeps its
                // previous event here.
                EngineEvent engineEvent = (EngineEvent) bundle.getSerializable("resultExtra");

                if (engineEvent != null) {
                    toEngine(engineEvent);
                } else {
                    Snackbar.make(linearLayoutMatchSummaryTeam2FirstInningsLayout, "Failed to apply extra. Please try again.", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        } else if (requestCode == ACTIVITY_RESULT_CODE_SETTINGS) {
            if (resultCode == RESULT_OK) {

                Bundle bundle = data.getExtras();

                // Settings actions edit match in place, with no undo entry or web-service call,
                // and refreshScreen then redraws. Clearing the bowler makes that refresh open the
                // bowler picker in admin mode.
                switch (bundle.getInt("action")) {
                    case MatchControllerSettingsActivity.MATCH_CONTROLLER_SETTINGS_ACTION_TOGGLE_STRIKE: // Striker and non striker swap
                        // The new striker's name is read after the swap, so the line names the
                        // batsman now on strike.
                        String temp = match.getState().getNon_striker();

                        match.getState().setNon_striker(match.getState().getStriker());
                        match.getState().setStriker(temp);
                        String commentary = "Strike toggled. " + battingTeam.helperGetPlayerObjectById(match.getState().getStriker()).getName() + " on strike.";
                        addCommentary(commentary);
                        break;
                    case MatchControllerSettingsActivity.MATCH_CONTROLLER_SETTINGS_ACTION_CHANGE_BOWLER: // Clear current bowler
                        match.getState().setBowler(null);
                        break;
                    case MatchControllerSettingsActivity.MATCH_CONTROLLER_SETTINGS_ACTION_NUMBER_OF_OVERS: // Change no of overs
                        // An overs value of 0 leaves the limit unchanged, but the commentary line
                        // is added either way.
                        int numberOfOvers = bundle.getInt("number_of_overs");
                        if (numberOfOvers != 0) {
                            match.setNumber_of_overs(numberOfOvers);
                        }
                        commentary = "Total number of overs for each side changed to " + Integer.toString(numberOfOvers);
                        addCommentary(commentary);
                        break;
                }
                refreshScreen();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
