/*
 * A VolleyError that carries either a service error code and message, or a wrapped network
 * response or throwable; onError shows the same short "Connection error!" toast whatever error it
 * is given.
 */
package com.seltalin.saluto.net;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class ApiError extends VolleyError {
    public String mCode = "";
    public String mMessage = "";

    /**
     * Only this constructor sets mCode and mMessage; the other two leave both empty, so toString
     * prints code='' and message='' for them.
     */
    public ApiError(String code, String message) {
        super(code);
        mCode = code;
        mMessage = message;
        checkCrediantialsValidity(code);
    }

    public ApiError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ApiError(Throwable t) {
        super(t);
    }

    public static void checkCrediantialsValidity(String code) {
    }

    @Override
    public String toString() {
        return "ApiError{" +
                "code='" + mCode + '\'' +
                ", message='" + mMessage + '\'' +
                "} " + super.toString();
    }

    public static void onError(Context context, VolleyError error) {
        String msg = "Connection error!";
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
