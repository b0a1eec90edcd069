package com.tallafen.scorer.events;

import com.tallafen.schema.ScorerResponse;
import com.tallafen.scorer.exception.IllegalMatchDataException;

/**
 * Represents some form of an action to be performed on the current match state in response
 * to scorecard update requests.
 */
public interface Event {
  /**
   * Implementations change the match data inside the response in place and return the response to
   * pass to the next event.
   */
  ScorerResponse actionEvent(ScorerResponse scorerResponse) throws IllegalMatchDataException;
}
