/*
 * Robolectric tests that check AppData stores and reads back players, teams, matches, state ids,
 * undo stacks and graph summaries, and that EngineInteraction.event applies scoring events to a
 * Match. The fixtures build a two-over match with three-player teams, openers in and a bowler set.
 * send() runs one engine call, fails the test when the engine returns null, and hands back the
 * updated match, so a chain of send calls feeds each result into the next event. The scoring test
 * depends on its order of events: a four, a wide and four dot balls put the wicket on the over's
 * sixth legal ball.
 */
package com.tallafen.tallafen_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tallafen.tallafen_v2.data_models.Engine.EngineEvent;
import com.tallafen.tallafen_v2.data_models.Engine.EventWicket;
import com.tallafen.tallafen_v2.data_models.Engine.Response;
import com.tallafen.tallafen_v2.data_models.Enums;
import com.tallafen.tallafen_v2.data_models.Extra;
import com.tallafen.tallafen_v2.data_models.Match;
import com.tallafen.tallafen_v2.data_models.Player;
import com.tallafen.tallafen_v2.data_models.Team;
import com.tallafen.tallafen_v2.data_models.WebService.WebServiceGraphEvent;
import com.tallafen.tallafen_v2.helpers.EngineInteraction;
import com.tallafen.tallafen_v2.storage.AppData;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 3: AppData/LocalDataStore persistence and the app-model ↔ engine JSON bridge
 * (helpers/EngineInteraction).
 */
@RunWith(RobolectricTestRunner.class)
public class DataEngineBridgeTest {

    /** A match as AddMatchActivity and MatchControllerActivity leave it: team1 bats, openers in, bowler set. */
    private static Match match() {
        // Player 0 is striker and player 1 non-striker, so player index 2 is the only batsman not
        // yet in, which the wicket test expects the engine to offer. The commentary line is
        // checked later to survive both storage and engine round trips.
        Match m = new Match();
        m.setName("Bridge");
        m.setNumber_of_overs(2);
        m.setTeam1(team("Alpha"));
        m.setTeam2(team("Beta"));
        Team bat = m.getTeam1();
        m.getState().setBatting_team(bat.getId());
        m.getState().setStriker(bat.getPlayers().get(0).getId());
        m.getState().setNon_striker(bat.getPlayers().get(1).getId());
        m.getState().setBowler(m.getTeam2().getPlayers().get(0).getId());
        bat.getPlayers().get(0).getBatting().setState(Enums.BATTING_INNINGS_STATE.get("BATTING"));
        bat.getPlayers().get(1).getBatting().setState(Enums.BATTING_INNINGS_STATE.get("BATTING"));
        bat.getCommentary().add("0.0 earlier line");
        return m;
    }

    private static Team team(String name) {
        Team t = new Team();
        t.setName(name);
        // Names run from name+1 to name+3, such as Alpha1, Alpha2 and Alpha3.
        for (int i = 1; i <= 3; i++) {
            Player p = new Player();
            p.setName(name + i);
            t.getPlayers().add(p);
        }
        return t;
    }

    private static EngineEvent event(int runs, Extra extras, EventWicket wicket) {
        EngineEvent e = new EngineEvent();
        // A null extras or wicket makes a plain delivery worth only the given runs.
        e.getData().setRuns(runs);
        e.getData().setExtras(extras);
        e.getData().setWicket(wicket);
        return e;
    }

    private static Match send(Match m, EngineEvent e) {
        // The engine's response carries the updated match, and the failure message names the
        // refused event.
        Response r = EngineInteraction.event(m, e);
        assertNotNull("engine refused " + e, r);
        return r.getMatch_data();
    }

    @Test
    public void appDataStoresAndReadsBackEveryKind() throws Exception {
        AppData data = AppData.getInstance(RuntimeEnvironment.getApplication());
        Match m = match();

        Player p = m.getTeam1().getPlayers().get(0);
        p.setTag("P0001");
        p.getBatting().setRuns(12);
        p.getBowling().getExtras().setWIDE(2);
        // Id, tag, timestamp and the nested batting and bowling-extras fields must all survive
        // storage.
        data.saveAllPlayers(Collections.singletonList(p));
        Player back = data.getAllPlayers().get(0);
        assertEquals(p.getId(), back.getId());
        assertEquals("P0001", back.getTag());
        assertEquals(p.getTimeStamp(), back.getTimeStamp());
        assertEquals(12, back.getBatting().getRuns());
        assertEquals(2, back.getBowling().getExtras().getWIDE());

        data.saveAllTeams(new ArrayList<>(Collections.singletonList(m.getTeam2())));
        assertEquals(3, data.getTeamById(m.getTeam2().getId()).getPlayers().size());
        // An unknown id gives null rather than an exception.
        assertNull(data.getTeamById("no such team"));

        data.saveAllMatches(new ArrayList<>(Collections.singletonList(m)));
        Match stored = data.getMatchById(m.getId());
        assertEquals(m.getState().getStriker(), stored.getState().getStriker());
        assertEquals("0.0 earlier line", stored.getTeam1().getCommentary().get(0));

        // a match saved with no state id yet is the user's own (admin mode)
        assertFalse(data.containsInMyMatch(m));
        assertTrue(data.saveMatchStateId(m.getId(), null));
        assertTrue(data.containsInMyMatch(m));
        // The match now counts as the user's own even though its stored id reads back as null, so
        // membership is kept apart from the id value.
        assertNull(data.getMatchStateId(m.getId()));
        data.saveMatchStateId(m.getId(), "state-2");
        assertEquals("state-2", data.getMatchStateId(m.getId()));

        // A match with no saved undo stack yields an empty stack, not null.
        Stack<Match> undo = data.getUndoStack(m);
        assertTrue(undo.isEmpty());
        undo.push(m);
        // stored is the copy read back from storage, so setting its runs to 4 leaves m alone;
        // after both pushes the stack holds [m, stored] and peek returns stored with 4 runs.
        stored.getTeam1().setTotal_runs(4);
        undo.push(stored);
        data.saveUndoStack(m, undo);
        assertEquals(2, data.getUndoStack(m).size());
        assertEquals(4, data.getUndoStack(m).peek().getTeam1().getTotal_runs());

        WebServiceGraphEvent graph = new WebServiceGraphEvent();
        graph.setMatchId(m.getId());
        graph.getEventSummaryList().add("1,4");
        data.saveGraphEventSummary(m, graph);
        assertEquals("1,4", data.getGraphEventSummary(m).getEventSummaryList().get(0));
        // it serializes whole, its run and wicket tallies included
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(graph);

        // deleting the match drops its state id and undo stack with it
        data.deleteMatch(m);
        assertNull(data.getMatchById(m.getId()));
        assertFalse(data.containsInMyMatch(m));
        assertTrue(data.getUndoStack(m).isEmpty());
    }

