package com.tallafen.tallafen_v2.helpers;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * One client for every call to the online score centre. Each path is put after the base URL,
 * which is the setting "tallafen.scorecentre.url" and points at this machine by default.
 */
public class ASYNCHTTP {
    /**
     * Sent as the body type of every post and put. A get carries no body.
     */
    private static final String CONTENT_TYPE = "application/json";
    // loopj hands every request the client's one HttpContext, where HttpClient keeps the connection
    // in use. Two calls at once (a ball's state and its event) could then read each other's
    // connection, already released, and fail with ConnectionShutdownException. Each request gets
    // a context of its own on top of the shared one.
    private static AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest uriRequest,
                                                       String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // The wrapped context reads through to the shared one but keeps its own writes, so one
            // request's connection never shows in another's.
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, HttpEntity entity, AsyncHttpResponseHandler responseHandler) {
        // The null Android context ties the request to no Context, so cancelling requests by
        // context does not reach it.
        client.post(null, getAbsoluteUrl(url), entity, CONTENT_TYPE, responseHandler);
    }

    public static void put(String url, HttpEntity entity, AsyncHttpResponseHandler responseHandler) {
        client.put(null, getAbsoluteUrl(url), entity, CONTENT_TYPE, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        // Read on every call, so changing the property at runtime redirects later requests. No
        // slash is added, so relativeUrl must start with one, e.g. "/match/m1".
        return System.getProperty("tallafen.scorecentre.url", "http://127.0.0.1:8181") + relativeUrl;
    }
}
