/*
 * Runs the scoring engine end to end through ScorerClient.handleRequest. Each test builds a match
 * as an ObjectNode, serializes it, and sends it with a request JSON string. It then reads
 * match_data, batsman_to_select and bowler_to_select from the reply. A reply's match_data is
 * passed back as the next request's match, so a run of balls carries its state through the engine
 * rather than through any field. The builders make a two-over match with four players a side and
 * zeroed figures, and small readers fetch numbers, strings and id lists by JSON Pointer.
 */
package com.tallafen.scorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tallafen.scorer.api.ScorerClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Drives the engine through ScorerClient.handleRequest with match JSON in the app's own shape
 * (data_models Match/Team/Player as the app writes them). team1 = A (a1..a4) bats first against
 * team2 = B (b1..b4); a1 on strike, a2 at the other end, b1 bowling.
 */
public class ScorerClientTest {

    /**
     * The same mapper builds request JSON, writes the match for send, and parses every reply.
     */
    private static final ObjectMapper M = new ObjectMapper();
    private static final long TS = 1500000000000L; // epoch millis, past int range
    /**
     * JUnit 4 creates a new test instance for each test method, so each test gets its own
     * ScorerClient.
     */
    private final ScorerClient client = new ScorerClient();

    // ---- match JSON as the app writes it ----

    private static ObjectNode extras(String type, int count) {
        ObjectNode e = M.createObjectNode();
        // Every extras object carries all five keys, and only the key equal to type gets count. So
        // extras(null, 0) is the all-zero record used for fresh players and teams, and
        // extras("WIDE", 1) gives WIDE 1 with the other four at 0.
        for (String t : new String[] {"WIDE", "NO_BALL", "LEG_BYES", "BYES", "PENALTY"}) {
            e.put(t, t.equals(type) ? count : 0);
        }
        return e;
    }

    private static ObjectNode player(String id, String battingState) {
        // The id is the key the match state refers to, as in state.striker "a1"; the name is
        // derived from it as "P a1".
        ObjectNode p = M.createObjectNode().put("id", id).put("name", "P " + id).putNull("tag").put("timeStamp", TS);
        // Batting starts at zero with no dismissal. battingState is BATTING for openers and
        // NOT_BATTED otherwise, and NOT_BATTED players are the ones later offered as next batsmen.
        p.putObject("batting").put("state", battingState).put("runs", 0).put("balls", 0).put("fours", 0).put("sixes", 0)
                .putNull("dismissal");
        p.putObject("bowling").put("balls", 0).put("runs", 0).put("maidens", 0).put("wickets", 0).put("fours", 0)
                .put("sixes", 0).set("extras", extras(null, 0));
        return p;
    }

    private static ObjectNode team(String id, boolean openersIn) {
        // Team totals and extras start at zero and status is null. The engine appends one token
        // per ball to status, giving for example " 3 4" after a three and a four.
        ObjectNode t = M.createObjectNode().put("id", id).put("name", "Team " + id).put("timeStamp", TS)
                .put("total_runs", 0).put("total_balls", 0).put("total_wickets", 0);
        t.set("extras", extras(null, 0));
        t.putNull("status");
        for (int i = 1; i <= 4; i++) {
            // Ids are the lower-cased team id plus 1 to 4, so team "A" gets a1 to a4. With
            // openersIn, the first two are BATTING.
            t.withArray("players").add(player(id.toLowerCase() + i, openersIn && i <= 2 ? "BATTING" : "NOT_BATTED"));
        }
        t.putArray("commentary");
        return t;
    }

    private static ObjectNode match() {
        // With two overs, an innings runs to 12 counted balls unless wickets end it first.
        ObjectNode m = M.createObjectNode().put("id", "m1").put("name", "Test match").put("timeStamp", TS)
                .putNull("tag").put("number_of_overs", 2);
        // batting_team holds a team id ("A"), while striker, non_striker and bowler hold player
        // ids. winning_team stays null until the match ends.
        m.putObject("state").put("innings", "FIRST_INNINGS").put("batting_team", "A").putNull("winning_team")
                .put("striker", "a1").put("non_striker", "a2").put("bowler", "b1");
        // team1 bats first with both openers in; all of team2's players start NOT_BATTED.
        m.set("team1", team("A", true));
        m.set("team2", team("B", false));
        return m;
    }

