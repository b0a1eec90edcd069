/*
 * Swaps the striker and non-striker in the match state and returns the same response, so running
 * it twice restores the original ends.
 */
package com.tallafen.scorer.events;

import com.tallafen.schema.MatchData;
import com.tallafen.schema.ScorerResponse;

public class ToggleStrikeEvent implements Event {

    @Override
    public ScorerResponse actionEvent(ScorerResponse scorerResponse) {
        MatchData matchData = scorerResponse.getMatchData();
        String striker = matchData.getState().getStriker();
        String nonStriker = matchData.getState().getNonStriker();

        matchData.getState().setStriker(nonStriker);
        matchData.getState().setNonStriker(striker);

        scorerResponse.setMatchData(matchData);
        return scorerResponse;
    }
}
