/*
 * A Volley request for the server-info call whose reply is saved to the local database before it
 * is delivered. doInBackground receives the JSON reply and its cache entry, parses it with
 * GetServerInfoResponse.newInstance, and applies it to the writable database through applyBatch.
 * It returns success only after both steps have run.
 */
package com.seltalin.saluto.net.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.seltalin.saluto.data.MyDataBase;
import com.seltalin.saluto.net.ApiError;
import com.seltalin.saluto.net.base.ApiRequest;
import com.seltalin.saluto.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetServerInfoRequest extends ApiRequest<GetServerInfoResponse> {

    protected static final String TAG = GetServerInfoRequest.class.getSimpleName();

    public GetServerInfoRequest(Context context, String url, JSONObject params, Response.Listener<GetServerInfoResponse> listener, Response.ErrorListener errorListener) {
        super(context, url, params, listener, errorListener);
    }

    @Override
    protected Response<GetServerInfoResponse> doInBackground(JSONObject response, Cache.Entry entry) {
        Response<GetServerInfoResponse> rp = null;
        try {
            GetServerInfoResponse data = GetServerInfoResponse.newInstance(response);
            SQLiteDatabase db = MyDataBase.getInstance(getContext()).getWritableDatabase();
            data.applyBatch(getContext(), db);
            rp = Response.success(data, entry) ;
        } catch (JSONException e) {
            AppLog.d(TAG, e.getMessage());
            rp = Response.error(new ApiError(e));
        }
        return rp;
    }
}
