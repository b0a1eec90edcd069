/*
 * Parses a match state and a request, both JSON strings, picks a handler from the request's
 * request_type field, and returns that handler's ScorerResponse serialized back to JSON. Every
 * handler wraps the parsed MatchData in a fresh ScorerResponse and passes it through one or more
 * Event objects, each of which returns the response for the next. Scorecard updates run the
 * ordered event list built by EventTransformer; the other request types run a single event. The
 * transformer and mapper are static, so all instances and calls share them.
 */
package com.tallafen.scorer.api;

import com.tallafen.schema.InitializeMatchRequest;
import com.tallafen.schema.MatchData;
import com.tallafen.schema.RequestType;
import com.tallafen.schema.ResponseType;
import com.tallafen.schema.ScorerResponse;
import com.tallafen.schema.UpdatePlayerRequest;
import com.tallafen.schema.UpdateScorecardRequest;
import com.tallafen.scorer.events.Event;
import com.tallafen.scorer.events.EventTransformer;
import com.tallafen.scorer.events.InningsChangeEvent;
import com.tallafen.scorer.events.ToggleStrikeEvent;
import com.tallafen.scorer.events.UpdatePlayerEvent;
import com.tallafen.scorer.exception.IllegalMatchDataException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScorerClient {

  private static final EventTransformer eventTransformer = new EventTransformer();
  private static final ObjectMapper objectMapper = new ObjectMapper();

  /**
   * Core api driver for scoring requests
   * @return string representing the response serialized to JSON
   */
  public String handleRequest(String matchData, String request) throws IOException {
    MatchData match = objectMapper.readValue(matchData, MatchData.class);
    // The request is first read as a loose map only to find request_type; the chosen branch then
    // reads the same string again into its typed request class.
    Map<String, String> map = objectMapper.readValue(request, HashMap.class);
    RequestType requestType = RequestType.fromValue(map.get("request_type"));
    switch(requestType) {
      case INITIALIZE: {
        ScorerResponse response = handleInitializeRequest(match, objectMapper.readValue(request,
            InitializeMatchRequest.class));
        return objectMapper.writeValueAsString(response);
      }
      case UPDATE_SCORECARD: {
        ScorerResponse response = handleUpdateScorecardRequest(match, objectMapper.readValue
            (request, UpdateScorecardRequest.class));
        return objectMapper.writeValueAsString(response);
      }
      case UPDATE_PLAYER: {
        ScorerResponse response = handleUpdatePlayerRequest(match, objectMapper.readValue(request,
            UpdatePlayerRequest.class));
        return objectMapper.writeValueAsString(response);
      }
      // Toggling strike and ending the innings need nothing beyond the type, so the request body
      // is not read again for these two.
      case TOGGLE_STRIKE: {
        ScorerResponse response = handleToggleRequest(match);
        return objectMapper.writeValueAsString(response);
      }
      case INNINGS_END: {
        ScorerResponse response = handleEndInnings(match);
        return objectMapper.writeValueAsString(response);
      }
      // Reached for any RequestType without a case above; the response carries only the error
      // text, with no match data or response code set.
      default: {
        ScorerResponse response =  new ScorerResponse();
        response.setError("Request type not supported");
        return objectMapper.writeValueAsString(response);
      }
    }
  }

  /**
   * Domain driver for initialization of match data
   */
  public ScorerResponse handleInitializeRequest(MatchData matchData,
      InitializeMatchRequest initializeMatchRequest) {
    // The request body is not used here; the match as given is echoed back with a success code.
    ScorerResponse response = new ScorerResponse();
    response.setMatchData(matchData);
    response.setResponseCode(ResponseType.INITIALIZE_SUCCESS);
    return response;
  }

  /**
   * Performs all score updates to the existing scorecard based on the provided parameters
   */
  public ScorerResponse handleUpdateScorecardRequest(MatchData matchData,
      UpdateScorecardRequest updateScorecardRequest) {
    // The whole event list is built before any event runs, so the over-change event captures the
    // bowler as it stood at the start of this delivery, even after later events change the state.
    List<Event> eventList = eventTransformer.getEventsFromDelivery(
        matchData, updateScorecardRequest.getData());
    ScorerResponse response = new ScorerResponse();
    response.setMatchData(matchData);
    try {
      for (Event e : eventList) {
        // Each event receives the response returned by the previous one; the first
        // IllegalMatchDataException ends the loop, so events before it have already run and those
        // after it never do.
        response = e.actionEvent(response);
      }
    } catch (IllegalMatchDataException e) {
      // The error and failure code go onto the response returned by the last event that completed.
      response.setError(e.getReason());
      response.setResponseCode(ResponseType.UPDATE_SCORECARD_FAILURE);
    }
    return response;
  }

  /**
   * Update data for a player
   */
  public ScorerResponse handleUpdatePlayerRequest(MatchData matchData,
      UpdatePlayerRequest updatePlayerRequest) {
    UpdatePlayerEvent updatePlayerEvent = new UpdatePlayerEvent(updatePlayerRequest.getData());
    ScorerResponse response = new ScorerResponse();
    response.setMatchData(matchData);
    return updatePlayerEvent.actionEvent(response);
  }

  /**
   * Toggles strike manually
   */
  public ScorerResponse handleToggleRequest(MatchData matchData) {
    ToggleStrikeEvent toggleStrikeEvent = new ToggleStrikeEvent();
    ScorerResponse response = new ScorerResponse();
    response.setMatchData(matchData);
    return toggleStrikeEvent.actionEvent(response);
  }

  /**
   * Ends the current innings manually, without checking whether it is over
   */
  public ScorerResponse handleEndInnings(MatchData matchData) {
    // Passing false makes InningsChangeEvent skip its checks for exhausted balls, all out and a
    // passed target, so the innings advances, or the match ends, unconditionally.
    InningsChangeEvent inningsChangeEvent = new InningsChangeEvent(false);
    ScorerResponse response = new ScorerResponse();
    response.setMatchData(matchData);
    return inningsChangeEvent.actionEvent(response);
  }
}
