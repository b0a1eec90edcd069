/*
 * Drives the new-match wizard under Robolectric, starting from MainActivity's My Matches page. The
 * + button starts AddMatchActivity for a result, and the test builds that activity from the
 * captured intent, fills each stepper step through its views and presses Next. Helpers reach step
 * views through the stepper's ViewPager adapter and advance the paused main looper after each
 * click. The full run also starts a local score centre, points the app's HTTP client at it through
 * the system property that client reads, and polls the centre until the posted match appears.
 */
package com.tallafen.tallafen_v2;

import static com.tallafen.tallafen_v2.SnackbarCheck.assertSnackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.tallafen.scorecentre.ScoreCentreServer;
import com.tallafen.tallafen_v2.activities.AddMatchActivity;
import com.tallafen.tallafen_v2.activities.MainActivity;
import com.tallafen.tallafen_v2.activities.MatchControllerActivity;
import com.tallafen.tallafen_v2.data_models.Match;
import com.tallafen.tallafen_v2.storage.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

/** Issue 5: the new-match wizard, opened from My Matches' + button. */
@RunWith(RobolectricTestRunner.class)
public class AddMatchActivityTest {

    /**
     * Set by openWizard so a test can hand the wizard's result back to MainActivity.
     */
    private MainActivity main;
    private ShadowActivity.IntentForResult request;
    /**
     * Kept so a test can recreate the wizard, as a rotation would.
     */
    private ActivityController<AddMatchActivity> wizardController;

