/*
 * Sends one scoring event and the current match to the scorer client as JSON, then parses its
 * reply. Both objects are serialized through JsonConvertor, and an end-of-innings request is
 * rewritten into a fixed message first. Every failure is reported to the caller as null: a thrown
 * exception, a null reply, an unparseable reply or a reply without match data.
 */
package com.tallafen.tallafen_v2.helpers;

import android.util.Log;

import com.tallafen.tallafen_v2.activities.MainActivity;
import com.tallafen.tallafen_v2.data_models.Engine.EngineEvent;
import com.tallafen.tallafen_v2.data_models.Engine.Response;
import com.tallafen.tallafen_v2.data_models.Enums;
import com.tallafen.tallafen_v2.data_models.Match;
import com.tallafen.scorer.api.ScorerClient;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import org.json.JSONObject;

public class EngineInteraction {
    /**
     * One client instance is shared by all calls.
     */
    private static ScorerClient scorerClient = new ScorerClient();

    public static Response event(Match match, EngineEvent event){

        String eventJson = JsonConvertor.objectToJson(event);
        String matchJson = JsonConvertor.objectToJson(match);

        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,"Request to engine: ");
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,"Match: " + matchJson);
        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,"Event: " + eventJson);

        String match_updated_json = null;
        try {
            // A request type matching the END entry is not forwarded as is. The engine gets a new
            // object holding only request_type INNINGS_END, so the event's other fields are
            // dropped. A null request type throws here and is caught below, giving null.
            if (event.getRequest_type().equals(Enums.ENGINE_EVENT_REQUEST_TYPE.get("END"))){

                String input_end = null;
                JSONObject json_end = new JSONObject();

                    json_end.put("request_type", "INNINGS_END");
                    input_end = json_end.toString();
                    if (MainActivity.LOGGING) Log.d(MainActivity.TAG,input_end);
                match_updated_json = scorerClient.handleRequest(matchJson,input_end);
            }
            else
                match_updated_json = scorerClient.handleRequest(matchJson, eventJson);
        } catch (JsonProcessingException e) {
            LongString.log(e.toString());
            return null;
        } catch (Exception e){
            LongString.log(e.toString());
            return null;
        }
        if (match_updated_json == null) {
            if (MainActivity.LOGGING) Log.e(MainActivity.TAG, "Null returned from engine");
            return null;
        }
        // jsonToList returns null instead of throwing when the reply can't be parsed, and the
        // check below turns that into a null result.
        Response response = JsonConvertor.jsonToList(new TypeReference<Response>(){}, match_updated_json);

        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,"Response from engine: ");
        if (MainActivity.LOGGING && response != null) LongString.log(response.toString());

        if (response == null || response.getMatch_data() == null)
            return null;

        return response;
    }
}
