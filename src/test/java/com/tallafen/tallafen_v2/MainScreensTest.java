/*
 * Robolectric UI tests that launch MainActivity against a local ScoreCentreServer and drive the
 * drawer, the player list, the team add, edit and delete flow, the feedback rating and the share
 * screen by clicking views and dialog buttons. Helpers run posted main-looper work (idle), wait
 * out the drawer's delay before reading the shown fragment (open), find list rows by their visible
 * text (row, hasText) and read storage back through the AppData singleton (team, player).
 * Robolectric only records activities started for a result, so started builds each one by hand
 * from the recorded intent, and finishInto feeds its result back to the caller. waitFor polls with
 * real sleeps for work that completes after a user action, such as player tagging.
 */
package com.tallafen.tallafen_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tallafen.scorecentre.ScoreCentreServer;
import com.tallafen.tallafen_v2.activities.AddEditTeamActivity;
import com.tallafen.tallafen_v2.activities.AddPlayersToTeamActivity;
import com.tallafen.tallafen_v2.activities.MainActivity;
import com.tallafen.tallafen_v2.data_models.Player;
import com.tallafen.tallafen_v2.data_models.Team;
import com.tallafen.tallafen_v2.helpers.DateFormat;
import com.tallafen.tallafen_v2.fragments.AboutFragment;
import com.tallafen.tallafen_v2.fragments.FeedbackFragment;
import com.tallafen.tallafen_v2.fragments.HelpFragment;
import com.tallafen.tallafen_v2.fragments.MatchFragment;
import com.tallafen.tallafen_v2.fragments.PlayerFragment;
import com.tallafen.tallafen_v2.fragments.ShareFragment;
import com.tallafen.tallafen_v2.fragments.TeamFragment;
import com.tallafen.tallafen_v2.storage.AppData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 4: launch, drawer, Players, Teams, Feedback, Share, About and Help, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    /**
     * A fresh server and activity are made for each test; the controller is kept so tests can
     * pause, stop, restart and recreate MainActivity.
     */
    private ScoreCentreServer centre;
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void launch() {
        // Port 0 lets the system pick a free port; its URL is set as a system property before
        // MainActivity is built, so it is in place from launch.
        centre = new ScoreCentreServer(0).start();
        System.setProperty("tallafen.scorecentre.url", centre.baseUrl());
        // setup() takes the activity through create, start, resume and visible.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        // Runs work the launch posted to the main looper, such as filling the first fragment.
        idle();
    }

    @After
    public void stopCentre() {
        // Stopping the server after each test frees its port and thread before the next test
        // starts a new one.
        centre.stop();
    }

    private static void idle() {
        // Runs every main-looper task already due, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a drawer item and waits out the drawer's 250 ms delay; returns the fragment shown. */
    private Fragment open(int itemId) {
        NavigationView nav = main.findViewById(R.id.activity_main_navigation_view);
        // performIdentifierAction returns true only when the menu found and handled the item.
        assertTrue(nav.getMenu().performIdentifierAction(itemId, 0));
        // Moving the clock 250 ms lets the delayed fragment switch run, and the idle after it
        // flushes the work that switch posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment_container);
    }

    private static View row(RecyclerView list, String text) {
        // Only attached children are searched, so a row scrolled off screen is not found and null
        // comes back.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        // contentEquals compares against any CharSequence, such as styled text; the search
        // recurses depth first through every nested ViewGroup.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Fills the add-player dialog the FAB opened and taps Add. */
    private static AlertDialog addPlayerDialog(String name) {
        // The latest dialog must be the add-player dialog the caller just opened. The dialog is
        // returned so the caller can check whether it stayed open, which is how a refused name
        // shows.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.fragment_player_modal_add_player_name)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    private static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Team team(String name) {
        // The first stored team with that exact name wins, or null if none has it; player() below
        // works the same way.
        for (Team t : AppData.getInstance(null).getAllTeams()) {
            if (name.equals(t.getName())) {
                return t;
            }
        }
        return null;
    }

    private static Player player(String name) {
        for (Player p : AppData.getInstance(null).getAllPlayers()) {
            if (name.equals(p.getName())) {
                return p;
            }
        }
        return null;
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 tries of 50 ms, about ten seconds of real time, with an idle after each sleep
        // so main-thread callbacks from the finished work are run; the final assert fails the test
        // if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void launchShowsMatchesTabsDrawerAndSampleTeams() {
        Toolbar toolbar = main.findViewById(R.id.activity_main_app_bar_toolbar);
        // Launch lands on the Matches screen with two tabs, and two sample teams of five players
        // each are already stored.
        assertEquals("Matches", toolbar.getTitle().toString());
        assertTrue(main.findViewById(R.id.activity_main_drawer_layout) instanceof DrawerLayout);
        TabLayout tabs = main.findViewById(R.id.fragment_match_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("My Matches", tabs.getTabAt(0).getText().toString());
        assertEquals("Other Matches", tabs.getTabAt(1).getText().toString());
        assertEquals(5, team("SampleTeamA").getPlayers().size());
        assertEquals(5, team("SampleTeamB").getPlayers().size());
    }

    @Test
    public void drawerOpensEveryScreen() {
        // Each row holds a drawer item id, the fragment class it must show and the title it must
        // set; Matches comes last so the screen ends where it began.
        Object[][] items = {
                {R.id.menu_activity_main_drawer_nav_item_players, PlayerFragment.class, "Players"},
                {R.id.menu_activity_main_drawer_nav_item_teams, TeamFragment.class, "Teams"},
                {R.id.menu_activity_main_drawer_nav_item_about, AboutFragment.class, "About"},
                {R.id.menu_activity_main_drawer_nav_item_feedback, FeedbackFragment.class, "Feedback"},
                {R.id.menu_activity_main_drawer_nav_item_help, HelpFragment.class, "Help"},
                {R.id.menu_activity_main_drawer_nav_item_share, ShareFragment.class, "Share"},
                {R.id.menu_activity_main_drawer_nav_item_matches, MatchFragment.class, "Matches"},
        };
        for (Object[] item : items) {
            Fragment shown = open((Integer) item[0]);
            assertEquals(item[1], shown.getClass());
            // isShown is true only when the view and all of its ancestors are visible and
            // attached.
            assertTrue(shown.getView().isShown());
            assertEquals(item[2], main.getTitle().toString());
        }
    }

    /** A drawer pick is followed by leaving the app, or by a rotation, within the drawer's delay. */
    @Test
    public void drawerPickMadeJustBeforeLeavingOrRotatingDoesNotCrash() {
        NavigationView nav = main.findViewById(R.id.activity_main_navigation_view);
        // The pick is made and the activity stopped before the 250 ms delay runs out, so the
        // delayed switch falls due while the activity is stopped; after restart the Players
        // fragment must still be the one shown.
        assertTrue(nav.getMenu().performIdentifierAction(R.id.menu_activity_main_drawer_nav_item_players, 0));
        mainController.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        mainController.restart().resume();
        idle();
        assertEquals(PlayerFragment.class, main.getSupportFragmentManager()
                .findFragmentById(R.id.activity_main_content_fragment_container).getClass());

        assertTrue(nav.getMenu().performIdentifierAction(R.id.menu_activity_main_drawer_nav_item_teams, 0));
        // Here the pick is followed by a rotation; passing means no exception is thrown when the
        // delay expires after the activity was torn down and rebuilt.
        mainController.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    @Test
    public void playersAreAddedListedTaggedAndDeleted() throws Exception {
        PlayerFragment players = (PlayerFragment) open(R.id.menu_activity_main_drawer_nav_item_players);
        RecyclerView list = players.getView().findViewById(R.id.fragment_player_list);

        players.getView().findViewById(R.id.fragment_player_fab_add_player_local).performClick();
        idle();
        // A name of only spaces leaves the dialog open; "ravi" closes it and is looked up below as
        // "Ravi", so the stored name gets a capital first letter.
        assertTrue("an empty name is refused", addPlayerDialog("  ").isShowing());
        assertFalse(addPlayerDialog("ravi").isShowing());
        players.getView().findViewById(R.id.fragment_player_fab_add_player_local).performClick();
        idle();
        addPlayerDialog("Sunil");

        View ravi = row(list, "Ravi");
        assertNotNull(ravi);
        // Each row shows its player's timestamp through DateFormat.format.
        assertTrue(hasText(ravi, DateFormat.format(player("Ravi").getTimeStamp())));
        // Tags appear some time after the add, so the test polls until both players have one
        // before checking the row shows it.
        waitFor(() -> player("Ravi").getTag() != null && player("Sunil").getTag() != null);
        assertTrue(hasText(row(list, "Ravi"), player("Ravi").getTag()));

        // The delete button is kept from before the delete so the second tap below hits the old
        // row's view.
        View raviDelete = row(list, "Ravi").findViewById(R.id.fragment_player_list_item_button_player_delete);
        raviDelete.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the delete runs; the list redraws on the next frame
        raviDelete.performClick(); // tapped again before that frame: ignored
        idle();
        // The latest dialog is still the confirmed one, now closed, so the second tap opened no
        // new confirmation.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(player("Ravi"));
        assertNull(row(list, "Ravi"));
        assertNotNull(row(list, "Sunil"));
    }

    /** Builds the activity that {@code from} started for a result, as the system would. */
    private <A extends AppCompatActivity> A started(Activity from, Class<A> cls) {
        // peek leaves the request queued, so finishInto can take it later; the intent's component
        // must name the expected activity.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the finished activity's own result back to the one that started it. */
    private static void finishInto(Activity from, Activity done) {
        assertTrue(done.isFinishing());
        // get takes the queued request off, and receiveResult delivers the done activity's code
        // and data to the caller's onActivityResult for that request.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }

    private static void tapMenu(AppCompatActivity activity, int itemId) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the toolbar rebuilds its menu on the next frame
        // Any activity other than MainActivity is looked up by the picker's toolbar id, which the
        // test also uses for AddEditTeamActivity.
        Toolbar toolbar = (Toolbar) activity.findViewById(activity instanceof MainActivity
                ? R.id.activity_main_app_bar_toolbar : R.id.activity_add_players_to_team_toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
        idle();
    }

    @Test
    public void teamsAreAddedEditedAndDeleted() throws Exception {
        Player kapil = new Player();
        kapil.setName("Kapil");
        Player anil = new Player();
        anil.setName("Anil");
        // Kapil and Anil are the two choices the picker must list below.
        AppData.getInstance(null).saveAllPlayers(new ArrayList<>(Arrays.asList(kapil, anil)));
        TeamFragment teams = (TeamFragment) open(R.id.menu_activity_main_drawer_nav_item_teams);
        RecyclerView list = teams.getView().findViewById(R.id.fragment_team_detail_player_list);
        assertNotNull(row(list, "SampleTeamA"));

        teams.getView().findViewById(R.id.fragment_team_add_team).performClick();
        AddEditTeamActivity add = started(main, AddEditTeamActivity.class);
        // Save with no name leaves the activity open.
        tapMenu(add, R.id.menu_add_edit_team_save_team);
        assertFalse("a team needs a name", add.isFinishing());
        ((EditText) add.findViewById(R.id.fragment_team_detail_team_name)).setText("tigers");
        add.findViewById(R.id.fragment_team_detail_add_players).performClick();
        AddPlayersToTeamActivity picker = started(add, AddPlayersToTeamActivity.class);
        RecyclerView choices = picker.findViewById(R.id.activity_add_players_to_team_list);
        assertEquals(2, choices.getAdapter().getItemCount());
        row(choices, "Kapil").performClick();
        picker.findViewById(R.id.activity_add_players_to_team_fab_add_player_local).performClick();
        idle();
        // A player made in the picker, typed as "zed", joins the team after Kapil and is stored as
        // "Zed".
        addPlayerDialog("zed");
        // A second of clock time lets delayed work posted by the add run before Save is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapMenu(picker, R.id.menu_add_players_to_team_save);
        // The picker's result goes back to the team editor first, then the editor's result goes to
        // MainActivity, matching the order in which they were started.
        finishInto(add, picker);
        tapMenu(add, R.id.menu_add_edit_team_save_team);
        finishInto(main, add);
        // The typed name "tigers" is saved as "Tigers".
        Team tigers = team("Tigers");
        assertEquals(2, tigers.getPlayers().size());
        assertEquals("Zed", tigers.getPlayers().get(1).getName());
        assertNotNull("a player created in the picker is kept", player("Zed"));

        // Tapping a row selects that team, so the toolbar's edit and delete items act on it.
        row(list, "Tigers").performClick();
        tapMenu(main, R.id.menu_fragment_team_edit);
        AddEditTeamActivity edit = started(main, AddEditTeamActivity.class);
        ((EditText) edit.findViewById(R.id.fragment_team_detail_team_name)).setText("lions");
        RecyclerView squad = edit.findViewById(R.id.fragment_team_detail_player_list);
        View zedDelete = row(squad, "Zed").findViewById(R.id.fragment_team_detail_player_list_item_delete_button);
        zedDelete.performClick();
        zedDelete.performClick(); // a quick second tap, before the list redraws, is ignored
        tapMenu(edit, R.id.menu_add_edit_team_save_team);
        finishInto(main, edit);
        // Renaming replaces Tigers with Lions rather than adding a second team, and only Kapil is
        // left after the single counted delete.
        assertNull(team("Tigers"));
        assertEquals(1, team("Lions").getPlayers().size());
        assertNotNull(row(list, "Lions"));

        // The delete item asks for confirmation first; the team is gone from storage and from the
        // list only after confirming.
        row(list, "SampleTeamB").performClick();
        tapMenu(main, R.id.menu_fragment_team_delete);
        confirmLatestDialog();
        assertNull(team("SampleTeamB"));
        assertNull(row(list, "SampleTeamB"));
    }

    /** A team being added is rotated before Save: what was typed is what is saved. */
    @Test
    public void addedTeamKeepsItsNameThroughARotation() {
        TeamFragment teams = (TeamFragment) open(R.id.menu_activity_main_drawer_nav_item_teams);
        teams.getView().findViewById(R.id.fragment_team_add_team).performClick();
        // The controller is kept so the activity can be recreated; peek leaves the request queued
        // for finishInto.
        ActivityController<AddEditTeamActivity> add = Robolectric.buildActivity(AddEditTeamActivity.class,
                shadowOf(main).peekNextStartedActivityForResult().intent).setup();
        ((EditText) add.get().findViewById(R.id.fragment_team_detail_team_name)).setText("rovers");
        // recreate stands in for a rotation; add.get() after it returns the new instance, which
        // must still hold "rovers".
        add.recreate();
        tapMenu(add.get(), R.id.menu_add_edit_team_save_team);
        finishInto(main, add.get());
        assertNotNull(team("Rovers"));
    }

    @Test
    public void feedbackRatingsAndShare() {
        View feedback = open(R.id.menu_activity_main_drawer_nav_item_feedback).getView();
        RatingBar rating = feedback.findViewById(R.id.fragment_feedback_rating_bar);
        // A rating of 2 shows the answer box and its send button; a rating of 5 hides the box and
        // starts an ACTION_VIEW intent whose data contains details?id=.
        rating.setRating(2);
        assertTrue(feedback.findViewById(R.id.fragment_feedback_answer_text).isShown());
        assertTrue(feedback.findViewById(R.id.fragment_feedback_answer_text_send).isShown());
        rating.setRating(5);
        assertFalse(feedback.findViewById(R.id.fragment_feedback_answer_text).isShown());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("details?id="));

        // The share button starts a chooser that wraps an ACTION_SEND intent whose text mentions
        // TallaFen.
        open(R.id.menu_activity_main_drawer_nav_item_share).getView().findViewById(R.id.fragment_share_button).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("TallaFen"));
    }
}
