package com.tallafen.tallafen_v2.helpers;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.HttpEntity;

/**
 * One client for every call to the online score centre. Each path is put after the base URL,
 * which is the setting "tallafen.scorecentre.url" and points at this machine by default.
 */
public class ASYNCHTTP {
    private static final String CONTENT_TYPE = "application/json";
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, HttpEntity entity, AsyncHttpResponseHandler responseHandler) {
        client.post(null, getAbsoluteUrl(url), entity, CONTENT_TYPE, responseHandler);
    }

    public static void put(String url, HttpEntity entity, AsyncHttpResponseHandler responseHandler) {
        client.put(null, getAbsoluteUrl(url), entity, CONTENT_TYPE, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return System.getProperty("tallafen.scorecentre.url", "http://127.0.0.1:8181") + relativeUrl;
    }
}
