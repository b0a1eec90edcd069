/*
 * Puts new batters or a new bowler into the match state from an UpdatePlayerData request. Striker,
 * non-striker and bowler are each handled only when given. Each is looked up on its side's
 * scorecard, given a zeroed inning if it has none, and has its id written to the state. Striker is
 * applied before non-striker, so a request with both ends with the two given players in place and
 * the old striker replaced at the non-striker's end.
 */
package com.tallafen.scorer.events;

import com.tallafen.schema.BattingInning;
import com.tallafen.schema.BattingState;
import com.tallafen.schema.BowlingInning;
import com.tallafen.schema.ExtrasType;
import com.tallafen.schema.MatchData;
import com.tallafen.schema.Player;
import com.tallafen.schema.Scorecard;
import com.tallafen.schema.ScorerResponse;
import com.tallafen.schema.UpdatePlayerData;
import com.tallafen.scorer.utils.MatchDataUtils;
import lombok.EqualsAndHashCode;

import java.beans.ConstructorProperties;

@EqualsAndHashCode
public class UpdatePlayerEvent implements Event {

    /**
     * Request carrying the optional ids of the new striker, non-striker and bowler; a null id
     * leaves that role as it is.
     */
    private UpdatePlayerData updatePlayerData;

    @ConstructorProperties("updatePlayerData")
    public UpdatePlayerEvent(UpdatePlayerData updatePlayerData) {
        this.updatePlayerData = updatePlayerData;
    }

    @Override
    public ScorerResponse actionEvent(ScorerResponse scorerResponse) {
        MatchData matchData = scorerResponse.getMatchData();
        Scorecard battingTeamScorecard = matchData.getTeam1();
        Scorecard bowlingTeamScorecard = matchData.getTeam2();

        // team1 is taken as batting unless the state's batting team id equals team2's id, in which
        // case the scorecards swap roles.
        if (matchData.getState().getBattingTeam().equals(bowlingTeamScorecard.getId())) {
            Scorecard tempScoreCard = battingTeamScorecard;
            battingTeamScorecard = bowlingTeamScorecard;
            bowlingTeamScorecard = tempScoreCard;
        }

        String strikerTobeUpdated = updatePlayerData.getStriker();
        // The incoming striker takes strike, and the previous striker, if any, moves to the
        // non-striker's end. The player must exist on the batting scorecard, or getId fails on null.
        if (strikerTobeUpdated != null) {
            Player updatedStriker = getUpdatedBattingPlayer(strikerTobeUpdated, battingTeamScorecard);
            String currentStriker = matchData.getState().getStriker();
            if (currentStriker != null) matchData.getState().setNonStriker(currentStriker);
            matchData.getState().setStriker(updatedStriker.getId());
        }

        String nonStrikerTobeUpdated = updatePlayerData.getNonStriker();
        if (nonStrikerTobeUpdated != null) {
            Player updatedNonStriker = getUpdatedBattingPlayer(nonStrikerTobeUpdated, battingTeamScorecard);
            // The striker is read and written back around the non-striker change, so it stays as
            // it was, including one set in the block above.
            String currentStriker = matchData.getState().getStriker();
            matchData.getState().setNonStriker(updatedNonStriker.getId());
            matchData.getState().setStriker(currentStriker);
        }

        String bowlerTobeUpdated = updatePlayerData.getBowler();
        if (bowlerTobeUpdated != null) {
            // If findPlayer gives null, getId throws, so the bowler must be on the bowling
            // scorecard.
            Player updatedBowler = getUpdatedBowlingPlayer(bowlerTobeUpdated, bowlingTeamScorecard);
            matchData.getState().setBowler(updatedBowler.getId());
        }

        scorerResponse.setMatchData(matchData);
        return scorerResponse;
    }

    /**
     * Returns findPlayer's result. It creates a fresh BATTING inning when the player has none, or
     * sets an existing inning's state back to BATTING while keeping its runs and balls. A null
     * lookup is passed back as is.
     */
    protected Player getUpdatedBattingPlayer(String playerId, Scorecard scorecard) {
        Player player = MatchDataUtils.findPlayer(scorecard, playerId);
        if (player != null) {
            if (player.getBatting() == null) {
                BattingInning battingInning = initializeBattingInning();
                player.setBatting(battingInning);
            }
            else {
                BattingInning battingInning = player.getBatting();
                battingInning.setState(BattingState.BATTING);
            }
        }
        return player;
    }

    /**
     * Adds a zeroed bowling inning only when none exists, so a bowler coming back for another over
     * keeps the figures built so far.
     */
    protected Player getUpdatedBowlingPlayer(String playerId, Scorecard scorecard) {
        Player player = MatchDataUtils.findPlayer(scorecard, playerId);

        if (player != null) {
            if ( player.getBowling() == null) {
                BowlingInning bowlingInning = initializeBowlingInning();
                player.setBowling(bowlingInning);
            }
        }

        return player;
    }

    /**
     * Fresh inning for a batter's first appearance: state BATTING and every count at zero.
     */
    protected BattingInning initializeBattingInning() {
        BattingInning battingInning = new BattingInning();
        battingInning.setState(BattingState.BATTING);
        battingInning.setFours(0);
        battingInning.setRuns(0);
        battingInning.setBalls(0);
        battingInning.setSixes(0);
        return battingInning;
    }

    /**
     * Fresh inning for a first spell: every count at zero.
     */
    protected BowlingInning initializeBowlingInning() {
        BowlingInning bowlingInning = new BowlingInning();
        bowlingInning.setRuns(0);
        bowlingInning.setWickets(0);
        bowlingInning.setSixes(0);
        bowlingInning.setFours(0);
        bowlingInning.setBalls(0);
        bowlingInning.setMaidens(0);
        // The extras map is filled in place on the new inning, so BowlingInning must create it as
        // non-null; only WIDE and NO_BALL are seeded with 0.
        bowlingInning.getExtras().put(ExtrasType.WIDE, 0);
        bowlingInning.getExtras().put(ExtrasType.NO_BALL, 0);

        return bowlingInning;
    }
}
