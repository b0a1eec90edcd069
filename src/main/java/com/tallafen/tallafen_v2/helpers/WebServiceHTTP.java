/*
 * Sends match data, scoring events, event summaries and user feedback to a web service over HTTP.
 * Each public method turns its model into JSON, either through JsonConvertor and a JSONObject
 * round trip or by hand. It wraps that JSON in a JSON-typed StringEntity and hands it to ASYNCHTTP
 * with a relative path and a JsonHttpResponseHandler. Calls return at once, and outcomes reach the
 * handler callbacks later, where they are only logged, so callers never learn whether a request
 * succeeded. Each public method returns without sending when its first argument is null.
 */
package com.tallafen.tallafen_v2.helpers;

import android.util.Log;

import com.tallafen.tallafen_v2.activities.MainActivity;
import com.tallafen.tallafen_v2.data_models.WebService.WebServiceGraphEvent;
import com.tallafen.tallafen_v2.data_models.WebService.WebServiceUserFeedback;
import com.tallafen.tallafen_v2.data_models.WebService.WebserviceEvent;
import com.tallafen.tallafen_v2.data_models.WebService.WebserviceMatch;
import com.tallafen.tallafen_v2.data_models.WebService.WebserviceMatchState;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.protocol.HTTP;
import cz.msebera.android.httpclient.util.EntityUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceHTTP {

    /**
     * Sends the whole match with PUT to /match. Serialization or entity errors are caught and end
     * the call without a request or a log line.
     */
    public static void updateMatch(WebserviceMatch webserviceMatch){
        if (webserviceMatch != null) {
            try {
                // create JSON object from object passed in
                JSONObject data = new JSONObject(JsonConvertor.objectToJson(webserviceMatch));
                StringEntity stringEntityMatchState = new StringEntity(data.toString());
                stringEntityMatchState.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

                // StringEntity is repeatable, so reading it back for this log line does not use up
                // the body the request will send.
                LongString.log("Match update call: " + EntityUtils.toString(stringEntityMatchState));

                // The request runs asynchronously, so this method returns before any callback
                // fires.
                ASYNCHTTP.put("/match", stringEntityMatchState, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,"JSONObject response: Success. Updated match");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,"JSONArray response: Success. Updated match");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,"Failed to update match");
                        if (errorResponse != null)
                        	Log.d(MainActivity.TAG,errorResponse.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {


                        // With no body text nothing is logged, but the base handler is still
                        // called below.
                        if (responseString != null) {
                            try {
                                // Status 201 is logged as an update, any other status as a failure.
                                switch(statusCode){
                                    case 201:{
                                        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,"Success. Updated match " + responseString + " code " + Integer.toString(statusCode));
                                        break;
                                    }
                                    default:{
                                        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,"Failed to update match " + responseString + " code " + Integer.toString(statusCode));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        super.onFailure(statusCode, headers, responseString, throwable);
                    }
                });
            }
            catch (JSONException e) {

            }
            catch (Exception e) {

            }

        }

    }




    /**
     * Sends a match state and its event as two separate POSTs, to /match/state and to
     * /match/event. Both bodies are built before either request starts, so a failure building
     * either one sends neither and is logged as an error. Only the state is null-checked; the
     * event goes straight to serialization.
     */
    public static void addEventMatchState(WebserviceMatchState webserviceMatchState, WebserviceEvent webserviceEvent){

        StringEntity stringEntityMatchState;
        StringEntity stringEntityEvent;

        if (webserviceMatchState != null) {

            try {
                // create JSON object from object passed in
                JSONObject dataState = new JSONObject(JsonConvertor.objectToJson(webserviceMatchState));
                stringEntityMatchState = new StringEntity(dataState.toString());
                stringEntityMatchState.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                LongString.log("The web state is" + EntityUtils.toString(stringEntityMatchState));

                // The event is serialized after the state; if this step throws, the state entity
                // already built is discarded unsent.
                JSONObject dataEvent = new JSONObject(JsonConvertor.objectToJson(webserviceEvent));
                stringEntityEvent = new StringEntity(dataEvent.toString());
                stringEntityEvent.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                LongString.log("The web event is" + EntityUtils.toString(stringEntityEvent));


                // The state request starts first, but both run asynchronously, and nothing here
                // waits for the state request to finish before the event request starts.
                sendMatchState(stringEntityMatchState);
                sendEvent(stringEntityEvent);

            }
            catch (JSONException e) {
                Log.e(MainActivity.TAG, "Match state and event not sent", e);
            }
            catch (Exception e) {
                Log.e(MainActivity.TAG, "Match state and event not sent", e);
            }

        }

    }

    /**
     * Posts a prepared match-state body to /match/state; a null entity sends nothing.
     */
    private static void sendMatchState(StringEntity stringEntityState){

        if (stringEntityState != null) {
            ASYNCHTTP.post("/match/state", stringEntityState, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (MainActivity.LOGGING) Log.d(MainActivity.TAG, "JSONObject response: Success: Added match state");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                    if (MainActivity.LOGGING) Log.d(MainActivity.TAG, "JSONArray response: Success: Added match state");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (MainActivity.LOGGING) Log.d(MainActivity.TAG, "Failed to add match state");
                    if (errorResponse != null)
                        Log.d(MainActivity.TAG, errorResponse.toString());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    try {
                        // Case 201 falls through to default, so a 201 whose body is not JSON is
                        // logged with the same failed-to-add text as any other status.
                        switch(statusCode){
                            case 201:
                            default:{
                                // A failure reply without body text produces no log line here.
                                if (responseString != null) {
                                    if (MainActivity.LOGGING) Log.d(MainActivity.TAG,"Failed to add match state " + responseString + " code " + Integer.toString(statusCode));
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    super.onFailure(statusCode, headers, responseString, throwable);
                }
            });
        }

    }

    /**
     * Posts a prepared event body to /match/event, using the same callback pattern as
     * sendMatchState.
     */
    private static void sendEvent(StringEntity stringEntityEvent){
        if (stringEntityEvent != null) {
            ASYNCHTTP.post("/match/event", stringEntityEvent, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (MainActivity.LOGGING) Log.d(MainActivity.TAG, "Success: Added event");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                    if (MainActivity.LOGGING) Log.d(MainActivity.TAG, "Success: Added event");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Only the status code is logged as the message; an error body, when present,
                    // is logged even when LOGGING is off.
                    if (MainActivity.LOGGING) Log.d(MainActivity.TAG, "onFailure() event code = " + Integer.toString(statusCode));
                    if (errorResponse != null)
                        Log.d(MainActivity.TAG, errorResponse.toString());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    try {
                        // As in sendMatchState, 201 shares the default branch and its failure log
                        // text.
                        switch(statusCode){
                            case 201:
                            default:{
                                if (responseString != null) {
                                    if (MainActivity.LOGGING) Log.d(MainActivity.TAG,"onFailure() event response " + responseString + " code " + Integer.toString(statusCode));
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    super.onFailure(statusCode, headers, responseString, throwable);
                }
            });
        }
    }

    /**
     * Posts feedback to /feedback with a body built by hand from only the user identifier and the
     * feedback text, not the whole model.
     */
    public static void addUserFeedback(final WebServiceUserFeedback userFeedback){
        if (userFeedback != null){
            JSONObject jsonObject = new JSONObject();
            StringEntity se = null;

            try {
                // JSONObject.put with a null value removes the key, so a missing identifier or
                // text is left out of the body rather than sent as null.
                jsonObject.put("user_identifier", userFeedback.getUserIdentifier());
                jsonObject.put("user_feedback_text", userFeedback.getUserFeedbackText());

                se = new StringEntity(jsonObject.toString());
                se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            } catch (JSONException e) {

            } catch (Exception e) {

            }

            ASYNCHTTP.post("/feedback", se, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (MainActivity.LOGGING) Log.d(MainActivity.TAG,"Success: Added user feedback");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {

                }

                // No override takes the String-body failure case here, so replies whose body is
                // not JSON are left to the base handler.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (MainActivity.LOGGING) Log.d(MainActivity.TAG,"Failed to add user feedback");
                }
            });
        }
    }


    /**
     * Posts a graph event summary to /match/eventSummary. It follows the same build, log and send
     * steps as updateMatch but uses POST, and build errors end the call without a request or a log
     * line.
     */
    public static void sendGraphEventSummary(WebServiceGraphEvent webServiceGraphEvent){
        if (webServiceGraphEvent != null) {

            try {
                // create JSON object from object passed in
                JSONObject dataState = new JSONObject(JsonConvertor.objectToJson(webServiceGraphEvent));
                StringEntity stringEntity = new StringEntity(dataState.toString());
                stringEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                LongString.log("The graph event is " + EntityUtils.toString(stringEntity));


                // Runs asynchronously like the other requests, so this method returns before the
                // reply arrives.
                ASYNCHTTP.post("/match/eventSummary", stringEntity, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, "Success: Added event graph");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, "Success: Added event graph");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // Only the status code is logged as the message; an error body, when
                        // present, is logged even when LOGGING is off.
                        if (MainActivity.LOGGING) Log.d(MainActivity.TAG, "onFailure() event code = " + Integer.toString(statusCode));
                        if (errorResponse != null)
                            Log.d(MainActivity.TAG, errorResponse.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        try {
                            // 201 again shares the default branch, so a 201 whose body is not JSON
                            // is logged with the failure-response text.
                            switch(statusCode){
                                case 201:
                                default:{
                                    if (responseString != null) {
                                        if (MainActivity.LOGGING) Log.d(MainActivity.TAG,"onFailure() event graph response " + responseString + " code " + Integer.toString(statusCode));
                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        super.onFailure(statusCode, headers, responseString, throwable);
                    }
                });
            } catch (JSONException e) {

            } catch (Exception e) {

            }
        }
    }


}
