/*
 * Static helpers that let subclasses build Volley requests expecting a JSON object in reply. One
 * overload sends a JSONObject body under a fixed 6-second, no-retry policy. The other takes
 * name/value pairs and, depending on the shared static mRequestMethod (JSON unless changed), sends
 * them either as a JSON object or as a form-encoded POST body. Neither overload queues the
 * request; callers add it to a queue themselves.
 */
package com.seltalin.saluto.net;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.seltalin.saluto.utils.AppLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class AppWebService {
    protected static final String TAG = AppWebService.class.getSimpleName();

    protected enum RequestMethod {
        GET, POST, JSON
    }

    private static final int DEFAULT_RETRY = 0;
    private static final float DEFAULT_BACK_OFF_MULTIPLIER = 1.0f;
    /**
     * 6000 ms per attempt with DEFAULT_RETRY of 0 means one try, so the multiplier never gets
     * applied.
     */
    private static final int DEFAULT_TIMEOUT = 6 * 1000;

    /**
     * Static, so changing it switches the mode of the pair-based getRequest for every subclass and
     * every later call.
     */
    protected static RequestMethod mRequestMethod = RequestMethod.JSON;

    protected static JsonObjectRequest getRequest(String url, JSONObject params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JsonObjectRequest rq = null;
        AppLog.d("Url: " + url);
        AppLog.d("Params: " + params.toString());
        AppLog.l2f(TAG, "webservice1 call URL[" + url + "] params[" + params.toString() + "]");
        rq = new JsonObjectRequest(url , params, listener, errorListener);
        rq.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT, DEFAULT_RETRY, DEFAULT_BACK_OFF_MULTIPLIER));

        return rq;
    }

    /**
     * Unlike the JSONObject overload, this one sets no retry policy, so Volley's default policy
     * stays on the request.
     */
    protected static JsonObjectRequest getRequest(String url, ArrayList<BasicNameValuePair> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JsonObjectRequest rq = null;
        switch(mRequestMethod) {
            case JSON:
                JSONObject jsonParams = new JSONObject();
                try {
                   // A later pair with the same name overwrites an earlier one; for example, a=1
                   // then a=2 sends {"a":"2"}. The HashMap in getParams behaves the same way.
                   for(BasicNameValuePair param: params) {
                       jsonParams.put(param.getName(), param.getValue());
                   }
                } catch (JSONException e) {
                    AppLog.e(e);
                }
                AppLog.l2f(TAG, "webservice3 call URL[" + url + "] params[" + jsonParams.toString() + "]");
                rq = new JsonObjectRequest(url, jsonParams, listener, errorListener);
                break;
            // GET and POST modes both issue a POST with the pairs as a form body. The pairs are
            // read from the list only when getParams is called, so later changes to the list show up.
            case POST:
            case GET:
                AppLog.l2f(TAG, "webservice2 call URL[" + url + "] params[" + params.toString() + "]");
                rq = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<String, String>();
                        for(BasicNameValuePair param: params) {
                            map.put(param.getName(), param.getValue());
                        }
                        return map;
                    }

                    @Override
                    public String getBodyContentType() {
                        // With Volley's default params encoding this gives
                        // "application/x-www-form-urlencoded; charset=UTF-8".
                        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
                    }

                    // JsonRequest's own body is its null JSON object: the pairs of getParams are
                    // sent instead, encoded as Request encodes them.
                    @Override
                    public byte[] getBody() {
                        // For example, the pairs a=1 and b="x y" encode to a=1&b=x+y& with the
                        // trailing '&' kept; the order follows the HashMap, not the list.
                        StringBuilder body = new StringBuilder();
                        try {
                            for (Map.Entry<String, String> entry : getParams().entrySet()) {
                                body.append(URLEncoder.encode(entry.getKey(), getParamsEncoding())).append('=')
                                        .append(URLEncoder.encode(entry.getValue(), getParamsEncoding())).append('&');
                            }
                            return body.toString().getBytes(getParamsEncoding());
                        } catch (Exception e) {
                            AppLog.e(e);
                            // On an encoding failure the error is logged and null is handed back
                            // in place of the body.
                            return null;
                        }
                    }
                };
                break;
        }

        return rq;
    }

    protected static String getUrl(String api, String method) {
        return api + "/" + method;
    }
}