    private static ObjectNode at(JsonNode node, String path) {
        // JsonNode.at returns a missing node for an absent path, so the cast fails unless the path
        // leads to an object. Tests use this to edit the builders' output in place before sending
        // it.
        return (ObjectNode) node.at(path);
    }

    // ---- requests ----

    private JsonNode send(JsonNode match, String request) throws Exception {
        // The match is serialized afresh on every call, so the engine never changes the caller's
        // ObjectNode. The same builder output can therefore be sent several times, as the maiden
        // checks do.
        return M.readTree(client.handleRequest(M.writeValueAsString(match), request));
    }

    /** An EngineEvent as the app sends it: extras null for a plain ball, else all five keys. */
    private JsonNode ball(JsonNode match, int runs, String extra, int count, String wicket) throws Exception {
        // A plain ball sends extras as JSON null; any extra sends the full five-key record, even
        // when its count is 0.
        String extrasJson = extra == null ? "null" : extras(extra, count).toString();
        // wicket is spliced in as raw text, so null becomes JSON null and the output of wicket()
        // becomes an object. Both state ids are null, and every ball is marked delivery_counted.
        return send(match, "{\"request_type\":\"UPDATE_SCORECARD\",\"previous_state_id\":null,\"updated_state_id\":null,"
                + "\"data\":{\"runs\":" + runs + ",\"extras\":" + extrasJson + ",\"delivery_counted\":true,\"wicket\":"
                + wicket + "}}");
    }

    private JsonNode ball(JsonNode match, int runs) throws Exception {
        // Shorthand for a plain ball: runs off the bat, with no extras and no wicket.
        return ball(match, runs, null, 0, null);
    }

    private static String wicket(String out, String type, String taker) {
        // assisting_wicket_taker is always null here. main_wicket_taker names the player credited,
        // and the engine does not credit that player for run-outs.
        return "{\"dismissed_player\":\"" + out + "\",\"dismissal_type\":\"" + type + "\",\"main_wicket_taker\":\""
                + taker + "\",\"assisting_wicket_taker\":null}";
    }

    private static int i(JsonNode r, String path) {
        // Paths are relative to match_data. asInt gives 0 on a missing node, so an assertion of 0
        // also passes when the field is absent.
        return r.at("/match_data" + path).asInt();
    }

    private static String s(JsonNode r, String path) {
        // textValue is null for anything that is not a JSON string.
        return r.at("/match_data" + path).textValue();
    }

    private static List<String> ids(JsonNode r, String path) {
        List<String> ids = new ArrayList<>();
        // The path is absolute within the reply, for example "/batsman_to_select". Ids come back
        // in array order, and a missing list yields an empty one.
        for (JsonNode p : r.at(path + "/players")) {
            ids.add(p.get("id").textValue());
        }
        return ids;
    }

    /**
     * Pointers to a1, a2 and b1 inside match_data, by their position in the builders' player
     * arrays.
     */
    private static final String A1 = "/team1/players/0", A2 = "/team1/players/1", B1 = "/team2/players/0";

    // ---- request types ----

    @Test
    public void initializeReturnsTheMatchUnchanged() throws Exception {
        ObjectNode m = match();
        JsonNode r = send(m, "{\"request_id\":\"r1\",\"request_type\":\"INITIALIZE\",\"data\":null}");
        // INITIALIZE changes nothing and reports success.
        assertEquals("INITIALIZE_SUCCESS", r.get("response_code").textValue());
        // every key the app writes is read and written back under the same name
        assertEquals(m, r.get("match_data"));
        // Both selector keys are present even when no selection is due, and error is JSON null on
        // success.
        assertTrue(r.has("bowler_to_select") && r.get("error").isNull());
    }

