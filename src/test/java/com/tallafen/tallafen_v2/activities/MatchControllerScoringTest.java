/*
 * Scores whole matches through MatchControllerActivity under Robolectric, standing in for a person
 * at each screen. A local ScoreCentreServer starts once for the class, and its URL goes into a
 * system property before any test. open stores a fresh match and launches the controller. Each
 * screen the controller starts for a result (player picker, extra, wicket, settings) is built from
 * the recorded intent, driven by clicks and menu items, and then has its result handed back by
 * feed. ctrl, request and picker carry that exchange between helpers, and picker is cleared after
 * every result so the next call opens the next started picker.
 */
package com.tallafen.tallafen_v2.activities;

import static com.tallafen.tallafen_v2.SnackbarCheck.assertSnackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.tallafen.scorecentre.ScoreCentreServer;
import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.data_models.Extra;
import com.tallafen.tallafen_v2.data_models.Match;
import com.tallafen.tallafen_v2.data_models.Player;
import com.tallafen.tallafen_v2.data_models.Team;
import com.tallafen.tallafen_v2.data_models.WebService.WebServiceGraphEvent;
import com.tallafen.tallafen_v2.storage.AppData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** Job 6, scoring: MatchControllerActivity with its extra, wicket, settings and player pickers. */
@RunWith(RobolectricTestRunner.class)
public class MatchControllerScoringTest {

    /**
     * The array is indexed by run count, so RUNS[4] is the four button; score depends on index and
     * runs being equal.
     */
    private static final int[] RUNS = {R.id.activity_match_controller_zero, R.id.activity_match_controller_one,
            R.id.activity_match_controller_two, R.id.activity_match_controller_three, R.id.activity_match_controller_four,
            R.id.activity_match_controller_five, R.id.activity_match_controller_six};

    /**
     * One server is shared by every test in the class and stopped after the last one.
     */
    private static ScoreCentreServer centre;
    private MatchControllerActivity ctrl;
    /**
     * This is the intent the controller last started for a result; feed hands each sub-activity's
     * result back against it.
     */
    private IntentForResult request;
    /**
     * picker is the open player picker, or null when the next one must be fetched from the
     * controller's started activities.
     */
    private AddPlayersToTeamActivity picker;

    @BeforeClass
    public static void startCentre() {
        centre = new ScoreCentreServer(0).start();
        // The server's base URL is published as the tallafen.scorecentre.url system property
        // before any test opens the controller.
        System.setProperty("tallafen.scorecentre.url", centre.baseUrl());
    }

    @AfterClass
    public static void stopCentre() {
        centre.stop();
    }

    @Test
    public void scoresAMatchFromThePickersToTheResult() throws Exception {
        // Each side has five players and the match is two overs a side.
        open("Lions", "Tigers", 5, 2);
        assertEquals("Lions - Select Striker", request().intent.getStringExtra("title"));
        assertTrue(request.intent.getBooleanExtra("singleSelection", false));
        pick("Lions 1");
        assertEquals("Lions - Select Non Striker", request().intent.getStringExtra("title"));
        pick("Lions 2");
        assertEquals("Tigers - Select Bowler", request().intent.getStringExtra("title"));
        pick("Tigers 1");
        assertEquals(View.VISIBLE, ctrl.findViewById(R.id.activity_match_controller_parent_layout).getVisibility());

        // A single then a four gives 5 runs off 2 balls (0.2 overs). The single moved Lions 2 to
        // strike, so Lions 2 took the four: 4 off 1 ball.
        score(1, 4);
        assertEquals("Lions 5/0 0.2", team());
        assertEquals("Lions 2 4 1 1", bat("striker"));     // the single swapped the strike
        assertEquals("Lions 1 1 1 0", bat("nonstriker"));
        assertEquals("Tigers 1 0.2 0 5 0", bowl());
        assertEquals("1 4", t(R.id.activity_match_controller_match_status_string_text).trim());
        assertEquals("0.2 - Tigers 1 to Lions 2, 4 runs", match().getTeam1().getCommentary().get(0));
        // Each tick moves the clock 5 seconds and reads the next ticker line.
        assertEquals("Current partnership: 5 run(s)", tick());
        // Five runs off 2 balls, spread over the 12 balls of two overs, projects 30.
        assertEquals("Projected score: 30", tick());

        click(R.id.activity_match_controller_end);
        assertEquals("Do you want to end this innings?", message());
        // Confirming ends the first innings, and the controller then asks for Tigers' striker.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Second innings", t(R.id.activity_match_controller_match_status_innings));
        assertEquals("Tigers - Select Striker", request().intent.getStringExtra("title"));
        pick("Tigers 1");
        pick("Tigers 2");
        pick("Lions 1");
        // The first line after the pickers is discarded. The target of 6 is one more than Lions'
        // 5.
        tick();
        assertTrue(tick().startsWith("6 run(s) required of 12 ball(s) at "));

        // The six reaches the target of 6, so the controller offers to end the match.
        score(6);
        assertEquals("Tigers won. Do you want to end the match?", message());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Match ended", t(R.id.activity_match_controller_match_status_innings));
        assertEquals(" - Tigers won!", t(R.id.activity_match_controller_match_status_team_batting));
        // Once the match has ended, the player button no longer accepts clicks.
        assertFalse(ctrl.findViewById(R.id.activity_match_controller_select_player).isEnabled());
    }