    private static void idle() {
        // Runs the main-looper tasks due within the next 10 ms. Clicks post their work to that
        // looper, so tests call this before reading any results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Launches the app and taps My Matches' + button; drives the started wizard. */
    private AddMatchActivity openWizard() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The first fragment is the matches screen. Its pager holds My Matches at position 0,
        // which is found by the tag FragmentPagerAdapter gives each page.
        Fragment matches = main.getSupportFragmentManager().getFragments().get(0);
        Fragment mine = matches.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.fragment_match_container + ":0");
        assertTrue(mine.getView().findViewById(R.id.fragment_match_list_fab).performClick());
        // The click only records the intent it starts. The wizard is built from that same intent
        // so that its result can be routed back.
        request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AddMatchActivity.class.getName(), request.intent.getComponent().getClassName());
        wizardController = Robolectric.buildActivity(AddMatchActivity.class, request.intent).setup();
        idle();
        return wizardController.get();
    }

    private static View step(Activity a, int i) {
        ViewPager pager = a.findViewById(com.stepstone.stepper.R.id.ms_stepPager);
        // Step indexes as these tests use them: 0 info, 1 first team, 2 second team, 3 toss, 4
        // summary.
        return ((Fragment) ((AbstractFragmentStepAdapter) pager.getAdapter()).findStep(i)).getView();
    }

    private static int current(Activity a) {
        return ((ViewPager) a.findViewById(com.stepstone.stepper.R.id.ms_stepPager)).getCurrentItem();
    }

    private static void next(Activity a) {
        assertTrue(a.findViewById(com.stepstone.stepper.R.id.ms_stepNextButton).performClick());
        idle();
    }

    /** Presses Next on a step that must refuse, and checks the Snackbar that says why. */
    private static void nextRefused(Activity a, String why) {
        // The click itself must be accepted even though the step refuses to advance;
        // assertSnackbar checks the message that explains the refusal.
        assertSnackbar(a, why, () -> assertTrue(a.findViewById(com.stepstone.stepper.R.id.ms_stepNextButton).performClick()));
    }

    private static void name(Activity a, String name) {
        ((EditText) step(a, 0).findViewById(R.id.fragment_add_match_info_match_name)).setText(name);
    }

    private static void pickTeam(Activity a, int stepIndex, String team) {
        RecyclerView list = step(a, stepIndex).findViewById(R.id.fragment_team_detail_player_list);
        // Only rows currently laid out are children of the RecyclerView, so the team must be on
        // screen, or the search ends in an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (team.equals(text(row, R.id.fragment_team_list_item_team_name))) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no team row " + team);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void wizardStartsMatchSavedPostedAndOpened() throws Exception {
        // try-with-resources stops the score centre. The finally block clears the property, so
        // later tests use the client's default URL.
        try (ScoreCentreServer centre = new ScoreCentreServer(0).start()) {
            System.setProperty("tallafen.scorecentre.url", centre.baseUrl());
            AddMatchActivity wizard = openWizard();
            name(wizard, "wizard final");
            ((NumberPicker) step(wizard, 0).findViewById(R.id.fragment_add_match_info_number_of_players)).setValue(12);
            next(wizard);
            pickTeam(wizard, 1, "SampleTeamA");
            next(wizard);
            pickTeam(wizard, 2, "SampleTeamB");
            next(wizard);
            // Picking team 2 on the manual toss makes SampleTeamB bat first.
            step(wizard, 3).findViewById(R.id.fragment_add_match_toss_manual_team_2).performClick();
            next(wizard);
            assertEquals(4, current(wizard));
            View summary = step(wizard, 4);
            assertEquals("SampleTeamA", text(summary, R.id.fragment_add_match_summary_team1));
            assertEquals("SampleTeamB", text(summary, R.id.fragment_add_match_summary_team2));
            assertEquals("( 12 overs )", text(summary, R.id.fragment_add_match_summary_number_of_overs));
            assertEquals("SampleTeamB is batting first.", text(summary, R.id.fragment_add_match_summary_toss_Result));
            // On the last step the Next button reads Start Match.
            assertEquals("Start Match", text(wizard.getWindow().getDecorView(), com.stepstone.stepper.R.id.ms_stepNextButton));
            next(wizard);
            assertTrue(wizard.isFinishing());
            // The finished wizard's result code and intent are delivered to MainActivity by hand,
            // and MainActivity then opens the match controller with the match id.
            shadowOf(main).receiveResult(request.intent, shadowOf(wizard).getResultCode(), shadowOf(wizard).getResultIntent());
            idle();

            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(MatchControllerActivity.class.getName(), opened.getComponent().getClassName());
            String id = opened.getStringExtra("matchId");
            Match saved = AppData.getInstance(main).getMatchById(id);
            // The name is stored with its first letter capitalized, so "wizard final" becomes
            // "Wizard final".
            assertEquals("Wizard final", saved.getName());
            assertEquals(saved.getTeam2().getId(), saved.getState().getBatting_team());
            assertTrue(AppData.getInstance(main).containsInMyMatch(saved));
            String body = null;
            // The post to the score centre is asynchronous, so the test polls GET /match/<id> up
            // to 100 times, 50 ms apart (about 5 seconds). It idles the looper between tries so
            // the client's callbacks can run.
            for (int i = 0; i < 100 && body == null; i++) {
                HttpURLConnection c = (HttpURLConnection) new URL(centre.baseUrl() + "/match/" + id).openConnection();
                if (c.getResponseCode() == 200) {
                    try (InputStream in = c.getInputStream()) {
                        // The \A delimiter makes the scanner return the whole body as one token.
                        body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                    }
                } else {
                    Thread.sleep(50);
                    idle();
                }
            }
            assertNotNull("score centre never got the match", body);
            assertTrue(body, body.contains("\"name\":\"Wizard final\"") && body.contains("\"number_of_overs\":12"));
        } finally {
            System.clearProperty("tallafen.scorecentre.url");
        }
    }

    /**
     * Each step refuses Next with a message until its input is valid. The refused cases are an
     * empty name, a name with a hyphen, no team, the same team twice, and no toss choice; a space
     * in the name is accepted.
     */
    @Test
    public void badInputIsRefusedStepByStep() {
        AddMatchActivity wizard = openWizard();
        nextRefused(wizard, "Enter match name");
        name(wizard, "semi-final");
        nextRefused(wizard, "Match name cannot contain special chars");
        assertEquals(0, current(wizard));
        name(wizard, "semi final");
        next(wizard);
        nextRefused(wizard, "Select a team");
        pickTeam(wizard, 1, "SampleTeamA");
        next(wizard);
        pickTeam(wizard, 2, "SampleTeamA");
        nextRefused(wizard, "Same teams selected.");
        assertEquals(2, current(wizard));
        pickTeam(wizard, 2, "SampleTeamB");
        next(wizard);
        nextRefused(wizard, "Select who is batting first");
        assertEquals(3, current(wizard));
    }

    /** After a rotation the team pages must still fill team 1 and team 2; then a random toss. */
    @Test
    public void rotatedWizardRandomTossThenBowlLetsTheLoserBat() {
        // recreate destroys and rebuilds the wizard as a configuration change would, so the test
        // works on the new instance taken from the controller.
        openWizard();
        wizardController.recreate();
        idle();
        AddMatchActivity wizard = wizardController.get();
        name(wizard, "league");
        next(wizard);
        pickTeam(wizard, 1, "SampleTeamA");
        next(wizard);
        pickTeam(wizard, 2, "SampleTeamB");
        next(wizard);
        View toss = step(wizard, 3);
        toss.findViewById(R.id.fragment_add_match_toss_button).performClick();
        assertEquals(View.VISIBLE, toss.findViewById(R.id.fragment_add_match_auto_toss_layout).getVisibility());
        // The winner is the first word of the toss result, which works because the sample team
        // names contain no spaces.
        String winner = text(toss, R.id.fragment_add_match_auto_toss_result).split(" ")[0];
        // The toss winner chooses to bowl, so the other team must be shown as batting first.
        toss.findViewById(R.id.fragment_add_match_auto_toss_bowling).performClick();
        next(wizard);
        View summary = step(wizard, 4);
        assertEquals("SampleTeamA", text(summary, R.id.fragment_add_match_summary_team1));
        assertEquals("SampleTeamB", text(summary, R.id.fragment_add_match_summary_team2));
        String loser = winner.equals("SampleTeamA") ? "SampleTeamB" : "SampleTeamA";
        assertEquals(loser + " is batting first.", text(summary, R.id.fragment_add_match_summary_toss_Result));
    }

    /** The summary step selected while no team or toss is set yet shows what there is, without a crash. */
    @Test
    public void summarySelectedBeforeTheTossShowsWhatThereIs() {
        // Calls onSelected on the summary step directly while the pager is still on the first
        // step, before any team or toss has been chosen.
        AddMatchActivity wizard = openWizard();
        ViewPager pager = wizard.findViewById(com.stepstone.stepper.R.id.ms_stepPager);
        ((Step) ((AbstractFragmentStepAdapter) pager.getAdapter()).findStep(4)).onSelected();
        assertEquals("", text(step(wizard, 4), R.id.fragment_add_match_summary_toss_Result));
    }

    /**
     * On the first step the back button reads Cancel and asks before leaving, and declining keeps
     * the wizard open. From the second step the system back key asks the same way, and confirming
     * finishes with RESULT_CANCELED.
     */
    @Test
    public void backAndCancelAskBeforeDiscarding() {
        AddMatchActivity wizard = openWizard();
        View cancel = wizard.findViewById(com.stepstone.stepper.R.id.ms_stepBackButton);
        assertEquals("Cancel", ((TextView) cancel).getText().toString());
        cancel.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Entered details will be lost.", text(dialog.getWindow().getDecorView(), android.R.id.message));
        // The negative button closes the dialog and keeps the entered details.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(wizard.isFinishing());
        name(wizard, "cup");
        next(wizard);
        wizard.onBackPressed();
        idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(wizard.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wizard).getResultCode());
    }
}
