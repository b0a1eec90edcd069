/*
 * Robolectric tests of MatchControllerActivity against a local ScoreCentreServer: one scores two
 * balls, checks the scorecard, adds a player to the batting squad, closes and reopens the match
 * and undoes the last ball; the other checks that delete asks before removing the match. newMatch
 * stores a fresh match the way the app stores the user's own, open launches the controller by
 * match id and waits for its content to appear, and pick drives each AddPlayersToTeamActivity the
 * controller or team editor starts and hands its result back. Intents given to started activities
 * go through a Parcel first, so extras arrive as copies, as they would on a device.
 */
package com.tallafen.tallafen_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tallafen.scorecentre.ScoreCentreServer;
import com.tallafen.tallafen_v2.activities.AddEditTeamActivity;
import com.tallafen.tallafen_v2.activities.AddPlayersToTeamActivity;
import com.tallafen.tallafen_v2.activities.MatchControllerActivity;
import com.tallafen.tallafen_v2.activities.ScorecardActivity;
import com.tallafen.tallafen_v2.data_models.Match;
import com.tallafen.tallafen_v2.data_models.Player;
import com.tallafen.tallafen_v2.data_models.Team;
import com.tallafen.tallafen_v2.storage.AppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MatchControllerSquadDeleteTest {
    /**
     * A new server and the shared AppData instance are set up before each test.
     */
    private ScoreCentreServer server;
    private AppData appData;

    @Before
    public void setUp() {
        server = new ScoreCentreServer(0).start();
        // The server URL is set before any activity is built, so each activity opened below sees
        // this test's server.
        System.setProperty("tallafen.scorecentre.url", server.baseUrl());
        appData = AppData.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Pick players, score 4 and 1, see it on the scorecard, add a player to the squad, leave, reopen, undo. */
    @Test
    public void scoredMatchWithEditedSquadSurvivesReopenAndUndoStillWorks() {
        Match match = newMatch();
        // Sub is a stored player outside both squads, added later through the squad editor.
        Player sub = new Player();
        sub.setName("Sub");
        List<Player> players = appData.getAllPlayers();
        players.add(0, sub); // listed first, so its row is on screen in the picker
        appData.saveAllPlayers(players);

        ActivityController<MatchControllerActivity> controller = open(match);
        MatchControllerActivity activity = controller.get();
        // Opening the match asks for striker, non-striker and bowler in turn; each pick takes the
        // next recorded request, so these calls must follow that order.
        pick(activity, "Lions - Select Striker", "L1");
        pick(activity, "Lions - Select Non Striker", "L2");
        pick(activity, "Tigers - Select Bowler", "T1");
        // A four then a single make 5 runs, and the odd run swaps strike, so L2 faces next.
        activity.findViewById(R.id.activity_match_controller_four).performClick();
        activity.findViewById(R.id.activity_match_controller_one).performClick();
        idle();
        assertEquals("5", text(activity, R.id.activity_match_controller_match_summary_score_team1_score_runs));
        assertEquals("L2", text(activity, R.id.activity_match_controller_scorecard_snapshot_striker_name));

        activity.findViewById(R.id.activity_match_controller_scorecard).performClick();
        Intent scorecardIntent = shadowOf(activity).getNextStartedActivity();
        ScorecardActivity scorecard = Robolectric.buildActivity(ScorecardActivity.class, scorecardIntent).setup().get();
        idle();
        // Two legal balls are 0.2 overs; 5 runs over 2/6 of an over gives a run rate of 15.
        assertEquals("5/0 (0.2) RR: 15", text(scorecard, R.id.fragment_scorecard_innings_team1_total));

        activity.findViewById(R.id.activity_match_controller_squad_team1).performClick();
        ShadowActivity.IntentForResult squad = shadowOf(activity).getNextStartedActivityForResult();
        // The squad editor gets the request intent through a Parcel, so edits it makes reach the
        // controller only through its result.
        AddEditTeamActivity edit = Robolectric.buildActivity(AddEditTeamActivity.class, parcelled(squad.intent)).setup().get();
        idle();
        edit.findViewById(R.id.fragment_team_detail_add_players).performClick();
        pick(edit, "Add players to Lions", "Sub");
        shadowOf(edit).clickMenuItem(R.id.menu_add_edit_team_save_team);
        shadowOf(activity).receiveResult(squad.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();

        // The match is saved some time after the activity is destroyed, so the test polls until
        // the stored squad has 6 players: L1 to L5 then Sub at index 5.
        controller.pause().stop().destroy();
        waitFor(() -> appData.getMatchById(match.getId()).getTeam1().getPlayers().size() == 6);
        Match stored = appData.getMatchById(match.getId());
        assertEquals("Sub", stored.getTeam1().getPlayers().get(5).getName());
        assertEquals(5, stored.getTeam1().getTotal_runs());

        // Reopening reads the match back from storage; undo must still step back one ball, leaving
        // 4 runs and L1 on strike.
        activity = open(match).get();
        assertEquals("5", text(activity, R.id.activity_match_controller_match_summary_score_team1_score_runs));
        assertEquals("L2", text(activity, R.id.activity_match_controller_scorecard_snapshot_striker_name));
        activity.findViewById(R.id.activity_match_controller_undo).performClick();
        confirm();
        assertEquals("4", text(activity, R.id.activity_match_controller_match_summary_score_team1_score_runs));
        assertEquals("L1", text(activity, R.id.activity_match_controller_scorecard_snapshot_striker_name));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheMatchAndCloses() {
        Match match = newMatch();
        MatchControllerActivity activity = open(match).get();
        // The negative button keeps the match; the positive one deletes it and finishes the
        // activity.
        shadowOf(activity).clickMenuItem(R.id.menu_match_controller_delete);
        idle();
        assertEquals("Delete this match permanently?", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotNull(appData.getMatchById(match.getId()));

        shadowOf(activity).clickMenuItem(R.id.menu_match_controller_delete);
        confirm();
        waitFor(activity::isFinishing);
        assertNull(appData.getMatchById(match.getId()));
    }

    /** A new 2-over match, 5 a side, Lions batting, stored the way MatchFragmentList stores one (the user's own). */
    private Match newMatch() {
        // Two overs, five a side, Lions batting but no openers or bowler set, which is why opening
        // it asks for picks. saveMatchStateId with null marks it as the user's own.
        Match match = new Match();
        match.setName("Friendly");
        match.setNumber_of_overs(2);
        match.setTeam1(team("Lions", "L"));
        match.setTeam2(team("Tigers", "T"));
        match.getState().setBatting_team(match.getTeam1().getId());
        List<Match> matches = appData.getAllMatches();
        matches.add(match);
        appData.saveAllMatches(matches);
        appData.saveMatchStateId(match.getId(), null);
        return match;
    }

    private static Team team(String name, String prefix) {
        Team team = new Team();
        team.setName(name);
        for (int i = 1; i <= 5; i++) {
            Player player = new Player();
            player.setName(prefix + i);
            team.getPlayers().add(player);
        }
        return team;
    }

    private ActivityController<MatchControllerActivity> open(Match match) {
        // The controller finds its match by the matchId extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchControllerActivity.class).putExtra("matchId", match.getId());
        ActivityController<MatchControllerActivity> controller = Robolectric.buildActivity(MatchControllerActivity.class, intent).setup();
        View content = controller.get().findViewById(R.id.linear_layout_content_parent);
        // The content parent turns visible once the match is loaded; waitFor allows about five
        // seconds.
        waitFor(() -> content.getVisibility() == View.VISIBLE);
        return controller;
    }

    /** Drives the AddPlayersToTeamActivity that {@code from} started: tap the named row, then Done, and hand back its result. */
    private static void pick(Activity from, String title, String name) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // The title check makes a test fail fast if the controller opened a different picker than
        // expected.
        assertEquals(title, started.intent.getStringExtra("title"));
        AddPlayersToTeamActivity picker = Robolectric.buildActivity(AddPlayersToTeamActivity.class, parcelled(started.intent)).setup().get();
        idle();
        RecyclerView list = picker.findViewById(R.id.activity_add_players_to_team_list);
        // Every attached row with the name is tapped, so the wanted player must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.select_player_team_player_name)).getText().toString())) {
                row.performClick();
            }
        }
        shadowOf(picker).clickMenuItem(R.id.menu_add_players_to_team_save);
        // Save must give RESULT_OK; that result and its data are then delivered to the caller as
        // the system would.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
    }

    /** The intent as another activity gets it on a device: its extras are copies, not the caller's objects. */
    private static Intent parcelled(Intent intent) {
        // Writing then rewinding to position 0 lets CREATOR read the same bytes back; recycle
        // returns the parcel to the pool once the copy is made.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static void confirm() {
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 500 tries of 10 ms, running posted main-looper work before each sleep, then a
        // final assert if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