    @Test
    public void battingPickersOfferOnlyPlayersYetToBatAndNeverTheStrikerTwice() throws Exception {
        open("Owls", "Hawks", 5, 2);
        assertEquals(Arrays.asList("Owls 1", "Owls 2", "Owls 3", "Owls 4", "Owls 5"), offered());
        // The first entry of the serializable "list" extra is Owls 1; it is kept so it can be
        // handed back as the non-striker.
        Player striker = ((List<Player>) request.intent.getSerializableExtra("list")).get(0);
        pick("Owls 1");
        assertEquals(Arrays.asList("Owls 2", "Owls 3", "Owls 4", "Owls 5"), offered());   // GAPS §5

        // The striker handed back as non-striker is refused, and the button asks again.
        Intent same = new Intent().putExtra("result", new ArrayList<>(Collections.singletonList(striker)));
        // The striker is returned straight to the controller as the non-striker choice, without
        // going through the picker.
        shadowOf(ctrl).receiveResult(request.intent, Activity.RESULT_OK, same);
        idle();
        // Clearing picker makes offered fetch the picker that the button click starts.
        picker = null;
        assertEquals("Striker and non striker cannot be same. Select batsman again.", t(R.id.activity_match_controller_select_player));
        click(R.id.activity_match_controller_select_player);
        assertEquals(Arrays.asList("Owls 2", "Owls 3", "Owls 4", "Owls 5"), offered());

        // A player created in the picker is selected, joins the team and takes the crease.
        picker.findViewById(R.id.activity_add_players_to_team_fab_add_player_local).performClick();
        idle();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.fragment_player_modal_add_player_name)).setText("owls 6");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Advancing the clock one second also runs tasks posted with a delay after the dialog's
        // button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Saving returns the new player as the selection, and feed passes it to the controller.
        shadowOf(picker).clickMenuItem(R.id.menu_add_players_to_team_save);
        feed(picker);
        pick("Hawks 1");
        assertEquals("Owls 6 0 0 0", bat("nonstriker"));
        // The created player is expected to have joined Lions' squad, making six.
        assertEquals(6, match().getTeam1().getPlayers().size());
    }

    @Test
    public void extrasAreCountedByTheEngineRules() throws Exception {
        open("Bulls", "Bears", 5, 2);
        pickers("Bulls 1", "Bulls 2", "Bears 1");
        // The extras add up to 17: wides 1+2, no-balls 1+5+3, byes 3, leg byes 2. Only the bye and
        // the leg bye count as balls, so the score reads 0.2 overs.
        extra(R.id.activity_match_controller_extra_type_wide, 1, true);
        extra(R.id.activity_match_controller_extra_type_wide, 2, true);      // 1 wide + 1 run: strike swaps
        extra(R.id.activity_match_controller_extra_type_noball, 1, true);
        extra(R.id.activity_match_controller_extra_type_noball, 5, true);    // 4 off the bat
        extra(R.id.activity_match_controller_extra_type_noball, 3, false);   // 1 + 2 runs, none off the bat
        extra(R.id.activity_match_controller_extra_type_bye, 3, true);       // odd byes swap
        extra(R.id.activity_match_controller_extra_type_legbye, 2, true);
        assertEquals("1WD 2WD 1NB 5NB 3NB 3B 2LB", t(R.id.activity_match_controller_match_status_string_text).trim());
        assertEquals("Bulls 17/0 0.2", team());
        assertEquals("Bulls 1 0 1 0", bat("striker"));
        assertEquals("Bulls 2 4 4 1", bat("nonstriker"));
        // The bowler is charged 17 minus the 3 byes and 2 leg byes, which is 12.
        assertEquals("Bears 1 0.2 0 12 0", bowl());
        assertEquals("0.2 - Bears 1 to Bulls 1, 0 run, 2 leg byes ", match().getTeam1().getCommentary().get(0));
        Extra x = match().getTeam1().getExtras();
        // The no-ball extras come to 1 + 1 + 3 = 5, because the 4 off the bat in the second
        // no-ball is not an extra.
        assertEquals(Arrays.asList(3, 5, 3, 2), Arrays.asList(x.getWIDE(), x.getNO_BALL(), x.getBYES(), x.getLEG_BYES()));
    }

    /** A type or picker changed on the extra and wicket screens leaves nothing of the earlier choice. */
    @Test
    public void extraAndWicketScreensForgetAnEarlierChoiceAndUndoTakesBackTheGraphRuns() throws Exception {
        open("Elks", "Yaks", 5, 2);
        pickers("Elks 1", "Elks 2", "Yaks 1");
        score(1);
        // Each pass first picks a no-ball with 3 off the bat, then either switches type (wide,
        // then bye) or turns the picker to 1. The expected "1WD 1NB 1B" and 4 runs show that only
        // the final choice counted.
        for (int then : new int[] {R.id.activity_match_controller_extra_type_wide, 0, R.id.activity_match_controller_extra_type_bye}) {
            MatchControllerExtraActivity e = start(R.id.activity_match_controller_extra, MatchControllerExtraActivity.class);
            e.findViewById(R.id.activity_match_controller_extra_type_noball).performClick();
            setPicker(e.findViewById(R.id.activity_match_controller_extra_number_picker), 4);   // 3 off the bat
            if (then == 0) setPicker(e.findViewById(R.id.activity_match_controller_extra_number_picker), 1);
            else e.findViewById(then).performClick();
            View toggle = e.findViewById(R.id.activity_match_controller_extra_noball_toggle);
            // The off-the-bat toggle is clicked only when the current type shows it.
            if (toggle.isShown()) toggle.performClick();
            shadowOf(e).clickMenuItem(R.id.menu_activity_match_controller_extra_save);
            feed(e);
        }
        assertEquals("1 1WD 1NB 1B", t(R.id.activity_match_controller_match_status_string_text).trim());
        assertEquals("Elks 4/0 0.2", team());

        MatchControllerWicketActivity w = start(R.id.activity_match_controller_wicket, MatchControllerWicketActivity.class);
        w.findViewById(R.id.activity_match_controller_wicket_type_caught).performClick();
        w.findViewById(R.id.activity_match_controller_wicket_type_caught_strike_toggle).performClick();
        w.findViewById(R.id.activity_match_controller_wicket_type_bowled).performClick();
        shadowOf(w).clickMenuItem(R.id.menu_activity_match_controller_wicket_save);
        // A missing extra would read as the default true, so false proves the screen sent the flag
        // cleared after the caught toggle was abandoned for bowled.
        assertFalse(shadowOf(w).getResultIntent().getBooleanExtra("resultWicketCaughtToggleStrike", true));

        // After the bye is undone, the graph's first-innings map should still hold the opening
        // single and no byes.
        click(R.id.activity_match_controller_undo);                          // the bye: 0 off the bat
        answer(DialogInterface.BUTTON_POSITIVE);
        // The graph event is read from the controller's private field by reflection.
        Map<String, Integer> runs = ((WebServiceGraphEvent) ReflectionHelpers.getField(ctrl, "webServiceGraphEvent"))
                .getTypesOfRuns().getTypesOfRunsScoredFirstInnings();
        assertEquals(Arrays.asList(1, 0), Arrays.asList(runs.get("1"), runs.get("BYES")));
    }

    @Test
    public void wicketsOfEveryKindThenEndTheInningsAndTheMatch() throws Exception {
        // Seven players allow five wickets plus one retirement before nobody is left to bat.
        open("Reds", "Blues", 7, 2);
        pickers("Reds 1", "Reds 2", "Blues 1");
        // A type of 0 clicks no type button, so the wicket screen saves whatever it selected on
        // opening.
        wicket(0, w -> { });                                                 // bowled, checked as it opens
        // The new batsman is picked from Reds 3 to 7, since Reds 1 is out and Reds 2 is at the
        // crease.
        assertEquals(Arrays.asList("Reds 3", "Reds 4", "Reds 5", "Reds 6", "Reds 7"), offered());
        pick("Reds 3");
        assertEquals("Current partnership: 0 run(s)", tick());
        // Reds 1 was out for 0 off 1 ball.
        assertEquals("Last wicket: Reds 1 - 0 (1)", tick());

        wicket(R.id.activity_match_controller_wicket_type_caught, w -> {
            select(w, R.id.activity_match_controller_caught_spinner, "Blues 4");
            w.findViewById(R.id.activity_match_controller_wicket_type_caught_strike_toggle).performClick();
        });
        // After the catch with the strike toggle, the controller asks for a non-striker rather
        // than a striker.
        assertEquals("Reds - Select Non Striker", request().intent.getStringExtra("title"));
        pick("Reds 4");
        assertEquals("Reds 2 0 0 0", bat("striker"));                    // the catch changed ends
        // Index 2 is Reds 3, who was caught, and index 3 of Blues is Blues 4, picked as the
        // catcher.
        Player caught = match().getTeam1().getPlayers().get(2);
        assertEquals("CAUGHT", caught.getBatting().getDismissal().getDismissal_type());
        assertEquals(match().getTeam2().getPlayers().get(3).getId(), caught.getBatting().getDismissal().getAssisting_wicket_taker());

        wicket(R.id.activity_match_controller_wicket_type_lbw, w -> { });
        pick("Reds 5");
        wicket(R.id.activity_match_controller_wicket_type_runout, w -> {        // Reds 4 run out going for a second
            w.findViewById(R.id.activity_match_controller_wicket_type_runout_batsman2).performClick();
            setPicker(w.findViewById(R.id.activity_match_controller_wicket_type_runout_additional_runs), 1);
            select(w, R.id.activity_match_controller_runout_spinner, "Blues 2");
        });
        pick("Reds 6");
        assertEquals("Reds 6 0 0 0", bat("striker"));
        // The run taken before the run out is credited to Reds 5: 1 run off 1 ball.
        assertEquals("Reds 5 1 1 0", bat("nonstriker"));
        wicket(R.id.activity_match_controller_wicket_type_stumped, w ->
                w.findViewById(R.id.activity_match_controller_wicket_type_stumped_wide_ball_toggle).performClick());
        // Two runs came from the run out's single and the wide with the stumping. Five wickets
        // fell. The wide is not a ball, so four balls make 0.4 overs.
        assertEquals("W W W 1+W 1WD+W", t(R.id.activity_match_controller_match_status_string_text).trim());
        assertEquals("Reds 2/5 0.4", team());
        assertEquals("Blues 1 0.4 0 2 4", bowl());                           // no wicket for the run out
        pick("Reds 7");
        wicket(R.id.activity_match_controller_wicket_type_retirehurt, w ->
                w.findViewById(R.id.activity_match_controller_wicket_type_retirehurt_batsman1).performClick());
        // Reds 7 is marked RETIRED, while the wicket count stays at 5.
        assertEquals("RETIRED", match().getTeam1().getPlayers().get(6).getBatting().getState());
        assertEquals("5", t(R.id.activity_match_controller_match_summary_score_team1_score_wickets));

        // With Reds 6 out and Reds 7 retired, nobody is left to bat, and the controller offers to
        // end the innings.
        assertEquals("No batsmen left to select. End the innings?", message());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Second innings", t(R.id.activity_match_controller_match_status_innings));
        pickers("Blues 1", "Blues 2", "Reds 1");
        // Ending the second innings at 0 first asks about the match and then declares Reds the
        // winners.
        click(R.id.activity_match_controller_end);
        assertEquals("Do you want to end the match?", message());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Reds won. Do you want to end the match?", message());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(" - Reds won!", t(R.id.activity_match_controller_match_status_team_batting));
    }

    @Test
    public void overChangeRefusesTheSameBowlerAndSettingsChangeStrikeBowlerAndOvers() throws Exception {
        open("Cats", "Dogs", 5, 2);
        pickers("Cats 1", "Cats 2", "Dogs 1");
        // Seventeen runs come off six balls. Strike swaps on the 1, 3 and 5: Cats 1 scores 0+1+5 =
        // 6 and Cats 2 scores 2+3+6 = 11, each off 3 balls. The end of the over then brings Cats 1
        // back on strike.
        score(0, 1, 2, 3, 5, 6);
        assertEquals("Cats 17/0 1.0", team());
        assertEquals("Cats 1 6 3 0", bat("striker"));                    // ends changed with the over
        assertEquals("Dogs 1 1.0 0 17 0", bowl());
        assertEquals("Dogs - Select Bowler", request().intent.getStringExtra("title"));
        // assertSnackbar resets the Snackbar manager and steps the looper until the error text
        // appears. Picking the previous over's bowler again is refused.
        assertSnackbar(ctrl, ctrl.getString(R.string.activity_match_controller_same_bowler_selected_error), () -> pick("Dogs 1"));
        assertEquals("Select Bowler", t(R.id.activity_match_controller_select_player));
        click(R.id.activity_match_controller_select_player);
        pick("Dogs 2");
        assertEquals("Dogs 2 0.0 0 0 0", bowl());

        // An overs value of 0 leaves the settings number picker untouched.
        settings(R.id.activity_match_controller_settings_type_togglestrike, 0);
        assertEquals("Cats 2 11 3 0", bat("striker"));
        assertEquals("Strike toggled. Cats 2 on strike.", match().getTeam1().getCommentary().get(0));
        settings(R.id.activity_match_controller_settings_type_changebowler, 0);
        pick("Dogs 3");
        assertEquals("Dogs 3 0.0 0 0 0", bowl());
        // The settings picker is turned to 5 overs, which the summary then shows as 5.0.
        settings(R.id.activity_match_controller_settings_type_numberofovers, 5);
        assertEquals("5.0", t(R.id.activity_match_controller_match_summary_score_team1_overs_total));
        assertEquals("Total number of overs for each side changed to 5", match().getTeam1().getCommentary().get(0));
    }

    @Test
    public void undoRestoresTheLastBallAndARunOutOfOversEndsInATie() throws Exception {
        // Each innings is one over of six balls.
        open("Ants", "Bees", 5, 1);
        pickers("Ants 1", "Ants 2", "Bees 1");
        score(2, 4);
        click(R.id.activity_match_controller_undo);
        assertEquals("Undo the last ball?", message());
        answer(DialogInterface.BUTTON_POSITIVE);
        // Undo removed the four, leaving 2 off 1 ball.
        assertEquals("Ants 2/0 0.1", team());
        assertEquals("Ants 1 2 1 0", bat("striker"));
        assertEquals("Bees 1 0.1 0 2 0", bowl());

        // These five dots complete the six balls, and the innings changes without a confirmation.
        score(0, 0, 0, 0, 0);                                   // the over, and so the innings, is over
        assertEquals("Second innings", t(R.id.activity_match_controller_match_status_innings));
        pickers("Bees 1", "Bees 2", "Ants 1");
        // Bees need 3 and make 2 off six balls, which levels the scores.
        score(1, 1, 0, 0, 0, 0);
        // The tie dialog is expected to carry an empty message; confirming it ends the match as
        // tied.
        assertEquals("", message());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(" - Match tied", t(R.id.activity_match_controller_match_status_team_batting));
    }

    // ---------------------------------------------------------------- helpers

    private void open(String a, String b, int players, int overs) throws Exception {
        Match match = new Match();
        match.setName(a + " vs " + b);
        match.setNumber_of_overs(overs);
        match.setTeam1(team(a, players));
        match.setTeam2(team(b, players));
        // Team1 is set to bat first, so the first pickers are for its striker and non-striker.
        match.getState().setBatting_team(match.getTeam1().getId());
        AppData appData = AppData.getInstance(RuntimeEnvironment.getApplication());
        List<Match> all = appData.getAllMatches();
        all.add(match);
        appData.saveAllMatches(all);
        appData.saveMatchStateId(match.getId(), null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchControllerActivity.class);
        intent.putExtra("matchId", match.getId());
        ctrl = Robolectric.buildActivity(MatchControllerActivity.class, intent).setup().get();
        View parent = ctrl.findViewById(R.id.linear_layout_content_parent);
        // The loop polls up to 500 times, 10 ms apart (about five seconds), draining the looper
        // each time. The assertion after it fails if the layout never becomes visible.
        for (int i = 0; i < 500 && parent.getVisibility() != View.VISIBLE; i++) {   // undo stack loads off the UI thread
            Thread.sleep(10);
            idle();
        }
        assertEquals(View.VISIBLE, parent.getVisibility());
    }

    /**
     * Players are named as the team name, a space and 1 to players.
     */
    private static Team team(String name, int players) {
        Team team = new Team();
        team.setName(name);
        for (int i = 1; i <= players; i++) {
            Player p = new Player();
            p.setName(name + " " + i);
            team.getPlayers().add(p);
        }
        return team;
    }

    private Match match() {
        // The controller's private match is read by reflection, so assertions see the object it is
        // scoring.
        return ReflectionHelpers.getField(ctrl, "match");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        ctrl.findViewById(id).performClick();
        idle();
    }

    private void score(int... runs) {
        // Each value picks its button from RUNS, so only 0 to 6 are valid.
        for (int r : runs) click(RUNS[r]);
    }

    private String t(int id) {
        return ((TextView) ctrl.findViewById(id)).getText().toString();
    }

    private String t(String idSuffix) {
        // The id is looked up by name at run time from the suffix, so the helpers can build ids
        // from a prefix.
        return t(ctrl.getResources().getIdentifier("activity_match_controller_" + idSuffix, "id", ctrl.getPackageName()));
    }

    /** "name runs/wickets overs" of the batting side. */
    private String team() {
        String p = "match_summary_score_team1_";
        return t(p + "name") + " " + t(p + "score_runs") + "/" + t(p + "score_wickets") + " " + t(p + "overs_current");
    }

    /** "name runs balls fours" of the striker or the non-striker. */
    private String bat(String end) {
        String p = "scorecard_snapshot_" + end + "_";
        return t(p + "name") + " " + t(p + "runs") + " " + t(p + "balls") + " " + t(p + "fours");
    }

    /** "name overs maidens runs wickets" of the bowler. */
    private String bowl() {
        String p = "scorecard_snapshot_bowler_";
        return t(p + "name") + " " + t(p + "overs") + " " + t(p + "maidens") + " " + t(p + "runs") + " " + t(p + "wicket");
    }

    /** The next ticker line, five seconds on. */
    private String tick() {
        // Moving the clock 5 seconds runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return t(R.id.activity_match_controller_match_ticker_text);
    }

    private static AlertDialog dialog() {
        // This returns the dialog most recently shown, which answer and message act on.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void answer(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    private IntentForResult request() {
        // The request is filled only when a picker is fetched, so it is fetched first if none is
        // open.
        if (picker == null) offered();
        return request;
    }

    /** Opens the player picker the controller started and lists the names it offers. */
    private List<String> offered() {
        // A picker is built once from the controller's next started request; later calls reuse it
        // until feed clears it.
        if (picker == null) {
            request = shadowOf(ctrl).getNextStartedActivityForResult();
            picker = Robolectric.buildActivity(AddPlayersToTeamActivity.class, request.intent).setup().get();
            idle();
        }
        RecyclerView list = picker.findViewById(R.id.activity_add_players_to_team_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.select_player_team_player_name)).getText().toString());
        }
        return names;
    }

    private static View row(RecyclerView list, int i) {
        // Scrolling first makes the row bound, because findViewHolderForAdapterPosition returns
        // null for rows without a holder.
        list.scrollToPosition(i);
        idle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private void pick(String name) {
        int at = offered().indexOf(name);
        row(picker.findViewById(R.id.activity_add_players_to_team_list), at).performClick();
        // The row click selects the player, and the save menu item finishes the picker with that
        // selection as its result.
        shadowOf(picker).clickMenuItem(R.id.menu_add_players_to_team_save);
        feed(picker);
    }

    private void pickers(String striker, String nonStriker, String bowler) {
        pick(striker);
        pick(nonStriker);
        pick(bowler);
    }

    /** Hands the sub-activity's own result back to the controller. */
    private void feed(Activity sub) {
        // The sub-activity must already have finished after setting its result.
        assertTrue(sub.isFinishing());
        shadowOf(ctrl).receiveResult(request.intent, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        idle();
        // Clearing picker makes the next request() or offered() open whichever picker the
        // controller starts next.
        picker = null;
    }

    private <T extends Activity> T start(int button, Class<T> cls) {
        click(button);
        request = shadowOf(ctrl).getNextStartedActivityForResult();
        // This fails if the button started some other activity.
        assertEquals(cls.getName(), request.intent.getComponent().getClassName());
        T sub = Robolectric.buildActivity(cls, request.intent).setup().get();
        idle();
        return sub;
    }

    private void extra(int type, int runs, boolean offTheBat) {
        MatchControllerExtraActivity e = start(R.id.activity_match_controller_extra, MatchControllerExtraActivity.class);
        e.findViewById(type).performClick();
        setPicker(e.findViewById(R.id.activity_match_controller_extra_number_picker), runs);
        CompoundButton toggle = e.findViewById(R.id.activity_match_controller_extra_noball_toggle);
        // The toggle is clicked only when shown and when its state differs from the one wanted.
        if (toggle.isShown() && toggle.isChecked() != offTheBat) toggle.performClick();
        shadowOf(e).clickMenuItem(R.id.menu_activity_match_controller_extra_save);
        feed(e);
    }

    private void wicket(int type, Consumer<MatchControllerWicketActivity> details) {
        MatchControllerWicketActivity w = start(R.id.activity_match_controller_wicket, MatchControllerWicketActivity.class);
        // Zero keeps the type the wicket screen selects on opening.
        if (type != 0) w.findViewById(type).performClick();
        details.accept(w);
        shadowOf(w).clickMenuItem(R.id.menu_activity_match_controller_wicket_save);
        feed(w);
    }

    private void settings(int type, int overs) {
        MatchControllerSettingsActivity s = start(R.id.activity_match_controller_settings, MatchControllerSettingsActivity.class);
        s.findViewById(type).performClick();
        if (overs > 0) setPicker(s.findViewById(R.id.activity_match_controller_settings_numberofovers_numberpicker), overs);
        shadowOf(s).clickMenuItem(R.id.menu_activity_match_controller_settings_save);
        feed(s);
    }

    /** Turns the picker as a finger would: the value changes and the listener hears of it. */
    private static void setPicker(NumberPicker picker, int value) {
        // NumberPicker.setValue does not tell the OnValueChangeListener, so the private method is
        // called with notify set to true.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    private static void select(Activity a, int spinner, String player) {
        Spinner s = a.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++) {
            // Spinner items are Player objects, matched by name.
            if (((Player) s.getItemAtPosition(i)).getName().equals(player)) s.setSelection(i);
        }
    }
}
