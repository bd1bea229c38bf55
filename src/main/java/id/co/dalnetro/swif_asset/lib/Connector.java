/*
 * Gives each backend action one method that names its endpoint and fields, and sends all of them
 * through post. Methods taking a single value wrap it in a one-entry map with field; the add
 * methods pass the caller's map as it is. Every request goes through one RequestQueue shared by
 * all instances, created from the application context by the first Connector built.
 */
package id.co.dalnetro.swif_asset.lib;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import id.co.dalnetro.swif_asset.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts form fields to the backend at AppConfig.URL and calls back on the main thread. The backend
 * answers {"status": true|false, "data": ...}: status true hands data (a JSONObject, a JSONArray
 * or a plain value) to OnCompleted; status false, a network error or any other body calls
 * OnFailed.
 */
public class Connector {
    /**
     * Exactly one of the two runs per request: post returns right after OnCompleted, and every
     * other path, including Volley's error listener, ends in OnFailed.
     */
    public interface OnCompletedListener {
        void OnCompleted(Object result);

        void OnFailed();
    }

    /**
     * Static, so every screen's Connector adds to the same queue. The application context keeps it
     * from holding on to the first activity that built it.
     */
    private static RequestQueue queue;

    public Connector(Context context) {
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public void checkauth(String pwd, OnCompletedListener listener) {
        post("auth", field("pwd", pwd), listener);
    }

    public void checkQR(String qr, OnCompletedListener listener) {
        post("check_qr", field("qr", qr), listener);
    }

    public void searchQR(String qr, OnCompletedListener listener) {
        post("search_qr", field("qr", qr), listener);
    }

    public void checkPemeriksaan(String qr, OnCompletedListener listener) {
        post("check_pemeriksaan", field("qr", qr), listener);
    }

    public void addQR(HashMap<String, Object> param, OnCompletedListener listener) {
        post("add_qr", param, listener);
    }

    public void getPemeriksaan(String id, OnCompletedListener listener) {
        post("pemeriksaan", field("id", id), listener);
    }

    public void addPemeriksaan(HashMap<String, Object> param, OnCompletedListener listener) {
        post("add_pemeriksaan", param, listener);
    }

    public void getService(String id, OnCompletedListener listener) {
        post("service", field("id", id), listener);
    }

    public void addService(HashMap<String, Object> param, OnCompletedListener listener) {
        post("add_service", param, listener);
    }

    /**
     * A fresh one-entry map, e.g. field("qr", "QR-0001") gives {qr=QR-0001}.
     */
    private static HashMap<String, Object> field(String key, String value) {
        HashMap<String, Object> param = new HashMap<>();
        param.put(key, value);
        return param;
    }

    private void post(String action, final Map<String, Object> param, final OnCompletedListener listener) {
        queue.add(new StringRequest(Request.Method.POST, AppConfig.URL + action, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A body that is not JSON, or lacks status or data, throws JSONException. It
                    // is logged and falls through to OnFailed, the same as status false.
                    if (json.getBoolean("status")) {
                        listener.OnCompleted(json.get("data"));
                        return;
                    }
                } catch (JSONException e) {
                    Log.e("Connector JSON", e.getMessage());
                }
                listener.OnFailed();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.OnFailed();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> fields = new HashMap<>();
                for (Map.Entry<String, Object> entry : param.entrySet()) {
                    fields.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                return fields;
            }
        });
    }
}
