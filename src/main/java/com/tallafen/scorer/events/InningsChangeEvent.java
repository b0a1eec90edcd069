/*
 * Decides, after a delivery or on request, whether the current innings is over and advances the
 * match state. In the first innings, once every ball is bowled or the side is all out, it hands
 * the bat to the other side, clears striker, non-striker and bowler, and lists candidates for two
 * new batsmen and a bowler on the response. In the second innings it also ends when the chasing
 * side passes the first-innings total, then records the winner or a tie. With validation off, both
 * checks are skipped.
 */
package com.tallafen.scorer.events;

import com.tallafen.schema.BatsmanToSelect;
import com.tallafen.schema.BowlerToSelect;
import com.tallafen.schema.MatchData;
import com.tallafen.schema.MatchInnings;
import com.tallafen.schema.Player;
import com.tallafen.schema.Scorecard;
import com.tallafen.schema.ScorerResponse;
import com.tallafen.scorer.utils.MatchDataUtils;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * Checks if an innings has ended. That can be because of all out, over exhaustion or target
 * chasing. In any case, set up the current match state with new innings
 */
@AllArgsConstructor
@EqualsAndHashCode
public class InningsChangeEvent implements Event {

  //When false, the innings is ended without checking whether it is actually over.
  boolean validate;

  @Override
  public ScorerResponse actionEvent(ScorerResponse scorerResponse) {
    MatchData matchData = scorerResponse.getMatchData();

    Scorecard battingTeamScorecard = matchData.getTeam1();
    Scorecard bowlingTeamScorecard = matchData.getTeam2();
    String battingTeam = matchData.getState().getBattingTeam();
    // Id of the side not batting now, which becomes the batting side if the first innings ends.
    String bowlingTeam = bowlingTeamScorecard.getId();
    if (bowlingTeamScorecard.getId().equals(battingTeam)) {
      Scorecard tempScorecard = battingTeamScorecard;
      battingTeamScorecard = bowlingTeamScorecard;
      bowlingTeamScorecard = tempScorecard;
      bowlingTeam = bowlingTeamScorecard.getId();
    }

    // A full innings is numberOfOvers * 6 balls; for example, 20 overs gives 120, matched exactly
    // against the batting side's ball count.
    int numberOfOvers = matchData.getNumberOfOvers();
    String striker = matchData.getState().getStriker();
    String nonStriker = matchData.getState().getNonStriker();


    if (matchData.getState().getInnings() == MatchInnings.FIRST_INNINGS) {
      boolean allOut = MatchDataUtils.checkAllOut(battingTeamScorecard, striker, nonStriker);
      if (!validate || (battingTeamScorecard.getTotalBalls() == numberOfOvers * 6 || allOut)) {
        BatsmanToSelect batsmanToSelect = new BatsmanToSelect();
        batsmanToSelect.setSelectSize(2);
        // Candidates for the new opening pair come from the side that has just bowled, and new
        // bowlers from the side that has just batted.
        List<Player> availablePlayers =
            MatchDataUtils.findEligibleBatsmen(bowlingTeamScorecard, null, null);
        batsmanToSelect.setPlayers(availablePlayers);
        BowlerToSelect bowlerToSelect = new BowlerToSelect();
        bowlerToSelect.setPlayers(MatchDataUtils.findEligibleBowlers(battingTeamScorecard, null));

        scorerResponse.setBatsmanToSelect(batsmanToSelect);
        scorerResponse.setBowlerToSelect(bowlerToSelect);

        // Striker, non-striker and bowler are left null until players are chosen from the
        // selection lists set above.
        scorerResponse.getMatchData().getState().setInnings(MatchInnings.SECOND_INNINGS);
        scorerResponse.getMatchData().getState().setBattingTeam(bowlingTeam);
        scorerResponse.getMatchData().getState().setStriker(null);
        scorerResponse.getMatchData().getState().setNonStriker(null);
        scorerResponse.getMatchData().getState().setBowler(null);
      }
    } else if (matchData.getState().getInnings() == MatchInnings.SECOND_INNINGS) {
      boolean allOut = MatchDataUtils.checkAllOut(battingTeamScorecard, striker, nonStriker);
      boolean hasScoredMore;
      // Passing the target needs strictly more runs; for example, 150 against a first-innings 150
      // does not end the innings by itself.
      if (battingTeamScorecard.getTotalRuns() > bowlingTeamScorecard.getTotalRuns()) {
        hasScoredMore = true;
      } else {
        hasScoredMore = false;
      }
      if (!validate || battingTeamScorecard.getTotalBalls() == numberOfOvers * 6
          || hasScoredMore || allOut) {
        // With a first-innings 150 and a chase reaching 151, the chasing side is recorded as
        // winner; at 150 each, MATCH_TIED is recorded, which here happens only once balls run out,
        // the side is all out or validation is off.
        matchData.getState().setInnings(MatchInnings.MATCH_END);
        // bowlingTeamScorecard here is the side that batted first, not always team1.
        int firstInningsScore = bowlingTeamScorecard.getTotalRuns();
        int secondInningsScore = battingTeamScorecard.getTotalRuns();
        if (firstInningsScore > secondInningsScore) {
          matchData.getState().setWinningTeam(bowlingTeamScorecard.getId());
        } else if (secondInningsScore > firstInningsScore) {
          matchData.getState().setWinningTeam(battingTeamScorecard.getId());
        } else {
          matchData.getState().setWinningTeam("MATCH_TIED");
        }
      }
    }
    // Any other innings value, such as a match already ended, leaves the state unchanged.
    return scorerResponse;
  }
}
