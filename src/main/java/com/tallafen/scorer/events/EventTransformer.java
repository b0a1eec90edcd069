package com.tallafen.scorer.events;

import com.tallafen.schema.DeliveryData;
import com.tallafen.schema.DismissalType;
import com.tallafen.schema.ExtrasType;
import com.tallafen.schema.MatchData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Transforms the incoming Delivery data into atomic events
 * which can be sequentially executed to update the scoreboard.
 * The atomic events are:
 * - Score counts update for the scorecard.
 * - Score counts update for the individual batsman.
 * - Stats update for all related players and the bowler.
 * - Updating the current players on strike/pitch.
 * - Updating single extras count.
 * - Updating wicket details.
 * - Team Status update
 * - Match innings and end status update
 */
public class EventTransformer {

  /**
   * Events are added in a fixed order: ball, score and extras, wicket, status, over change, then
   * innings check last, so the innings check sees the fully updated totals.
   */
  public List<Event> getEventsFromDelivery(MatchData matchData, DeliveryData deliveryData) {
    List<Event> events = new ArrayList<>();

    Event legalDeliveryEvent;
    // Entries with a count of 0 or null are dropped before scoring, so only the extras actually
    // given affect the score. An extras map with none left (or an empty one) is taken as no extras.
    Map<ExtrasType, Integer> actualExtras = deliveryData.getExtras() == null
        ? new HashMap<ExtrasType, Integer>() : getActualExtras(deliveryData.getExtras());
    if (actualExtras.isEmpty()) {
      //There are no extras for this delivery. So complete event for ball added here.
      if (deliveryData.getWicket() != null) {
        // On a run out the runs completed still count; for any other dismissal the ball counts
        // with 0 runs.
        if (deliveryData.getWicket().getDismissalType() == DismissalType.RUN_OUT) {
          legalDeliveryEvent = new LegalDeliveryEvent(deliveryData.getRuns());
        } else {
          legalDeliveryEvent = new LegalDeliveryEvent(0);
        }
      } else {
        legalDeliveryEvent = new LegalDeliveryEvent(deliveryData.getRuns());
      }
      events.add(legalDeliveryEvent);
    }
    if (!actualExtras.isEmpty()) {
      //If extras are present, two events are added. One for the score points and one for
      // updating extras.
      ScoreEvent scoreEvent = getScoreEventFromDelivery(deliveryData.getRuns(),
          actualExtras);
      ExtrasUpdateEvent extrasUpdateEvent = new ExtrasUpdateEvent(actualExtras);
      events.add(scoreEvent);
      events.add(extrasUpdateEvent);
    }
    if (deliveryData.getWicket() != null) {
      WicketEvent wicketEvent = new WicketEvent(deliveryData.getWicket());
      events.add(wicketEvent);
    }
    events.add(new StatusUpdateEvent(deliveryData));
    // The current bowler is read now, while the events are built, not when the event runs.
    events.add(new OverChangeEvent(matchData.getState().getBowler(), deliveryData));
    // Passing true means the innings ends only if its over, all-out or target conditions are met.
    events.add(new InningsChangeEvent(true));
    return events;
  }


  /**
   * Finds all the actual extras in the deliveries from the Extras map
   * (extras with a count of more than 0)
   */
  private Map<ExtrasType, Integer> getActualExtras(Map<ExtrasType, Integer> allExtras) {
    Map<ExtrasType, Integer> actualExtras = new HashMap<>();
    for (ExtrasType extrasType : allExtras.keySet()) {
      // A null value is checked before the unboxed comparison, so a null count is skipped rather
      // than throwing.
      if (allExtras.get(extrasType) != null && allExtras.get(extrasType) > 0) {
        actualExtras.put(extrasType, allExtras.get(extrasType));
      }
    }
    return actualExtras;
  }

