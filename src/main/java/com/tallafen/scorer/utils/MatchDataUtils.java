/*
 * Static helpers that answer scoring questions about a scorecard. They look up a player by id,
 * list candidates for bowler or batsman selection by leaving out current players, decide whether
 * the side is all out, and decide from wide and no-ball extras whether a delivery is counted.
 */
package com.tallafen.scorer.utils;

import com.tallafen.schema.DeliveryData;
import com.tallafen.schema.DismissalType;
import com.tallafen.schema.ExtrasType;
import com.tallafen.schema.Player;
import com.tallafen.schema.Scorecard;

import java.util.ArrayList;
import java.util.List;

public class MatchDataUtils {

    /**
     * Linear scan by exact id; returns null when no player matches.
     */
    public static Player findPlayer(Scorecard scorecard, String playerId) {
        for(Player player: scorecard.getPlayers()) {
            if(player.getId().equals(playerId))
                return player;
        }
        return null;
    }

    /**
     * Returns every player whose id differs from bowler, in scorecard order; a null bowler leaves
     * nobody out.
     */
    public static List<Player> findEligibleBowlers(Scorecard scorecard, String bowler){
        List<Player> eligibleBowlers = new ArrayList<>();
        for(Player player: scorecard.getPlayers()) {
            if(!player.getId().equals(bowler))
                eligibleBowlers.add(player);
        }
        return eligibleBowlers;
    }

    /**
     * Leaves out only the two current batsmen; players already dismissed are still returned.
     */
    public static List<Player> findEligibleBatsmen(Scorecard scorecard, String striker, String nonStriker){
        List<Player> eligibleBatsmen = new ArrayList<>();
        for(Player player: scorecard.getPlayers()) {
            if(!player.getId().equals(striker) && !player.getId().equals(nonStriker))
                eligibleBatsmen.add(player);
        }
        return eligibleBatsmen;
    }

    /**
     * Counts the players not dismissed (no batting record, no dismissal, or a RETIRED one), and
     * reports all out when fewer than two remain. The striker and non-striker arguments are not
     * read.
     */
    public static boolean checkAllOut(Scorecard scorecard, String striker, String nonStriker){
        int notOutPlayers = 0;
        for(Player player: scorecard.getPlayers()) {
            if(player.getBatting() == null || !(player.getBatting().getDismissal() != null && player.getBatting().getDismissal().getDismissalType() != DismissalType.RETIRED))
                notOutPlayers += 1;
        }
        return  notOutPlayers < 2;
    }

    /**
     * A delivery is counted when it has no extras map, or when its WIDE and NO_BALL entries are
     * both absent or zero. For example, a map holding only other extra types counts, while one
     * with WIDE set to 1 does not.
     */
    public static boolean isCurrentDeliveryCounted(DeliveryData deliveryData ){
        boolean counted = false;
        if (deliveryData.getExtras() == null)
            counted =  true;
        else {
            // Missing entries default to 0, so the zero comparisons below never unbox a null.
            Integer wideScored = ((deliveryData.getExtras().get(ExtrasType.WIDE) == null) ? 0 : deliveryData.getExtras().get(ExtrasType.WIDE));
            Integer noBallScored = ((deliveryData.getExtras().get(ExtrasType.NO_BALL) == null) ? 0 : deliveryData.getExtras().get(ExtrasType.NO_BALL));
            if((deliveryData.getExtras() == null) || ((wideScored == 0) && (noBallScored == 0)))
                counted =  true;
        }
        return counted;
    }
}
