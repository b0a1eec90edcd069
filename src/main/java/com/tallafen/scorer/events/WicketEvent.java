/*
 * Applies a wicket from a delivery to the match data in a scorer response, then asks for a new
 * batsman. It first works out which of the two scorecards is batting. It then clears the dismissed
 * player from the striker or non-striker slot. Next it either marks the innings retired, or
 * records an out with the wicket number and team score, plus a wicket for the bowler unless it was
 * a run out. The response comes back with the updated match data and a one-player selection list
 * of team members who have not batted.
 */
package com.tallafen.scorer.events;

import com.tallafen.schema.BatsmanToSelect;
import com.tallafen.schema.BattingInning;
import com.tallafen.schema.BattingState;
import com.tallafen.schema.BowlingInning;
import com.tallafen.schema.DeliveryWicket;
import com.tallafen.schema.Dismissal;
import com.tallafen.schema.DismissalType;
import com.tallafen.schema.MatchData;
import com.tallafen.schema.Player;
import com.tallafen.schema.Scorecard;
import com.tallafen.schema.ScorerResponse;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.List;

class WicketEvent implements Event {
    /**
     * Wicket details read by actionEvent; this is the only field compared in equals and hashCode.
     */
    DeliveryWicket deliveryWicket;

    @ConstructorProperties("deliveryWicket")
    public WicketEvent(DeliveryWicket deliveryWicket) {
        this.deliveryWicket = deliveryWicket;
    }

    protected boolean canEqual(Object other) {
        return other instanceof WicketEvent;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof WicketEvent)) {
            return false;
        }
        WicketEvent other = (WicketEvent) o;
        // Asking the other object's canEqual keeps equality symmetric when a subclass overrides
        // canEqual.
        if (!other.canEqual(this)) {
            return false;
        }
        return deliveryWicket == null ? other.deliveryWicket == null : deliveryWicket.equals(other.deliveryWicket);
    }

    @Override
    public int hashCode() {
        // A null wicket hashes to 43 + 59 = 102; otherwise the result is the wicket's own hash
        // plus 59.
        return (deliveryWicket == null ? 43 : deliveryWicket.hashCode()) + 59;
    }

    @Override
    public ScorerResponse actionEvent(ScorerResponse scorerResponse) {
        MatchData matchData = scorerResponse.getMatchData();
        String battingTeamId = matchData.getState().getBattingTeam();
        String striker = matchData.getState().getStriker();
        String nonStriker = matchData.getState().getNonStriker();
        Scorecard battingTeamScorecard = matchData.getTeam1();
        Scorecard bowlingTeamScorecard = matchData.getTeam2();
        Dismissal dismissal = new Dismissal();
        dismissal.setDismissalType(deliveryWicket.getDismissalType());
        dismissal.setMainWicketTaker(deliveryWicket.getMainWicketTaker());
        dismissal.setAssistingWicketTaker(deliveryWicket.getAssistingWicketTaker());
        List<Player> playersToReturn = new ArrayList<>();
        // Team1 is taken as the batting side unless the batting team id matches team2, in which
        // case the two references swap.
        if(battingTeamId.equals(bowlingTeamScorecard.getId())) {
            Scorecard tempScoreCard = battingTeamScorecard;
            battingTeamScorecard = bowlingTeamScorecard;
            bowlingTeamScorecard = tempScoreCard;
        }
        // Precondition: the dismissed player's id must appear on the batting scorecard, since the
        // lookup result is used without a check.
        Player batsman = null;
        for (Player player: battingTeamScorecard.getPlayers()) {
            if(player.getId().equals(deliveryWicket.getDismissedPlayer())) {
                batsman = player;
                break;
            }
        }
        // Both checks run and ignore case, so whichever slot held the dismissed player is cleared.
        if(batsman.getId().equalsIgnoreCase(striker)) {
            matchData.getState().setStriker(null);
        }
        if(batsman.getId().equalsIgnoreCase(nonStriker)) {
            matchData.getState().setNonStriker(null);
        }
        BattingInning battingInning = batsman.getBatting();
        // A retirement only changes the batting state; no wicket is added to the total and no
        // dismissal is stored.
        if(deliveryWicket.getDismissalType() == DismissalType.RETIRED) {
            battingInning.setState(BattingState.RETIRED);
        }
        else {
            battingTeamScorecard.setTotalWickets(battingTeamScorecard.getTotalWickets()+ 1);
            // The wicket number is the total after the increment, e.g. 3 when the total goes from
            // 2 to 3. The score is the team's runs at that moment.
            dismissal.setWicketNo(battingTeamScorecard.getTotalWickets());
            dismissal.setScore(battingTeamScorecard.getTotalRuns());
            battingInning.setDismissal(dismissal);
            battingInning.setState(BattingState.OUT);
            // Run outs credit no bowler. For every other non-retired type, the main wicket taker
            // is found on the bowling side and their wicket count goes up by one.
            if(deliveryWicket.getDismissalType() != DismissalType.RUN_OUT) {
                Player bowler = null;
                // There is no break, so the last matching player is kept. The main wicket taker
                // must be on the bowling scorecard.
                for (Player player: bowlingTeamScorecard.getPlayers()) {
                    if(player.getId().equals(deliveryWicket.getMainWicketTaker())) {
                        bowler = player;
                    }
                }
                BowlingInning bowlingInning = bowler.getBowling();
                bowlingInning.setWickets(bowlingInning.getWickets() + 1);
            }
        }

        // Candidates are players with no batting record, no state, or NOT_BATTED, so out and
        // retired players are left off the list.
        for (Player player: battingTeamScorecard.getPlayers()) {
            if((player.getBatting() == null || player.getBatting().getState() == null) || player.getBatting().getState() == BattingState.NOT_BATTED) {
                playersToReturn.add(player);
            }
        }
        BatsmanToSelect batsmanToSelect = new BatsmanToSelect();
        // Exactly one replacement batsman is requested.
        batsmanToSelect.setSelectSize(1);
        batsmanToSelect.setPlayers(playersToReturn);
        scorerResponse.setBatsmanToSelect(batsmanToSelect);
        scorerResponse.setMatchData(matchData);
        return scorerResponse;
    }
}