  /**
   * Calculates the score for a delivery
   */
  private ScoreEvent getScoreEventFromDelivery(int batsmanRuns, Map<ExtrasType, Integer> actualExtras) {

    //Flags for different types of extras.
    //NOTE: This code is written with the assumption that only one extras type will be bowled
    //in one ball. Even if that's not the case for some reason, updates will respect the
    //following order of precedence:
    //WIDE, NO_BALL, BYES, LEG_BYES, PENALTY
    boolean wideBowled = false;
    boolean noBallBowled = false;
    boolean byes = false;
    boolean legByes = false;
    boolean penalty = false;

    //flags indicating whether this delivery is counted everywhere or not. e.g. Total Team
    //score always takes all runs into account, however individual batsman's score may not if
    //that run scored was not by digging the ball.
    boolean deliveryCountedInBatsman = true;
    boolean deliveryCountedInBowler = true;
    boolean deliveryCountedInTeam = true;
    boolean toggleStrike = false;

    //Run counts by batsman, bowler and team.
    int totalRunsCountedInBatsman = 0;
    int totalRunsCountedInBowler = 0;
    int totalRunsCountedInTeam = 0;

    // Only the flags are set here; the if/else chain below decides precedence, so a later type in
    // that chain is ignored when an earlier one is set.
    for (ExtrasType extrasType : actualExtras.keySet()) {
      switch (extrasType) {
        case WIDE: {
          wideBowled = true;
          break;
        }
        case BYES: {
          byes = true;
          break;
        }
        case NO_BALL: {
          noBallBowled = true;
          break;
        }
        case LEG_BYES: {
          legByes = true;
          break;
        }
        case PENALTY: {
          penalty = true;
          break;
        }
      }
    }

    //cover the case of a wide
    if (wideBowled) {
      //wide runs count for team and bowler, not for batsman
      deliveryCountedInBatsman = false;
      deliveryCountedInBowler = false;
      deliveryCountedInTeam = false;
      totalRunsCountedInBatsman = 0;
      totalRunsCountedInBowler = actualExtras.get(ExtrasType.WIDE);
      totalRunsCountedInTeam = actualExtras.get(ExtrasType.WIDE);

      // For example, 2 wides (1 for the wide plus 1 run) swap strike, while 1 wide keeps the same
      // striker.
      if (totalRunsCountedInTeam % 2 == 0 && totalRunsCountedInTeam > 0) toggleStrike =true;

      // Penalty runs go to the team total only, never to the bowler.
      if (penalty) totalRunsCountedInTeam += actualExtras.get(ExtrasType.PENALTY);

    } else if (noBallBowled) {
        deliveryCountedInBatsman = true;
        deliveryCountedInBowler = false;
        deliveryCountedInTeam = false;
        totalRunsCountedInBatsman = batsmanRuns;
        // The bowler is charged the no-ball extra plus the runs off the bat; for example, NO_BALL
        // 1 and 3 runs gives 4.
        totalRunsCountedInBowler = actualExtras.get(ExtrasType.NO_BALL) + batsmanRuns;
        totalRunsCountedInTeam = actualExtras.get(ExtrasType.NO_BALL) + batsmanRuns;
        // With an odd number of runs off the bat the striker changes; otherwise strike changes
        // only when the no-ball count is even.
        if (batsmanRuns % 2 == 1) {
          toggleStrike = true;
        } else if (actualExtras.get(ExtrasType.NO_BALL) % 2 == 0) {
          toggleStrike = true;
        }
        if (penalty) totalRunsCountedInTeam += actualExtras.get(ExtrasType.PENALTY);
    } else if (byes) {
      deliveryCountedInBatsman = true;
      deliveryCountedInBowler = true;
      deliveryCountedInTeam = true;
      totalRunsCountedInBatsman = 0;
      totalRunsCountedInBowler = 0;
      // Byes go to the team only; the batsman and bowler get 0 runs.
      totalRunsCountedInTeam = actualExtras.get(ExtrasType.BYES);

      if (totalRunsCountedInTeam % 2 == 1) toggleStrike = true;

    } else if (legByes) {
      deliveryCountedInBatsman = true;
      deliveryCountedInBowler = true;
      deliveryCountedInTeam = true;
      totalRunsCountedInBatsman = 0;
      totalRunsCountedInBowler = 0;
      totalRunsCountedInTeam = actualExtras.get(ExtrasType.LEG_BYES);
      if (totalRunsCountedInTeam % 2 == 1) toggleStrike = true;
    } else if (penalty) {
      deliveryCountedInBatsman = true;
      deliveryCountedInBowler = true;
      deliveryCountedInTeam = true;
      // Runs off the bat go to the batsman and bowler as on any ball; the penalty to the team only.
      totalRunsCountedInBatsman = batsmanRuns;
      totalRunsCountedInBowler = batsmanRuns;
      totalRunsCountedInTeam = actualExtras.get(ExtrasType.PENALTY) + batsmanRuns;

      // Strike changes only when the runs off the bat are odd; the penalty itself never changes
      // strike.
      if (batsmanRuns > 0 && batsmanRuns % 2 ==1) {
        toggleStrike = true;
      } else {
        toggleStrike = false;
      }
    }
    return new ScoreEvent(
        totalRunsCountedInBatsman,
        totalRunsCountedInBowler,
        totalRunsCountedInTeam,
        deliveryCountedInBatsman,
        deliveryCountedInBowler,
        deliveryCountedInTeam,
        toggleStrike
    );
  }
}
