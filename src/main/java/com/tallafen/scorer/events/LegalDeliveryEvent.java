/*
 * Records one legal ball: the striker's runs and balls faced, the batting team's total and ball
 * count, and the bowler's balls and runs conceded all grow, with a four or six counted when runs
 * is exactly 4 or 6. An odd run count swaps striker and non-striker. The batting and bowling
 * scorecards are resolved from the match state and updated in place.
 */
package com.tallafen.scorer.events;

import com.tallafen.schema.BattingInning;
import com.tallafen.schema.BowlingInning;
import com.tallafen.schema.MatchData;
import com.tallafen.schema.MatchState;
import com.tallafen.schema.Player;
import com.tallafen.schema.Scorecard;
import com.tallafen.schema.ScorerResponse;
import com.tallafen.scorer.utils.MatchDataUtils;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;

/**
 * Represents a delivery event for a legal ball
 */
@AllArgsConstructor
@EqualsAndHashCode
public class LegalDeliveryEvent implements Event {

  /**
   * Runs credited to striker, team and bowler alike; EventTransformer passes 0 for a wicket other
   * than a run out, and the delivery's runs otherwise.
   */
  int runs;

  @Override
  public ScorerResponse actionEvent(ScorerResponse scorerResponse) {
    MatchData matchData = scorerResponse.getMatchData();
    MatchState matchState = matchData.getState();
    // Both ends are read before any change, so the swap below uses the positions at the start of
    // the ball.
    String striker = matchState.getStriker();
    String nonStriker = matchState.getNonStriker();
    String bowler = matchState.getBowler();

    Scorecard battingTeamScorecard = matchData.getTeam1();
    Scorecard bowlingTeamScorecard = matchData.getTeam2();
    String battingTeam = matchData.getState().getBattingTeam();
    // As elsewhere, team1 is taken as batting unless team2's id matches the batting team.
    if (battingTeam.equals(bowlingTeamScorecard.getId())) {
      Scorecard tempScorecard = battingTeamScorecard;
      battingTeamScorecard = bowlingTeamScorecard;
      bowlingTeamScorecard = tempScorecard;
    }


    // The helper updates the scorecard in place and returns the same object, so the reassignment
    // changes nothing.
    battingTeamScorecard = handleBattingInningChanges(battingTeamScorecard, striker);
    //Update team score stats
    battingTeamScorecard.setTotalRuns(battingTeamScorecard.getTotalRuns() + runs);
    //Update team's ball count
    battingTeamScorecard.setTotalBalls(battingTeamScorecard.getTotalBalls() + 1);

    handleBowlingInningChanges(bowlingTeamScorecard, bowler);

    // For example, 1 or 3 runs swap the batsmen, while 0, 2, 4 or 6 leave them where they are.
    if (runs % 2 == 1) {
      matchState.setStriker(nonStriker);
      matchState.setNonStriker(striker);
    }

    return scorerResponse;
  }

  private Scorecard handleBattingInningChanges(Scorecard scorecard, String strikerId) {
    Player batsman = MatchDataUtils.findPlayer(scorecard, strikerId);
    BattingInning battingInning = batsman.getBatting();
    //Update batsman individual score stats
    battingInning.setRuns(battingInning.getRuns() + runs);
    battingInning.setBalls(battingInning.getBalls() + 1);
    // A boundary is counted purely from the run count, so four runs taken between the wickets also
    // count as a four.
    switch (runs) {
      case 4:
        battingInning.setFours(battingInning.getFours() + 1);
        break;
      case 6:
        battingInning.setSixes(battingInning.getSixes() + 1);
        break;
    }
    return scorecard;
  }

  private Scorecard handleBowlingInningChanges(Scorecard scorecard, String bowlerId) {
    Player bowler = MatchDataUtils.findPlayer(scorecard, bowlerId);
    BowlingInning bowlingInning = bowler.getBowling();
    //Update bowler individual score stats
    bowlingInning.setBalls(bowlingInning.getBalls() + 1);
    bowlingInning.setRuns(bowlingInning.getRuns() + runs);
    switch (runs) {
      case 4:
        bowlingInning.setFours(bowlingInning.getFours() + 1);
        break;
      case 6:
        bowlingInning.setSixes(bowlingInning.getSixes() + 1);
        break;
    }
    return scorecard;
  }
}