    /**
     * Traces runs off the bat. A 3 goes to a1, b1 and team A, and the odd run swaps strike. a2
     * then hits a 4, which counts as a four for both batsman and bowler, and strike stays put
     * after even runs.
     */
    @Test
    public void runsGoToStrikerBowlerAndTeamAndOddRunsSwapStrike() throws Exception {
        JsonNode r = ball(match(), 3);
        assertEquals(3, i(r, "/team1/total_runs"));
        assertEquals(1, i(r, "/team1/total_balls"));
        assertEquals(3, i(r, A1 + "/batting/runs"));
        assertEquals(1, i(r, A1 + "/batting/balls"));
        assertEquals(3, i(r, B1 + "/bowling/runs"));
        assertEquals(1, i(r, B1 + "/bowling/balls"));
        assertEquals("a2", s(r, "/state/striker"));
        assertEquals("a1", s(r, "/state/non_striker"));

        // Passing back match_data continues from the state after the first ball.
        r = ball(r.get("match_data"), 4);
        assertEquals(4, i(r, A2 + "/batting/runs"));
        assertEquals(1, i(r, A2 + "/batting/fours"));
        assertEquals(1, i(r, B1 + "/bowling/fours"));
        assertEquals(7, i(r, "/team1/total_runs"));
        assertEquals("a2", s(r, "/state/striker"));
        assertEquals(" 3 4", s(r, "/team1/status"));

        // extras whose counts are all 0 are a plain ball: the runs and the ball still count
        r = ball(match(), 2, "WIDE", 0, null);
        assertEquals(2, i(r, "/team1/total_runs"));
        assertEquals(1, i(r, "/team1/total_balls"));
        assertEquals(2, i(r, A1 + "/batting/runs"));
        assertEquals(2, i(r, B1 + "/bowling/runs"));
    }

    /**
     * Walks one sequence of extras and carries the totals forward. After a wide of 1, a no-ball of
     * 1 plus 2, a bye of 1 and two leg byes, team A has 1+3+1+2 = 7 runs from 2 counted balls.
     * Over the same balls, b1 has been charged only 1+3 = 4.
     */
    @Test
    public void extrasCountForTeamAndOnlyWidesAndNoBallsForBowler() throws Exception {
        // wide: 1 to team and bowler, no ball counted anywhere, strike kept
        JsonNode r = ball(match(), 0, "WIDE", 1, null);
        assertEquals(1, i(r, "/team1/total_runs"));
        assertEquals(0, i(r, "/team1/total_balls"));
        assertEquals(1, i(r, "/team1/extras/WIDE"));
        assertEquals(1, i(r, B1 + "/bowling/runs"));
        assertEquals(0, i(r, B1 + "/bowling/balls"));
        assertEquals(1, i(r, B1 + "/bowling/extras/WIDE"));
        assertEquals(0, i(r, A1 + "/batting/balls"));
        assertEquals("a1", s(r, "/state/striker"));

        // no-ball with 2 off the bat: batsman gets runs and a ball faced, bowler charged 3, no ball
        r = ball(r.get("match_data"), 2, "NO_BALL", 1, null);
        // The team gets the no-ball's 1 plus 2 off the bat, so its total goes from 1 to 4.
        assertEquals(4, i(r, "/team1/total_runs"));
        assertEquals(0, i(r, "/team1/total_balls"));
        assertEquals(2, i(r, A1 + "/batting/runs"));
        assertEquals(1, i(r, A1 + "/batting/balls"));
        assertEquals(4, i(r, B1 + "/bowling/runs"));
        assertEquals(0, i(r, B1 + "/bowling/balls"));
        assertEquals(1, i(r, B1 + "/bowling/extras/NO_BALL"));
        assertEquals("a1", s(r, "/state/striker"));

        // bye: team only, the ball counts, an odd bye swaps strike
        r = ball(r.get("match_data"), 0, "BYES", 1, null);
        assertEquals(5, i(r, "/team1/total_runs"));
        assertEquals(1, i(r, "/team1/total_balls"));
        assertEquals(1, i(r, "/team1/extras/BYES"));
        assertEquals(2, i(r, A1 + "/batting/runs"));
        // Byes leave the bowler's runs at 4, yet his count of balls rises to 1.
        assertEquals(4, i(r, B1 + "/bowling/runs"));
        assertEquals(1, i(r, B1 + "/bowling/balls"));
        assertEquals(0, i(r, B1 + "/bowling/extras/BYES"));
        assertEquals("a2", s(r, "/state/striker"));

        // two leg byes: team only, strike kept
        r = ball(r.get("match_data"), 0, "LEG_BYES", 2, null);
        assertEquals(7, i(r, "/team1/total_runs"));
        assertEquals(2, i(r, "/team1/total_balls"));
        assertEquals(2, i(r, "/team1/extras/LEG_BYES"));
        // After the odd bye a2 is on strike, so the leg byes count as a ball faced by a2 while
        // adding no runs to a2.
        assertEquals(1, i(r, A2 + "/batting/balls"));
        assertEquals(0, i(r, A2 + "/batting/runs"));
        assertEquals(4, i(r, B1 + "/bowling/runs"));
        assertEquals("a2", s(r, "/state/striker"));
        // Each extra token joins a count to a suffix: 1WD, 3NB (the no-ball plus bat runs), 1B and
        // 2LB.
        assertEquals(" 1WD 3NB 1B 2LB", s(r, "/team1/status"));

        // penalty runs go to the team alone; runs off the bat on that ball still count as usual
        r = ball(r.get("match_data"), 1, "PENALTY", 5, null);
        // 7 + 5 penalty + 1 off the bat = 13. The bowler goes from 4 to 5 for the bat run only,
        // and the single hands strike back to a1.
        assertEquals(13, i(r, "/team1/total_runs"));
        assertEquals(1, i(r, A2 + "/batting/runs"));
        assertEquals(5, i(r, B1 + "/bowling/runs"));
        assertEquals("a1", s(r, "/state/striker"));
    }

