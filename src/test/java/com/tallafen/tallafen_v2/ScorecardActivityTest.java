/*
 * Drives the scorecard screen under Robolectric. Each test builds teams and a match in memory,
 * stores the match through AppData, opens ScorecardActivity with the match id in the "matchId"
 * extra, and reads back what the views show. The texts helper flattens every visible TextView
 * under a view into one "|"-joined string, so one assertion can check a whole innings as a
 * substring. idle drains the main looper after each launch or click, so queued work has run before
 * anything is read. The dismissal test binds the batsman adapter directly, and the last test
 * expects an unknown id to finish the activity.
 */
package com.tallafen.tallafen_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tallafen.tallafen_v2.activities.ScorecardActivity;
import com.tallafen.tallafen_v2.adapters.ScorecardBatsmanRecyclerViewAdapter;
import com.tallafen.tallafen_v2.data_models.Dismissal;
import com.tallafen.tallafen_v2.data_models.Match;
import com.tallafen.tallafen_v2.data_models.Player;
import com.tallafen.tallafen_v2.data_models.Team;
import com.tallafen.tallafen_v2.storage.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScorecardActivityTest {

    /** A 2-over match in its second innings, left as the engine leaves it: Lions made 20/2, Tigers are 11/1. */
    @Test
    public void scorecardShowsBothInningsAndBothSquads() {
        // Each team gets five players named prefix plus 1 to 5, with tags prefix#1 to prefix#5, so
        // the rows read L1…L5 and T1…T5.
        Team lions = team("Lions", "L"), tigers = team("Tigers", "T");
        Match match = new Match();
        match.setName("Final");
        match.setNumber_of_overs(2);
        match.setTeam1(lions);
        match.setTeam2(tigers);
        // The second innings is set, with Tigers batting; the assertions below expect that innings
        // to be shown first.
        match.getState().setInnings("SECOND_INNINGS");
        match.getState().setBatting_team(tigers.getId());
        totals(lions, 20, 12, 2);
        lions.getExtras().setWIDE(1);
        // Bowler index 0 and fielder index 1 of Tigers give "c T2 b T1" in the expected
        // first-innings text.
        bat(lions, 0, "OUT", 10, 6, out("CAUGHT", tigers, 0, 1));
        bat(lions, 1, "BATTING", 8, 4, null);
        // A fielder of -1 leaves no assisting wicket taker, so this dismissal is expected as "b
        // T1".
        bat(lions, 2, "OUT", 1, 2, out("BOWLED", tigers, 0, -1));
        bowl(tigers, 0, 6, 11, 2);
        bowl(tigers, 1, 6, 9, 0);
        totals(tigers, 11, 7, 1);
        bat(tigers, 2, "OUT", 4, 3, out("LBW", lions, 0, -1));
        bat(tigers, 3, "BATTING", 7, 4, null);
        bowl(lions, 0, 7, 11, 1);
        // The match is appended to whatever matches are already stored and the whole list is
        // saved, so the activity can find it by id.
        AppData appData = AppData.getInstance(RuntimeEnvironment.getApplication());
        List<Match> all = appData.getAllMatches();
        all.add(match);
        appData.saveAllMatches(all);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScorecardActivity.class).putExtra("matchId", match.getId());
        ScorecardActivity activity = Robolectric.buildActivity(ScorecardActivity.class, intent).setup().get();
        idle();
        TabLayout tabs = activity.findViewById(R.id.activity_scorecard_tabs);
        assertEquals("Scorecard|Squad - Lions|Squad - Tigers",
                tabs.getTabAt(0).getText() + "|" + tabs.getTabAt(1).getText() + "|" + tabs.getTabAt(2).getText());

        // the current (second) innings is shown first
        String second = texts(activity.findViewById(R.id.fragment_scorecard_fragment_container));
        // The strike rate is runs*100/balls: 4 off 3 balls gives 133.33. Eleven runs off 7 balls
        // is 1.1 overs at 11*6/7 = 9.43. T1, T2 and T5 were given no batting state and follow the
        // totals. L1's 7 balls, 11 runs and 1 wicket fill the bowling row.
        assertTrue(second, second.contains("Tigers|T3|lbw b L1|4|3|0|0|133.33|T4|not out|7|4|0|0|175|"
                + "W - 0, NB - 0, LB - 0, B - 0|11/1 (1.1) RR: 9.43|T1, T2, T5, |Lions|L1|1.1|0|11|1|9.43"));

        // This button switches the fragment container to Lions' innings.
        activity.findViewById(R.id.fragment_scorecard_innings_change_innings_first).performClick();
        idle();
        String first = texts(activity.findViewById(R.id.fragment_scorecard_fragment_container));
        // Twenty runs off 12 balls is 2.0 overs at a rate of 10. The setWIDE(1) above appears as
        // "W - 1". T1 conceded 11 off 6 balls, an economy of 11.
        assertTrue(first, first.contains("Lions|L1|c T2 b T1|10|6|0|0|166.67|L2|not out|8|4|0|0|200|L3|b T1|1|2|0|0|50|"
                + "W - 1, NB - 0, LB - 0, B - 0|20/2 (2.0) RR: 10|L4, L5, |Tigers|T1|1.0|0|11|2|11|T2|1.0|0|9|0|9"));

        ViewPager pager = activity.findViewById(R.id.activity_scorecard_container);
        // texts reads the whole pager, so after moving to the third page both squads' names and
        // tags are expected in it.
        pager.setCurrentItem(2);
        idle();
        String squads = texts(pager);
        assertTrue(squads, squads.contains("L1|L#1|L2|L#2|L3|L#3|L4|L#4|L5|L#5"));
        assertTrue(squads, squads.contains("T1|T#1|T2|T#2|T3|T#3|T4|T#4|T5|T#5"));
    }

    @Test
    public void dismissalTextsNameBowlerAndFielderOrFallBackWhenUnknown() {
        Team batting = team("Lions", "L"), fielding = team("Tigers", "T");
        // Index 3 of Tigers is the main taker here, and the run out is expected to name only it:
        // "run out( T4 )".
        bat(batting, 0, "OUT", 0, 1, out("RUN_OUT", fielding, 3, -1));
        bat(batting, 1, "OUT", 0, 1, out("STUMPED", fielding, 1, -1));
        bat(batting, 2, "OUT", 0, 1, out("HIT_WICKET", fielding, 1, -1));
        // A catch with no assisting taker is expected to fall back to "caught out".
        bat(batting, 3, "OUT", 0, 1, out("CAUGHT", fielding, 1, -1));
        // The taker comes from the batting side and so is not in the fielding team the adapter
        // gets, and the expected text falls back to "out".
        bat(batting, 4, "OUT", 0, 1, out("BOWLED", batting, 0, -1));
        ScorecardBatsmanRecyclerViewAdapter adapter = new ScorecardBatsmanRecyclerViewAdapter(batting.getPlayers(), fielding);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            // A bare FrameLayout serves only as the parent to inflate each row into, with view
            // type 0.
            ScorecardBatsmanRecyclerViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
            adapter.onBindViewHolder(holder, i);
            shown.append(holder.player_batting_status.getText()).append('|');
        }
        assertEquals("run out( T4 )|stumped b T2|hit wicket|caught out|out|", shown.toString());
    }

    @Test
    public void unknownMatchIdClosesTheScorecard() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScorecardActivity.class).putExtra("matchId", "no-such-match");
        assertTrue(Robolectric.buildActivity(ScorecardActivity.class, intent).setup().get().isFinishing());
    }

    private static Team team(String name, String prefix) {
        Team team = new Team();
        team.setName(name);
        for (int i = 1; i <= 5; i++) {
            Player player = new Player();
            player.setName(prefix + i);
            player.setTag(prefix + "#" + i);
            team.getPlayers().add(player);
        }
        return team;
    }

    private static void totals(Team team, int runs, int balls, int wickets) {
        team.setTotal_runs(runs);
        team.setTotal_balls(balls);
        team.setTotal_wickets(wickets);
    }

    /**
     * bowler and fielder are indexes into the fielding team's players; a negative fielder leaves
     * the assisting taker unset.
     */
    private static Dismissal out(String type, Team fielding, int bowler, int fielder) {
        Dismissal dismissal = new Dismissal();
        dismissal.setDismissal_type(type);
        dismissal.setMain_wicket_taker(fielding.getPlayers().get(bowler).getId());
        if (fielder >= 0) dismissal.setAssisting_wicket_taker(fielding.getPlayers().get(fielder).getId());
        return dismissal;
    }

    private static void bat(Team team, int i, String state, int runs, int balls, Dismissal dismissal) {
        Player player = team.getPlayers().get(i);
        player.getBatting().setState(state);
        player.getBatting().setRuns(runs);
        player.getBatting().setBalls(balls);
        player.getBatting().setDismissal(dismissal);
    }

    private static void bowl(Team team, int i, int balls, int runs, int wickets) {
        Player player = team.getPlayers().get(i);
        player.getBowling().setBalls(balls);
        player.getBowling().setRuns(runs);
        player.getBowling().setWickets(wickets);
    }

    /** The shown TextViews' texts, in layout order, joined by "|". */
    private static String texts(View view) {
        // Views that are invisible or gone contribute nothing, and neither does their subtree.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                // Empty results are skipped, so hidden or blank views never leave doubled
                // separators.
                if (!text.isEmpty()) out.append(out.length() > 0 ? "|" : "").append(text);
            }
        }
        return out.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
