/*
 * Volley success handler for the install report. It prints the reply's "title" value; when that
 * key is missing, the JSONException's stack trace is printed instead.
 */
package com.pelbetia.xmas3dads.utils;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class TitleLogListener implements Response.Listener<JSONObject> {
    final InstallAppTask task;

        TitleLogListener(InstallAppTask task) {
            this.task = task;
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                System.out.println(response.getString("title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