    /**
     * A bowled wicket counts a ball, marks the batsman OUT with wicket_no 1, credits b1, and
     * empties the striker slot.
     */
    @Test
    public void wicketsAreRecordedAndOnlyNonRunOutsCreditTheBowler() throws Exception {
        JsonNode r = ball(match(), 0, null, 0, wicket("a1", "BOWLED", "b1"));
        assertEquals(1, i(r, "/team1/total_wickets"));
        assertEquals(1, i(r, "/team1/total_balls"));
        assertEquals("OUT", s(r, A1 + "/batting/state"));
        assertEquals("BOWLED", s(r, A1 + "/batting/dismissal/dismissal_type"));
        assertEquals(1, i(r, A1 + "/batting/dismissal/wicket_no"));
        assertEquals(1, i(r, B1 + "/bowling/wickets"));
        assertTrue(r.at("/match_data/state/striker").isNull());
        assertEquals("a2", s(r, "/state/non_striker"));
        // One slot is to be filled, chosen from the players still NOT_BATTED; a2 is already in.
        assertEquals(1, r.at("/batsman_to_select/select_size").asInt());
        assertEquals(Arrays.asList("a3", "a4"), ids(r, "/batsman_to_select"));
        // A wicket ball adds the token W.
        assertEquals(" W", s(r, "/team1/status"));

        // run out off a completed single: the run counts, the bowler gets no wicket
        r = ball(match(), 1, null, 0, wicket("a2", "RUN_OUT", "b2"));
        assertEquals(1, i(r, "/team1/total_runs"));
        assertEquals(1, i(r, A1 + "/batting/runs"));
        assertEquals("OUT", s(r, A2 + "/batting/state"));
        // For a run-out, neither the bowler b1 nor b2, who is named as taker, gets a wicket.
        assertEquals(0, i(r, B1 + "/bowling/wickets"));
        assertEquals(0, i(r, "/team2/players/1/bowling/wickets"));
        // The dismissed a2 leaves the striker slot empty, and a1, who scored the single, stands as
        // non-striker.
        assertTrue(r.at("/match_data/state/striker").isNull());
        assertEquals("a1", s(r, "/state/non_striker"));
    }

