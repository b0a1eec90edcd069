/*
 * Adds one delivery's extras counts to running totals: every type in the map goes onto the batting
 * team's extras, while only wides and no-balls are also charged to the current bowler. It finds
 * which of team1 and team2 is batting from the match state, updates both scorecards in place and
 * returns the response it received.
 */
package com.tallafen.scorer.events;

import com.tallafen.schema.BowlingInning;
import com.tallafen.schema.ExtrasType;
import com.tallafen.schema.MatchData;
import com.tallafen.schema.Player;
import com.tallafen.schema.Scorecard;
import com.tallafen.schema.ScorerResponse;
import com.tallafen.scorer.exception.IllegalMatchDataException;
import com.tallafen.scorer.utils.MatchDataUtils;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;

import java.util.Map;

/**
 * Represents updation of extras in scorecards
 */
@AllArgsConstructor
@EqualsAndHashCode
public class ExtrasUpdateEvent implements Event {

  /**
   * As built by EventTransformer, it holds only extras types whose count is above zero, e.g.
   * {WIDE=1}.
   */
  private Map<ExtrasType, Integer> extrasTypeIntegerMap;

  @Override
  public ScorerResponse actionEvent(ScorerResponse scorerResponse) throws IllegalMatchDataException {
    MatchData matchData = scorerResponse.getMatchData();
    String battingTeamId = matchData.getState().getBattingTeam();

    //Extract scorecards of the batting and bowling teams
    Scorecard battingTeamScorecard = matchData.getTeam1();
    Scorecard bowlingTeamScorecard = matchData.getTeam2();
    // team1 is taken as batting unless team2's id matches the batting team, in which case the two
    // are swapped.
    if (battingTeamId.equals(bowlingTeamScorecard.getId())) {
      Scorecard tempScorecard = battingTeamScorecard;
      battingTeamScorecard = bowlingTeamScorecard;
      bowlingTeamScorecard = tempScorecard;
    }

    updateBattingTeamScorecard(battingTeamScorecard);
    // The bowler comes from the current state; EventTransformer places this event ahead of the
    // over-change and innings-change events in its list.
    updateBowlerInning(bowlingTeamScorecard, matchData.getState().getBowler());

    return scorerResponse;
  }

  private void updateBowlerInning(Scorecard bowlingTeamScorecard, String bowler) {
    Player player = MatchDataUtils.findPlayer(bowlingTeamScorecard, bowler);
    BowlingInning bowlingInning = player.getBowling();
    for (ExtrasType extrasType : extrasTypeIntegerMap.keySet()) {
      if (extrasType == ExtrasType.NO_BALL || extrasType == ExtrasType.WIDE) {
        // Relies on the bowler's extras map already holding a count for each of these types; there
        // is no default for an absent key.
        Integer currentExtras = bowlingInning.getExtras().get(extrasType);
        bowlingInning.getExtras().put(
            extrasType,
            currentExtras + extrasTypeIntegerMap.get(extrasType)
        );
      }
    }
  }

  private void updateBattingTeamScorecard(Scorecard battingTeamScorecard) {
    for (ExtrasType extrasType : extrasTypeIntegerMap.keySet()) {
      // For example, a stored WIDE count of 3 and a delivery map of {WIDE=2} leave 5; every type
      // present must already have a stored count.
      Integer currentExtras = battingTeamScorecard.getExtras().get(extrasType);
      battingTeamScorecard.getExtras().put(
          extrasType,
          currentExtras + extrasTypeIntegerMap.get(extrasType)
      );
    }
  }

}
