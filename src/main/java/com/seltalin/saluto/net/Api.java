/*
 * Keeps one app-wide Volley request queue and builds the calls sent to the web service.
 * getInstance must be called with a Context before anything else. The instance it creates keeps
 * that Context, which getWSBaseUrl uses to read the URL override and makeRequest uses to read the
 * screen orientation. getDays wraps a makeRequest envelope in a GetServerInfoRequest aimed at the
 * base URL plus the method name, then adds it to the queue. That request object parses the reply
 * and stores it locally.
 */
package com.seltalin.saluto.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.seltalin.saluto.net.base.ApiRequest;
import com.seltalin.saluto.net.models.GetServerInfoRequest;
import com.seltalin.saluto.net.models.GetServerInfoResponse;
import com.seltalin.saluto.utils.AppConfig;
import com.seltalin.saluto.utils.AppLog;
import com.seltalin.saluto.utils.TimeHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    public static final String WS_BASE_URL              = "https://www.ws-host.example/ds/v1/";

    public static final String ERROR_AUTHENTICATION_FAILED  = "AUTHENTIFICATION_FAILED";
    public static final String ERROR_BAD_EMAIL              = "BAD_EMAIL";
    public static final String ERROR_BAD_PASSWORD           = "BAD_PASSWORD";
    public static final String ERROR_BAD_PARAMS             = "BAD_PARAMS";
    public static final String ERROR_UNAUTHORIZED           = "UNAUTHORIZED";
    public static final String ERROR_BAD_TOKEN              = "BAD_TOKEN";
    public static final String ERROR_TOKEN_IS_EMPTY         = "TOKEN_IS_EMPTY";
    public static final String ERROR_DB_ERROR               = "DB_ERROR";
    public static final String ERROR_COMPANY_NOT_FOUND      = "COMPANY_NOT_FOUND";
    public static final String ERROR_RESPONSE_FALSE         = "RESPONSE_FALSE";
    public static final String BAD_REQUEST_ID               = "BAD_REQUEST_ID";

    public static final String jHAS_NEXT = "has_next";
    public static final String jPAGE = "page";

    protected static final String TAG = Api.class.getSimpleName();
    /**
     * Created once by getInstance and reused after that; the Context from the first call is the
     * one kept, and later Context arguments are ignored.
     */
    protected static Api instance = null;
    private final RequestQueue mQueue;
    public Context mContext;

    private static final String WS_GET_DAYS             = "get_days";

    private static final String WS_SET_DAYS             = "set_days";

    private Api(Context context) {
        mQueue = Volley.newRequestQueue(context);
        mContext = context;
    }

    public static Api getInstance(Context context) {
        if(instance == null) {
            instance = new Api(context);
        }
        return instance;
    }

    /**
     * Cancels every queued or running request whose tag equals the given object; the filter
     * overload below lets the caller pick requests by any test instead.
     */
    public void cancelAll(Object tag) {
        mQueue.cancelAll(tag);
    }

    public void cancelAll(RequestQueue.RequestFilter filter) {
        mQueue.cancelAll(filter);
    }

    /** The setting ws_base_url (e.g. a local stand-in server) when set, else WS_BASE_URL. */
    public static String getWSBaseUrl() {
        // Before getInstance has run there is no Context, so the setting is not read and the
        // built-in URL is used.
        String url = (instance == null) ? "" : AppConfig.getSetting(instance.mContext, "ws_base_url");
        return url.isEmpty() ? WS_BASE_URL : url;
    }

    public Request<?> add2queue(ApiRequest<?> request) {
        return mQueue.add(request);
    }

    public Request<?> add2queue(JsonObjectRequest request) {
        return mQueue.add(request);
    }

    public void setRetryPolicy(ApiRequest<?> request, RetryPolicy plc){
        request.setRetryPolicy(plc);
    }

    public void setRetryPolicy(JsonObjectRequest request, RetryPolicy plc) {
        request.setRetryPolicy(plc);
    }

    protected RetryPolicy getRetryPolicy() {
        // 1000 ms per attempt and 0 retries, so a request gets a single try of about one second
        // before its error listener is called.
        int socketTimeout = 1000;
        return new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    public Request<?> getDays(Response.Listener<GetServerInfoResponse> responseListener, Response.ErrorListener errorListener) {
        Request<?> rq = null;
        AppLog.d(TAG, "getDays+++");
        try {
            AppLog.d(TAG, "22x22 getDays before make request params | " + TimeHelper.getMilis());
            JSONObject params = makeRequest(WS_GET_DAYS, new JSONObject(), true);

            AppLog.d(TAG, "22x22 getDays before GetServerInfoRequest c-tor | " + TimeHelper.getMilis());
            GetServerInfoRequest request = new GetServerInfoRequest(mContext, getWSBaseUrl() + WS_GET_DAYS, params, responseListener, errorListener);

            AppLog.d(TAG, "22x22 getDays before put into queue | " + TimeHelper.getMilis());
            AppLog.d(TAG, "getDays(1)---");
            // The queued Request is returned so the caller can cancel it; if building it throws,
            // the exception is only logged and null is returned.
            rq = add2queue(request);
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.d(TAG, "getDays(2)---");
        }

        return rq;
    }

    /**
     * Builds the body every call shares: the method name beside its params. The params object is
     * the caller's own and gains a screen_orientation key. For example, makeRequest("get_days",
     * {}, true) in portrait gives {"method":"get_days","params":{"screen_orientation":1}}.
     */
    public JSONObject makeRequest(String method, JSONObject params, boolean isGetCall) {

        AppLog.d(TAG, "makeRequest+++ m[" + method + "] json[" + params.toString() + "]");
        JSONObject rq = new JSONObject();
        try {
            rq.put("method", method);

            params.put("screen_orientation", mContext.getResources().getConfiguration().orientation);

            rq.put("params", params);
            AppLog.d(TAG, "makeRequest params[" + params.toString() + "]");
        } catch (JSONException e) {
            AppLog.e(e);
        }
        return rq;
    }
}