    /**
     * b1's over starts at 5 counted balls, with five dots in the status. A wide on what would be
     * the sixth ball leaves the over open, and the next legal ball closes it.
     */
    @Test
    public void sixthCountedBallEndsTheOverAndAsksForAnotherBowler() throws Exception {
        ObjectNode m = match();
        at(m, "/team1").put("total_balls", 5).put("status", " 0 0 0 0 0");
        at(m, B1 + "/bowling").put("balls", 5);

        JsonNode r = ball(m, 0, "WIDE", 1, null);
        // A wide adds no counted ball, so the count stays at 5 and no new bowler is asked for.
        assertTrue(r.get("bowler_to_select").isNull());
        assertEquals("b1", s(r, "/state/bowler"));

        r = ball(r.get("match_data"), 0);
        assertEquals(6, i(r, "/team1/total_balls"));
        assertEquals(6, i(r, B1 + "/bowling/balls"));
        // At the end of the over the bowler slot is cleared, and team B is offered without b1, who
        // has just bowled.
        assertTrue(r.at("/match_data/state/bowler").isNull());
        assertEquals(Arrays.asList("b2", "b3", "b4"), ids(r, "/bowler_to_select"));
        // The dot ball left a1 on strike, and the change of ends at the end of the over hands
        // strike to a2.
        assertEquals("a2", s(r, "/state/striker"));
        assertEquals("a1", s(r, "/state/non_striker"));
        // A closed over gets a trailing " |" token.
        assertEquals(" 0 0 0 0 0 1WD 0 |", s(r, "/team1/status"));
        assertEquals(0, i(r, B1 + "/bowling/maidens")); // the wide spoils the maiden
        // Only 6 of the 12 balls allowed in two overs are gone, so the innings goes on.
        assertEquals("FIRST_INNINGS", s(r, "/state/innings"));

        // a wicket keeps a maiden, a run taken on a run-out spoils it
        at(m, "/team1").put("status", " 0 0 0 0 0");
        // m is only ever serialized by send, so these balls restart from the same five-ball state.
        // The bowled ball completes six scoreless deliveries, which counts as a maiden.
        r = ball(m, 0, null, 0, wicket("a2", "BOWLED", "b1"));
        assertEquals(1, i(r, B1 + "/bowling/maidens"));
        r = ball(m, 1, null, 0, wicket("a2", "RUN_OUT", "b1"));
        // A run scored on a wicket ball is written as count+W, here 1+W.
        assertEquals(" 0 0 0 0 0 1+W |", s(r, "/team1/status"));
        assertEquals(0, i(r, B1 + "/bowling/maidens"));
    }

    /**
     * With one over allowed and 5 balls gone, a single completes the first innings. Team B takes
     * the bat, both selections reset, and the sides swap roles.
     */
    @Test
    public void lastBallOfTheFirstInningsHandsTheBatToTheOtherTeam() throws Exception {
        ObjectNode m = match();
        m.put("number_of_overs", 1);
        at(m, "/team1").put("total_balls", 5);
        JsonNode r = ball(m, 1);
        assertEquals("SECOND_INNINGS", s(r, "/state/innings"));
        assertEquals("B", s(r, "/state/batting_team"));
        assertTrue(r.at("/match_data/state/striker").isNull());
        assertTrue(r.at("/match_data/state/bowler").isNull());
        // Two openers are to be chosen from all four of team B, and all four of team A are offered
        // to bowl.
        assertEquals(2, r.at("/batsman_to_select/select_size").asInt());
        assertEquals(Arrays.asList("b1", "b2", "b3", "b4"), ids(r, "/batsman_to_select"));
        assertEquals(Arrays.asList("a1", "a2", "a3", "a4"), ids(r, "/bowler_to_select"));
    }

    /** Second innings: B (team2) chases A's 10, b1 and b2 batting, a1 bowling, one over a side. */
    private static ObjectNode chase(int runs, int balls) {
        ObjectNode m = match();
        m.put("number_of_overs", 1);
        at(m, "/state").put("innings", "SECOND_INNINGS").put("batting_team", "B").put("striker", "b1")
                .put("non_striker", "b2").put("bowler", "a1");
        // Six balls in a one-over match mark team A's innings as complete, and its 10 runs set a
        // target of 11.
        at(m, "/team1").put("total_runs", 10).put("total_balls", 6);
        at(m, "/team2").put("total_runs", runs).put("total_balls", balls);
        return m;
    }

    /**
     * From 8 in 2 balls, a two levels the score at 10 with balls still to come, so play goes on; a
     * single then passes A. From 8 in 5 balls, a two levels the score on the last ball, which ties
     * the match.
     */
    @Test
    public void secondInningsEndsWithAWinnerOrATie() throws Exception {
        JsonNode r = ball(chase(8, 2), 2);
        assertEquals("SECOND_INNINGS", s(r, "/state/innings")); // level is not enough
        r = ball(r.get("match_data"), 1);
        assertEquals("MATCH_END", s(r, "/state/innings"));
        assertEquals("B", s(r, "/state/winning_team"));

        r = ball(chase(8, 5), 2);
        assertEquals("MATCH_END", s(r, "/state/innings"));
        assertEquals("MATCH_TIED", s(r, "/state/winning_team"));
    }

