/*
 * Drives the app's screens under Robolectric against a local ScoreCentreServer and checks both
 * what the screens show and what the server stored, read back over plain HTTP. Before each test
 * the server starts and a system property points the app at it; the tests re-point that property
 * to make the server reachable or unreachable partway through. Server replies reach the app on the
 * main looper, so each step idles that looper, often inside await(), until a condition on the
 * views or on the server holds. The helpers open activities from the intents they were started
 * with and hand results back by hand.
 */
package com.tallafen.tallafen_v2;

import static com.tallafen.tallafen_v2.SnackbarCheck.assertSnackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallafen.scorecentre.ScoreCentreServer;
import com.tallafen.tallafen_v2.activities.AddPlayersToTeamActivity;
import com.tallafen.tallafen_v2.activities.MainActivity;
import com.tallafen.tallafen_v2.activities.MatchControllerActivity;
import com.tallafen.tallafen_v2.activities.SearchOnlineMatchActivity;
import com.tallafen.tallafen_v2.adapters.MatchOnlineSearchRecyclerViewAdapter;
import com.tallafen.tallafen_v2.adapters.MatchRecyclerViewAdapter;
import com.tallafen.tallafen_v2.data_models.Match;
import com.tallafen.tallafen_v2.data_models.Player;
import com.tallafen.tallafen_v2.data_models.Team;
import com.tallafen.tallafen_v2.data_models.WebService.WebServiceOnlineSearchMatch;
import com.tallafen.tallafen_v2.data_models.WebService.WebserviceMatch;
import com.tallafen.tallafen_v2.data_models.WebService.WebserviceMatchState;
import com.tallafen.tallafen_v2.fragments.MatchFragmentList;
import com.tallafen.tallafen_v2.helpers.JsonConvertor;
import com.tallafen.tallafen_v2.storage.AppData;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The online jobs against the score-centre stand-in, driven through the app's screens: player
 * tags, a new match and its scored balls posted, another device's match searched, followed and
 * watched, the share link's tag, feedback; and an unreachable score centre.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineScoreCentreTest {

    /**
     * The tests set this property to change the address the app calls, and switch it partway
     * through a test to move the app between a live and a dead server.
     */
    private static final String URL_KEY = "tallafen.scorecentre.url";
    /**
     * Used only in http() to parse reply bodies into trees that the assertions query by JSON
     * pointer.
     */
    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * A new server for each test, so matches, players and feedback never carry over between tests.
     */
    private ScoreCentreServer centre;

    @Before
    public void startCentre() {
        // This is set before any launch(), because every test launches its activities itself.
        centre = new ScoreCentreServer(0).start();
        System.setProperty(URL_KEY, centre.baseUrl());
    }

    @After
    public void stopCentre() {
        // Clearing the property afterwards means no later test sees an old address, including the
        // stopped server's address that the unreachable test leaves in place.
        centre.stop();
        System.clearProperty(URL_KEY);
    }

    @Test
    public void addedPlayerGetsItsTagFromTheScoreCentre() throws Exception {
        MainActivity main = launch();
        drawer(main, R.id.menu_activity_main_drawer_nav_item_players);
        addPlayerDialog(main.findViewById(R.id.fragment_player_fab_add_player_local), "ravi online");

        // The dialog is typed "ravi online" but the row is looked up as "Ravi online", so the
        // first letter is shown capitalised. The wait ends only once the row exists and its tag
        // starts with "P", which is the shape the server's tags take here.
        await("tag shown", () -> text(main, "Ravi online") != null && rowTag(main, "Ravi online").startsWith("P"));
        Player saved = storedPlayer("Ravi online");
        // The shown tag must equal the stored one, so the server's reply was both saved to AppData
        // and rendered.
        assertEquals(rowTag(main, "Ravi online"), saved.getTag());
    }

    @Test
    public void newMatchAndEveryBallArePostedAndTheShareLinkHoldsTheTag() throws Exception {
        MainActivity main = launch();
        Match match = newMatchFromWizard(main);
        // The server keys the match by the id the app gave it locally, so the test can read it
        // back under /match/<id>.
        String path = "/match/" + match.getId();
        // Until the match has been posted, this path yields no textual tag. Once it turns textual,
        // the match is known to the server.
        await("match posted", () -> http("GET", path, null).at("/match/tag").isTextual());
        assertEquals("Online Cup", http("GET", path, null).at("/match/name").asText());

        // Creating the match started the controller, and open() builds it from that started
        // intent.
        MatchControllerActivity ctl = open(shadowOf(main).getNextStartedActivity());
        // Each pick() answers the next picker request the controller has made. The three calls
        // must therefore follow the controller's order of striker, non-striker, bowler.
        pick(ctl, -1, "kofi new"); // striker: created in the picker
        pick(ctl, 0, null);        // non-striker
        pick(ctl, 0, null);        // bowler
        // A four takes team1's total from 0 to 4 and makes one event on the server.
        ctl.findViewById(R.id.activity_match_controller_four).performClick();
        // A ball's state and its event are two independent POSTs: wait for both before the next ball.
        await("first ball posted", () -> http("GET", path + "/latestMatchState", null).at("/currentMatchState/data/team1/total_runs").asInt() == 4
                && http("GET", path + "/events", null).get("events").size() == 1);
        // A single takes team1's total from 4 to 5 and the event count from 1 to 2.
        ctl.findViewById(R.id.activity_match_controller_one).performClick();
        await("second ball posted", () -> http("GET", path + "/latestMatchState", null).at("/currentMatchState/data/team1/total_runs").asInt() == 5
                && http("GET", path + "/events", null).get("events").size() == 2);
        JsonNode events = http("GET", path + "/events", null).get("events");
        assertEquals(2, events.size());
        assertEquals(1, events.get(1).at("/data/runs").asInt());
        // The events form a chain: each event's previous state id is the state the earlier event
        // produced.
        assertEquals(events.get(0).get("updated_state_id"), events.get(1).get("previous_state_id"));
        // The last event's resulting state is the state the server now reports as latest.
        assertEquals(events.get(1).get("updated_state_id"), http("GET", path + "/latestMatchState", null).at("/currentMatchState/id"));
        // This moves the main looper's clock 3 s ahead so that delayed work, such as the summary
        // upload, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await("summary posted", () -> http("GET", path + "/eventSummary", null).at("/eventSummary/eventSummaryList").size() == 2);
        // Entry 1 is the summary for the second ball.
        assertEquals("FIRST_INNINGS,2,1,null,null,null", http("GET", path + "/eventSummary", null).at("/eventSummary/eventSummaryList/1").asText());

        // Once the match has a server tag, the share text links by /tag/<tag>. The unreachable
        // test checks the /matchId/ form used when the server knows no tag.
        assertTrue(sharedText(ctl).contains("/tag/" + http("GET", path, null).at("/match/tag").asText()));
    }

    @Test
    public void anotherDevicesMatchIsFoundFollowedAndWatched() throws Exception {
        // The nanoTime suffix keeps the name unique, and both "derby" and "kumasi" still match it
        // later.
        Match other = otherDevicesMatch("Kumasi Derby " + System.nanoTime());
        MainActivity main = launch();
        Match own = newMatchFromWizard(main); // this device's own match, just created
        SearchOnlineMatchActivity search = searchOnline(main, "derby");
        await("found", () -> text(search, "1 match(s) found") != null);
        // These are the names and scores otherDevicesMatch gave the match: Hearts 45/2 and Kotoko
        // 20/1.
        for (String shown : new String[] {"Hearts", "45/2", "Kotoko", "20/1"}) {
            assertNotNull(shown, text(search, shown));
        }
        addFirstFound(main, search);
        // The row shows the name plus " - Second Innings" because the posted state's innings is
        // SECOND_INNINGS.
        await("listed first", () -> text(main, other.getName() + " - Second Innings") != null);
        // Adding an online match leaves this device's own match in AppData.
        assertNotNull("own match kept", AppData.getInstance(main).getMatchById(own.getId()));

        SearchOnlineMatchActivity again = searchOnline(main, "kumasi");
        await("found again", () -> text(again, "1 match(s) found") != null);
        // Adding the same match a second time must raise the duplicate snackbar instead of a
        // second row.
        assertSnackbar(main, main.getString(R.string.activity_search_online_match_search_duplicate), () -> addFirstFound(main, again));

        // The added match is the first row of Other Matches, and tapping it opens the controller
        // for viewing.
        RecyclerView list = tab(main, false).getView().findViewById(R.id.fragment_match_list_recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        MatchControllerActivity view = open(shadowOf(main).getNextStartedActivity());
        TextView battingRuns = view.findViewById(R.id.activity_match_controller_match_summary_score_team1_score_runs);
        // The expected "20" is Kotoko's 20 from the state posted by otherDevicesMatch. It appears
        // only after the controller has fetched the latest state.
        await("latest state shown", () -> "20".contentEquals(battingRuns.getText()));
        assertTrue(view.findViewById(R.id.activity_match_controller_view_lower_half).isShown());

        other.getTeam2().setTotal_runs(26); // the other device scores a six
        // A new state with Kotoko on 26 is posted as the other device would post it.
        http("POST", "/match/state", new WebserviceMatchState(other));
        // Seven seconds of looper time let the viewer's scheduled refresh run and fetch the new
        // state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        await("followed", () -> "26".contentEquals(battingRuns.getText()));
    }

    /** A reused row shows only the match it is bound to now; a tap on a row the list just dropped does nothing. */
    @Test
    public void matchRowsShowOnlyTheirOwnMatch() throws Exception {
        MainActivity main = launch();
        Match first = newMatchFromWizard(main);
        shadowOf(main).clearNextStartedActivities(); // the wizard, and the match opened on creation
        RecyclerView list = tab(main, true).getView().findViewById(R.id.fragment_match_list_recycler_view);
        // The row is held before the rebuild. After the 5 s idle it is no longer in the list, and
        // the click must start nothing.
        View row = list.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the list rebuilds itself
        row.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // The ended match has team2 batting and innings MATCH_END. Binding it after the
        // first-innings match shows whether a reused holder switches layouts.
        Match ended = new Match();
        ended.setTeam1(first.getTeam1());
        ended.setTeam2(first.getTeam2());
        ended.getState().setBatting_team(first.getTeam2().getId());
        ended.getState().setInnings("MATCH_END");
        // The adapters are built directly, so binding the same holder to two items in a row can be
        // checked without scrolling.
        MatchRecyclerViewAdapter mine = new MatchRecyclerViewAdapter(Arrays.asList(first, ended), null);
        MatchRecyclerViewAdapter.ViewHolder held = mine.onCreateViewHolder(list, 0);
        mine.onBindViewHolder(held, 0);
        mine.onBindViewHolder(held, 1);
        assertTrue(held.linearLayoutSecondInnings.getVisibility() == View.VISIBLE
                && held.linearLayoutFirstInnings.getVisibility() == View.GONE);

        // The three results are: first innings with Hearts batting, second innings with Kotoko
        // batting, and a first innings with no batting team.
        WebServiceOnlineSearchMatch[] found = {found("FIRST_INNINGS", "Hearts", "Hearts"),
                found("SECOND_INNINGS", "Kotoko", "Hearts"), found("FIRST_INNINGS", null, "Lions")};
        MatchOnlineSearchRecyclerViewAdapter online = new MatchOnlineSearchRecyclerViewAdapter(Arrays.asList(found), main, new MultiSelector(), true);
        MatchOnlineSearchRecyclerViewAdapter.ViewHolder shown = online.onCreateViewHolder(list, 0);
        online.onBindViewHolder(shown, 0);
        online.onBindViewHolder(shown, 1);
        assertTrue(shown.linearLayoutSecondInnings.getVisibility() == View.VISIBLE
                && shown.linearLayoutFirstInnings.getVisibility() == View.GONE);
        online.onBindViewHolder(shown, 2); // no batting team yet
        // With no batting team, team1's name and its runs are shown: "Lions" and "45/2" from
        // found().
        assertEquals("Lions 45/2", shown.team1Name.getText() + " " + shown.team1Runs.getText());
    }

    /** A search result as the score centre sends it; team1 has scored 45/2. */
    private static WebServiceOnlineSearchMatch found(String innings, String batting, String team1) {
        // Each result has team1 on 45/2 and team2 named Kotoko; only the innings, the batting team
        // and team1's name vary.
        WebServiceOnlineSearchMatch m = new WebServiceOnlineSearchMatch();
        m.setInnings(innings);
        m.setBatting_team(batting);
        m.getTeam1().setTeamName(team1);
        m.getTeam2().setTeamName("Kotoko");
        m.getTeam1().setTotalRuns(45);
        m.getTeam1().setTotalWickets(2);
        return m;
    }

    /** Only the reply for the text now typed is shown, and a match picked in an earlier list is not returned. */
    @Test
    public void searchShowsOnlyTheLatestKeywordsMatchesAndForgetsAnEarlierPick() throws Exception {
        // "derby" matches both of these matches, while "kumasi" and "accra" each match one.
        otherDevicesMatch("Kumasi Derby");
        otherDevicesMatch("Accra Derby");
        MainActivity main = launch();
        SearchOnlineMatchActivity search = searchOnline(main, "kumasi");
        await("found", () -> text(search, "Kumasi Derby - Second Innings") != null);
        RecyclerView found = search.findViewById(R.id.activty_search_online_match_list_recycler_view);
        // Selecting Kumasi Derby in the first list lets the later save show whether that pick
        // survived the new searches.
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        EditText box = search.findViewById(R.id.activty_search_online_match_edit_text);
        box.setText("derby");
        box.setText("d"); // typed back before the reply for "derby" came
        // Fifty rounds of a 20 ms sleep and an idle give about a second of real time, enough for a
        // late reply for "derby" to arrive and be handled.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            idle();
        }
        // The empty message is still shown, so no late list for "derby" replaced the reply for
        // "d".
        assertNotNull(text(search, search.getString(R.string.activity_search_online_match_search_empty_message)));
        box.setText("accra");
        await("found again", () -> text(search, "Accra Derby - Second Innings") != null);
        shadowOf(search).clickMenuItem(R.id.menu_select_online_match_save);
        // Saving with only the forgotten Kumasi pick returns RESULT_CANCELED rather than a match.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
    }

    @Test
    public void lowRatingFeedbackIsSentAndThanked() throws Exception {
        MainActivity main = launch();
        drawer(main, R.id.menu_activity_main_drawer_nav_item_feedback);
        View form = main.findViewById(R.id.fragment_feedback_answer_text);
        // The answer form stays hidden until a low rating is chosen; a rating of 2 reveals it.
        assertFalse(form.isShown());
        ((RatingBar) main.findViewById(R.id.fragment_feedback_rating_bar)).setRating(2f);
        assertTrue(form.isShown());
        View send = main.findViewById(R.id.fragment_feedback_answer_text_send);
        // Sending with an empty note must give the snackbar instead of a post.
        assertSnackbar(main, main.getString(R.string.empty_user_feedback_note), send::performClick);
        ((EditText) form).setText("Scores lag on slow networks");
        send.performClick();
        // The thank-you is checked right after the send, before the server has been awaited.
        assertNotNull(text(main, main.getString(R.string.fragment_feedback_thank_you)));
        await("feedback stored", () -> http("GET", "/feedback", null).at("/feedback/0/user_feedback_text").asText()
                .equals("Scores lag on slow networks"));
    }

    @Test
    public void unreachableOrUnknowingScoreCentreLeavesTheAppWorking() throws Exception {
        // Starting and then stopping a server yields an address where nothing listens.
        ScoreCentreServer gone = new ScoreCentreServer(0).start();
        gone.stop();
        System.setProperty(URL_KEY, gone.baseUrl()); // nothing listens there now
        MainActivity main = launch();

        SearchOnlineMatchActivity search = searchOnline(main, "derby");
        // A failed search ends with the same empty message as a search that finds nothing.
        await("search failed", () -> text(search, search.getString(R.string.activity_search_online_match_search_empty_message)) != null);
        Match match = newMatchFromWizard(main);
        // Creating a match still works offline and stores the match locally.
        assertEquals(match.getName(), AppData.getInstance(main).getMatchById(match.getId()).getName());

        // The live server never received this match, so it answers the controller's lookup with
        // 404.
        System.setProperty(URL_KEY, centre.baseUrl()); // back online: the centre never got the match (404)
        MatchControllerActivity ctl = open(shadowOf(main).getNextStartedActivity());
        // The real sleep lets the background request finish, and the idle then delivers its reply.
        Thread.sleep(200);
        idle();
        // With no tag known, the share link falls back to the local id.
        assertTrue(sharedText(ctl).contains("/matchId/" + match.getId()));

        drawer(main, R.id.menu_activity_main_drawer_nav_item_players);
        // The address switches to the dead server only after the players screen is open, so only
        // the add-player call fails.
        System.setProperty(URL_KEY, gone.baseUrl());
        addPlayerDialog(main.findViewById(R.id.fragment_player_fab_add_player_local), "offline ama");
        Thread.sleep(200);
        idle();
        // An empty tag and a stored player show that a failed tag request keeps the player and
        // leaves its tag blank.
        assertEquals("", rowTag(main, "Offline ama"));
        assertNotNull(storedPlayer("Offline ama"));
    }

    // ------------------------------------------------------------------ helpers

    private ShadowActivity.IntentForResult searchRequest;

    /** Opens the search from Other Matches and types the keyword. */
    private SearchOnlineMatchActivity searchOnline(MainActivity main, String keyword) {
        // The button on the Other Matches tab starts the search for a result.
        tab(main, false).getView().findViewById(R.id.fragment_match_list_fab).performClick();
        searchRequest = shadowOf(main).getNextStartedActivityForResult();
        // The search is built from the exact intent main started, so it gets whatever extras main
        // sent.
        SearchOnlineMatchActivity search = Robolectric.buildActivity(SearchOnlineMatchActivity.class, searchRequest.intent).setup().get();
        ((EditText) search.findViewById(R.id.activty_search_online_match_edit_text)).setText(keyword);
        return search;
    }

    /** Selects the first match found, presses Add and hands the result back to Other Matches. */
    private void addFirstFound(MainActivity main, SearchOnlineMatchActivity search) {
        RecyclerView found = search.findViewById(R.id.activty_search_online_match_list_recycler_view);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(search).clickMenuItem(R.id.menu_select_online_match_save);
        // The save finishes the search, and its result is then handed to main with the original
        // request intent.
        assertTrue(search.isFinishing());
        shadowOf(main).receiveResult(searchRequest.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle();
    }

    /** Presses + on My Matches and hands back the match as the wizard does (AddMatchSummaryFragment). */
    private static Match newMatchFromWizard(MainActivity main) {
        // The wizard itself is never run. Its result is faked with a two-over match between the
        // sample teams, with team1 batting.
        tab(main, true).getView().findViewById(R.id.fragment_match_list_fab).performClick();
        ShadowActivity.IntentForResult wizard = shadowOf(main).getNextStartedActivityForResult();
        Match match = new Match();
        match.setName("Online Cup");
        match.setNumber_of_overs(2);
        // team() takes these teams from AppData, so they must already exist when the app launches.
        match.setTeam1(team("SampleTeamA"));
        match.setTeam2(team("SampleTeamB"));
        match.getState().setBatting_team(match.getTeam1().getId());
        // The app receives the match as the "match" extra with RESULT_OK, as on a real wizard
        // finish.
        shadowOf(main).receiveResult(wizard.intent, Activity.RESULT_OK, new Intent().putExtra("match", match));
        idle();
        return match;
    }

    private static MatchControllerActivity open(Intent intent) throws Exception {
        MatchControllerActivity ctl = Robolectric.buildActivity(MatchControllerActivity.class, intent).setup().get();
        // The controller counts as ready only once its content layout is shown.
        await("loaded", () -> ctl.findViewById(R.id.linear_layout_content_parent).isShown());
        return ctl;
    }

    /** Presses Share; the text of the share intent inside the chooser. */
    private static String sharedText(MatchControllerActivity ctl) {
        ctl.findViewById(R.id.activity_match_controller_share).performClick();
        // Share starts a chooser that wraps the real send intent in EXTRA_INTENT, and the text is
        // read from that inner intent.
        Intent chooser = shadowOf(ctl).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** A match another device scores: Hearts made 45/2, Kotoko are 20/1 in the second innings. */
    private Match otherDevicesMatch(String name) throws Exception {
        Match m = new Match();
        m.setName(name);
        m.setNumber_of_overs(5);
        m.setTeam1(new Team());
        m.getTeam1().setName("Hearts");
        m.getTeam1().setTotal_runs(45);
        m.getTeam1().setTotal_wickets(2);
        m.getTeam1().setTotal_balls(30);
        m.setTeam2(new Team());
        m.getTeam2().setName("Kotoko");
        m.getTeam2().setTotal_runs(20);
        m.getTeam2().setTotal_wickets(1);
        m.getTeam2().setTotal_balls(14);
        m.getState().setInnings("SECOND_INNINGS");
        m.getState().setBatting_team(m.getTeam2().getId());
        // The match is posted first and its returned tag kept on m. The state is posted after, for
        // a match the server already has.
        m.setTag(http("POST", "/match", new WebserviceMatch(m)).at("/match/tag").asText());
        http("POST", "/match/state", new WebserviceMatchState(m));
        return m;
    }

    private static MatchFragmentList tab(MainActivity main, boolean myMatches) {
        // The two match tabs are child fragments of the main content fragment, told apart by their
        // "myMatches" argument.
        Fragment matches = main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment_container);
        for (Fragment f : matches.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getBoolean("myMatches") == myMatches) return (MatchFragmentList) f;
        }
        throw new AssertionError("no tab");
    }

    private static Team team(String name) {
        // The team is found by exact name among all stored teams, and an AssertionError is thrown
        // if none matches.
        for (Team t : AppData.getInstance(RuntimeEnvironment.getApplication()).getAllTeams()) {
            if (name.equals(t.getName())) return t;
        }
        throw new AssertionError("no team " + name);
    }

    /**
     * Answers the player picker the controller opened: selects the given row, or creates the named
     * player there (it must get its tag from the score centre), presses Done and hands the result back.
     */
    private static void pick(MatchControllerActivity ctl, int row, String newPlayer) throws Exception {
        // This takes the next request the controller started for a result, which is its current
        // picker.
        ShadowActivity.IntentForResult request = shadowOf(ctl).getNextStartedActivityForResult();
        AddPlayersToTeamActivity picker = Robolectric.buildActivity(AddPlayersToTeamActivity.class, request.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.activity_add_players_to_team_list);
        if (newPlayer != null) {
            addPlayerDialog(picker.findViewById(R.id.activity_add_players_to_team_fab_add_player_local), newPlayer);
            // The newly created player is appended, so it is the last row.
            int last = list.getAdapter().getItemCount() - 1;
            list.scrollToPosition(last); // the picker's smooth scroll, at once
            // "kofi new" becomes "Kofi new", the form the row shows, as the first test also relies
            // on.
            String name = newPlayer.substring(0, 1).toUpperCase() + newPlayer.substring(1);
            await("tag in picker", () -> text(picker, name) != null && rowTag(picker, name).startsWith("P"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the new row selects itself,
            View newRow = list.findViewHolderForAdapterPosition(last).itemView;
            if (!newRow.isActivated()) newRow.performClick(); // unless loopj's retry sleep spent that second early
        } else {
            // Idling first lets the rows be laid out and bound before the view holder at that
            // position is read.
            idle();
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
        }
        shadowOf(picker).clickMenuItem(R.id.menu_add_players_to_team_save);
        // The picker's result goes back to the controller under the request intent it was started
        // with.
        shadowOf(ctl).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The idle runs the work queued at startup before any test step.
        idle();
        return main;
    }

    private static void drawer(MainActivity main, int item) {
        NavigationView nav = main.findViewById(R.id.activity_main_navigation_view);
        nav.getMenu().performIdentifierAction(item, 0);
        // 300 ms of looper time lets the drawer close and the chosen screen's fragment settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Clicks the given FAB, types the name into the add-player dialog and presses Add. */
    private static void addPlayerDialog(View fab, String name) {
        fab.performClick();
        idle();
        // The latest dialog is the one the button just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.fragment_player_modal_add_player_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Player storedPlayer(String name) {
        for (Player p : AppData.getInstance(RuntimeEnvironment.getApplication()).getAllPlayers()) {
            if (name.equals(p.getName())) return p;
        }
        return null;
    }

    /** The tag text in the list row whose name is the given one. */
    private static String rowTag(Activity a, String name) {
        // The row is the parent of the name view. The tag view's id differs between the players
        // list and the picker, so both ids are tried.
        View row = (View) text(a, name).getParent();
        TextView tag = row.findViewById(R.id.fragment_player_list_item_player_unique_id);
        if (tag == null) tag = row.findViewById(R.id.add_player_to_team_player_unique_id);
        // String.valueOf turns the tag's text into a String, so a blank tag compares as "".
        return String.valueOf(tag.getText());
    }

    /** The shown TextView whose text is exactly s, or null. */
    private static TextView text(Activity a, String s) {
        return find(a.getWindow().getDecorView(), s);
    }

    private static TextView find(View v, String s) {
        // Hidden views and their subtrees are skipped, so only visible text is found. The search
        // is depth-first and the first hit wins.
        if (!v.isShown()) return null;
        if (v instanceof TextView && s.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper, where loopj hands its replies, until cond holds (at most 15 s). */
    private static void await(String what, Callable<Boolean> cond) throws Exception {
        // 750 passes with a 20 ms sleep each give the 15 s limit, plus the time spent idling.
        for (int i = 0; i < 750; i++) {
            idle();
            // The condition is checked after each idle, so a reply already queued is handled
            // before the first check.
            if (cond.call()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for: " + what);
    }

    /** One call to the stand-in as a device would make it; the reply body as JSON. */
    private JsonNode http(String method, String path, Object body) throws Exception {
        // This always calls the test's own server, whatever address the app's property holds at
        // the time.
        HttpURLConnection c = (HttpURLConnection) new URL(centre.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(JsonConvertor.objectToJson(body).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        // Statuses of 400 or more are read from the error stream, so a 404 body is parsed too
        // instead of throwing.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JSON.readTree(in);
        }
    }
}