    @Test
    public void engineBridgeScoresRunsExtrasWicketsAndEndsInnings() {
        Match m = match();
        String striker = m.getState().getStriker();
        String bowler = m.getState().getBowler();

        // A four: team 4 runs from 1 ball, one four for the striker, 4 runs against the bowler,
        // and the earlier commentary line still first.
        m = send(m, event(4, null, null));
        Team bat = m.getTeam1();
        assertEquals(4, bat.getTotal_runs());
        assertEquals(1, bat.getTotal_balls());
        assertEquals(1, bat.helperGetPlayerObjectById(striker).getBatting().getFours());
        assertEquals(4, m.getTeam2().helperGetPlayerObjectById(bowler).getBowling().getRuns());
        assertEquals("0.0 earlier line", bat.getCommentary().get(0));

        Extra wide = new Extra();
        wide.setWIDE(1);
        // A wide adds one run to the team, 4 + 1 = 5, but no legal ball, so total balls stay at 1;
        // the wide is counted both for the team and against the bowler.
        m = send(m, event(0, wide, null));
        assertEquals(5, m.getTeam1().getTotal_runs());
        assertEquals(1, m.getTeam1().getTotal_balls());
        assertEquals(1, m.getTeam1().getExtras().getWIDE());
        assertEquals(1, m.getTeam2().helperGetPlayerObjectById(bowler).getBowling().getExtras().getWIDE());

        // Four dot balls take the legal-ball count from 1 to 5, so the wicket below is ball 6.
        for (int ball = 2; ball <= 5; ball++) {
            m = send(m, event(0, null, null));
        }

        // bowled off the over's last ball: the engine asks for a new batsman and a new bowler
        EventWicket bowled = new EventWicket();
        bowled.setDismissed_player(striker);
        bowled.setDismissal_type(Enums.BATTING_WICKET_TYPE.get("BOWLED"));
        bowled.setMain_wicket_taker(bowler);
        // The engine is called directly, not through send, because the test also reads the
        // response's batsman and bowler selection lists.
        Response r = EngineInteraction.event(m, event(0, null, bowled));
        m = r.getMatch_data();
        assertEquals(1, m.getTeam1().getTotal_wickets());
        assertEquals(6, m.getTeam1().getTotal_balls());
        Player out = m.getTeam1().helperGetPlayerObjectById(striker);
        assertEquals("OUT", out.getBatting().getState());
        assertEquals("BOWLED", out.getBatting().getDismissal().getDismissal_type());
        assertEquals(1, m.getTeam2().helperGetPlayerObjectById(bowler).getBowling().getWickets());
        // With players 0 out and 1 still batting, only player index 2 can come in, so the list
        // holds exactly that one player.
        assertEquals(m.getTeam1().getPlayers().get(2).getId(), r.getBatsman_to_select().getPlayers().get(0).getId());
        assertEquals(1, r.getBatsman_to_select().getPlayers().size());
        assertFalse(r.getBowler_to_select().getPlayers().isEmpty());

        // An END request carries no delivery data; the engine closes the innings and gives team2
        // the bat.
        EngineEvent end = new EngineEvent();
        end.setRequest_type(Enums.ENGINE_EVENT_REQUEST_TYPE.get("END"));
        m = send(m, end);
        assertEquals("SECOND_INNINGS", m.getState().getInnings());
        assertEquals(m.getTeam2().getId(), m.getState().getBatting_team());
    }

    @Test
    public void engineBridgeGivesNullWhenTheEngineCannotAnswer() {
        EngineEvent unknown = event(1, null, null);
        // A request type the engine doesn't know makes the bridge return null.
        unknown.setRequest_type("NOT_A_REQUEST");
        assertNull(EngineInteraction.event(match(), unknown));

        // a bowler id neither team holds: the engine fails the request
        Match m = match();
        // A bowler id that neither team holds also makes the bridge return null.
        m.getState().setBowler("nobody");
        assertNull(EngineInteraction.event(m, event(1, null, null)));
    }
}
