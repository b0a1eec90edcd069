/*
 * Keeps a running text record of deliveries on the batting side's scorecard and counts maiden
 * overs. Each delivery becomes one token, such as 1, W, 1WD or 1+W, appended after a space. When
 * the over ends, by the same counted-ball and multiple-of-six test used for over changes, a pipe
 * is added. The tokens since the previous pipe then decide whether the bowler's maiden count rises
 * by one.
 */
package com.tallafen.scorer.events;

import com.tallafen.schema.DeliveryData;
import com.tallafen.schema.ExtrasType;
import com.tallafen.schema.MatchData;
import com.tallafen.schema.Player;
import com.tallafen.schema.Scorecard;
import com.tallafen.schema.ScorerResponse;
import com.tallafen.scorer.exception.IllegalMatchDataException;
import com.tallafen.scorer.utils.MatchDataUtils;
import lombok.EqualsAndHashCode;

import java.beans.ConstructorProperties;

@EqualsAndHashCode
public class StatusUpdateEvent implements Event {
    private static final String PIPE = "|";
    private static final String WHITESPACE = " ";

    /**
     * The delivery being described; getStatus reads its runs, extras and wicket.
     */
    DeliveryData deliveryData;


    @ConstructorProperties("deliveryData")
    public StatusUpdateEvent(DeliveryData deliveryData) {
        this.deliveryData = deliveryData;
    }

    @Override
    public ScorerResponse actionEvent(ScorerResponse scorerResponse) throws IllegalMatchDataException {
        String status = getStatus();
        MatchData matchData = scorerResponse.getMatchData();

        Scorecard battingTeamScorecard = matchData.getTeam1();
        Scorecard bowlingTeamScorecard = matchData.getTeam2();
        String battingTeam = matchData.getState().getBattingTeam();
        String bowler = matchData.getState().getBowler();

        if (bowlingTeamScorecard.getId().equals(battingTeam)) {
            Scorecard tempScorecard = battingTeamScorecard;
            battingTeamScorecard = bowlingTeamScorecard;
            bowlingTeamScorecard = tempScorecard;
        }

        // A null status starts out empty, so the first token still gets a leading space, giving
        // for example " 4".
        String existingStatus = "";
        if (battingTeamScorecard.getStatus() != null) {
            existingStatus = battingTeamScorecard.getStatus();
        }

        String currentStatus = existingStatus + WHITESPACE + status;
        if (MatchDataUtils.isCurrentDeliveryCounted(deliveryData) && battingTeamScorecard.getTotalBalls() % 6 == 0) {
            // The pipe goes on before isMaidenOver runs, and split drops the empty piece after it,
            // so the last piece there holds this over's tokens.
            currentStatus = currentStatus + WHITESPACE + PIPE;

            boolean isMaidenOver = isMaidenOver(currentStatus);
            if (isMaidenOver) {
                // findPlayer's result is used without a null check, so a bowler must be set in the
                // state and present on the bowling scorecard.
                Player p = MatchDataUtils.findPlayer(bowlingTeamScorecard, bowler);
                int maidens = p.getBowling().getMaidens();
                p.getBowling().setMaidens(maidens+1);
            }
        }

        battingTeamScorecard.setStatus(currentStatus);
        return scorerResponse;
    }

    private String getStatus() {
        // Builds the token from bat runs plus every positive extra, then the codes of those extras
        // in the map's iteration order, then +W for a wicket. One bat run with a wide of one gives
        // 2WD; a wicket with no runs gives 0+W, which is cut to W below.
        int totalRuns = 0;
        totalRuns += deliveryData.getRuns();
        String extrasString = "";

        if (deliveryData.getExtras() != null) {
            for (ExtrasType extrasType : deliveryData.getExtras().keySet()) {
                Integer runs = deliveryData.getExtras().get(extrasType);
                // Extras with null or zero runs add neither runs nor a code.
                if (runs != null && runs > 0) {
                    totalRuns+= runs;
                    switch (extrasType){
                        case WIDE: extrasString+="WD";
                            break;
                        case NO_BALL: extrasString+="NB";
                            break;
                        case LEG_BYES: extrasString+="LB";
                            break;
                        case BYES: extrasString+="B";
                            break;
                        case PENALTY: extrasString+="P";
                            break;
                    }
                }
            }
        }

        String wicketString = "";
        if (deliveryData.getWicket() != null) {
            wicketString = "+W";
        }

        String result = String.valueOf(totalRuns) + extrasString + wicketString;
        // Only a zero total with a wicket and no extras starts with 0+, so bat runs on a wicket
        // ball, such as 1+W, keep their number.
        if (result.startsWith("0+")) {
            result = result.substring(2);
        }

        return result;
    }

    // Looks at the deliveries of the last completed over; any run charged to the bowler breaks the maiden.
    private boolean isMaidenOver(String status){

        // The pipe is escaped because String.split takes a regular expression.
        String pipeMetaChar = "\\|";
        String[] split = status.split(pipeMetaChar);
        String last = split[split.length - 1];
        // Tokens are joined by single spaces; trim removes the space before the first token and
        // the one before the pipe.
        String[] params = last.trim().split(WHITESPACE);

        for (int i=0; i<params.length; i++) {
            String current = params[i];
            // "0" and "W" do not break a maiden. Any other single character is bat runs. For
            // longer tokens, the second character is the first letter of the extra code, where W
            // is a wide, N a no-ball and P a penalty, or the '+' of bat runs taken on a wicket
            // ball. Leg byes and byes let the maiden stand.
            if (!current.equals("0") && !current.equals("W")) {
                if (current.length() == 1) {
                    return false;
                }
                char c = current.charAt(1);
                if (c == 'W' || c == 'N' || c == 'P' || c == '+') {
                    return false;
                }
            }
        }

        return true;
    }
}
