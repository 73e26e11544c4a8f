/*
 * Sends the JSON params as a POST body and reads the answer as a JSON object. Volley calls
 * parseNetworkResponse on its network thread. There the text is decoded and passed to the
 * subclass's doInBackground, together with the cache headers. The result that comes back is
 * delivered on the main thread through deliverResponse to the listener. Decoding and JSON failures
 * become a ParseError, which goes to the error listener.
 */
package com.seltalin.saluto.net.base;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * A POST of the JSON params; the JSON answer is handed to doInBackground on Volley's network
 * thread, and its result to the listener.
 */
public abstract class ApiRequest<T> extends Request<T> {

    private static final String PROTOCOL_CONTENT_TYPE = "application/json; charset=utf-8";

    private final Context mContext;
    private final JSONObject mParams;
    private final Response.Listener<T> mListener;

    public ApiRequest(Context context, String url, JSONObject params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mContext = context;
        mParams = params;
        mListener = listener;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The subclass turns the answer into Response.success, usually with the given cache entry, or
     * into Response.error. It runs off the main thread.
     */
    protected abstract Response<T> doInBackground(JSONObject response, Cache.Entry entry);

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            return mParams.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset named in the Content-Type header, or UTF-8 when none is named.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return doInBackground(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // A ParseError response is sent by Volley to the error listener, not to mListener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