    /**
     * UPDATE_PLAYER names both batsmen and the bowler at once. a4 and b2 arrive with null records,
     * which the engine must then fill.
     */
    @Test
    public void updatePlayerPutsInBothBatsmenAndTheBowler() throws Exception {
        ObjectNode m = match();
        at(m, "/team1/players/3").putNull("batting");
        at(m, "/team2/players/1").putNull("bowling");
        JsonNode r = send(m, "{\"request_id\":null,\"request_type\":\"UPDATE_PLAYER\",\"data\":{\"updated_state_id\":null,"
                + "\"striker\":\"a3\",\"non_striker\":\"a4\",\"bowler\":\"b2\"}}");
        assertEquals("a3", s(r, "/state/striker"));
        assertEquals("a4", s(r, "/state/non_striker"));
        assertEquals("b2", s(r, "/state/bowler"));
        assertEquals("BATTING", s(r, "/team1/players/2/batting/state"));
        assertEquals("BATTING", s(r, "/team1/players/3/batting/state"));
        // This would read 0 even with no record at all, so the wide below checks that b2's bowling
        // record really exists.
        assertEquals(0, i(r, "/team2/players/1/bowling/balls"));

        // the new bowler's fresh figures take a wide
        r = ball(r.get("match_data"), 0, "WIDE", 1, null);
        assertEquals(1, i(r, "/team2/players/1/bowling/extras/WIDE"));
        assertEquals(1, i(r, "/team2/players/1/bowling/runs"));
    }

    /**
     * a1 is marked OUT by hand, and bowling a2 leaves a3 and a4 to bat, so the innings continues.
     * Once a4 comes in, running out a3 leaves a4 alone, and with a four-player side that ends the
     * innings all out.
     */
    @Test
    public void newBatsmanKeepsTheSurvivorInAndTheLastWicketEndsTheInnings() throws Exception {
        ObjectNode m = match();
        at(m, A1 + "/batting").put("state", "OUT").putObject("dismissal").put("dismissal_type", "BOWLED");
        at(m, "/team1/players/3").putNull("batting"); // a4 yet to bat, with no batting record
        at(m, "/state").put("striker", "a2").put("non_striker", "a3");
        JsonNode r = ball(m, 0, null, 0, wicket("a2", "BOWLED", "b1"));
        assertEquals("FIRST_INNINGS", s(r, "/state/innings")); // a3 and a4 are left

        // Only striker is sent, so the survivor a3 stays on as non-striker.
        r = send(r.get("match_data"), "{\"request_type\":\"UPDATE_PLAYER\",\"data\":{\"striker\":\"a4\"}}");
        assertEquals("a4", s(r, "/state/striker"));
        assertEquals("a3", s(r, "/state/non_striker"));

        r = ball(r.get("match_data"), 0, null, 0, wicket("a3", "RUN_OUT", "b1"));
        assertEquals("SECOND_INNINGS", s(r, "/state/innings")); // all out: a4 alone is left
        assertEquals("B", s(r, "/state/batting_team"));
    }

    @Test
    public void toggleStrikeSwapsTheBatsmen() throws Exception {
        // TOGGLE_STRIKE needs no data and counts no ball.
        JsonNode r = send(match(), "{\"request_type\":\"TOGGLE_STRIKE\"}");
        assertEquals("a2", s(r, "/state/striker"));
        assertEquals("a1", s(r, "/state/non_striker"));
        assertEquals(0, i(r, "/team1/total_balls"));
    }

    /**
     * INNINGS_END ends the first innings at any score. In the second innings it decides the result
     * from the totals as they stand, so B's 3 against A's 10 gives A the match.
     */
    @Test
    public void inningsEndIsForcedWhateverTheScore() throws Exception {
        JsonNode r = send(match(), "{\"request_type\":\"INNINGS_END\"}");
        assertEquals("SECOND_INNINGS", s(r, "/state/innings"));
        assertEquals("B", s(r, "/state/batting_team"));

        r = send(chase(3, 2), "{\"request_type\":\"INNINGS_END\"}");
        assertEquals("MATCH_END", s(r, "/state/innings"));
        assertEquals("A", s(r, "/state/winning_team"));
    }

    @Test
    public void unknownRequestTypeIsRefused() {
        // A request type the engine does not know raises an exception rather than producing an
        // error reply.
        assertThrows(IllegalArgumentException.class,
                () -> send(match(), "{\"request_type\":\"UNDO\"}"));
    }
}
