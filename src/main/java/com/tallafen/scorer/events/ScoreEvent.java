/*
 * Applies one delivery's score to the match. The team total, the striker's batting figures and the
 * bowler's bowling figures each take their own run amount and their own flag for whether the ball
 * counts. The striker, non-striker and bowler are read from the state before anything changes, and
 * the ends swap last when toggleStrike is set. Scorecards are changed in place on the response's
 * MatchData.
 */
package com.tallafen.scorer.events;

import com.tallafen.schema.BattingInning;
import com.tallafen.schema.BowlingInning;
import com.tallafen.schema.MatchData;
import com.tallafen.schema.Player;
import com.tallafen.schema.Scorecard;
import com.tallafen.schema.ScorerResponse;
import com.tallafen.scorer.utils.MatchDataUtils;
import lombok.EqualsAndHashCode;

import java.beans.ConstructorProperties;

@EqualsAndHashCode
public class ScoreEvent implements Event {
    /**
     * Each run field feeds one tally only; with batsman 0, bowler 1 and team 1, only the team
     * total and the bowler's runs rise by one.
     */
    private int runsCountedInBatsmansScore;
    private int runsCountedInBowlersScore;
    private int runsCountedInTeamsScore;

    /**
     * Each flag adds one to its own ball count when true and leaves that count untouched when
     * false.
     */
    private boolean ballCountedByBatsman;
    private boolean ballCountedByBowler;
    private boolean ballCountedByTeam;
    /**
     * When true, striker and non-striker swap after all tallies are applied.
     */
    boolean toggleStrike;


    @ConstructorProperties({"runsCountedInBatsmansScore", "runsCountedInBowlersScore", "runsCountedInTeamsScore",
            "ballCountedByBatsman", "ballCountedByBowler", "ballCountedByTeam", "toggleStrike"})
    public ScoreEvent(int runsCountedInBatsmansScore,
                      int runsCountedInBowlersScore,
                      int runsCountedInTeamsScore,
                      boolean ballCountedByBatsman,
                      boolean ballCountedByBowler,
                      boolean ballCountedByTeam,
                      boolean toggleStrike) {
        this.runsCountedInBatsmansScore = runsCountedInBatsmansScore;
        this.runsCountedInBowlersScore = runsCountedInBowlersScore;
        this.runsCountedInTeamsScore = runsCountedInTeamsScore;

        this.ballCountedByBatsman = ballCountedByBatsman;
        this.ballCountedByBowler = ballCountedByBowler;
        this.ballCountedByTeam = ballCountedByTeam;
        this.toggleStrike = toggleStrike;
    }

    @Override
    public ScorerResponse actionEvent(ScorerResponse scorerResponse) {

        MatchData matchData = scorerResponse.getMatchData();
        // Players are read before any update, so the runs go to the batter who faced the ball even
        // when the strike toggles afterwards.
        String striker = matchData.getState().getStriker();
        String nonStriker = matchData.getState().getNonStriker();
        String bowler = matchData.getState().getBowler();

        String battingTeamId = matchData.getState().getBattingTeam();
        Scorecard battingTeamScorecard = matchData.getTeam1();
        Scorecard bowlingTeamScorecard = matchData.getTeam2();

        // team1 is taken as batting unless the state's batting team id equals team2's id, in which
        // case the scorecards swap roles.
        if (battingTeamId.equals(bowlingTeamScorecard.getId())) {
            Scorecard tempScorecard = battingTeamScorecard;
            battingTeamScorecard = bowlingTeamScorecard;
            bowlingTeamScorecard = tempScorecard;
        }

        addTeamsTotal(battingTeamScorecard);
        addBatsmansTotal(battingTeamScorecard, striker);
        addToBowlersTotal(bowlingTeamScorecard, bowler);

        // Swapping only after the tallies keeps the runs on the batter who faced.
        if (toggleStrike) {
            matchData.getState().setStriker(nonStriker);
            matchData.getState().setNonStriker(striker);
        }


        scorerResponse.setMatchData(matchData);
        return scorerResponse;
    }

    private void addTeamsTotal(Scorecard scorecard) {
        scorecard.setTotalRuns(scorecard.getTotalRuns() + runsCountedInTeamsScore);
        if (ballCountedByTeam) {
            scorecard.setTotalBalls(scorecard.getTotalBalls() + 1);
        }
    }

    private void addBatsmansTotal(Scorecard scorecard, String batsmanId) {
        // findPlayer's result and its batting inning are used without a null check, so the striker
        // must be on the batting scorecard and already have a batting inning.
        Player batsman = MatchDataUtils.findPlayer(scorecard, batsmanId);
        BattingInning battingInning = batsman.getBatting();

        battingInning.setRuns(battingInning.getRuns() + runsCountedInBatsmansScore);
        // Only exact values of 4 and 6 count as boundaries; a 5 adds runs but no four or six.
        switch (runsCountedInBatsmansScore) {
            case 4:
                battingInning.setFours(battingInning.getFours() + 1);
                break;
            case 6:
                battingInning.setSixes(battingInning.getSixes() + 1);
                break;
        }

        if (ballCountedByBatsman) {
            battingInning.setBalls(battingInning.getBalls() + 1);
        }
    }

    private void addToBowlersTotal(Scorecard scorecard, String bowlerId) {
        // findPlayer's result is used without a null check, so the bowler must be on the bowling
        // scorecard and have a bowling inning.
        Player bowler = MatchDataUtils.findPlayer(scorecard, bowlerId);
        BowlingInning bowlingInning = bowler.getBowling();

        bowlingInning.setRuns(bowlingInning.getRuns() + runsCountedInBowlersScore);
        // The boundary counts here follow the batsman's run value rather than the bowler's, so a 4
        // credited to the batsman also adds a four to the bowler.
        switch (runsCountedInBatsmansScore) {
            case 4:
                bowlingInning.setFours(bowlingInning.getFours() + 1);
                break;
            case 6:
                bowlingInning.setSixes(bowlingInning.getSixes() + 1);
                break;
        }

        if (ballCountedByBowler) {
            bowlingInning.setBalls(bowlingInning.getBalls() + 1);
        }
    }
}
