/*
 * Handles the end of an over after a delivery. When the delivery passes
 * MatchDataUtils.isCurrentDeliveryCounted and the batting side's ball total is a multiple of six,
 * the batters swap ends. The current bowler is then cleared from the match state, and the bowlers
 * returned by MatchDataUtils.findEligibleBowlers are attached to the response for the next bowler
 * to be picked. Otherwise the response comes back with its state unchanged.
 */
package com.tallafen.scorer.events;

import com.tallafen.schema.BowlerToSelect;
import com.tallafen.schema.DeliveryData;
import com.tallafen.schema.MatchData;
import com.tallafen.schema.Player;
import com.tallafen.schema.Scorecard;
import com.tallafen.schema.ScorerResponse;
import com.tallafen.scorer.exception.IllegalMatchDataException;
import com.tallafen.scorer.utils.MatchDataUtils;
import lombok.EqualsAndHashCode;

import java.beans.ConstructorProperties;
import java.util.List;

@EqualsAndHashCode
public class OverChangeEvent implements Event {

    /**
     * Id of the bowler of the last ball, passed to findEligibleBowlers when building the list of
     * next bowlers.
     */
    String currentBowler;
    DeliveryData deliveryData;

    @ConstructorProperties({"currentBowler", "deliveryData"})
    public OverChangeEvent(String currentBowler, DeliveryData deliveryData) {
        this.currentBowler = currentBowler;
        this.deliveryData = deliveryData;
    }

    @Override
    public ScorerResponse actionEvent(ScorerResponse scorerResponse) throws IllegalMatchDataException {
        MatchData matchData = scorerResponse.getMatchData();
        Scorecard battingTeamScorecard = matchData.getTeam1();
        Scorecard bowlingTeamScorecard = matchData.getTeam2();
        BowlerToSelect bowlerToSelect = new BowlerToSelect();

        // team1 is taken as batting unless the state's batting team id equals team2's id, in which
        // case the two scorecards swap roles.
        if (matchData.getState().getBattingTeam().equals(bowlingTeamScorecard.getId())) {
            Scorecard tempScoreCard = battingTeamScorecard;
            battingTeamScorecard = bowlingTeamScorecard;
            bowlingTeamScorecard = tempScoreCard;
        }

        // The ball total is read as it stands after this delivery: with 12 balls, 12 % 6 is 0, so
        // the over is complete; with 13 it is 1 and nothing changes.
        if (MatchDataUtils.isCurrentDeliveryCounted(deliveryData) && battingTeamScorecard.getTotalBalls() % 6 == 0) {
            List<Player> availableBowlers = MatchDataUtils.findEligibleBowlers(bowlingTeamScorecard, this.currentBowler);

            String striker = scorerResponse.getMatchData().getState().getStriker();
            String nonStriker = scorerResponse.getMatchData().getState().getNonStriker();
            scorerResponse.getMatchData().getState().setStriker(nonStriker);
            scorerResponse.getMatchData().getState().setNonStriker(striker);

            bowlerToSelect.setPlayers(availableBowlers);
            // The state has no bowler until one is chosen from the list set just below.
            matchData.getState().setBowler(null);
            scorerResponse.setBowlerToSelect(bowlerToSelect);
        }

        scorerResponse.setMatchData(matchData);
        return  scorerResponse;
    }
}
